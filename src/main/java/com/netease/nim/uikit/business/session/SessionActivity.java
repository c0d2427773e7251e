/*
 * Chat screen opened by NimUIKit: it reads the account or team id and the session type from the
 * Intent, titles the toolbar with that id, and lists sent messages as text. A ModuleProxy built
 * here is the only send path: it sends through the SDK message service and appends the message to
 * both the message list and the adapter. That keeps their positions aligned, so a tapped row maps
 * back to its IMMessage. Actions from the matching common customization become buttons. Each is
 * bound to one shared Container and its list index, which onActivityResult later uses to route
 * results back.
 */
package com.netease.nim.uikit.business.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class SessionActivity extends UI {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    /**
     * Parallel to the adapter's strings: entry i here is the message shown in row i, and the item
     * click relies on that.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    /**
     * Starts empty, so a session without a customization shows no buttons, and onActivityResult's
     * range check rejects every request code.
     */
    private List<BaseAction> actions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_session_activity);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // The type was stored as a Serializable enum, so it is read back the same way. Any value
        // other than Team selects the P2P customization below.
        SessionTypeEnum type = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = account;
        setToolBar(R.id.toolbar, options);

        // Backed by a fresh list that only the proxy grows, so the screen starts empty every time
        // it is created.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findView(R.id.session_message_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NimUIKit.getSessionListener() != null) {
                    NimUIKit.getSessionListener().onMessageClick(SessionActivity.this, messages.get(position));
                }
            }
        });

        ModuleProxy proxy = new ModuleProxy() {
            @Override
            public boolean sendMessage(IMMessage msg) {
                // The return value of the send call is not used. The message is listed right away
                // and true is returned.
                NIMClient.getService(MsgService.class).sendMessage(msg, false);
                messages.add(msg);
                adapter.add(msg.getContent());
                return true;
            }
        };
        // Read only at creation time, so a customization set on NimUIKit after this screen opens
        // takes effect only for screens created later.
        SessionCustomization customization = type == SessionTypeEnum.Team
                ? NimUIKit.getCommonTeamSessionCustomization() : NimUIKit.getCommonP2PSessionCustomization();
        if (customization != null && customization.actions != null) {
            // Shares the customization's list rather than copying it, so the indexes and container
            // set below are written onto those same action objects.
            actions = customization.actions;
        }
        Container container = new Container(this, account, type, proxy);
        LinearLayout actionsLayout = findView(R.id.session_actions);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            // The index must equal the list position, because BaseAction.makeRequestCode encodes
            // index+1 and onActivityResult decodes it back into a list lookup.
            action.setIndex(i);
            action.setContainer(container);
            Button button = new Button(this);
            button.setText(action.getTitleId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(button);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reverses BaseAction.makeRequestCode. For action 2 with inner code 5, the request code is
        // (3<<8)+5 = 773; 773>>8 = 3, minus 1 gives index 2, and 773&0xff gives back 5. Codes
        // below 256 decode to index -1 and are ignored.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
