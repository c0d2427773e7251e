/*
 * The contact-list setup hook; init has an empty body and changes nothing.
 */
package com.talravo.nim.haimi.contact;

/**
 * 通讯录列表定制:沿用 uikit 的默认设置
 */
public class ContactHelper {

    public static void init() {
    }
}
