/*
 * Base fragment for a paged pull-to-refresh list. createView inflates the layout, wires
 * refreshListener, takes the adapter from the subclass and calls onRefresh to request page 1. The
 * subclass's onLoadNewPage fetches a page and reports back through onLoadNewPageSuccess. That
 * method replaces the data for page 1, appends it for later pages, and turns off load-more when a
 * page comes back short. pageIndex is shared by the listener and the success handler, so the
 * handler treats each result as belonging to the page requested last.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.utils.AnimationUtil;
import com.telmerex.imusic.view.listview.QLXListView;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public abstract class QLXListViewFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private QLXListViewAdapter adapter = null;
    /**
     * The first success reveals the list and crossfades the progress view away. Later loads skip
     * this step.
     */
    private boolean firstLoad = true;
    private QLXListView.IXListViewListener refreshListener = new QLXListView.IXListViewListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onRefresh() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13014, new Class[0], Void.TYPE).isSupported) {
                // Resetting to page 1 makes the next success replace the adapter's data instead of
                // appending to it.
                QLXListViewFragment.this.pageIndex = 1;
                QLXListViewFragment.this.onLoadNewPage(QLXListViewFragment.this.pageIndex);
            }
        }

        @Override
        public void onLoadMore() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13013, new Class[0], Void.TYPE).isSupported) {
                // The index advances before the request is made, so the success handler sees the
                // new page number.
                QLXListViewFragment.this.pageIndex++;
                QLXListViewFragment.this.onLoadNewPage(QLXListViewFragment.this.pageIndex);
            }
        }
    };
    protected Context mContext = null;
    private QLXListView listView = null;
    private int pageIndex = 1;
    private View progressView = null;
    /**
     * Default of 10. Call setPageSize before the view is created for it to affect the first
     * request.
     */
    private int pageSize = 10;

    public abstract QLXListViewAdapter createQLXListViewAdapter();

    public abstract boolean initOnItemClickListener();

    public abstract void onLoadNewPage(int i);

    public abstract void onQLXItemClick(Object obj);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 13009, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The context is set before delegating to the base class's view creation.
        this.mContext = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 13010, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.qlx_listview_fragment, container, false);
        this.progressView = view.findViewById(R.id.lin_base_progress);
        this.listView = (QLXListView) view.findViewById(R.id.qlxlistview);
        this.listView.setPullLoadEnable(true);
        this.listView.setXListViewListener(this.refreshListener);
        // A row listener is installed only when the subclass opts in. It passes the adapter item
        // at the raw row position.
        if (initOnItemClickListener()) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (!PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 13015, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                        QLXListViewFragment.this.onQLXItemClick(QLXListViewFragment.this.adapter.getItem(position));
                    }
                }
            });
        }
        // A null adapter is rejected with an exception, so every later use of adapter can assume
        // it exists.
        this.adapter = createQLXListViewAdapter();
        if (this.adapter == null) {
            throw new NullPointerException("You must implement this method and return a QLXListViewAdapter.");
        }
        if (this.adapter != null) {
            this.listView.setAdapter(this.adapter);
        }
        // Calling onRefresh directly starts the page-1 load as soon as the view is built, without
        // waiting for a pull gesture.
        this.refreshListener.onRefresh();
        return view;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private void stopLoading() {
        // Both indicators are stopped because the same success path serves refresh and load-more.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13011, new Class[0], Void.TYPE).isSupported) {
            this.listView.stopRefresh();
            this.listView.stopLoadMore();
        }
    }

    public void onLoadNewPageSuccess(List<? extends Object> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 13012, new Class[]{List.class}, Void.TYPE).isSupported) {
            if (this.firstLoad) {
                this.listView.setVisibility(View.VISIBLE);
                AnimationUtil.crossfadeView(this.listView, this.progressView);
                this.firstLoad = false;
            }
            // For example, a refresh (page 1) replaces the rows, while page 3 appends to them.
            if (this.pageIndex == 1) {
                this.adapter.setData(list);
            } else {
                this.adapter.addAll(list);
            }
            // With a page size of 10, a page of 7 disables load-more, while a page of 10 keeps it
            // on. The next pull may then return an empty list, which adds nothing and disables
            // load-more.
            if (list == null || list.size() < this.pageSize) {
                this.listView.setPullLoadEnable(false);
            } else {
                this.listView.setPullLoadEnable(true);
            }
            stopLoading();
        }
    }
}
