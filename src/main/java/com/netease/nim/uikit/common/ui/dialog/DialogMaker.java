/*
 * Keeps at most one progress dialog in a static field. Every show first dismisses the current
 * dialog, and dismiss clears the field even when the dialog is already hidden.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogMaker {
    private static ProgressDialog progressDialog;

    public static ProgressDialog showProgressDialog(Context context, String msg, boolean cancelable) {
        return showProgressDialog(context, null, msg, cancelable, null);
    }

    public static ProgressDialog showProgressDialog(Context context, String title, String msg, boolean cancelable,
                                                    DialogInterface.OnCancelListener listener) {
        // Without this step, a previous dialog could stay on screen with no reference left to
        // dismiss it.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared in every case, so a repeated dismiss call does nothing.
        progressDialog = null;
    }
}
