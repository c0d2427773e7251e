// Stand-in for the IM SDK's message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The real IMMessage is an interface that the SDK builds, but this one holds just the five given
 * values, with no uuid, time or status.
 */
public class IMMessage {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String content;
    private final MsgAttachment attachment;
    private final CustomMessageConfig config;

    public IMMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment,
                     CustomMessageConfig config) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
        this.attachment = attachment;
        this.config = config;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public CustomMessageConfig getConfig() {
        return config;
    }
}
