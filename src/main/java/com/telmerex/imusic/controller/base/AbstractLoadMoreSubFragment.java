/*
 * Adds the same paging flow to its recycler base, with a default page size of 10 and an
 * end-of-list notice. A short page sets hasMore false. The next time scrolling settles on the last
 * row, a no-more toast appears once; after that, only the footer's visibility decides whether a
 * request is made. Results must come back through onLoadMoreSuccess or onLoadMoreFail, which clear
 * isLoading. reLoad resets all paging state and starts again at page 1.
 */
package com.telmerex.imusic.controller.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmerex.imusic.utils.AppUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public abstract class AbstractLoadMoreSubFragment<T> extends AbstractRecyclerSubFragment<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private boolean isLoading = false;
    /**
     * Cleared when a page comes back shorter than pageSize; only reLoad sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Limits the end-of-list toast to one showing per reload, rather than one each time scrolling
     * settles at the bottom.
     */
    private boolean noMoreToastShown = false;
    /**
     * Page number, counted from 1, that is passed to onLoadMore; it is advanced after every
     * success.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True only after a first-page failure, so tapping the no-data view does nothing.
     */
    private boolean retryEnabled = false;

    /**
     * 初始化完成
     */
    @Override
    public void onCreateView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6800, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        bindEmptyViewOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6806, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (AbstractLoadMoreSubFragment.this.retryEnabled) {
                    AbstractLoadMoreSubFragment.this.reLoad();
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
        if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 6801, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The end check runs even while the footer is hidden, so the toast can still fire after
        // the last page has arrived.
        if (newState == 0 && recyclerView.getLayoutManager().getChildCount() > 0) {
            if (recyclerView.getLayoutManager().getItemCount() - 1 == recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1))) {
                // Once the toast has shown, this branch is taken again, but the short page has
                // hidden the footer, so no request follows.
                if (hasMore || noMoreToastShown) {
                    if (isLoadMoreViewVisible()) {
                        requestLoadMore();
                    }
                } else {
                    AppUtils.showToast(mContext, "没有更多了");
                    noMoreToastShown = true;
                }
            }
        }
    }

    /**
     * 设置分页数量
     *
     * @param pageSize 每页条数
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 完成加载更多时
     *
     * @param list 数据集合
     */
    public void onLoadMoreSuccess(List<T> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 6802, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // An empty first page shows the no-data view with retry off and leaves hasMore true, so no
        // toast follows it.
        if (this.pageIndex == 1 && (list == null || list.size() == 0)) {
            setLoadMoreViewVisible(false);
            showEmptyView("亲，没有数据");
            this.retryEnabled = false;
        } else {
            addAll(list);
            // e.g. with pageSize 10, a 7-item or null page hides the footer and marks the end,
            // which arms the one-time toast.
            if (list == null || list.size() < this.pageSize) {
                setLoadMoreViewVisible(false);
                this.hasMore = false;
            }
        }
        this.isLoading = false;
        this.pageIndex++;
    }

    /**
     * 加载更多失败
     */
    public void onLoadMoreFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6803, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.isLoading = false;
        // Only a first-page failure shows the retry view. Later failures keep the loaded items and
        // hide the footer but leave hasMore true, so no toast appears and paging stops until
        // reLoad.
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6804, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!this.isLoading) {
            // The footer is shown before the subclass is called, so the adapter counts it while
            // the request runs.
            this.isLoading = true;
            setLoadMoreViewVisible(true);
            onLoadMore(this.pageIndex, this.pageSize);
        }
    }

    /**
     * 重新加载
     */
    public void reLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6805, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // hasMore and noMoreToastShown are reset here, so a reload starts paging afresh.
        this.hasMore = true;
        this.noMoreToastShown = false;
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
