/*
 * Builds the SDK start options: the storage root under the app cache and a notification config
 * whose taps open MainActivity.
 */
package com.talravo.nim.haimi;

import android.content.Context;

import com.talravo.nim.haimi.main.activity.MainActivity;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信SDK的启动配置
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        // The cache directory's absolute path with /nim appended, so SDK files stay inside the
        // app's cache.
        options.sdkStorageRootPath = getAppCacheDir(context);
        // 点击通知栏进入主界面
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class;
        // The same config object is kept in DemoCache, so anything read through
        // DemoCache.getNotificationConfig refers to what the SDK received.
        DemoCache.setNotificationConfig(config);
        options.statusBarNotificationConfig = config;
        return options;
    }

    public static String getAppCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/nim";
    }
}
