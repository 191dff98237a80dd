/*
 * A ListView that fetches its data page by page: scrolling to the last row, or a call to reLoad,
 * asks the registered OnLoadMoreListener for the next page number and page size. The caller
 * reports back through one of the loadingMoreEnd overloads. The loading and hasMore flags decide
 * whether another request may start, and currentPage counts the pages asked for. A progress footer
 * is shown while a request is running. When a finished load leaves the adapter empty, an
 * empty-result view is added as a header, stretched to the list's height, and the no-result
 * listener is told.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.ksong.KsongBaseAdapter;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * 1. 上拉加载到第几页。每页多少条数据
 * 2. 有没有更多了
 * 3. 初始化的时候放置一个loading要
 * 4. 无结果
 *
 */

public class MultiScreenLoadMoreListView extends ListView {
    /**
     * Static hook read by every PatchProxy check in this class; when a check reports support, the
     * call is dispatched through PatchProxy and the method body after it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by loadMore and cleared by the loadingMoreEnd overloads; while it is true, onScroll asks
     * for no further page.
     */
    private boolean loading = false;
    private OnLoadMoreListener loadMoreListener = null;
    private View loadingFooter = null;
    /**
     * Cleared once the data is judged complete; reLoad sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Number of the last page requested; 0 means none yet, so the first request is page 1.
     */
    private int currentPage = 0;
    private int pageSize = 20;
    /**
     * Adapter count captured when the user starts a touch scroll; onScroll compares against it,
     * and a value of 0 never triggers a load.
     */
    private int lastItemCount = 0;
    private View emptyView = null;
    private TextView emptyTextView = null;
    private OnLoadNoResultListener noResultListener = null;

    public MultiScreenLoadMoreListView(Context context) {
        super(context);
        initView();
    }

