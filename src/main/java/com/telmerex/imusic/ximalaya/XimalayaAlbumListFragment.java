/*
 * Shows a paged list of albums for one category and an optional tag, fetched through the SDK's
 * CommonRequest. createView reads the arguments, builds the views and creates the handler, then
 * starts the first request. Each request's callback posts message 1 (result) or 2 (error) to the
 * handler, which hides the spinner, clears the loading flag and, on success, appends the page
 * through showAlbums. When scrolling stops with the load-more footer visible, page is raised and
 * loadTask is scheduled to request the next page. Most methods first ask PatchProxy whether the
 * call is taken over, and return early if so.
 */
package com.telmerex.imusic.ximalaya;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnScrollListener so it receives its own list's scroll events; initViews registers it.
 */
public class XimalayaAlbumListFragment extends BaseFragment implements AbsListView.OnScrollListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private View rootView;
    private ListView listView;
    private RelativeLayout progressLayout;

    private Handler handler;

    private String tagName;
    private long categoryId;
    private XimalayaCommonListAdapter adapter;
    private int firstVisiblePosition;
    /**
     * Holds every album appended so far, across pages. The whole list is handed to the adapter
     * after each append, and onDestroyView drops it.
     */
    private List<Object> dataList = new ArrayList<Object>();
    private View loadMoreView;
    private TextView loadMoreText;

    /**
     * One-based page number sent with each request. It is raised before a next-page request and
     * lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Given to the SDK in loadAlbums and compared in showAlbums: a first page of 20 or more albums
     * means more may follow, so the footer is added.
     */
    private int pageSize = 20;

    /**
     * Index of the last visible row, footer included. onScroll keeps it up to date and
     * onScrollStateChanged compares it.
     */
    private int lastVisiblePosition = 0;

    /**
     * True from the moment a next-page load is scheduled until the handler gets its result or
     * error, so repeated idle stops at the end don't queue more pages.
     */
    private boolean isLoading = false;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 19844, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // The search icon opens the search fragment in the host activity.
        titleBar.addIcon("搜索", R.drawable.title_search, new MenuItem.OnMenuItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMenuItemClick(MenuItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 19855, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                    return;
                }
                openSearch();
            }
        });
    }

    private void openSearch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19845, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Assumes the host activity is a MainBaseActivity; a failed cast is caught and printed, so
        // the tap then does nothing.
        try {
            XimalayaSearchFragment fragment = new XimalayaSearchFragment();
            ((MainBaseActivity) context).addFragment(fragment);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If PatchProxy takes over, its view is returned instead of inflating the layout.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 19846, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        } else {
            context = this.getActivity();
            try {
                rootView = inflater.inflate(R.layout.ximalaya_album_list_fragment, container, false);
                // Order matters here. The arguments must be read before initViews sets the title
                // from them, and the handler must exist before setupList starts a request whose
                // callback posts to it.
                readArguments();
                initViews();
                initHandler();
                setupList();
                return rootView;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // When a step throws, rootView is still returned, even if it is null or only partly
            // set up.
            return rootView;
        }
    }

    private void readArguments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19847, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Missing keys give 0 for the id and null for the tag, per Bundle's defaults. A null tag
        // later means the default title and no tag_name in requests.
        categoryId = getArguments().getLong("category_id");
        tagName = getArguments().getString("tag_name");
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19848, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(tagName)) {
            getTitleBar().setTitle("热门");
        } else {
            // The VIP title is used only when both the id and the tag match XimalayaMainFragment's
            // constants.
            if (categoryId == XimalayaMainFragment.VIP_CategoryId && tagName.equals(XimalayaMainFragment.VIP_TagName)) {
                getTitleBar().setTitle("会员专区");
            } else {
                getTitleBar().setTitle(tagName);
            }
        }
        listView = (ListView) rootView.findViewById(R.id.listview);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
        // The spinner stays visible until the handler receives the first result or error.
        progressLayout.setVisibility(View.VISIBLE);
        // The footer is inflated without a parent and is attached to the list only by showAlbums.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.list_load_more_view, null);
        loadMoreText = (TextView) loadMoreView.findViewById(R.id.list_load_more_txt);
        loadMoreText.setText("数据加载中...");
        listView.setOnScrollListener(this);
    }

    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19849, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler == null) {
            // Created with no Looper, so it binds to the thread running createView. SDK callbacks
            // post here so that list and view updates happen on that thread.
            handler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 19856, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        switch (msg.what) {
                            // Message 1 carries the AlbumList from onSuccess in obj.
                            case 1:
                                progressLayout.setVisibility(View.GONE);
                                isLoading = false;
                                showAlbums(msg.obj);
                                break;
                            // Message 2 comes from onError. For a failed next page it undoes the
                            // page++ from onScrollStateChanged, so the next trigger asks for the
                            // same page again: if page 3 fails, page goes back to 2 and the retry
                            // requests 3.
                            case 2:
                                progressLayout.setVisibility(View.GONE);
                                isLoading = false;
                                if (page > 1) {
                                    page--;
                                }
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        }
    }

    private void setupList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19850, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The adapter starts with no data and receives dataList in showAlbums.
        adapter = new XimalayaCommonListAdapter(context, null, categoryId, tagName);
        listView.setAdapter(adapter);
        // With no network the request is skipped and only a toast is shown.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
        } else {
            loadAlbums(tagName);
        }
    }

    private void showAlbums(Object result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 19851, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Also returns when onDestroyView has already cleared the adapter before a late result
        // arrives.
        if (result == null || adapter == null) return;
        AlbumList albums = (AlbumList) result;
        if (albums.getAlbums() != null && albums.getAlbums().size() > 0) {
            // The first page decides whether the footer, and so further paging, is shown: 20
            // albums with pageSize 20 add it, while 12 remove it.
            if (page == 1) {
                if (albums.getAlbums().size() >= pageSize) {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(loadMoreView);
                    }
                } else {
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(loadMoreView);
                    }
                }
                dataList.addAll(albums.getAlbums());
                adapter.setData(dataList);
            } else {
                dataList.addAll(albums.getAlbums());
                adapter.setData(dataList);
                // Keeps the view near where the user was after appending. Example: first visible
                // 30 gives setSelection(30).
                listView.setSelection(firstVisiblePosition);
            }
        } else {
            // An empty page is handled by total pages. A total of 0 means the category has no
            // albums at all; otherwise, reaching or passing the total means the end. Removing the
            // footer also stops further loads, because onScrollStateChanged only loads while the
            // footer row is visible.
            if (albums.getTotalPage() == 0) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(loadMoreView);
                }
                AppUtils.showToast(context, "没有数据", Toast.LENGTH_SHORT);
            } else {
                if (page >= albums.getTotalPage()) {
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(loadMoreView);
                    }
                    AppUtils.showToast(context, "没有更多了", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void loadAlbums(String tagName) {
        if (PatchProxy.proxy(new Object[]{tagName}, this, changeQuickRedirect, false, 19852, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The query always has category_id, has tag_name only when it is non-empty, and ends with
        // the current page.
        Map<String, String> metaData = new HashMap<String, String>();
        metaData.put("category_id", String.valueOf(categoryId));
        if (!TextUtils.isEmpty(tagName)) {
            metaData.put("tag_name", tagName);
        }
        metaData.put("page", String.valueOf(page));
        // Sets the default page size on the shared CommonRequest instance before the call, so
        // returned pages match the pageSize that showAlbums compares against.
        CommonRequest.getInstanse().setDefaultPagesize(pageSize);
        CommonRequest.getAlbums(metaData, new IDataCallBack<AlbumList>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(AlbumList result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 19857, new Class[]{AlbumList.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // The result is forwarded to the handler for the view update rather than
                    // applied here.
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String message) {
                try {
                    handler.obtainMessage(2).sendToTarget();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 19853, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (adapter == null) return;
        // lastIndex equals the adapter's item count, which is the footer's position in the list:
        // with 20 albums the footer sits at 20. So a load starts only when scrolling stops with
        // the footer row visible, which needs showAlbums to have added it.
        int itemsLastIndex = adapter.getCount() - 1;
        int lastIndex = itemsLastIndex + 1;
        if (scrollState == SCROLL_STATE_IDLE) {
            if (lastVisiblePosition == lastIndex && !isLoading) {
                isLoading = true;
                page++;
                // The next page is requested after 500 ms through loadTask; onDestroyView removes
                // it if it is still pending.
                handler.postDelayed(loadTask, 500);
            }
        }
    }

    /**
     * Requests the page already advanced by onScrollStateChanged, using the tag read from the
     * arguments.
     */
    Runnable loadTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19858, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            loadAlbums(tagName);
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisiblePosition = firstVisibleItem;
        // Counts the footer as a row: first visible 15 with 6 rows shown gives 20.
        this.lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19854, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler != null) {
            // Drops pending loadTask runs and queued results so that nothing touches the destroyed
            // views.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        isLoading = false;
        // With the adapter cleared, showAlbums returns early on any result that arrives late.
        if (adapter != null) {
            adapter = null;
        }
        if (dataList != null) {
            dataList = null;
        }
        super.onDestroyView();
    }
}
