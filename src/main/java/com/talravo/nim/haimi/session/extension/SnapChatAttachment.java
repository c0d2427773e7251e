/*
 * Attachment for snap chat messages that writes its file metadata as JSON under the SnapChat type
 * id and reads it back from JSON. toJson leaves out the local path when building the payload to
 * send and leaves out md5 when it is empty; url and size are always written.
 */
package com.talravo.nim.haimi.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {
    private static final String KEY_SIZE = "size";
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";

    public SnapChatAttachment(){

    }

    public SnapChatAttachment(JSONObject data){
        load(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try{
            if (!send && !TextUtils.isEmpty(path)){
                data.put(KEY_PATH, path);
            }
            if (!TextUtils.isEmpty(md5)){
                data.put(KEY_MD5, md5);
            }

            data.put(KEY_URL, url);
            data.put(KEY_SIZE, size);
        }catch (Exception e){
            e.printStackTrace();
        }
        // CustomAttachParser.packData wraps the fields with the SnapChat type id.
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }


    private void load(JSONObject data){
        this.path = data.getString(KEY_PATH);
        this.md5 = data.getString(KEY_MD5);
        this.url = data.getString(KEY_URL);
        // A payload without a size key gives size 0.
        this.size = data.containsKey(KEY_SIZE) ? data.getLong(KEY_SIZE) : 0;
    }
}
