/*
 * Shows one search-result tab as a paged list. The tab's type, a string resource id read from the
 * fragment arguments, picks both the numeric search type given to the paginator and the adapter
 * that draws the rows. The paginator, the adapter and the shared results list are created once and
 * handed to the LoadMoreListView built in onCreateView. searchDatas starts a fresh request when
 * the key changes, while getDatas switches the tab to song mode and feeds it a ready result list.
 * Scroll position is saved on pause and restored on resume, and a receiver registered in onCreate
 * and removed in onDestroy refreshes the rows when a download finishes.
 */
package com.telmerex.imusic.controller.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.imusic.controller.search.paginator.SearchResultPaginator;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultLrcsAdapter;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultMVAdapter;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultPlayListAdapter;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultRingAdapter;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultSongsAdapter;
import com.telmerex.imusic.controller.search.resultadapters.SearchSongsListAdapter;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.net.imusic.element.ResBase;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个搜索结果标签页的列表
 */
public class SearchResultListFragment extends BaseSkinFragment {
    /**
     * Bundle key under which the tab's string resource id arrives in the arguments.
     */
    public static final String SEARCH_TYPE_EXTRA = "search_type_extra";
    /**
     * Broadcast action that makes DownFinishedReceive redraw the rows.
     */
    public static final String DOWNLOADED_FINISHED = "downloaded_finished";
    /**
     * Given to the paginator when it is built; searchDatas and getDatas overwrite it before
     * getPaginator may build one lazily.
     */
    private String extra = "";

    private int type;// 与列表绑定的类型，取值为搜索结果标签的字符串资源id
    private SearchResultPaginator paginator;
    public SearchResultBaseAdapter adapter;
    /**
     * Shared with the paginator, which fills it with results.
     */
    private List<Object> results;
    private LoadMoreListView listView;
    private int firstVisiblePosition;// 恢复时列表位置
    private int firstVisibleOffset;// 恢复时列表位置
    private String sessionId;
    private int totalRows;

    private DownFinishedReceive downFinishedReceiver;

    /**
     * Maps the tab's resource id to the numeric type the paginator uses; for example the lyrics
     * tab gives 4, and the ring and program tabs both give 7. Any id that matches no branch falls
     * back to 1, the song type.
     */
    public int getSearchType() {
        if (getType() == R.string.search_result_tabs_song) {
            return 1;
        } else if (getType() == R.string.search_result_tabs_lrc) {
            return 4;
        } else if (getType() == R.string.search_result_tabs_list) {
            return 5;
        } else if (getType() == R.string.search_result_tabs_mv) {
            return 6;
        } else if (getType() == R.string.search_result_tabs_ring) {
            return 7;
        } else if (getType() == R.string.search_result_tabs_program) {
            return 7;
        }
        return 1;
    }

    public int getType() {
        return type;
    }

