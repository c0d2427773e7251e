/*
 * Plugs the custom message types into the chat UI. init registers CustomAttachParser with
 * MsgService so custom attachments are parsed into typed objects. It gives P2P and team sessions
 * each a customization whose action list holds the red packet action. It also installs a click
 * listener that opens RedPacketDetail for messages whose parsed attachment is a
 * RedPacketAttachment.
 */
package com.talravo.nim.haimi.session;

import android.content.Context;

import com.talravo.nim.haimi.redpacket.RedPacketDetail;
import com.talravo.nim.haimi.session.action.RedPacketAction;
import com.talravo.nim.haimi.session.extension.CustomAttachParser;
import com.talravo.nim.haimi.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * 会话窗口的定制:自定义消息解析和红包
 */
public class SessionHelper {

    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // Each session kind gets its own object from a separate makeCustomization call, so P2P and
        // team sessions never share one action list.
        NimUIKit.setCommonP2PSessionCustomization(makeCustomization());
        NimUIKit.setCommonTeamSessionCustomization(makeCustomization());
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onMessageClick(Context context, IMMessage message) {
                // The instanceof test also rejects a null attachment. Clicks on any other message
                // do nothing here.
                if (message.getAttachment() instanceof RedPacketAttachment) {
                    RedPacketDetail.start(((RedPacketAttachment) message.getAttachment()).getRpId(), context);
                }
            }
        });
    }

    /**
     * The action list holds exactly one entry, the red packet action.
     */
    private static SessionCustomization makeCustomization() {
        SessionCustomization customization = new SessionCustomization();
        customization.actions = new ArrayList<BaseAction>();
        customization.actions.add(new RedPacketAction());
        return customization;
    }
}
