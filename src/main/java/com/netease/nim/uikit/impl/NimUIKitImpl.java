/*
 * Static registry holding a jump provider behind a setter and getter. It also has two public
 * listener fields, of types onAddPicToLike and onDeleteLike, that callers assign directly. All
 * three stay null until set.
 */
package com.netease.nim.uikit.impl;

import android.content.Context;

import com.netease.nim.uikit.api.model.main.CustomJumpProvider;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimUIKitImpl {
    private static CustomJumpProvider customJumpProvider;

    public static onAddPicToLike onAddPicToLike;

    public static onDeleteLike ondeletelike;

    public static void setCustomJumpProvider(CustomJumpProvider provider) {
        customJumpProvider = provider;
    }

    public static CustomJumpProvider getCustomJumpProvider() {
        return customJumpProvider;
    }

    public interface onAddPicToLike {
        void onClick(IMMessage item, Context context);

        void scanQrCode(IMMessage item, Context context);
    }

    public interface onDeleteLike {
        void onDelete(Context context, String imgid);
    }
}