    /**
     * Creates the adapter for the tab type only when none exists, so a songs adapter set earlier
     * by getDatas is kept. An id that matches no branch leaves the adapter null.
     */
    private void createAdapter(Context context) {
        if (type == R.string.search_result_tabs_song) {
            if (adapter == null) {
                adapter = new SearchResultSongsAdapter(context);
            }
        } else if (type == R.string.search_result_tabs_lrc) {
            if (adapter == null) {
                adapter = new SearchResultLrcsAdapter(context);
            }
        } else if (type == R.string.search_result_tabs_list) {
            if (adapter == null) {
                adapter = new SearchResultPlayListAdapter(context);
            }
        } else if (type == R.string.search_result_tabs_mv) {
            if (adapter == null) {
                adapter = new SearchResultMVAdapter(context);
            }
            if (adapter == null) {
                adapter = new SearchResultRingAdapter(context);
            }
        } else if (type == R.string.search_result_tabs_ring) {
            if (adapter == null) {
                adapter = new SearchResultRingAdapter(context);
            }
        } else if (type == R.string.search_result_tabs_program) {
            if (adapter == null) {
                adapter = new SearchResultRingAdapter(context);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData has to run before createAdapter because it reads type from the arguments, so
        // the arguments must be set before onCreate, as the pager adapter does.
        initData();
        createAdapter(getActivity());
        super.onCreate(savedInstanceState);
        registerDownFinishedReceiver();
    }

    private void registerDownFinishedReceiver() {
        downFinishedReceiver = new DownFinishedReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DOWNLOADED_FINISHED);
        // Registered with a permission, so only senders that hold it reach the receiver.
        getActivity().registerReceiver(downFinishedReceiver, filter,
                "com.fenberen.iting.permission.DOWNLOADED_FINISHED", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView", "SearchResultListFragment");
        // The list view is built around the paginator and adapter, which onCreate has already
        // created.
        createListView(getActivity());
        return listView;
    }

    private void initData() {
        Bundle bundle = getArguments();
        type = bundle.getInt(SEARCH_TYPE_EXTRA);
        if (results == null) {
            results = new ArrayList<Object>();
        }
        int search_type = getSearchType();
        if (paginator == null) {
            // The paginator starts with no search key; searchDatas supplies one later.
            paginator = new SearchResultPaginator(getActivity(), results, null, search_type, extra);
        }

    }

    @Override
    public void onResume() {
        // Attaching the adapter on each resume picks up an adapter that getDatas replaced, and
        // item clicks go to the adapter too.
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(adapter);
        // A request still running from before the pause shows its loading footer again.
        if (paginator != null && paginator.isLoading()) {
            listView.showLoadMoreView();
        }

        // Restores the position saved in onPause; on the first resume both values are 0, so the
        // list starts at the top.
        listView.setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
        super.onResume();
    }

    @Override
    public void onPause() {
        firstVisiblePosition = listView.getFirstVisiblePosition();
        View topView = listView.getChildAt(0);
        // The offset is the top pixel of the first visible child; an empty list gives 0.
        firstVisibleOffset = (topView == null) ? 0 : topView.getTop();
        super.onPause();

    }

    /**
     * The program tab never searches here. A new key clears the adapter, sets the key and type on
     * the paginator and requests page 0. With the same key it only shows the empty view, and only
     * when results are empty, no request is running and the list lacks hasSingerAttr.
     */
    public void searchDatas(String key, String extra, Context context) {
        this.extra = extra;
        if (type != R.string.search_result_tabs_program) {
            SearchResultPaginator paginator = getPaginator(context);
            if (!key.equals(paginator.searchKey)) {
                if (adapter != null) {
                    adapter.clear();
                }
                paginator.setSearchKey$type(key, getSearchType());
                paginator.request(0);
            } else {
                if (listView != null && !listView.hasSingerAttr) {
                    if (results != null && results.size() == 0 && !paginator.isLoading()) {
                        listView.listIsEmptyViews();
                    }
                }
            }
        }
    }

    /*
     * 以传入的结果列表作为单曲结果显示
     */
    public void getDatas(String key, String extra, Context context, List<ResBase> resList, String sessionId,
            int totalRows) {
        if (type == R.string.search_result_tabs_program) {
            return;
        }
        this.extra = extra;
        this.sessionId = sessionId;
        this.totalRows = totalRows;

        // From here on the tab acts as a song tab, so getSearchType returns 1.
        type = R.string.search_result_tabs_song;
        // The adapter is replaced only if it is not already a songs adapter, and an existing list
        // view is rewired to it at once.
        if (!(adapter instanceof SearchResultSongsAdapter)) {
            adapter = new SearchResultSongsAdapter(context);
            if (listView != null) {
                listView.setAdapter(adapter);
                listView.setBaseAdapter(adapter);
                listView.setOnItemClickListener(adapter);
            }
        }
        SearchResultPaginator paginator = getPaginator(context);
        if (adapter != null) {
            adapter.clear();
        }
        // Unlike searchDatas, no request is made here; resList goes straight to the adapter.
        paginator.setSearchKey$type(key, 1);
        ((SearchResultSongsAdapter) adapter).setResListAttrbute(resList);
    }

    /**
     * Builds the paginator lazily, creating the adapter and results first if they are missing,
     * because onDestroy nulls the paginator. The new paginator's type comes from the current tab
     * type.
     */
    private SearchResultPaginator getPaginator(Context context) {
        Log.i("", "<><><><><>111111" + extra);
        if (paginator == null) {
            if (adapter == null) {
                createAdapter(context);
            }
            if (results == null) {
                results = new ArrayList<Object>();
            }
            int search_type = getSearchType();
            paginator = new SearchResultPaginator(context, results, null, search_type, extra);
        }
        return paginator;
    }

    private void createListView(Context context) {
        // Session id and total rows come from the last getDatas call, or null and 0 if there was
        // none.
        listView = new LoadMoreListView(context, paginator, adapter);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setPadding(0, 0, 0, 0);
        listView.setSessionIdAndTotalRows(sessionId, totalRows);
        listView.setContext(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only SearchSongsListAdapter has listeners to remove; any exception is logged so that
        // teardown goes on.
        if (adapter instanceof SearchSongsListAdapter) {
            try {
                ((SearchSongsListAdapter) adapter).removeListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After this a later searchDatas call rebuilds the paginator through getPaginator.
        adapter = null;
        listView = null;
        paginator = null;
        // Pairs with the registration made in onCreate.
        unregisterDownFinishedReceiver();
    }

    private void unregisterDownFinishedReceiver() {
        getActivity().unregisterReceiver(downFinishedReceiver);
    }

    private class DownFinishedReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the rows so that they show the finished download.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Passes the focus-clear callback on to the adapter, and does nothing when there is no adapter
     * yet.
     */
    public void setCLearInputImpl(SearchResultFragment.FoucusClearImp clear) {
        try {
            if (adapter != null) {
                adapter.setCLearInputImpl(clear);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
