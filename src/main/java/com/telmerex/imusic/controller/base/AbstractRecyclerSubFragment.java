/*
 * Builds a vertical list screen in code: an optional title bar sits above a frame that stacks a
 * RecyclerView and an inflated empty-content view. The subclass's column count picks either a list
 * or a grid layout. Subclasses supply item view holders, binding and view types, while the items
 * live in mDataList, which the nested adapter reads through the fragment's item count. The adapter
 * appends one footer row while the load-more flag is set and makes it span a full grid row. The
 * data mutators and empty-view calls do nothing until createView has built the adapter and views.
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

import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the item type held in mDataList; the subclass decides how each item maps to a view holder
 * and view type.
 */
public abstract class AbstractRecyclerSubFragment<T> extends BaseSkinFragment {
    protected Context mContext;
    private RecyclerView recyclerView = null;
    private View emptyView;
    private TextView emptyContentText;
    private int columnCount = 1;
    /**
     * Backing list read by the adapter; positions below its size map one-to-one to adapter
     * positions, and the footer, when shown, takes the position equal to its size.
     */
    protected List<T> mDataList = new ArrayList<T>();
    /**
     * When true the adapter reports one extra row at the end for the footer.
     */
    private boolean loadMoreViewVisible = false;
    private LoadMoreAdapter<T> adapter;

    /**
     * Hook run at the end of createView, after the RecyclerView, adapter and empty view exist, so
     * subclasses can set up data or listeners there.
     */
    public abstract void onCreateView();

    /**
     * Final, so every subclass goes through createView and builds its content only through the
     * abstract hooks.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater,container,savedInstanceState);
    }

    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context is taken from the hosting activity, and every view below is created with it.
        mContext = getActivity();

        LinearLayout mainLayout = new LinearLayout(mContext);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBarLayout = new LinearLayout(mContext);
        titleBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The title bar stays hidden and empty unless the subclass returns a view from
        // onCreateCustomTitleBarView.
        titleBarLayout.setVisibility(View.GONE);
        mainLayout.addView(titleBarLayout);
        View titleBarView = onCreateCustomTitleBarView(mContext,titleBarLayout);
        if( titleBarView != null) {
            titleBarLayout.removeAllViews();
            titleBarLayout.addView(titleBarView);
            titleBarLayout.setVisibility(View.VISIBLE);
        }

        FrameLayout contentLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(contentLayoutParams);
        mainLayout.addView(contentLayout);

        recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The padding hook runs before the RecyclerView is added, so subclasses can set insets
        // first.
        initRecyclerViewPadding(recyclerView);
        contentLayout.addView(recyclerView);

        // Column counts of zero or below fall back to 1. For example, 3 gives a three-column
        // GridLayoutManager, while 0 or 1 gives a LinearLayoutManager. initNumOfColumn is called
        // twice here, so it should return the same value each time.
        columnCount = initNumOfColumn() > 0 ? initNumOfColumn() : 1;
        RecyclerView.LayoutManager layoutManager;
        if (columnCount > 1) {
            layoutManager = new GridLayoutManager(mContext, columnCount);
        } else {
            layoutManager = new LinearLayoutManager(mContext);
        }
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is set after the layout manager, so onAttachedToRecyclerView sees the
        // GridLayoutManager and can install the footer span lookup.
        adapter = new LoadMoreAdapter<T>(mContext, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwards each scroll state change to the fragment's overridable
                // onScrollStateChanged.
                AbstractRecyclerSubFragment.this.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The empty view is added after the RecyclerView in the same FrameLayout, so it covers the
        // same area when shown; it starts hidden.
        emptyView = createEmptyView(mContext, contentLayout);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            contentLayout.addView(emptyView);
            // The text view may be absent from the layout, so showEmptyView checks it for null
            // before setting text.
            emptyContentText = (TextView) emptyView.findViewById(R.id.empty_error_content_txt);
        }
        onCreateView();
        return mainLayout;
    }

    private View createEmptyView(Context context, ViewGroup parent) {
        if(context != null && parent != null) {
            // Inflated with attachToRoot false, so it takes layout params from the parent while
            // the caller adds it explicitly.
            View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_error_content, parent,false);
            return emptyView;
        }
        return null;
    }

    public View onCreateCustomTitleBarView(Context context, ViewGroup parent) {
        return null;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public abstract int initNumOfColumn();

    public void initRecyclerViewPadding(RecyclerView recyclerView) {
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemViewType(int position);

    public LoadMoreAdapter<T> getAdapter() {
        return adapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, such as the footer
     * position.
     */
    public T getItem(int position) {
        if (mDataList != null) {
            return mDataList.get(position);
        }
        return null;
    }

