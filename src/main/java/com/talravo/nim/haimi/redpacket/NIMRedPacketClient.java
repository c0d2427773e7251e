/*
 * A static switch for the red packet feature. init stores the application context instead of the
 * caller's, so no activity is kept alive, and isEnable reports true only once init has run.
 */
package com.talravo.nim.haimi.redpacket;

import android.content.Context;

/**
 * 红包功能开关:初始化后可用
 */
public class NIMRedPacketClient {

    private static Context context;

    /**
     * Calling this with a null context throws, which leaves the feature disabled.
     */
    public static void init(Context context) {
        NIMRedPacketClient.context = context.getApplicationContext();
    }

    public static boolean isEnable() {
        return context != null;
    }
}
