/*
 * Stores and reads strings in a private SharedPreferences file named UIKit, opened through
 * NimUIKit's context on every call, so that context must already be set; saveString writes with
 * apply, which does not wait for the disk.
 */
package com.netease.nim.uikit.impl.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nim.uikit.api.NimUIKit;

public class Preferences2 {
    public static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    private static SharedPreferences getSharedPreferences() {
        return NimUIKit.getContext().getSharedPreferences("UIKit", Context.MODE_PRIVATE);
    }
}
