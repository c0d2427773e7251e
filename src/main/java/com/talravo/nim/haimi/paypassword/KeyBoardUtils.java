/*
 * Holds an activity, a root view id and a popup window reference. getPop returns the window as it
 * stands. dissmissPop closes it only when it exists and is currently showing, so calling it with
 * no window open does nothing.
 */
package com.talravo.nim.haimi.paypassword;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 支付密码键盘的弹窗;还没有界面弹出它,所以 getPop() 为 null
 */
public class KeyBoardUtils {

    private final Activity activity;
    private final int rootId;
    private PopupWindow pop;

    public KeyBoardUtils(Activity activity, int rootId) {
        this.activity = activity;
        this.rootId = rootId;
    }

    public PopupWindow getPop() {
        return pop;
    }

    public void dissmissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }
}
