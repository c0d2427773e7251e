/*
 * Registers or removes one app-wide online-status observer with the NIM SDK; init(true) adds it
 * and init(false) removes it. Both calls pass the same field instance, which removal needs in
 * order to match.
 */
package com.talravo.nim.haimi;

import com.talravo.nim.haimi.main.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

/**
 * 注册云信SDK的全局监听
 */
public class NIMInitManager {

    private static final NIMInitManager instance = new NIMInitManager();

    public static NIMInitManager getInstance() {
        return instance;
    }

    public void init(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    // 被踢下线时回到登录界面
    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Only states in which the SDK will not log in again by itself trigger a logout to
            // MainActivity. This uses DemoCache's context, so setContext must have run before such
            // an event arrives.
            if (code.wontAutoLogin()) {
                MainActivity.logout(DemoCache.getContext(), true);
            }
        }
    };
}
