// Stand-in for the IM SDK's login observers.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    final ObserverList<StatusCode> onlineStatus = new ObserverList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        onlineStatus.observe(observer, register);
    }
}
