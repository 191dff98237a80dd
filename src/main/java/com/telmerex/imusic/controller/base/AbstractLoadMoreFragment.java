/*
 * Adds page-by-page loading to the recycler fragment. A first request can fire once the view is
 * built, and later requests fire when scrolling stops with the last row on screen. The subclass
 * fetches data in onLoadMore and must report back through onLoadMoreSuccess or onLoadMoreFail,
 * which clear isLoading, and on success advance pageIndex. A short or empty page hides the footer
 * row, which also stops further scroll-triggered loads. A first-page failure shows a tap-to-retry
 * empty view that calls reLoad.
 */
package com.telmerex.imusic.controller.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public abstract class AbstractLoadMoreFragment<T> extends AbstractRecyclerFragment<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Stops overlapping requests: set when a request starts, and cleared only by onLoadMoreSuccess
     * or onLoadMoreFail.
     */
    private boolean isLoading = false;
    /**
     * Counts from 1, is advanced after every success (an empty first page included), and is reset
     * to 1 by reLoad.
     */
    private int pageIndex = 1;
    private int pageSize = 18;
    /**
     * True only after a first-page failure, so tapping the no-data view does nothing.
     */
    private boolean retryEnabled = false;

    /**
     * 初始化完成
     */
    @Override
    public void onCreateView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6793, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        bindEmptyViewOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6799, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (AbstractLoadMoreFragment.this.retryEnabled) {
                    AbstractLoadMoreFragment.this.reLoad();
                }
            }
        });
        if (isLoadingMoreAfterCreateView()) {
            requestLoadMore();
        }
    }

    /**
     * 初始化完成后滚动状态已改变
     *
     * @param recyclerView view
     * @param newState      状态
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 6794, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Loads more only when the footer row is shown and the list has come to rest (0 is
        // RecyclerView's idle state) with at least one child laid out.
        if (isLoadMoreViewVisible() && newState == 0 && recyclerView.getLayoutManager().getChildCount() > 0) {
            // Checks that the last attached child holds the last adapter position; e.g. 18 items
            // plus the footer give an item count of 19, so the footer at position 18 must be on
            // screen.
            if (recyclerView.getLayoutManager().getItemCount() - 1 == recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1))) {
                requestLoadMore();
            }
        }
    }

    /**
     * 设置分页数量
     *
     * @param pageSize 每页条数
     */
    public void setPageSize(int pageSize) {
        // Takes effect on the next request, and a page shorter than this size is read as the last
        // one.
        this.pageSize = pageSize;
    }

    /**
     * 完成加载更多时
     *
     * @param list 数据集合
     */
    public void onLoadMoreSuccess(List<T> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 6795, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty first page shows the no-data view with retry off; an empty later page falls
        // through and only hides the footer.
        if (this.pageIndex == 1 && (list == null || list.size() == 0)) {
            setLoadMoreViewVisible(false);
            showEmptyView("亲，没有数据");
            this.retryEnabled = false;
        } else {
            addAll(list);
            // e.g. with pageSize 18, a 12-item or null page hides the footer, which also stops
            // onScrollStateChanged from asking for more.
            if (list == null || list.size() < this.pageSize) {
                setLoadMoreViewVisible(false);
            }
        }
        this.isLoading = false;
        this.pageIndex++;
    }

    /**
     * 加载更多失败
     */
    public void onLoadMoreFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6796, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.isLoading = false;
        // Only a first-page failure swaps the list for the retry view; a later failure keeps the
        // loaded items but hides the footer, so paging halts until reLoad.
        if (this.pageIndex == 1) {
            showEmptyView("网络不好，请点击屏幕重试");
            this.retryEnabled = true;
        }
        setLoadMoreViewVisible(false);
    }

    /**
     * 加载更多
     */
    private void requestLoadMore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6797, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!this.isLoading) {
            // The footer is shown before the subclass is called, so the adapter already counts it
            // while the request runs.
            this.isLoading = true;
            setLoadMoreViewVisible(true);
            onLoadMore(this.pageIndex, this.pageSize);
        }
    }

    /**
     * 重新加载
     */
    public void reLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6798, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // If a request is already running, isLoading stays set and the requestLoadMore call below
        // does nothing.
        this.pageIndex = 1;
        clearData();
        dismissEmptyView();
        requestLoadMore();
    }

    /**
     * When true, onCreateView requests the first page at once; otherwise no page is requested at
     * creation.
     */
    public abstract boolean isLoadingMoreAfterCreateView();

    /**
     * 加载更多，重写该方法实现加载更多方法
     *
     * @param pageIndex index
     * @param pageSize  条目数量
     */
    public abstract void onLoadMore(int pageIndex, int pageSize);

}
