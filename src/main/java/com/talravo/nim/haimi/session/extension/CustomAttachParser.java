/*
 * Converts between the wire JSON envelope and attachment objects. packData writes the type and an
 * optional data object. parse reads the type back and passes the data object to the matching
 * attachment constructor. It returns null for unknown types, for malformed JSON, and whenever a
 * constructor throws.
 */
package com.talravo.nim.haimi.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件的解析:{"type":类型,"data":内容}
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // getIntValue yields 0 when "type" is missing, so the message is decided by whichever
            // case matches 0, if any.
            switch (object.getIntValue(KEY_TYPE)) {
                case CustomAttachmentType.SnapChat:
                    return new SnapChatAttachment(data);
                case CustomAttachmentType.RedPacket:
                    return new RedPacketAttachment(data);
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // When data is null the key is left out entirely rather than written as null.
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
