/*
 * Only records that init ran, ignoring the context; validate returns that flag.
 */
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {
    private static boolean inited;

    public static void init(Context context) {
        inited = true;
    }

    public static boolean validate() {
        return inited;
    }
}
