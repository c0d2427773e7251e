/*
 * Empty marker interface; NimUIKit stores an instance through its setter.
 */
package com.netease.nim.uikit.api.model;

public interface CustomPushContentProvider {
}
