// Stand-in for the IM SDK's message service: a sent message is kept in memory and reported sent.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgService {
    private final List<IMMessage> sent = new ArrayList<>();
    private MsgAttachmentParser parser;

    public AbortableFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored and every message is answered as sent, whereas the IM SDK
        // first uploads it to its server.
        sent.add(message);
        AbortableFuture<Void> future = new AbortableFuture<>();
        future.answer(null, 200);
        return future;
    }

    public List<IMMessage> getSentMessages() {
        return sent;
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser customParser) {
        parser = customParser;
    }

    public MsgAttachmentParser getCustomAttachmentParser() {
        return parser;
    }
}
