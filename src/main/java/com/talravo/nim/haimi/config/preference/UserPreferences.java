package com.talravo.nim.haimi.config.preference;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * Notification settings kept in the same Demo preferences file as Preferences.
 */
public class UserPreferences {
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    public static boolean getNotificationToggle() {
        // Returns true when the key has never been written.
        return Preferences.getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        // The config is stored as a fastjson string; null means none was saved, and a saved one is
        // rebuilt by JSON.parseObject.
        return json == null ? null : JSON.parseObject(json, StatusBarNotificationConfig.class);
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        Preferences.saveString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, JSON.toJSONString(config));
    }
}
