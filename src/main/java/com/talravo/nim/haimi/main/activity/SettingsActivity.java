/*
 * A settings screen whose only wired control is the logout button. The button first routes through
 * MainActivity.logout so the token is cleared and the login screen opens. It then closes this
 * screen and finally signs out of the NIM SDK through AuthService.
 */
package com.talravo.nim.haimi.main.activity;

import android.os.Bundle;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.talravo.nim.haimi.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;

public class SettingsActivity extends UI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = getString(R.string.setting_setting);
        setToolBar(R.id.toolbar, options);
        // Passing false marks this as a voluntary logout, so LoginActivity receives
        // KICK_OUT=false. The logout intent is sent before finish(), so the app keeps a visible
        // activity to switch to.
        findView(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.logout(SettingsActivity.this, false);
                finish();
                NIMClient.getService(AuthService.class).logout();
            }
        });
    }
}
