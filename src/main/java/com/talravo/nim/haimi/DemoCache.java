/*
 * Holds process-wide static state: the application context, the logged-in account and the status
 * bar notification config, which other classes read back through the getters. Each getter returns
 * null until its setter has run, so setContext must come before anything that reads the context.
 * It also draws avatars as circles, clipped by the view's outline and loaded with Glide.
 */
package com.talravo.nim.haimi;

import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

public class DemoCache {

    private static Context context;

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so a stored activity is not
        // held after it finishes.
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        DemoCache.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    /**
     * 圆形头像,没有地址时显示默认头像
     */
    public static void showAvatarCircle(ImageView imageView, String url) {
        // The oval follows the view's current size on each outline pass, so a 100 by 60 view is
        // clipped to an ellipse rather than a circle.
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this flag the outline only shapes the shadow and the image stays square.
        imageView.setClipToOutline(true);
        // A null or empty url shows the group avatar drawable directly; otherwise the same
        // drawable is a placeholder until Glide finishes loading.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.nim_avatar_group);
        } else {
            Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.nim_avatar_group).into(imageView);
        }
    }
}
