// Stand-in for the IM SDK's observers of settings pushed from other devices.
package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ObserverList;

public class SettingsServiceObserver {
    private final ObserverList<Boolean> multiportPushConfig = new ObserverList<>();

    /**
     * Observers are kept, but this stub never notifies them.
     */
    public void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register) {
        multiportPushConfig.observe(observer, register);
    }
}
