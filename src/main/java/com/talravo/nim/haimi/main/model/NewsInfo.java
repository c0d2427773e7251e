/*
 * An immutable holder for one news entry's title, which is set once in the constructor.
 */
package com.talravo.nim.haimi.main.model;

public class NewsInfo {

    private final String title;

    public NewsInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
