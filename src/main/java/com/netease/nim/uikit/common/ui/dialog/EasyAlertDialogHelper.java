/*
 * Builds simple alert dialogs through one private factory that sets the title, message and
 * cancelability. The two-button variant returns the dialog unshown and forwards positive and
 * negative presses to the listener's ok and cancel actions. The one-button variant shows the
 * dialog itself and forwards the press as a view click on the pressed button.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    public static EasyAlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence msg,
                                                       boolean cancelable, final OnDialogActionListener listener) {
        // The caller must call show. The listener must be non-null, because both buttons call it
        // without a check.
        EasyAlertDialog dialog = create(context, title, msg, cancelable);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.doOkAction();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.doCancelAction();
            }
        });
        return dialog;
    }

    public static EasyAlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence msg,
                                                      CharSequence button, boolean cancelable,
                                                      final View.OnClickListener listener) {
        final EasyAlertDialog dialog = create(context, title, msg, cancelable);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // A null listener is accepted here; the press then only closes the dialog, as
                // AlertDialog buttons do.
                if (listener != null) {
                    // which is the pressed button's constant, so getButton returns the positive
                    // button view.
                    listener.onClick(dialog.getButton(which));
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static EasyAlertDialog create(Context context, CharSequence title, CharSequence msg, boolean cancelable) {
        EasyAlertDialog dialog = new EasyAlertDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
