package it.carlom.stikkyheader.core;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.ListView;

import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

/*
 * Stand-in for StikkyHeader (it.carlom.stikkyheader), which no registry serves: only the members
 * this app calls. An empty list header keeps the place of the real header, which is moved up with
 * the list's scroll (down to its minimum height); the listener is told when the list reaches its
 * top or its bottom.
 */
public class StikkyHeaderListView {
    private final ListView listView;
    private final View header;
    private final HeaderStikkyAnimator animator;
    private final int minHeight;
    private final View placeholder;
    private OnBorderListener borderListener;

    public interface OnBorderListener {
        void onTop();

        void onBottom();
    }

    StikkyHeaderListView(ListView listView, View header, HeaderStikkyAnimator animator, int minHeight) {
        this.listView = listView;
        this.header = header;
        this.animator = animator;
        this.minHeight = minHeight;
        placeholder = new View(listView.getContext());
        placeholder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        listView.addHeaderView(placeholder);
        if (header != null) {
            header.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (placeholder.getLayoutParams().height != bottom - top) {
                        placeholder.getLayoutParams().height = bottom - top;
                        placeholder.requestLayout();
                    }
                }
            });
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    private void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (header != null) {
            int maxScroll = Math.max(0, header.getHeight() - minHeight);
            int scrolled = maxScroll;
            if (firstVisibleItem == 0 && listView.getChildCount() > 0) {
                scrolled = Math.min(maxScroll, -listView.getChildAt(0).getTop());
            }
            header.setTranslationY(-scrolled);
            if (animator != null) {
                animator.onScroll(scrolled);
            }
        }
        if (borderListener == null || totalItemCount == 0) {
            return;
        }
        if (firstVisibleItem == 0 && listView.getChildCount() > 0 && listView.getChildAt(0).getTop() >= 0) {
            borderListener.onTop();
        } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            borderListener.onBottom();
        }
    }

    public void setOnBorderListener(OnBorderListener listener) {
        borderListener = listener;
    }
}
