/*
 * Minimal contact abstraction exposing an id and a display name.
 */
package com.netease.nim.uikit.business.contact.core.model;

public interface IContact {
    String getContactId();

    String getDisplayName();
}