    public int getItemCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    public void addAll(List<T> dt) {
        if (adapter != null && mDataList != null && dt != null) {
            mDataList.addAll(dt);
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(List<T> dt) {
        if (adapter != null && mDataList != null && dt != null) {
            mDataList.clear();
            mDataList.addAll(dt);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (adapter != null && mDataList != null) {
            mDataList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first equal item. If that empties the list, the empty view replaces the
     * RecyclerView with a fixed message instead of the adapter being refreshed.
     */
    public void removeData(T data) {
        if (adapter != null && mDataList != null) {
            mDataList.remove(data);
            if (mDataList.size() <= 0) {
                showEmptyView("亲，没有数据");
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Swaps visibility so only one of the empty view and the list is shown; the list is hidden
     * with GONE, not cleared.
     */
    public void showEmptyView(String text) {
        if (emptyView != null && recyclerView != null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (emptyContentText != null) {
                emptyContentText.setText(text);
            }
        }
    }

    public void dismissEmptyView() {
        if (emptyView != null && recyclerView != null) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void bindEmptyViewOnClickListener(View.OnClickListener listener) {
        if (emptyView != null) {
            emptyView.setOnClickListener(listener);
        }
    }

    public boolean isLoadMoreViewVisible() {
        return loadMoreViewVisible;
    }

    /**
     * The flag is stored even before the adapter exists; the refresh lets getItemCount add or drop
     * the footer row.
     */
    public void setLoadMoreViewVisible(boolean loadMoreViewVisible) {
        this.loadMoreViewVisible = loadMoreViewVisible;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (recyclerView != null && decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A raw RecyclerView.Adapter that delegates every real row to the fragment and handles only
     * the footer itself.
     */
    protected static class LoadMoreAdapter<T> extends RecyclerView.Adapter {
        private Context context = null;
        private AbstractRecyclerSubFragment fragment = null;
        private LayoutInflater inflater = null;

        public LoadMoreAdapter(Context context, AbstractRecyclerSubFragment fragment) {
            super();
            this.context = context;
            this.fragment = fragment;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // the load-more footer spans the whole row
                        return getItemViewType(position) == 39321 ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // 39321 is the view type of the load-more footer
            if (viewType == 39321) {
                View footerView = inflater.inflate(R.layout.song_comment_item_progress, parent, false);
                viewHolder = new FooterViewHolder(footerView);
            } else {
                viewHolder = fragment.onCreateViewHolder(parent, viewType);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer rows are never passed to the fragment, so subclass binding only sees
            // positions within mDataList.
            if (!isLoadMorePosition(position)) {
                fragment.onBindViewHolder(holder, position);
            } else if (holder instanceof FooterViewHolder) {
            }
        }

        @Override
        public int getItemCount() {
            if (!fragment.isLoadMoreViewVisible()) {
                return fragment.getItemCount();
            }
            // Example: 10 items with the footer visible give 11 rows, with the footer at position
            // 10.
            return fragment.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isLoadMorePosition(position)) {
                return 39321;
            }
            return fragment.getItemViewType(position);
        }

        private boolean isLoadMorePosition(int position) {
            // Only the last adapter position is the footer, and only while the flag is set; with
            // the flag off, that last position is a normal item.
            if (position == getItemCount() - 1 && fragment.isLoadMoreViewVisible()) {
                return true;
            }
            return false;
        }
    }
}
