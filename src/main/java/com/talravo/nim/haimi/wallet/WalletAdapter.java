/*
 * Renders each wallet bill record as a list row with a title, a signed amount and a time. The list
 * reference is shared with the caller, which changes it and then calls updateList to refresh.
 * getView reuses rows through a ViewHolder kept in the view tag, and picks the title, sign and
 * color from the record's type code. The current account id is read once in the constructor and is
 * used only to decide the direction of transfers.
 */
package com.talravo.nim.haimi.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talravo.nim.haimi.DemoCache;
import com.talravo.nim.haimi.Entity.WalletBean;
import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.common.FunUtils;

import java.util.List;

public class WalletAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: WalletDetailActivity passes its own list and later clears and
     * refills it, so the adapter sees those changes once notifyDataSetChanged runs.
     */
    List<WalletBean.DataBean> list;
    private Context mContext;
    /**
     * Account id captured once at construction; transfer rows compare it with the record's touid,
     * so a later account change only takes effect in a newly built adapter.
     */
    String uid;

    /**
     * Replaces the backing list and tells the ListView to redraw; it must be called after any
     * change to the list, even when the same instance is passed back.
     */
    public void updateList(List<WalletBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public WalletAdapter(List<WalletBean.DataBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        uid=DemoCache.getAccount();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WalletBean.DataBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so inflating and view lookups
        // happen only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wallet_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WalletBean.DataBean item = getItem(position);

        // Each branch sets title, text and color together because rows are recycled, and a row
        // that skipped setTextColor would keep the color of the record it showed last. Incoming
        // money gets a plus sign and green, outgoing money a minus sign and black, and both are
        // formatted by FunUtils.formatRMB.
        if (item.getType().equals("0")) {
            viewHolder.mTvTitle.setText("充值");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }

        else if (item.getType().equals("1")) {
            // For withdrawals the title comes from wdstate codes 0, 1 and 2, while the amount is
            // always shown as outgoing.
            if(item.getWdstate().equals("0")){
                viewHolder.mTvTitle.setText("提现中");
            }else if(item.getWdstate().equals("1")){
                viewHolder.mTvTitle.setText("提现完成");
            }else if(item.getWdstate().equals("2")){
                viewHolder.mTvTitle.setText("提现失败");
            }

            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        else if (item.getType().equals("2")) {
            viewHolder.mTvTitle.setText("转账");

            // incoming transfer when the current user is the receiver
            if(item.getTouid().equals(uid)){
                viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(item.getAmount()));
                viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
            }else{
                // Every touid that differs from the current account, for example a transfer the
                // user sent, counts as money out.
                viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(item.getAmount()));
                viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }

        else if (item.getType().equals("3")) {
            viewHolder.mTvTitle.setText("发红包");
            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        else if (item.getType().equals("4")) {
            viewHolder.mTvTitle.setText("收红包");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }


        else if (item.getType().equals("5")) {
            viewHolder.mTvTitle.setText("红包退回");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }


        else if (item.getType().equals("6")) {
            viewHolder.mTvTitle.setText("约单支出");
            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        else if (item.getType().equals("7")) {
            viewHolder.mTvTitle.setText("约单退款");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }


        else if (item.getType().equals("8")) {
            viewHolder.mTvTitle.setText("约单收入");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }


        else if (item.getType().equals("9")) {
            viewHolder.mTvTitle.setText("购买召唤令");
            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        else if (item.getType().equals("10")) {
            viewHolder.mTvTitle.setText("发召唤令红包");
            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        else if (item.getType().equals("11")) {
            viewHolder.mTvTitle.setText("收召唤令红包");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }



        else if (item.getType().equals("12")) {
            viewHolder.mTvTitle.setText("发召唤令悬赏");
            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        else if (item.getType().equals("13")) {
            viewHolder.mTvTitle.setText("收召唤令悬赏");
            viewHolder.mTvAmount.setText("+" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.green));
        }

        else if (item.getType().equals("14")) {
            viewHolder.mTvTitle.setText("缴纳保证金");
            viewHolder.mTvAmount.setText("-" + FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        else{
            // Unknown type codes fall back to the raw code as title and an unsigned amount; the
            // amount copies the title's color list so that a recycled green or black is replaced.
            viewHolder.mTvTitle.setText(item.getType());
            viewHolder.mTvAmount.setText(FunUtils.formatRMB(item.getAmount()));
            viewHolder.mTvAmount.setTextColor(viewHolder.mTvTitle.getTextColors());
        }



        // getTm() is turned into text by string concatenation before formatting, so formatDate
        // always receives a String whatever the field's type.
        viewHolder.mTvTime.setText(FunUtils.formatDate("" + item.getTm()));
        return convertView;
    }

    /**
     * Caches the three text views of one row so getView avoids repeated findViewById calls; view
     * keeps the inflated row itself.
     */
    class ViewHolder {
        TextView mTvTitle;
        TextView mTvTime;
        TextView mTvAmount;
        View view;

        ViewHolder(View view) {
            this.view = view;
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvAmount = view.findViewById(R.id.tv_amount);
        }
    }
}
