/*
 * Toolbar options whose navigation icon defaults to a platform drawable, so UI.setToolBar shows an
 * icon that finishes the activity.
 */
package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.common.activity.ToolBarOptions;

public class NimToolBarOptions extends ToolBarOptions {
    public NimToolBarOptions() {
        navigateId = android.R.drawable.ic_menu_revert;
    }
}
