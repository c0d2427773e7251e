/*
 * Receives broadcasts and compares each intent's action with one built from this app's package
 * name plus a fixed suffix.
 */
package com.talravo.nim.haimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 自定义通知广播： 接收和处理
        String customAction = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
        if (customAction.equals(intent.getAction())) {
        }
    }
}
