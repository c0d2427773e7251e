// Stand-in for the IM SDK's online status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT;

    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
