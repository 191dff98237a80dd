package com.telmerex.imusic.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down past its header (QLXListViewHeader) and loads more when
 * scrolled to its end or its footer is tapped; the IXListViewListener does the work and calls
 * stopRefresh / stopLoadMore when done.
 */
public class QLXListView extends ListView implements AbsListView.OnScrollListener {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 1.8f;
    private static final String FOOTER_NORMAL = "查看更多";
    private static final String FOOTER_LOADING = "正在加载...";
    private static final String FOOTER_NO_MORE = "没有更多了";

    private final QLXListViewHeader header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY = -1;
    private int refreshHeight;
    private String noMoreText = FOOTER_NO_MORE;

    public QLXListView(Context context) {
        this(context, null);
    }

    public QLXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new QLXListViewHeader(context);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setTextColor(Color.GRAY);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            header.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        setPullLoadEnable(enable, true);
    }

    /** With loading off, showFooter keeps a "no more" footer in view. */
    public void setPullLoadEnable(boolean enable, boolean showFooter) {
        setPullLoadEnable(enable, null, showFooter);
    }

    public void setPullLoadEnable(boolean enable, String noMoreText, boolean showFooter) {
        pullLoadEnable = enable;
        this.noMoreText = noMoreText != null ? noMoreText : FOOTER_NO_MORE;
        loading = false;
        if (enable) {
            footer.setText(FOOTER_NORMAL);
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setText(this.noMoreText);
            footer.setVisibility(showFooter ? View.VISIBLE : View.GONE);
        }
    }

    public void hideFooterView() {
        footer.setVisibility(View.GONE);
    }

    /** Shows the refreshing header and asks the listener to refresh, also while a refresh runs (the list may show other data since it began). */
    public void startRefresh() {
        refreshing = true;
        header.setVisiableHeight(refreshHeight);
        header.setState(QLXListViewHeader.STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        header.setState(QLXListViewHeader.STATE_NORMAL);
        header.setVisiableHeight(0);
    }

    public void startLoadMore() {
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footer.setText(FOOTER_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(pullLoadEnable ? FOOTER_NORMAL : noMoreText);
    }

    public void updateTheme() {
        header.updateTheme();
    }

    public void changFooterToNight() {
        footer.setTextColor(Color.LTGRAY);
        header.changFooterViewToNight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    int height = (int) (header.getVisiableHeight() + deltaY / PULL_RATIO);
                    header.setVisiableHeight(height);
                    header.setState(height > refreshHeight ? QLXListViewHeader.STATE_READY : QLXListViewHeader.STATE_NORMAL);
                    setSelection(0);
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    if (header.getVisiableHeight() > refreshHeight) {
                        startRefresh();
                    } else {
                        header.setVisiableHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
