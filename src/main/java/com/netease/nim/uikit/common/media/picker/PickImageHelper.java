/*
 * Launches PickImageActivity with the options copied into its extras. The saved file path comes
 * back to the caller's onActivityResult under PickImageActivity.EXTRA_FILE_PATH.
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;
import android.content.Intent;

public class PickImageHelper {

    public static class PickImageOption {
        public int titleResId;
        public boolean crop;
        public boolean multiSelect;
        /**
         * The crop output size defaults to 720 by 720 and is applied only when crop is true and
         * both sides are positive.
         */
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
    }

    public static void pickImage(Activity activity, int requestCode, PickImageOption option) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(PickImageActivity.EXTRA_TITLE, option.titleResId);
        intent.putExtra(PickImageActivity.EXTRA_CROP, option.crop);
        intent.putExtra(PickImageActivity.EXTRA_WIDTH, option.cropOutputImageWidth);
        intent.putExtra(PickImageActivity.EXTRA_HEIGHT, option.cropOutputImageHeight);
        activity.startActivityForResult(intent, requestCode);
    }
}
