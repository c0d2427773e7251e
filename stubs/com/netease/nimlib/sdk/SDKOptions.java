// Stand-in for the IM SDK's start options.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String sdkStorageRootPath;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
