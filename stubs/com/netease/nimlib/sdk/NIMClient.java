// Stand-in for the IM cloud's client SDK (the cloud can't be reached): keeps its services and state in memory.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;
    private static boolean notificationToggle;
    private static StatusBarNotificationConfig statusBarNotificationConfig;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NIMClient.context = context.getApplicationContext();
        services.clear();
        statusBarNotificationConfig = options == null ? null : options.statusBarNotificationConfig;
        // A LoginInfo logs in at once here, with no IM server to check it as in the real SDK.
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    /**
     * This only stores the flag, while the real call switches notifications on or off.
     */
    public static void toggleNotification(boolean on) {
        notificationToggle = on;
    }

    public static boolean isNotificationOn() {
        return notificationToggle;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarNotificationConfig = config;
    }

    public static StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return statusBarNotificationConfig;
    }
}
