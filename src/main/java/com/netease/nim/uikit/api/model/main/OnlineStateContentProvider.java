/*
 * Empty marker interface held by NimUIKit through setOnlineStateContentProvider.
 */
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
}