    public MultiScreenLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiScreenLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MultiScreenLoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    /**
     * Builds the footer and empty views once per instance and wires the scroll listener; every
     * constructor calls it after the superclass constructor.
     */
    private void initView(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16177, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 16177, new Class[0], Void.TYPE);
            return;
        }
        // Inflated without a parent so it can be added and removed as a footer repeatedly.
        loadingFooter = inflate(getContext(), R.layout.song_comment_item_progress,null);

        emptyView = View.inflate(getContext(),R.layout.empty_error_content,null);
        // MATCH_PARENT is only a starting value; onMeasure overwrites the height with the list's
        // measured height.
        emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_error_content_txt);
        emptyTextView.setText("亲，没有查询到任何数据");

        setOnScrollListener(new OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 16184, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 16184, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Only the start of a finger drag takes the snapshot, so the end-of-list test in
                // onScroll uses the count from before that drag; the ListView's adapter count
                // includes any header and footer rows.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && getAdapter() != null) {
                    lastItemCount = getAdapter().getCount();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 16185, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 16185, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                if (!loading && hasMore) {
                    // Example: with 21 rows counted at drag start, first visible 15 and 6 visible,
                    // 15 + 6 = 21 and the next page is requested; later scroll events do not
                    // request again because loading is then true.
                    if (lastItemCount == firstVisibleItem + visibleItemCount && lastItemCount != 0) {
                        loadMore();
                    }
                }
            }
        });
        // Added here so the loading row is present before the first page arrives.
        if (getFooterViewsCount() == 0) {
            addFooterView(loadingFooter);
        }
    }

    /**
     * After the normal measure, gives the empty view the list's measured height so the no-result
     * message fills the whole list area.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 16178, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 16178, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (emptyView != null && emptyView.getLayoutParams() != null) {
            emptyView.getLayoutParams().height = getMeasuredHeight();
            emptyView.requestLayout();
        }
    }
    /**
     * Starts over from page 1: resets the page counter and hasMore, clears the wrapped adapter if
     * it is a MultiScreenResBaseAdapter or KsongBaseAdapter, drops the empty-result header, then
     * requests a page through loadMore.
     */
    public void reLoad() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16179, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 16179, new Class[0], Void.TYPE);
                return;
            }
            currentPage = 0;
            hasMore = true;
        if(getAdapter() != null && getAdapter() instanceof  HeaderViewListAdapter){
            if(getAdapter() instanceof  HeaderViewListAdapter){
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) getAdapter();
                if(headerViewListAdapter.getWrappedAdapter() instanceof MultiScreenResBaseAdapter){
                    ((MultiScreenResBaseAdapter)headerViewListAdapter.getWrappedAdapter()).clear();
                }else if(headerViewListAdapter.getWrappedAdapter() instanceof KsongBaseAdapter){
                    ((KsongBaseAdapter)headerViewListAdapter.getWrappedAdapter()).clear();
                }
            }else if(getAdapter()instanceof MultiScreenResBaseAdapter){
                ((MultiScreenResBaseAdapter)getAdapter()).clear();
            }else if(getAdapter()instanceof KsongBaseAdapter){
                ((KsongBaseAdapter)getAdapter()).clear();
            }
        }
        // emptyView is the only header this class adds, so any header count above zero is taken to
        // mean it is showing.
        if(getHeaderViewsCount() > 0 ) {
            removeHeaderView(emptyView);
        }
        loadMore();
    }

    /**
     * 当上拉到加载底部时候触发加载更多
     */
    private void loadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16180, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 16180, new Class[0], Void.TYPE);
            return;
        }

        // Re-adds the footer if an earlier loadingMoreEnd removed it, then increments currentPage
        // and passes it with pageSize to the listener; loading is set last so onScroll stays quiet
        // until the caller reports the result.
        if (getFooterViewsCount() == 0) {
            addFooterView(loadingFooter);
        }

        if (loadMoreListener != null) {
            currentPage++;
            loadMoreListener.onLoadingMore(currentPage, pageSize);
        }

        loading = true;
    }

    /**
     * Read at each request and in the hasMore test of the no-argument loadingMoreEnd, which
     * multiplies it by the pages already counted.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 加载更多结束
     */
    public void loadingMoreEnd() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16181, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 16181, new Class[0], Void.TYPE);
            return;
        }

        // Removing the footer first keeps its row out of the adapter count used just below.
        if (getFooterViewsCount() > 0) {
            removeFooterView(loadingFooter);
        }
        //已请求的页数容量大于列表条数时，认为没有更多了
        if(getAdapter()!= null && currentPage * pageSize >getAdapter().getCount() ){
            // Example: after page 3 with pageSize 20 the product is 60; an adapter count of 45
            // means the last page came back short, so no more pages are requested.
            hasMore = false;
        }
        loading = false;
    }

    /**
     * 加载更多结束
     *
     * @param pageNum  当前全局分页
     * @param totalPages 总页数
     * @param datas   当前列表
     */
    public void loadingMoreEnd(int pageNum, int totalPages, List<MultiScreenResBase> datas) {
        // Ends a load using the caller's page numbers and the batch just received, and picks one
        // of three outcomes: finished, fetch the next page at once, or wait for the next scroll;
        // unlike the other overload it never uses currentPage * pageSize.
        if (PatchProxy.isSupport(new Object[]{new Integer(pageNum), new Integer(totalPages), datas}, this, changeQuickRedirect, false, 16182, new Class[]{Integer.TYPE, Integer.TYPE, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(pageNum), new Integer(totalPages), datas}, this, changeQuickRedirect, false, 16182, new Class[]{Integer.TYPE, Integer.TYPE, List.class}, Void.TYPE);
            return;
        }

        //如果没有更多了，或者列表为空。赶进入 无结果页面
        if(pageNum >= totalPages || datas == null || datas.size() == 0){
            // Finished branch, taken when pageNum reaches totalPages or the batch is null or
            // empty; e.g. pageNum 5 with totalPages 5 ends here even if the batch has rows.
            if (getFooterViewsCount() > 0) {
                removeFooterView(loadingFooter);
            }
            hasMore = false;
            loading = false;

            // The empty view appears only when nothing is listed at all, counted after the footer
            // was removed; an empty later page leaves earlier rows in place.
            if(getAdapter() != null && getAdapter().getCount()==0){
                showEmptyView();
            }
        }else if(getAdapter() != null && getAdapter().getCount()< 10){
            //列表已有数据小于10 条。自动加载下页
            if (loadMoreListener != null) {
                // Fewer than 10 rows listed: the next page is requested straight away, with the
                // footer kept and loading still true so onScroll cannot start a second request;
                // the threshold of 10 does not follow pageSize.
                currentPage++;
                loadMoreListener.onLoadingMore(currentPage, pageSize);
            }
        }else{
            // Normal case: more pages exist and enough rows are listed, so the footer is hidden
            // and the next request waits for onScroll.
            if (getFooterViewsCount() > 0) {
                removeFooterView(loadingFooter);
            }
            hasMore = true;
            loading = false;
        }

    }

    /**
     * 显示空页面提示
     */
    private  void  showEmptyView(){
        // Adds emptyView as a header only when no header is present, which also keeps it from
        // being added twice, then notifies the no-result listener on every call.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16183, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 16183, new Class[0], Void.TYPE);
            return;
        }

        if (getHeaderViewsCount() == 0) {
            addHeaderView(emptyView);

        }
        if (noResultListener != null) {
            noResultListener.OnLoadNoResult();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    public  void setOnLoadNoResultListener(OnLoadNoResultListener listener){
        this.noResultListener = listener;
    }

    /**
     * Called from showEmptyView after a finished load leaves the adapter empty.
     */
    public interface OnLoadNoResultListener{
        void OnLoadNoResult();
    }

    // 加载更多监听器
    public interface OnLoadMoreListener {
        // 加载更多时候触发，用于加载列表的更多数据
        void onLoadingMore(int currentPage, int pageSize);
    }
}
