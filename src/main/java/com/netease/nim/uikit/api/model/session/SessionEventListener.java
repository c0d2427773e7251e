/*
 * Callback that SessionActivity calls with itself as context and the tapped message.
 */
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    void onMessageClick(Context context, IMMessage message);
}
