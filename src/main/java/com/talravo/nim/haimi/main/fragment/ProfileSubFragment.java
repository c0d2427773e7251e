/*
 * Builds the profile tab as a list of setting rows, and each row click opens the screen that
 * matches its numeric tag. Setup runs in onActivityCreated: the rows are built, then the list view
 * and adapter are bound, and then a multiport push config observer and a broadcast receiver are
 * registered. onDestroy releases those two registrations. Every onResume asks the server for the
 * user's security question, and if it is empty the security row gets a notice and a badge. The
 * receiver clears that mark when the refresh broadcast arrives.
 */
package com.talravo.nim.haimi.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.UserSecurityQuestionBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.contact.activity.UserProfileSettingActivity;
import com.talravo.nim.haimi.main.activity.AboutActivity;
import com.talravo.nim.haimi.main.activity.ChangePwdActivity;
import com.talravo.nim.haimi.main.activity.SettingsActivity;
import com.talravo.nim.haimi.main.activity.UserSecurityModifyActivity;
import com.talravo.nim.haimi.main.activity.UserSecuritySetActivity;
import com.talravo.nim.haimi.main.adapter.SettingsAdapter;
import com.talravo.nim.haimi.main.model.SettingTemplate;
import com.talravo.nim.haimi.redpacket.NIMRedPacketClient;
import com.talravo.nim.haimi.wallet.WalletActivity;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.util.SignUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.settings.SettingsServiceObserver;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的页面
public class ProfileSubFragment extends TFragment implements SettingsAdapter.SwitchChangeListener {

    /**
     * Row ids that onListItemClick matches against SettingTemplate ids, so each must stay distinct
     * among the rows built in initItems.
     */
    private static final int TAG_HEAD = 1;
    private static final int TAG_SECURITY = 27;
    /**
     * Public so that senders can build the matching Intent; it is both the only action in the
     * receiver's filter and the value onReceive checks.
     */
    public static final String MSG_REFRESH_SECURITY_SET = "MSG_REFRESH_SECURITY_SET";

