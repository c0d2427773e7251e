/*
 * Shows a read-only profile screen. start() puts the account ID into the launching intent, and
 * onCreate reads it back. onCreate also fetches two values kept in Preferences, the saved
 * "zhanghao" string and the user phone, and writes each into its own labelled TextView. Nothing on
 * this screen is edited or saved.
 */
package com.talravo.nim.haimi.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.config.preference.Preferences;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;

/**
 * 个人资料:登录时保存的帐号信息
 */
public class UserProfileSettingActivity extends UI {

    /**
     * The key is shared by start() and onCreate. If an activity is launched without it,
     * getStringExtra returns null and the label reads "ID: null".
     */
    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserProfileSettingActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_setting_activity);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "个人资料";
        setToolBar(R.id.toolbar, options);
        ((TextView) findView(R.id.tv_account_id)).setText("ID: " + getIntent().getStringExtra(EXTRA_ACCOUNT));
        ((TextView) findView(R.id.tv_zhanghao)).setText("帐号: " + Preferences.getString("zhanghao", ""));
        ((TextView) findView(R.id.tv_phone)).setText("手机号: " + Preferences.getUserPhone());
    }
}
