/*
 * Lists who claimed a red packet, one row each with avatar, nickname, claim time and amount.
 * updateList swaps in a new list and redraws. setMaxamount sets the amount string that marks a row
 * as the best claim. Rows are filled on every getView call, so recycled views carry no stale
 * values.
 */
package com.talravo.nim.haimi.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.RedPacketDetailBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.FunUtils;

import java.util.List;

/**
 * 红包领取记录;拼手气红包标出手气最佳
 */
public class RedDetailAdapter extends BaseAdapter {

    private final Context context;
    private List<RedPacketDetailBean.DataBean.ListBean> list;
    /**
     * Each row's amount is turned into text and compared with this value as exact text, so "5" and
     * "5.0" do not match.
     */
    private String maxamount = "";

    public RedDetailAdapter(Context context, List<RedPacketDetailBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * This does not call notifyDataSetChanged. Rows already on screen change only at their next
     * redraw, so set it before updateList or before the list first appears.
     */
    public void setMaxamount(String maxamount) {
        this.maxamount = maxamount;
    }

    public void updateList(List<RedPacketDetailBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RedPacketDetailBean.DataBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused. Every field below, including the best-claim label in both
        // directions, is set on each call to overwrite the old row's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.red_detail_item, parent, false);
        }
        RedPacketDetailBean.DataBean.ListBean item = getItem(position);
        DemoCache.showAvatarCircle((ImageView) convertView.findViewById(R.id.iv_avatar), item.user_avatar);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.user_nickname);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(FunUtils.formatDate(item.tm + ""));
        ((TextView) convertView.findViewById(R.id.tv_amount)).setText(FunUtils.formatRMB(item.amount) + "元");
        // Every row whose amount text equals maxamount is marked, so tied amounts all show the
        // label.
        convertView.findViewById(R.id.tv_best).setVisibility(maxamount.equals(item.amount + "") ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
