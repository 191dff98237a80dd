/*
 * Shows paged track search results for a keyword in a ListView, fetched with
 * CommonRequest.getSearchedTracks. setKeyword resets the list and page to 1 and posts
 * searchRunnable, and loadTracks requests the current page. Its callback sends message 1 with the
 * result, or 0 on error, to a handler on the main thread, which clears loading and calls
 * showResult. Stopping the scroll at the load-more footer advances page and posts another load
 * after 500 ms, and showResult appends converted items and adds or removes that footer.
 * onDestroyView drops the handler and adapter, so a setKeyword call after that only stores the
 * keyword and clears the list.
 */
package com.telmerex.imusic.ximalaya;

import android.widget.Toast;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XimalayaSearchTrackFragment extends BaseSkinFragment implements AbsListView.OnScrollListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    private View rootView;

    private ListView listView;
    private View loadMoreView; //加载更多
    private TextView loadMoreText;
    private View emptyLayout;

    private XimalayaCommonListAdapter adapter;
    /**
     * Holds the converted items of every page loaded for the current keyword; the adapter receives
     * this same list, and it is cleared on each new keyword and on destroy.
     */
    private final List<Object> tracks = new ArrayList<Object>();

    private Handler handler;

    /**
     * 1-based page that loadTracks requests; setKeyword resets it to 1 and onScrollStateChanged
     * advances it.
     */
    private int page = 1;
    /**
     * Set on CommonRequest as its default page size; a first page with at least this many items
     * (20) keeps the load-more footer.
     */
    private int pageSize = 20;
    private String keyword = "";
    /**
     * onScroll sets these; they are used to detect that the footer is the last visible row and to
     * restore the scroll position after a later page is appended.
     */
    private int lastVisibleItem = 0;
    private int visibleItemCount;
    /**
     * Set when a next-page load is scheduled and cleared by every handler message, so only one
     * scroll-triggered load waits at a time.
     */
    private boolean loading = false;

    /**
     * Reads the keyword when it runs, not when it is posted, so a setKeyword call before it runs
     * changes what is searched.
     */
    Runnable searchRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20069,
                    new Class[0], Void.TYPE).isSupported) {
                return;
            }
            loadTracks(getKeyword());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect, false, 20057, new Class[]{LayoutInflater.class, ViewGroup.class,
                        Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        context = getActivity();
        rootView = inflater.inflate(R.layout.ximalaya_album_list_fragment, container, false);
        // Order matters: bindViews creates the list and footer, and initHandler must come before
        // setupAdapter because setupAdapter may post searchRunnable to the handler.
        try {
            bindViews();
            initHandler();
            setupAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20058,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        listView = (ListView) rootView.findViewById(R.id.listview);

        // The footer is inflated with no parent and kept in a field, so it can be added and
        // removed many times as the paging state changes.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.list_load_more_view,
                null);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.list_load_more_txt);
        loadMoreText.setText("数据加载中...");
        listView.setOnScrollListener(this);

        emptyLayout = rootView.findViewById(R.id.empty_error_content_layout);
        ((TextView) rootView.findViewById(R.id.empty_error_content_txt))
                .setText("亲，没有查询到任何数据");
    }

    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20059,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler == null) {
            handler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20066,
                            new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // Every message ends the pending load and hides the empty view first;
                    // showResult may show it again for an empty first page.
                    loading = false;
                    try {
                        emptyLayout.setVisibility(View.GONE);
                        switch (msg.what) {
                            // On an error the footer is removed, so no further loads are offered,
                            // and a "no search results" toast appears; the SDK's error text in
                            // msg.obj is not shown.
                            case 0: //error
                                if (listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(loadMoreView);
                                }
                                AppUtils.showToast(context, "没有搜索结果");
                                break;
                            case 1:
                                showResult(msg.obj);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    private void setupAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20060,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adapter = new XimalayaCommonListAdapter(context, null, 0L, "");
        listView.setAdapter(adapter);
        // A keyword stored by setKeyword before the view existed, while the handler was still
        // null, is searched as soon as the adapter is attached.
        if (!TextUtils.isEmpty(getKeyword())) {
            handler.post(searchRunnable);
        }
    }

    public String getKeyword() {
        return this.keyword;
    }

    /**
     * Starts a fresh search: clears the stored tracks and refreshes the adapter, re-adds the
     * footer if an earlier result removed it, resets page to 1 and posts searchRunnable. Before
     * onCreateView or after onDestroyView the handler is null, so only the keyword and list
     * change, and setupAdapter runs the search once a view exists.
     */
    public void setKeyword(String keyword) {
        if (PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 20061,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        this.keyword = keyword;
        tracks.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (handler != null) {
            if (listView != null && listView.getFooterViewsCount() == 0 && loadMoreView != null) {
                listView.addFooterView(loadMoreView);
            }

            page = 1;
            handler.post(searchRunnable);
        }
    }

    /**
     * Each track is converted with DataConverter.trackToPlayModule and appended. On page 1 the
     * footer stays only for a full page: 20 items keep it, 13 remove it. On later pages the list
     * jumps to lastVisibleItem - visibleItemCount + 1, the first row visible before the load; with
     * rows 10 to 19 visible that is 19 - 10 + 1 = 10.
     */
    private void showResult(Object obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 20062,
                new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        if (obj == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        SearchTrackList searchTrackList = (SearchTrackList) obj;
        if (searchTrackList.getTracks() != null && searchTrackList.getTracks().size() > 0) {
            if (page == 1) {
                if (searchTrackList.getTracks().size() >= pageSize) {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(loadMoreView);
                    }
                } else {
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(loadMoreView);
                    }
                }

                List<Object> datas = new ArrayList<Object>();
                for (int i = 0; i < searchTrackList.getTracks().size(); i++) {
                    datas.add(DataConverter.trackToPlayModule(context,
                            searchTrackList.getTracks().get(i), false));
                }

                tracks.addAll(datas);
                adapter.setData(tracks);
            } else {
                List<Object> datas = new ArrayList<Object>();
                for (int i = 0; i < searchTrackList.getTracks().size(); i++) {
                    datas.add(DataConverter.trackToPlayModule(context,
                            searchTrackList.getTracks().get(i), false));
                }
                tracks.addAll(datas);
                adapter.setData(tracks);
                listView.setSelection(lastVisibleItem - visibleItemCount + 1);
            }
        } else {
            // An empty first page only shows a message when the total page count is 0; an empty
            // later page removes the footer and ends paging.
            if (page == 1) {
                if (searchTrackList.getTotalPage() == 0) {
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(loadMoreView);
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                    AppUtils.showToast(context, "没有搜索结果", Toast.LENGTH_SHORT);
                }
            } else {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(loadMoreView);
                }
                AppUtils.showToast(context, "没有更多了", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Sends q as the keyword, category_id 0 and the current page as strings, after setting
     * pageSize on the shared CommonRequest instance. Both callbacks only post a message, so all
     * list changes happen in handleMessage.
     */
    private void loadTracks(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 20063,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only a first-page load hides the empty view, so a "no data" view left from an earlier
        // keyword does not stay under a new search.
        if (page <= 1) {
            emptyLayout.setVisibility(View.GONE);
        }
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("q", key);
        maps.put("category_id", String.valueOf(0));
        maps.put("page", String.valueOf(page));

        CommonRequest.getInstanse().setDefaultPagesize(pageSize);
        CommonRequest.getSearchedTracks(maps, new IDataCallBack<SearchTrackList>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onSuccess(SearchTrackList searchTrackList) {
                if (PatchProxy.proxy(new Object[]{searchTrackList}, this, changeQuickRedirect, false,
                        20067, new Class[]{SearchTrackList.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    handler.obtainMessage(1, searchTrackList).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onError(int code, String message) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect,
                        false, 20068, new Class[]{Integer.TYPE, String.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                try {
                    handler.obtainMessage(0, message).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this,
                changeQuickRedirect, false, 20064, new Class[]{AbsListView.class,
                        Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (adapter != null) {
            // The expression equals adapter.getCount(), which is the footer's row index when the
            // footer follows the items; for example, 20 tracks put the footer at row 20. When
            // scrolling stops with that row last visible and no load is pending, page goes up by
            // one and a load is posted after 500 ms.
            int itemsLastIndex = adapter.getCount() - 1 + 1; //数据集最后一项的索引（含加载更多）
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == itemsLastIndex
                    && !loading) {
                loading = true;
                page++;
                handler.postDelayed(searchRunnable, 500);
            }
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, a first visible row of 10 with 10 rows on screen gives lastVisibleItem 19.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20065,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Removes every posted runnable and message so no queued load or result runs against the
        // destroyed views. It then drops the handler, adapter and tracks; a later onCreateView
        // builds new ones through initHandler and setupAdapter.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        loading = false;
        if (adapter != null) {
            adapter = null;
        }
        tracks.clear();
        super.onDestroyView();
    }
}
