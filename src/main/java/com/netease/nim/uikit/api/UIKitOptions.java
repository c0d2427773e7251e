/*
 * Plain options holder passed to NimUIKit.init, carrying a cache directory path.
 */
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}
