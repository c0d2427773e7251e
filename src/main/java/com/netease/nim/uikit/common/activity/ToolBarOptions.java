/*
 * Toolbar settings read by UI.setToolBar, where an id of zero means unset.
 */
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public int titleId;
    public String titleString;
    public int navigateId;
}
