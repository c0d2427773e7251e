/*
 * Mutable holder of a context and a query string, passed to contact view holders on every refresh.
 */
package com.netease.nim.uikit.business.contact.core.model;

import android.content.Context;

public class ContactDataAdapter {
    public Context context;
    public String query;

    public ContactDataAdapter(Context context, String query) {
        this.context = context;
        this.query = query;
    }
}
