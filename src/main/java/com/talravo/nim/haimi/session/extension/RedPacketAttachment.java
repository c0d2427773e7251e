/*
 * Carries a red packet's id, content and title under fixed JSON keys. CustomAttachParser.parse
 * builds one from the envelope's data object, or code creates an empty one and fills it through
 * setters. toJson writes the same three keys and wraps them with packData under the red packet
 * type, so parse and toJson reverse each other.
 */
package com.talravo.nim.haimi.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RedPacketAttachment implements MsgAttachment {

    private static final String KEY_ID = "redPacketId";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TITLE = "title";

    private String rpId;
    private String rpContent;
    private String rpTitle;

    public RedPacketAttachment() {
    }

    /**
     * data must be non-null. A missing key leaves the matching field null.
     */
    public RedPacketAttachment(JSONObject data) {
        rpId = data.getString(KEY_ID);
        rpContent = data.getString(KEY_CONTENT);
        rpTitle = data.getString(KEY_TITLE);
    }

    /**
     * The JSON is the same whether send is true or false.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put(KEY_ID, rpId);
        data.put(KEY_CONTENT, rpContent);
        data.put(KEY_TITLE, rpTitle);
        return CustomAttachParser.packData(CustomAttachmentType.RedPacket, data);
    }

    /**
     * SessionHelper's click listener reads this to open the detail screen.
     */
    public String getRpId() {
        return rpId;
    }

    public void setRpId(String rpId) {
        this.rpId = rpId;
    }

    public String getRpContent() {
        return rpContent;
    }

    public void setRpContent(String rpContent) {
        this.rpContent = rpContent;
    }

    public String getRpTitle() {
        return rpTitle;
    }

    public void setRpTitle(String rpTitle) {
        this.rpTitle = rpTitle;
    }
}
