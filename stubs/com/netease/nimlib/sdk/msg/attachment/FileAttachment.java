// Stand-in for the IM SDK's file attachment (a local path and, once uploaded, a url).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String md5;
    protected String url;
    protected long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put("path", send ? null : path);
        data.put("md5", md5);
        data.put("url", url);
        data.put("size", size);
        return data.toJSONString();
    }
}
