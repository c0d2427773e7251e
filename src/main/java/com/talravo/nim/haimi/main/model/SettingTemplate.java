/*
 * Describes one row of the settings list: an id, one of the four type constants, and display
 * fields. The constructors and factories fix id and type. A title is set only through the second
 * constructor, while detail, badge and checked can change afterwards. SettingsAdapter draws
 * TYPE_SEPERATOR and TYPE_LINE as non-clickable dividers and TYPE_HEAD as the account row.
 */
package com.talravo.nim.haimi.main.model;

public class SettingTemplate {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SEPERATOR = 1;
    public static final int TYPE_LINE = 2;
    public static final int TYPE_HEAD = 3;

    private int id;
    private int type;
    private String title;
    private String detail;
    private boolean badge;
    private boolean checked;

    public SettingTemplate(int id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Rows built with a title are always TYPE_DEFAULT. A head row has to be made with the (id,
     * type) constructor.
     */
    public SettingTemplate(int id, String title) {
        this(id, TYPE_DEFAULT);
        this.title = title;
    }

    /**
     * Divider rows all share id -1, so callers should not look up rows by that id.
     */
    public static SettingTemplate makeSeperator() {
        return new SettingTemplate(-1, TYPE_SEPERATOR);
    }

    public static SettingTemplate addLine() {
        return new SettingTemplate(-1, TYPE_LINE);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isBadge() {
        return badge;
    }

    public void setBadge(boolean badge) {
        this.badge = badge;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
