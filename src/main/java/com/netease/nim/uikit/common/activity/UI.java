/*
 * Activity base adding toolbar setup, typed view lookup, short toasts and a progress dialog shared
 * with every screen through DialogMaker.
 */
package com.netease.nim.uikit.common.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;
import android.widget.Toolbar;

import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

public abstract class UI extends Activity {

    public void setToolBar(int toolBarId, ToolBarOptions options) {
        Toolbar toolbar = findViewById(toolBarId);
        // A title string wins over a title resource id. When neither is set, the toolbar keeps the
        // title it already has.
        if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        } else if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        }
        // The navigation icon appears only if displayHomeAsUpEnabled returns true and an icon id
        // is set; tapping it finishes the activity.
        if (displayHomeAsUpEnabled() && options.navigateId != 0) {
            toolbar.setNavigationIcon(options.navigateId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    protected <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * DialogMaker holds one static dialog, so showing here replaces a dialog already shown from
     * any screen. hideProgressDialog dismisses whichever dialog is current.
     */
    public void showProgressDialog() {
        DialogMaker.showProgressDialog(this, "请稍候...", true);
    }

    public void hideProgressDialog() {
        DialogMaker.dismissProgressDialog();
    }

    public boolean isDestroyedCompatible() {
        return isDestroyed();
    }
}
