/*
 * Holds the action list that SessionActivity turns into buttons, one per action, in list order.
 */
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;

public class SessionCustomization {
    public ArrayList<BaseAction> actions = new ArrayList<>();
}
