package com.telmerex.imusic.controller.diy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for more when scrolled to the end (when loading more is enabled)
 * and for a refresh when pulled at the top; stopLoadMore/stopRefresh end a request.
 */
public class XLListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean loadingMore;
    private boolean refreshing;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XLListView(Context context) {
        this(context, null);
    }

    public XLListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || listener == null || getCount() == 0) {
            return;
        }
        if (pullLoadEnable && !loadingMore && getLastVisiblePosition() >= getCount() - 1) {
            loadingMore = true;
            listener.onLoadMore();
        } else if (!refreshing && getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
