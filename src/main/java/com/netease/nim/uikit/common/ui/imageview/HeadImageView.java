/*
 * Avatar ImageView that shows the default resource when the url is empty. Otherwise it loads the
 * url with Glide into itself, showing the default while loading and requesting a square image
 * thumbSize pixels wide.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class HeadImageView extends ImageView {
    public static final int DEFAULT_AVATAR_THUMB_SIZE = 120;

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void doLoadImage(String url, int defaultResId, int thumbSize) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(defaultResId);
        } else {
            // Glide is given the application context, so the load is not tied to an activity's
            // lifecycle.
            Glide.with(getContext().getApplicationContext()).load(url).placeholder(defaultResId)
                    .override(thumbSize, thumbSize).into(this);
        }
    }
}
