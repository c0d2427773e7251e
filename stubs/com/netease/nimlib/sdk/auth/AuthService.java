// Stand-in for the IM SDK's login service: any non-empty account and token log in; a kick-out is reported by kickOut.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    public static final int CODE_UNAUTHORIZED = 302;
    private String account;
    private int kickedClientType = ClientType.UNKNOWN;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        AbortableFuture<LoginInfo> future = new AbortableFuture<>();
        // Any non-empty account and token succeed here, and LOGINED is announced at once on this
        // thread, while the real service checks them with the IM server.
        boolean ok = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        if (ok) {
            account = info.getAccount();
            NIMClient.getService(AuthServiceObserver.class).onlineStatus.notify(StatusCode.LOGINED);
        }
        future.answer(info, ok ? 200 : CODE_UNAUTHORIZED);
        return future;
    }

    public void logout() {
        account = null;
        NIMClient.getService(AuthServiceObserver.class).onlineStatus.notify(StatusCode.UNLOGIN);
    }

    public void kickOut(int clientType) {
        account = null;
        kickedClientType = clientType;
        NIMClient.getService(AuthServiceObserver.class).onlineStatus.notify(StatusCode.KICKOUT);
    }

    public String getAccount() {
        return account;
    }

    public int getKickedClientType() {
        return kickedClientType;
    }
}
