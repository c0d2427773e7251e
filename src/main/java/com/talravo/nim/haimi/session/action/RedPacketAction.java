/*
 * A chat input action that opens the red packet screen for the current session and, when that
 * screen returns OK, sends a custom message carrying the packet. Team sessions open
 * SendGroupRedPacketActivity with the member count. One-to-one sessions open SendRedPacketActivity
 * only if the peer is a friend. The result arrives through onActivityResult, which hands the
 * returned extras to sendRpMessage.
 */
package com.talravo.nim.haimi.session.action;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.redpacket.SendGroupRedPacketActivity;
import com.talravo.nim.haimi.redpacket.SendRedPacketActivity;
import com.talravo.nim.haimi.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.common.util.log.L;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

public class RedPacketAction extends BaseAction {

    /**
     * Base request code; it is passed through makeRequestCode before each start.
     */
    public static final int CREATE_RED_PACKET = 51;

    public RedPacketAction() {
        super(R.drawable.message_plus_rp_selector, R.string.red_packet);
    }



    @Override
    public void onClick() {
        if(getContainer().sessionType == SessionTypeEnum.Team){
            Intent intent = new Intent(getActivity(), SendGroupRedPacketActivity.class);
            Team team = NimUIKit.getTeamProvider().getTeamById(getAccount());
            // The member count is sent as a string, and a team that the provider cannot find
            // yields "0".
            intent.putExtra("member",team!=null?team.getMemberCount()+"":"0");
            getActivity().startActivityForResult(intent, makeRequestCode(CREATE_RED_PACKET));
        }else if(getContainer().sessionType == SessionTypeEnum.P2P){
            // Non-friends get a toast and no screen opens; session types other than Team and P2P
            // do nothing.
            if (NIMClient.getService(FriendService.class).isMyFriend(getContainer().account)){
                Intent intent = new Intent(getActivity(), SendRedPacketActivity.class);
                getActivity().startActivityForResult(intent, makeRequestCode(CREATE_RED_PACKET));
            }else {
                Toast.makeText(getActivity(),"只有好友才能发红包!",Toast.LENGTH_SHORT).show();
            }

        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.iz("onActivityResult"+resultCode);
        // Cancelled results send nothing.
        if (resultCode == Activity.RESULT_OK){
            sendRpMessage(data);
        }
    }

    private void sendRpMessage(Intent data) {
        // A null intent is ignored, so no message is sent.
        if (data!=null){
            String redid = data.getStringExtra("redid");
            String words = data.getStringExtra("words");
            L.iz(redid+"redid");
            L.iz(words+"words");
            RedPacketAttachment attachment = new RedPacketAttachment();
            attachment.setRpId(redid);
            attachment.setRpContent(words);
            // The title is fixed; only the id and the words come from the returned intent.
            attachment.setRpTitle("嗨米红包");
            // 构建自定义消息
            String content = getActivity().getString(R.string.rp_push_content);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableHistory = true;
            IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), content, attachment, config);
            sendMessage(message);
        }
    }
}
