/*
 * Contact list item that also carries a team's icon, id and name beside the wrapped contact.
 */
package com.netease.nim.uikit.business.contact.core.item;

import com.netease.nim.uikit.business.contact.core.model.IContact;

public class ContactItemBoth extends ContactItem {

    public String icon;

    public String team_id;

    public String team_name;

    public ContactItemBoth(IContact c, int flag) {
        super(c, flag);
    }
}
