/*
 * Single-method callback that NimUIKitImpl stores, taking a context and a team id.
 */
package com.netease.nim.uikit.api.model.main;

import android.content.Context;

public interface CustomJumpProvider {
    void JumpTeamQrCode(Context context, String teamid);
}
