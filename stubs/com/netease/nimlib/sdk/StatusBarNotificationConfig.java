// Stand-in for the IM SDK's status-bar notification settings.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
    public Class<? extends android.app.Activity> notificationEntrance;
}
