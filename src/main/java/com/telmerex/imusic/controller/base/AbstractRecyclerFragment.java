/*
 * Builds a screen in code: an optional title row above a frame that holds a RecyclerView and a
 * hidden empty/error view. The list's item views come from abstract hooks in the subclass. The
 * fragment owns the item list; the nested LoadMoreAdapter reads counts and items from it and
 * appends one footer row while loadMoreVisible is set. addAll, clearData and
 * setLoadMoreViewVisible each call notifyDataSetChanged after changing state. createView calls the
 * subclass's onCreateView last, so that hook can already use the adapter and the empty view, and
 * scroll-state changes are forwarded to an overridable onScrollStateChanged.
 */
package com.telmerex.imusic.controller.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRecyclerFragment<T> extends BaseFragment {
    /**
     * Hot-patch redirect: each method first passes its arguments to PatchProxy.proxy, and when the
     * call is reported as supported it returns the patch's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set from getActivity() in createView and null before that.
     */
    protected Context mContext;
    private RecyclerView recyclerView = null;
    private LoadMoreAdapter<T> adapter;
    /**
     * Never below 1; a value above 1 switches the list to a grid.
     */
    private int columnCount = 1;
    /**
     * Looked up inside the inflated empty view; stays null if no empty view was made.
     */
    private TextView emptyErrorText;
    /**
     * The only source of items for the adapter; it is cleared or extended but never replaced.
     */
    private List<T> dataList = new ArrayList();
    private View emptyView;
    /**
     * While true, the adapter adds one footer row after the data.
     */
    private boolean loadMoreVisible = false;

    /**
     * @return 返回列数
     */
    public abstract int initNumOfColumn();

    /**
     * 初始化完成
     */
    public abstract void onCreateView();

    /**
     * 创建ViewHolder
     *
     * @param viewGroup viewGroup
     * @param viewType  viewType
     * @return rec.ViewHolder
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * Called only for data rows, because the adapter answers for the footer position itself; a
     * subclass type equal to 39321 would be taken for the footer.
     */
    public abstract int getItemViewType(int position);

    /**
     * 绑定ViewHolder
     *
     * @param viewHolder viewHolder
     * @param index      index
     */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index);

    /**
     * Final, and only defers to BaseFragment; the layout is customised through createView's hooks
     * instead.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 6807, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * 初始化界面
     *
     * @param layoutInflater inflate
     * @param viewGroup      viewGroup
     * @param bundle         bundle
     * @return 界面内容
     */
    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 6808, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // The activity is the context for every view built below.
        this.mContext = getActivity();
        LinearLayout mainLayout = new LinearLayout(this.mContext);
        // The title bar row sits above the list area.
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBarLayout = new LinearLayout(this.mContext);
        titleBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The title row stays hidden unless a subclass returns a custom title view.
        titleBarLayout.setVisibility(View.GONE);
        mainLayout.addView(titleBarLayout);
        // A custom title view, if one is returned, replaces the row's contents and makes the row
        // visible.
        View titleBarView = onCreateCustomTitleBarView(this.mContext, titleBarLayout);
        if (titleBarView != null) {
            titleBarLayout.removeAllViews();
            titleBarLayout.addView(titleBarView);
            titleBarLayout.setVisibility(View.VISIBLE);
        }
        // The frame stacks the list and the empty view in one area; showEmptyView and
        // dismissEmptyView keep just one of them visible.
        FrameLayout contentLayout = new FrameLayout(this.mContext);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mainLayout.addView(contentLayout);
        this.recyclerView = new RecyclerView(this.mContext);
        this.recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Subclass padding hook, applied before the list is attached.
        initRecyclerViewPadding(this.recyclerView);
        contentLayout.addView(this.recyclerView);
        // Non-positive counts fall back to 1: e.g. 3 gives a 3-span grid, while 0 or -2 gives a
        // vertical linear list. initNumOfColumn is called twice when it is positive, so it should
        // return the same value each time.
        this.columnCount = initNumOfColumn() > 0 ? initNumOfColumn() : 1;
        RecyclerView.LayoutManager layoutManager = this.columnCount > 1 ? new GridLayoutManager(this.mContext, this.columnCount) : new LinearLayoutManager(this.mContext);
        this.recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this fragment and calls back into it for counts, view types and
        // binding.
        this.adapter = new LoadMoreAdapter<>(this.mContext, this);
        this.recyclerView.setAdapter(this.adapter);
        // Forwards scroll-state changes to the fragment's overridable onScrollStateChanged;
        // onScrolled does nothing beyond the default.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 6819, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                AbstractRecyclerFragment.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 6820, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Inflated without attaching, then added by hand so that it can start hidden. With no
        // empty view, showEmptyView and dismissEmptyView do nothing.
        this.emptyView = createEmptyView(this.mContext, contentLayout);
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
            contentLayout.addView(this.emptyView);
            this.emptyErrorText = (TextView) this.emptyView.findViewById(R.id.empty_error_content_txt);
        }
        // Runs last, once the adapter, the scroll listener and the empty view exist, so a subclass
        // can bind listeners or start loading here.
        onCreateView();
        return mainLayout;
    }

    private View createEmptyView(Context context, ViewGroup viewGroup) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, viewGroup}, this, changeQuickRedirect, false, 6809, new Class[]{Context.class, ViewGroup.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        // Returns null instead of inflating when there is no context or parent.
        if (context == null || viewGroup == null) {
            return null;
        }
        return LayoutInflater.from(context).inflate(R.layout.empty_error_content, viewGroup, false);
    }

    /**
     * Override to supply a title row; returning null keeps the row hidden.
     */
    public View onCreateCustomTitleBarView(Context context, ViewGroup viewGroup) {
        return null;
    }

    /**
     * 滚动状态已改变
     *
     * @param recyclerView recyclerView
     * @param newState     状态
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * 初始化padding
     *
     * @param recyclerView recyclerView
     */
    public void initRecyclerViewPadding(RecyclerView recyclerView) {
    }

    /**
     * Null until createView has run.
     */
    public LoadMoreAdapter<T> getAdapter() {
        return this.adapter;
    }

    /**
     * Takes a data position only: the footer's position equals the data size, which is out of
     * range for List.get.
     */
    public T getItem(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6810, new Class[]{Integer.TYPE}, Object.class);
        if (proxy.isSupported) {
            return (T) proxy.result;
        }
        if (this.dataList != null) {
            return this.dataList.get(position);
        }
        return null;
    }

    /**
     * Counts data items only; the adapter adds the footer row itself.
     */
    public int getItemCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6811, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (this.dataList != null) {
            return this.dataList.size();
        }
        return 0;
    }

    /**
     * Ignored before createView has made the adapter, and for a null list; otherwise it appends
     * the items and redraws the whole list.
     */
    public void addAll(List<T> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 6812, new Class[]{List.class}, Void.TYPE).isSupported && this.adapter != null && this.dataList != null && list != null) {
            this.dataList.addAll(list);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also ignored until the adapter exists; the footer flag is left as it is.
     */
    public void clearData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6813, new Class[0], Void.TYPE).isSupported && this.adapter != null && this.dataList != null) {
            this.dataList.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it trigger no adapter
     * refresh.
     */
    public List getDataList() {
        return this.dataList;
    }

    /**
     * Does nothing if either view is missing; otherwise the list is hidden and the message goes
     * into the empty view's text.
     */
    public void showEmptyView(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 6814, new Class[]{String.class}, Void.TYPE).isSupported || this.emptyView == null || this.recyclerView == null) {
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        if (this.emptyErrorText != null) {
            this.emptyErrorText.setText(message);
        }
    }

    /**
     * Undoes showEmptyView by changing visibility only; the data and the footer state stay as they
     * are.
     */
    public void dismissEmptyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6815, new Class[0], Void.TYPE).isSupported || this.emptyView == null || this.recyclerView == null) {
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Has an effect only after createView, because the empty view is made there.
     */
    public void bindEmptyViewOnClickListener(View.OnClickListener onClickListener) {
        if (!PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 6816, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupported && this.emptyView != null) {
            this.emptyView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Read by the adapter for its row count and footer position, and by paging subclasses to
     * decide whether to request more.
     */
    public boolean isLoadMoreViewVisible() {
        return this.loadMoreVisible;
    }

    /**
     * Flipping the flag changes the adapter's count by one, so the whole list is refreshed.
     */
    public void setLoadMoreViewVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6817, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.loadMoreVisible = visible;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the fragment's items and, while the footer flag is set, one trailing progress row of
     * view type 39321.
     */
    protected static class LoadMoreAdapter<T> extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context = null;
        private AbstractRecyclerFragment fragment = null;
        private LayoutInflater inflater = null;

        public LoadMoreAdapter(Context context, AbstractRecyclerFragment fragment) {
            this.context = context;
            this.fragment = fragment;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (PatchProxy.proxy(new Object[]{recyclerView}, this, changeQuickRedirect, false, 6821, new Class[]{RecyclerView.class}, Void.TYPE).isSupported) {
                return;
            }
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int getSpanSize(int position) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6827, new Class[]{Integer.TYPE}, Integer.TYPE);
                        if (proxy.isSupported) {
                            return ((Integer) proxy.result).intValue();
                        }
                        // In a grid, the footer spans every column and data rows take one span
                        // each; e.g. with 3 columns and 7 items, the footer at position 7 gets
                        // span 3.
                        if (LoadMoreAdapter.this.getItemViewType(position) == 39321) {
                            return gridLayoutManager.getSpanCount();
                        }
                        return 1;
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(viewType)}, this, changeQuickRedirect, false, 6822, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
            if (proxy.isSupported) {
                return (RecyclerView.ViewHolder) proxy.result;
            }
            // The footer row is inflated here; every other view type is created by the subclass.
            if (viewType == 39321) {
                return new FooterViewHolder(this.inflater.inflate(R.layout.song_comment_item_progress, viewGroup, false));
            }
            return this.fragment.onCreateViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (!PatchProxy.proxy(new Object[]{viewHolder, new Integer(position)}, this, changeQuickRedirect, false, 6823, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
                // The footer has nothing to bind, so the subclass only ever receives data
                // positions.
                if (isLoadMorePosition(position)) {
                    if (viewHolder instanceof FooterViewHolder) {
                    }
                    return;
                }
                this.fragment.onBindViewHolder(viewHolder, position);
            }
        }

        @Override
        public int getItemCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6824, new Class[0], Integer.TYPE);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            // e.g. 18 items with the footer shown give 19 rows, and the extra row is always the
            // last one.
            if (this.fragment.isLoadMoreViewVisible()) {
                return 1 + this.fragment.getItemCount();
            }
            return this.fragment.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6825, new Class[]{Integer.TYPE}, Integer.TYPE);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            if (isLoadMorePosition(position)) {
                return 39321;
            }
            return this.fragment.getItemViewType(position);
        }

        /**
         * True only for the last row while the footer is shown; e.g. with 18 items plus the
         * footer, position 18 is the footer.
         */
        private boolean isLoadMorePosition(int position) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6826, new Class[]{Integer.TYPE}, Boolean.TYPE);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            if (position == getItemCount() - 1 && this.fragment.isLoadMoreViewVisible()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Holder for the footer row; it carries no fields.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Ignored before createView and for a null decoration.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (!PatchProxy.proxy(new Object[]{itemDecoration}, this, changeQuickRedirect, false, 6818, new Class[]{RecyclerView.ItemDecoration.class}, Void.TYPE).isSupported && this.recyclerView != null && itemDecoration != null) {
            this.recyclerView.addItemDecoration(itemDecoration);
        }
    }

}
