/*
 * Immutable pairing of a contact with an integer item type, both fixed at construction. Contact
 * view holders receive it when they refresh a row.
 */
package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;

public class ContactItem {
    private final IContact contact;
    private final int itemType;

    public ContactItem(IContact contact, int itemType) {
        this.contact = contact;
        this.itemType = itemType;
    }

    public IContact getContact() {
        return contact;
    }

    public int getItemType() {
        return itemType;
    }
}