    SettingsAdapter adapter;
    ListView listView;
    private List<SettingTemplate> items = new ArrayList<>();
    /**
     * Held apart from items so that loadData, the receiver and the click handler can reach the
     * security row directly; its detail text decides which security screen a click opens.
     */
    private SettingTemplate mSecurityItem;
    /**
     * Runs on the main thread for the registered action. It empties the notice and drops the
     * badge, so the next click on the row opens UserSecurityModifyActivity until loadData marks
     * the row again.
     */
    private BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(MSG_REFRESH_SECURITY_SET.equals(action)){
                mSecurityItem.setDetail("");
                mSecurityItem.setBadge(false);

                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // initUI creates mSecurityItem and adapter, so it must run before the receiver is
        // registered and before onResume calls loadData, since both of those use these fields.
        initUI();
        registerObservers(true);
        registerReceiver();
    }
    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(MSG_REFRESH_SECURITY_SET);
        getActivity().registerReceiver(Receiver, filter);
    }
    private void unregisterReceiver() {
        getActivity().unregisterReceiver(Receiver);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_sub, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the question each time the fragment comes back into view, so the security row
        // is refreshed after returning from other screens.
        loadData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases both registrations made in onActivityCreated.
        unregisterReceiver();
        registerObservers(false);
    }

    /**
     * Redraws the rows from items as they stand; nothing is fetched again.
     */
    public void onCurrent() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 注册多端推送配置变更监听
     */
    private void registerObservers(boolean register) {
        // The same observer instance must be passed with false to remove it, which is why
        // pushConfigObserver is kept as a field.
        NIMClient.getService(SettingsServiceObserver.class).observeMultiportPushConfigNotify(pushConfigObserver, register);
    }

    private void initData() {


    }

    private void initUI() {
        // Rows are filled first, because the adapter is then created over this same items list.
        initItems();
        listView = findView(R.id.settings_listview);
        initAdapter();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly, which holds because the adapter was given
                // this list and no list header is added here.
                SettingTemplate item = items.get(position);
                onListItemClick(item);
            }
        });
    }

    private void initAdapter() {
        adapter = new SettingsAdapter(getActivity(), this, items);
        listView.setAdapter(adapter);
    }

    private void initItems() {
        // Cleared first so that a repeated call rebuilds the rows instead of appending to them.
        items.clear();
        items.add(SettingTemplate.makeSeperator());
        // 头像（含签名等）
        items.add(new SettingTemplate(TAG_HEAD, 3));
        items.add(SettingTemplate.makeSeperator());

        // The wallet row depends on the value of isEnable() at build time. The list is only built
        // in initUI, so a later change does not show.
        if(NIMRedPacketClient.isEnable()) {
            items.add(new SettingTemplate(TAG_JRMFWAllET, "我的钱包"));
        }

        // 设置
        items.add(SettingTemplate.makeSeperator());
        items.add(new SettingTemplate(TAG_SETTING, getString(R.string.setting_setting)));
        // 修改密码
        items.add(SettingTemplate.addLine());
        items.add(new SettingTemplate(TAG_PWD, "修改密码"));

        //设置密保
        items.add(SettingTemplate.addLine());
        // Created without detail text, so until loadData reports an empty question, a click opens
        // UserSecurityModifyActivity.
        mSecurityItem = new SettingTemplate(TAG_SECURITY, "设置密保");
        items.add(mSecurityItem);
        //关于
        items.add(SettingTemplate.addLine());
        items.add(new SettingTemplate(TAG_ABOUT, getString(R.string.setting_about)));
    }

    private static final int TAG_JRMFWAllET = 22;

    private static final int TAG_ABOUT = 6;
    private static final int TAG_SETTING = 25;
    private static final int TAG_PWD = 26;

    /**
     * Null items and rows whose id matches no tag do nothing.
     */
    private void onListItemClick(SettingTemplate item) {
        if (item != null) {
            switch (item.getId()) {
                case TAG_HEAD:
                    UserProfileSettingActivity.start(getActivity(), DemoCache.getAccount());
                    break;
                case TAG_ABOUT:
                    startActivity(new Intent(getActivity(), AboutActivity.class));
                    break;
                case TAG_JRMFWAllET:
                    startActivity(new Intent(getActivity(), WalletActivity.class));
                    break;
                case TAG_SETTING:
                    startActivity(new Intent(getActivity(), SettingsActivity.class));
                    break;
                case TAG_PWD:
                    startActivity(new Intent(getActivity(), ChangePwdActivity.class));
                    break;
                case TAG_SECURITY:
                    // A null or empty detail (never marked, or cleared by the receiver) opens
                    // UserSecurityModifyActivity. The notice text set by loadData opens
                    // UserSecuritySetActivity.
                    String q = mSecurityItem.getDetail();
                    if(q == null || "".equals(q))
                        startActivity(new Intent(getActivity(), UserSecurityModifyActivity.class));
                    else
                        startActivity(new Intent(getActivity(), UserSecuritySetActivity.class));
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onSwitchChange(SettingTemplate item, boolean checkState) {
        // No id has its own case, so every switch only gets its new state stored on the item.
        switch (item.getId()) {

            default:
                break;
        }

        item.setChecked(checkState);
    }

    /**
     * 多点登录，APP配置更新通知
     */
    Observer<Boolean> pushConfigObserver = new Observer<Boolean>() {
        @Override
        public void onEvent(Boolean config) {
            // Only shows the new config value in a short toast; no row changes.
            Toast.makeText(getActivity(), "收到multiport push config：" + config, Toast.LENGTH_SHORT)
                    .show();
        }
    };
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", DemoCache.getAccount());
        // The map goes to SignUtil.genParams after uid is put and before sending, so signing works
        // on the final parameters.
        SignUtil.genParams(params);
        OkHttpUtils.post()
                .url(Host.SERVER_PREFIX + "/user/api/question")
                .params(params).build().execute(new JsonCallback<UserSecurityQuestionBean>() {
            public void onResponse(UserSecurityQuestionBean response) {
                // A nonzero code counts as failure and its message is toasted; the row is left as
                // it was.
                if (response.getCode() != 0) {
                    toast(response.getMsg());
                } else {
                    String q = response.data.question;
                    // Only an exact empty string marks the row. A set or null question leaves any
                    // earlier detail and badge in place, so the mark is removed only by the
                    // refresh broadcast.
                    if ("".equals(q)) {
                        mSecurityItem.setDetail("您尚未设置密保    ");
                        mSecurityItem.setBadge(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


}
