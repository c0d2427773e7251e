/*
 * Hosts the profile fragment and is also the route for logging out. logout() reaches this activity
 * through start() with the APP_QUIT extra set. Because of the launch flags, the intent arrives
 * either in onCreate of a new instance or in onNewIntent of the running one. In both cases
 * onParseIntent clears the saved token, opens LoginActivity with the kick-out flag and finishes
 * this activity.
 */
package com.talravo.nim.haimi.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.config.preference.Preferences;
import com.talravo.nim.haimi.login.LoginActivity;
import com.talravo.nim.haimi.main.fragment.ProfileSubFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;

/**
 * 主界面:"我"的页面
 */
public class MainActivity extends UI {

    private static final String EXTRA_APP_QUIT = "APP_QUIT";
    private static final String KICK_OUT = "KICK_OUT";

    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP removes the activities above a running MainActivity
        // and hands it the intent through onNewIntent rather than creating a second copy. NEW_TASK
        // lets non-activity contexts call this method.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    // 注销:清除 token,关闭主界面,回到登录界面
    public static void logout(Context context, boolean kickOut) {
        Intent extras = new Intent();
        extras.putExtra(EXTRA_APP_QUIT, true);
        extras.putExtra(KICK_OUT, kickOut);
        start(context, extras);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The method returns before setContentView, so an instance that is about to finish never
        // builds its layout or toolbar.
        if (onParseIntent()) {
            return;
        }
        setContentView(R.layout.main_activity);
        ToolBarOptions options = new ToolBarOptions();
        options.titleString = getString(R.string.app_name);
        setToolBar(R.id.toolbar, options);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing fragment, and adding another would stack a second copy in the
        // container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.main_container, new ProfileSubFragment()).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because onParseIntent reads getIntent(). Without it, the original
        // launch intent would be checked and the logout extras ignored.
        setIntent(intent);
        onParseIntent();
    }

    private boolean onParseIntent() {
        if (!getIntent().getBooleanExtra(EXTRA_APP_QUIT, false)) {
            return false;
        }
        Preferences.saveUserToken("");
        LoginActivity.start(this, getIntent().getBooleanExtra(KICK_OUT, false));
        finish();
        return true;
    }
}
