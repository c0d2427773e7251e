/*
 * Shows the user's wallet bill history in a paged list that can be refreshed or extended. The page
 * field drives getDataFromNet: a refresh resets it to 1, and a load-more raises it before the
 * request. The callback replaces the list on page 1 and appends to it otherwise. The list instance
 * is the one given to WalletAdapter, so each callback ends with updateList to redraw.
 */
package com.talravo.nim.haimi.wallet;

import android.os.Bundle;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.WalletBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.SimpleListView;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.util.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WalletDetailActivity extends UI {
    WalletAdapter adapter;
    List<WalletBean.DataBean> list;
    SimpleListView mFlowSlv;

    /**
     * One-based number of the last requested page; rolled back when a later page fails, so it
     * matches the data actually loaded.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail);
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "零钱明细";
        setToolBar(R.id.toolbar, options);
        initView();
    }

    private void initView() {
        mFlowSlv = findViewById(R.id.flow_slv);
        list = new ArrayList<>();
        adapter = new WalletAdapter(list, this);

        mFlowSlv.setOnLoadListener(new SimpleListView.OnLoadListener() {
            @Override
            public void onLoad(boolean isRefresh) {

                if (isRefresh) {
                    page = 1;
                    getDataFromNet();
                } else {
                    page++;
                    getDataFromNet();
                }
            }
        });
        mFlowSlv.setAdapter(adapter);
        mFlowSlv.setRefreshing(true);

        // The first load is started directly, with the list already shown as refreshing.
        page = 1;
        getDataFromNet();
    }

    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", DemoCache.getAccount());
        map.put("page", page + "");

        SignUtil.genParams(map);
        OkHttpUtils.post().url(Host.SERVER_PREFIX + "/wallet/api/billList").
                params(map).build().execute(new JsonCallback<WalletBean>() {
            @Override
            public void onResponse(WalletBean response) {
                if (page == 1) {
                    list.clear();
                }

                // An empty or missing page ends loading with true, as does a page number not below
                // getTotal(); for example page 2 with total 5 passes false and allows another
                // load.
                if (response.getData() != null && response.getData().size() > 0) {
                    list.addAll(response.getData());
                    if (response.getPage().getPage() <
                            (response.getPage().getTotal())) {
                        mFlowSlv.finishLoad(false);
                    } else {
                        mFlowSlv.finishLoad(true);
                    }
                } else {
                    toast("暂无数据");
                    mFlowSlv.finishLoad(true);
                }
                adapter.updateList(list);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                toast("获取数据失败");
                mFlowSlv.finishLoad(false);
                // A failed page 1 clears the list, while a failed later page undoes the increment
                // so the next load-more asks for the same page again.
                if (page == 1) {
                    list.clear();
                } else {
                    page--;
                }
                adapter.updateList(list);
            }
        });

    }

}
