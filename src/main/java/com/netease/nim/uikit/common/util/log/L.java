/*
 * Info-level logging shorthands: iz logs under a fixed tag, and i logs under the caller's tag.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class L {
    private static final String TAG = "haimi";

    public static void iz(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
