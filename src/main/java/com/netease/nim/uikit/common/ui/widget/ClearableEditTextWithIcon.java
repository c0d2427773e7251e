/*
 * EditText whose setIconResource puts a drawable on the left of the text and clears the other
 * three compound drawables.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearableEditTextWithIcon extends EditText {

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
