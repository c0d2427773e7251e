/*
 * Base for session action buttons. SessionActivity assigns each action its list index and a shared
 * Container before any click can happen. getActivity, getAccount, getSessionType and sendMessage
 * all read the container, so they need it set first. Subclasses start activities with
 * makeRequestCode and receive the results in onActivityResult, with the low byte restored as the
 * request code.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class BaseAction {
    private final int iconResId;
    private final int titleId;
    private int index;
    private Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Packs index+1 above the low byte and keeps only the low 8 bits of the given code. For
     * example, index 0 with code 1 gives 257. A code above 255 loses its high bits.
     */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    /**
     * Goes through the session's proxy, which both sends the message and adds it to the screen's
     * list.
     */
    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
