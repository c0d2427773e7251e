/*
 * Wraps an AlertDialog.Builder for a confirm dialog. The buttons report to AlertDialogUser whether
 * the user confirmed, and pass back the bundle given to the constructor.
 */
package com.talravo.nim.haimi.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 确认对话框,结果交给 AlertDialogUser
 */
public class EaseAlertDialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final AlertDialog.Builder builder;

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle, final AlertDialogUser user, boolean showCancel) {
        // Not cancelable, so back or an outside tap cannot close it without a result; the user
        // always ends on a button.
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        user.onResult(true, bundle);
                    }
                });
        // Without showCancel the only button is confirm, so onResult is called only with true.
        if (showCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    user.onResult(false, bundle);
                }
            });
        }
    }

    public void show() {
        // Each call builds and shows a new dialog from the same builder.
        builder.show();
    }
}
