/*
 * Extends RecyclerView with paging: when the list can scroll no further down, it asks the attached
 * LivePaginator for the next page. The paginator's callbacks are forwarded to a
 * RecyclerLiveAdapter. setBaseAdapter must be called before the paginator reports data, since
 * those callbacks use adapter without a null check. An optional nested listener receives every
 * scroll event after the paging check.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.element.VideoEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class LiveRecyclerView extends RecyclerView implements LivePaginator.OnDataRespondListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    private LivePaginator paginator;
    private RecyclerLiveAdapter adapter;
    /**
     * Limits the no-more-data toast to once for the lifetime of this view.
     */
    private boolean isShowNoMore = true;
    /**
     * Its type is the nested interface below, not RecyclerView.OnScrollListener.
     */
    private OnScrollListener onScrollListener;

    public LiveRecyclerView(Context context)  {
        this(context, null);
    }

    public LiveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        addOnScrollListener();
    }

    private void addOnScrollListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15699, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The type is qualified because, inside this class, the simple name OnScrollListener
        // resolves to the nested interface.
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 15705, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                super.onScrollStateChanged(recyclerView, newState);
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 15706, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the bottom is reached, so requestNext runs
                // on every scroll callback while the list sits at the bottom. RecyclerView also
                // reports a (0, 0) scroll after layout, so a list too short to scroll asks for
                // more as well.
                if (!recyclerView.canScrollVertically(1)) {
                    if (paginator != null)
                        paginator.requestNext();
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });

    }

    public void setBaseAdapter(RecyclerLiveAdapter baseAdapter) {
        adapter = baseAdapter;
    }

    public void setPaginator(LivePaginator paginator) {
        if (PatchProxy.proxy(new Object[]{paginator}, this, changeQuickRedirect, false, 15700, new Class[]{LivePaginator.class}, Void.TYPE).isSupported) {
            return;
        }

        this.paginator = paginator;
        // Registers this view as the listener, so page results come back through the four
        // callbacks below; a null paginator throws here.
        paginator.setOnDataRespondListener(this);
    }

    @Override
    public void onDataSet(List<VideoEntry> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15701, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        adapter.setData(data);
    }

    @Override
    public void onDataAdd(List<VideoEntry> data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15702, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        adapter.addData(data);
    }

    @Override
    public void onNoMoreData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15703, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (isShowNoMore) {
            AppUtils.showToast(mContext, "没有更多了");
            isShowNoMore = false;
        }
    }

    @Override
    public void onDataNull() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15704, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // A null result is treated as the end of data: the one-time toast is shown, then the
        // adapter's empty handling runs.
        onNoMoreData();
        adapter.dataNull();
    }

    interface OnScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /**
     * This overload takes the nested interface, so it only stores the field and leaves
     * RecyclerView's own scroll listeners in place.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
