/*
 * Contact backed by a single account string, which serves as both its id and its display name.
 */
package com.netease.nim.uikit.business.contact.core.model;

public class UserContact implements IContact {
    private final String account;

    public UserContact(String account) {
        this.account = account;
    }

    @Override
    public String getContactId() {
        return account;
    }

    @Override
    public String getDisplayName() {
        return account;
    }
}
