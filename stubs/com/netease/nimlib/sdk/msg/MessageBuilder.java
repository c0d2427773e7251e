// Stand-in for the IM SDK's message factory.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        return new IMMessage(sessionId, sessionType, content, attachment, config);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        // Only the path is kept here, while the real builder also reads the file's size, md5 and
        // image dimensions.
        FileAttachment attachment = new FileAttachment();
        attachment.setPath(file.getPath());
        return new IMMessage(sessionId, sessionType, "[图片]", attachment, new CustomMessageConfig());
    }
}
