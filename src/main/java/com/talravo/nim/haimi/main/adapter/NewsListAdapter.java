/*
 * Binds news entries to rows of a RecyclerView. The adapter starts with no data and inflates
 * news_list_item for each row. In convert it gives every row the selectable list background and
 * shows only the entry's title.
 */
package com.talravo.nim.haimi.main.adapter;

import android.support.v7.widget.RecyclerView;

import com.talravo.nim.haimi.R;
import com.talravo.nim.haimi.main.model.NewsInfo;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

public class NewsListAdapter extends BaseQuickAdapter<NewsInfo,BaseViewHolder> {
    public NewsListAdapter(RecyclerView view) {
        super(view, R.layout.news_list_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item, int position, boolean isScrolling) {
        helper.getConvertView().setBackgroundResource(R.drawable.nim_list_item_bg_selecter);
        helper.setText(R.id.tv_name,item.getTitle());


    }
}
