/*
 * A list with a pull-down refresh in onTouchEvent and a load-more in onScroll when the last row
 * comes into view. Both go through the loading flag, so only one load runs at a time. The caller
 * answers each onLoad by calling finishLoad, which clears loading and sets the footer text; until
 * then no further load fires.
 */
package com.talravo.nim.haimi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public class SimpleListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad(boolean isRefresh);
    }

    // 下拉超过这个距离松手即刷新
    private static final int REFRESH_DISTANCE = 150;

    private OnLoadListener onLoadListener;
    private TextView header;
    private TextView footer;
    private boolean loading;
    private boolean loadAll;
    private float downY = -1;

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setPadding(0, 20, 0, 20);
        header.setGravity(android.view.Gravity.CENTER);
        header.setText("正在刷新...");
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setPadding(0, 20, 0, 20);
        footer.setGravity(android.view.Gravity.CENTER);
        // a list keeps the room of a gone header row: the row is a frame around it
        FrameLayout headerRow = new FrameLayout(context);
        headerRow.addView(header);
        // The header and footer are not selectable, and both count in totalItemCount.
        addHeaderView(headerRow, null, false);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setRefreshing(boolean refreshing) {
        loading = refreshing;
        header.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /**
     * 加载结束;loadAll 为 true 表示已没有更多数据
     */
    public void finishLoad(boolean loadAll) {
        this.loadAll = loadAll;
        setRefreshing(false);
        footer.setText(loadAll ? "没有更多了" : "上拉加载更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only if it starts with the first row showing; otherwise -1
                // disables it for this gesture.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The drag is measured from down to up with no tracking in between. For example,
                // down at y 100 and up at y 300 is 200 px, more than 150, so a refresh starts if
                // none is running.
                if (downY >= 0 && ev.getY() - downY > REFRESH_DISTANCE && !loading && onLoadListener != null) {
                    setRefreshing(true);
                    onLoadListener.onLoad(true);
                }
                downY = -1;
                break;
        }
        // Always hands the event on, so normal scrolling still works during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the header row and footer make a count of 2, so an empty list does not trigger
        // load-more. After finishLoad(true), loadAll blocks further loads until finishLoad(false)
        // is called.
        if (!loading && !loadAll && onLoadListener != null && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before onLoad is called, so the repeated onScroll calls while the listener works
            // do not fire it again.
            loading = true;
            footer.setText("正在加载...");
            onLoadListener.onLoad(false);
        }
    }
}
