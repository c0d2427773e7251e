/*
 * Shows one red packet: a list header with the sender, message, own amount and a status line,
 * above a paged list of claim records. onCreate builds the header and list, then loads page 1; the
 * list's load listener sets the shared page counter and calls getData again. getData posts the
 * signed uid, page and redid to the reddetail endpoint. The response refills the header every time
 * and either replaces the list on page 1 or appends to it. The page field is moved before each
 * request and moved back when a load-more fails.
 */
package com.talravo.nim.haimi.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.RedPacketDetailBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.FunUtils;
import com.talravo.nim.haimi.common.SimpleListView;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.JsonCallback;
import com.netease.nim.uikit.common.Host;
import com.netease.nim.uikit.common.util.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RedPacketDetail extends UI {


    /**
     * Header views, bound by initHeadView and filled by every successful response.
     */
    private ImageView mIvAvatarTop;
    private TextView mTvNameTop;
    private TextView mTvMoneyTop;
    private TextView mTvWords;
    private TextView mTvTips;
    private TextView mTvRefundTip;
    private TextView mTvPin;
    private TextView mTvYuan;
    SimpleListView mFlowSlv;

    /**
     * The same list instance is given to the adapter and to updateList; page 1 replaces its
     * contents, later pages append.
     */
    private List<RedPacketDetailBean.DataBean.ListBean> list;
    /**
     * One-based page number sent as "page"; changed before the request goes out, so the callbacks
     * see the page that was asked for.
     */
    int page = 1;
    RedDetailAdapter adapter;

    /**
     * The id travels as the "redid" extra, which getData reads again on every request.
     */
    public static void start(String redId, Context context) {
        Intent i = new Intent(context, RedPacketDetail.class);
        i.putExtra("redid", redId);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail);
        ToolBarOptions navigateBarOptions = new NimToolBarOptions();
        navigateBarOptions.titleString = "红包详情";
        setToolBar(R.id.toolbar, navigateBarOptions);

        // Must be bound before initHeadView, which adds the header view to this list.
        mFlowSlv = findViewById(R.id.flow_slv);
        initHeadView();


        list = new ArrayList<>();
        adapter = new RedDetailAdapter(this, list);
        mFlowSlv.setOnLoadListener(new SimpleListView.OnLoadListener() {
            @Override
            public void onLoad(boolean isRefresh) {
                // Refresh restarts at page 1; load-more advances page first so the request asks
                // for the next one.
                if (isRefresh) {
                    page = 1;
                    getData();
                } else {
                    page++;
                    getData();
                }
            }
        });
        mFlowSlv.setAdapter(adapter);
        // Shows the refreshing state for the first load, which the direct getData call below
        // performs.
        mFlowSlv.setRefreshing(true);
        page = 1;
        getData();
    }

    /**
     * When the "redid" extra is missing or empty no request is made, so neither callback runs and
     * finishLoad is not called.
     */
    private void getData() {
        final String redid = getIntent().getStringExtra("redid");
        if (!TextUtils.isEmpty(redid)) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", DemoCache.getAccount());
            params.put("page", page + "");
            params.put("redid", redid);
            SignUtil.genParams(params);
            OkHttpUtils.post().url(Host.SERVER_PREFIX + "/wallet/api/reddetail").params(params).build().execute(new JsonCallback<RedPacketDetailBean>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed first page empties the list; a failed load-more undoes the
                    // increment, e.g. page 3 fails, page returns to 2 and the next load-more asks
                    // for 3 again.
                    toast("获取数据失败");
                    mFlowSlv.finishLoad(false);
                    if (page == 1) {
                        list.clear();
                    } else {
                        page--;
                    }
                    adapter.updateList(list);
                }

                @Override
                public void onResponse(RedPacketDetailBean response) {

                    // Null data or a null red object skips the header update only; the list
                    // handling below still runs.
                    RedPacketDetailBean.DataBean.RedBean bean = response.getData() == null ? null : response.getData().getRed();

                    if (bean != null) {
                        DemoCache.showAvatarCircle(mIvAvatarTop, bean.getUser_avatar());
                        mTvNameTop.setText(bean.getUser_nickname());
                        mTvWords.setText(bean.getWords());
                        // A zero own amount hides both the amount and its unit label.
                        if (bean.getMyamount() != 0) {
                            mTvMoneyTop.setText(FunUtils.formatRMB(bean.getMyamount()));
                            mTvYuan.setVisibility(View.VISIBLE);
                        } else {
                            mTvMoneyTop.setVisibility(View.GONE);
                            mTvYuan.setVisibility(View.GONE);
                        }


                        // The sender screen sends rand "1" for random-amount packets and "0" for
                        // fixed ones; any nonzero rand shows the pin marker.
                        if (bean.getRand() == 0) {
                            mTvPin.setVisibility(View.GONE);
                        } else {
                            mTvPin.setVisibility(View.VISIBLE);
                        }

                        int left = bean.getLeftamount();//剩余金额
                        // Only a null claim list gives the waiting text; an empty list goes to the
                        // else branch.
                        if (response.getData().getList() == null) {
                            mTvTips.setText("红包金额" + FunUtils.formatRMB(bean.getAmount()) + "元,等待对方领取");

                        } else {
                            // Leftover amount 0 means every packet was claimed; only random
                            // packets pass their maxamount to the adapter, others pass an empty
                            // string.
                            if (left == 0) {//领完了
                                if (bean.getRand() == 1) {
                                    adapter.setMaxamount(bean.getMaxamount() + "");
                                } else {
                                    adapter.setMaxamount("");
                                }

                                // tm and lasttm are in seconds, so they are scaled to milliseconds
                                // for Date; diff is the time from sending to the last claim.
                                Date sentDate = new Date();
                                sentDate.setTime(bean.getTm() * 1000);
                                Date lastTakenDate = new Date();
                                lastTakenDate.setTime(bean.getLasttm() * 1000);


                                long diff = lastTakenDate.getTime() - sentDate.getTime();//毫秒差值

                                long seconds = diff / 1000;
                                long hours = seconds / 3600;
                                long days = hours / 24;

                                String minutes = null;
                                String time = "0";
                                // Under an hour shows minutes, or seconds when under one minute:
                                // diff 150000 ms gives 150000 % 3600000 / 1000 / 60 = 2, so "2分钟";
                                // diff 45000 gives minutes "0", so "45秒".
                                if (hours < 1) {//一个小时之内
                                    minutes = diff % (3600 * 1000) / 1000 / 60 + "";
                                    if (minutes.equals("0")) {
                                        time = seconds + "秒";
                                    } else {
                                        time = minutes + "分钟";
                                    }
                                } else if (hours < 24) {//24小时之内
                                    time = hours + "小时";
                                } else {
                                    time = days + "天";
                                }

                                // E.g. count 5 and a 2 minute spread read "5个红包共…元,2分钟被抢光".
                                mTvTips.setText(bean.getCount() + "个红包共" + FunUtils.formatRMB(bean.getAmount()) + "元," + time + "被抢光");
                            } else {
                                // Partly claimed: count 10 with 4 left shows "已领取6/10个"; amount
                                // 1000 with leftamount 300 shows formatRMB(700) over
                                // formatRMB(1000).
                                int leftnum = bean.getLeft();
                                int total = bean.getCount();
                                int totalM = bean.getAmount();

                                mTvTips.setText("已领取" + (total - leftnum) + "/" + total + "个,共" + FunUtils.formatRMB(totalM - left) + "/" + FunUtils.formatRMB(totalM) + "元");
                                // A positive refund time shows the leftover amount and when it was
                                // returned; this code never hides the tip again.
                                if (bean.getRefundtm() > 0) {
                                    //[剩余25.30元，已在07月09日04:51:42退回]
                                    String format = FunUtils.formatDate(bean.getRefundtm() + "");
                                    String tips = "[剩余" + FunUtils.formatRMB(left) + "元，已在" + format + "退回]";
                                    mTvRefundTip.setText(tips);
                                    mTvRefundTip.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // A first-page response replaces the old rows even when it brings no new ones.
                    if (page == 1) {
                        list.clear();
                    }
                    // finishLoad gets true when hasMore is "0" or the page has no entries, and
                    // false otherwise.
                    if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                        list.addAll(response.getData().getList());
                        if (response.getPage().getHasMore().equals("0")) {
                            mFlowSlv.finishLoad(true);
                        } else {
                            mFlowSlv.finishLoad(false);
                        }
                    } else {
                        mFlowSlv.finishLoad(true);
                    }

                    // Runs on every response so the adapter always reflects the list after replace
                    // or append.
                    adapter.updateList(list);
                }
            });
        }
    }

    /**
     * Inflated without a parent and added as the list's header, so it scrolls with the rows;
     * requires mFlowSlv to be bound first.
     */
    private void initHeadView() {
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.red_packet_detail, null);
        mIvAvatarTop = mHeadView.findViewById(R.id.iv_avatar_top);
        mTvNameTop = mHeadView.findViewById(R.id.tv_name_top);
        mTvWords = mHeadView.findViewById(R.id.tv_words);
        mTvMoneyTop = mHeadView.findViewById(R.id.tv_money_top);
        mTvTips = mHeadView.findViewById(R.id.tv_tips);
        mTvRefundTip = mHeadView.findViewById(R.id.tv_refund_tip);
        mTvPin = mHeadView.findViewById(R.id.tv_pin);
        mTvYuan = mHeadView.findViewById(R.id.tv_yuan);
        mFlowSlv.addHeaderView(mHeadView);

    }
}
