/*
 * Shows a paged video list split into category tabs. After a delay that depends on the Android
 * version, loadCategories fills the SlidingTabStrip, selects the first category and calls
 * loadVideos. Each loadVideos callback either replaces the shown list, for page 1, and stores it
 * in typeCache under the category type, or appends to it for later pages. QLXListView pull events
 * call onRefresh to reset page to 1 and onLoadMore to advance it by one, while tab clicks reuse a
 * cached list when there is one and otherwise refresh. The fields page, categoryType,
 * videoEntries, typeCache and isLoading are shared by all these callbacks, and most methods first
 * ask PatchProxy.proxy whether to skip their own body.
 */
package com.telmerex.imusic.video;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telmerex.imusic.live.ui.CommentEventBus;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.SlidingTabStrip;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetVideoCatagory;
import com.telmerex.net.imusic.CmdGetVideoList;
import com.telmerex.net.imusic.element.VideoCatagoryEntry;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListFragment extends Fragment implements View.OnClickListener,
        ISkinUpdate, QLXListView.IXListViewListener {

    public static final String TAG = "VideoListFragment";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set from getActivity() in onViewCreated and used as the context for network calls,
     * connectivity checks and toasts.
     */
    private Context activity;
    private VideoListAdapter adapter;
    /**
     * Holds "index_typeName" for the selected tab; it is static, so it outlives this fragment and
     * is shared by every instance.
     */
    public static String mCurrentVideoCountlyString = "0_热门";//当前TAB的标签,Countly使用

    private QLXListView listView;

    /**
     * Items requested per page; also the threshold that decides whether load-more stays enabled.
     */
    private int pageSize = 10;

    /**
     * One-based number of the last page requested for the current category.
     */
    private int page = 1;

    /**
     * True from the moment a request is sent until either callback runs; onLoadMore does nothing
     * while it is set.
     */
    private boolean isLoading = false;

    /**
     * The list given to the adapter; after a page-1 load it is the same object stored in
     * typeCache, so later pages appended to it also grow the cached list.
     */
    private List<VideoEntry> videoEntries;
    /**
     * Category list from the last successful category response; a tab index from the strip is used
     * directly as an index into it.
     */
    private List<VideoCatagoryEntry> categories;

    private SlidingTabStrip tabStrip;
    /**
     * Category type of the current tab, sent with every video request; the initial 10 is replaced
     * by the first category's type once categories load.
     */
    private int categoryType = 10;
    /**
     * Cached video lists keyed by category type, filled on page-1 loads and cleared in
     * onDestroyView.
     */
    private HashMap<Integer, List<VideoEntry>> typeCache = new HashMap<Integer, List<VideoEntry>>();
    private RelativeLayout progressLayout;
    private RelativeLayout refreshLayout;
    /**
     * Set by onThemeUpdate and consumed in onResume, so theme colours are reapplied only when the
     * fragment resumes.
     */
    private boolean themeChanged = false;
    private boolean firstLoad;
    /**
     * Used only to post the delayed first call to loadCategories.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When PatchProxy reports the call as supported, its result is returned as the view and
        // the layout is not inflated.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,changeQuickRedirect,false,18479,new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class},View.class);
        if (result.isSupported){
            return (View)result.result;
        }else {
            // Inflated without attaching, because the fragment framework adds the returned view to
            // the container itself.
            return inflater.inflate(R.layout.fragment_video_list_view, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All view setup, the delayed category load and the EventBus and skin registration run
        // only when PatchProxy does not take over the call.
        if (!PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 18480, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            super.onViewCreated(view, savedInstanceState);
            activity = getActivity();
            refreshLayout = (RelativeLayout) view.findViewById(R.id.video_refresh_layout);
            progressLayout = (RelativeLayout) view.findViewById(R.id.lin_base_progress);
            listView = (QLXListView) view.findViewById(R.id.recycler_view);
            adapter = new VideoListAdapter(getActivity());
            listView.setSelector(android.R.color.transparent);
            listView.setAdapter(adapter);
            listView.setPullLoadEnable(false, false);// 这句话能设置footerView,必须得在setAdapter后面
            listView.setXListViewListener(this);
            tabStrip = (SlidingTabStrip) view.findViewById(R.id.imgListView);
            // The tab strip stays hidden until a category response arrives and makes it visible.
            tabStrip.setVisibility(View.GONE);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            tabStrip.setShouldExpand(true);
            tabStrip.setDividerColor(0);
            // Underline 1dp and indicator 2dp, converted to pixels for the current screen density.
            tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
            tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
            tabStrip.setTextSize(ViewUtil.dip2px(getActivity(), 14));
            // The selected text and the indicator use the theme's primary colour; applyTheme sets
            // the same three colours again after a theme change.
            tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            tabStrip.setTabBackground(0);
            tabStrip.setItemClickListener(new SlidingTabStrip.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 18491, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Playback is stopped before switching tabs, so no video keeps playing under a
                    // replaced list.
                    VideoPlayer.releaseAllVideos();
                    if (categories == null || categories.size() == 0)
                        return;
                    boolean exit = false;
                    // The index is valid for categories because the strip was built from this same
                    // list in loadCategories.
                    VideoCatagoryEntry entry = categories.get(index);
                    if (entry == null || entry.type == categoryType)//当前item的type为现在要请求的type就return
                        return;
                    // Compared by value because the Integer key is unboxed against the int type. A
                    // key mapped to null counts as a miss. On a hit, page is set from the cached
                    // list's size so the next load-more asks for the page after it.
                    for (Integer integer : typeCache.keySet()) {
                        //遍历缓存,缓存值为空时按未命中处理
                        if (integer == entry.type && typeCache.get(integer) != null) {
                            exit = true;
                            // Rounds the cached size up to whole pages, for example 25 cached
                            // items with pageSize 10 give (25+9)/10 = 3, so the next load-more
                            // requests page 4; an empty cached list gives 0, which the max raises
                            // to 1.
                            page = Math.max(1, (typeCache.get(integer).size() + pageSize - 1) / pageSize);
                            videoEntries = typeCache.get(integer);//缓存里的值赋值给videoEntries
                            adapter.setData(videoEntries);//用新的设置adapter数据
                            categoryType = entry.type;//type变更
                        }
                    }
                    if (!exit) {//没有在缓存里找到
                        categoryType = entry.type;
                        // A cache miss shows the pull-refresh header and reloads page 1 of the new
                        // category, which was set just before.
                        listView.startRefresh();
                        onRefresh();
                    }
                    // The event and mCurrentVideoCountlyString both use "index_typeName"; for
                    // example, tab 2 named "News" gives "2_News".
                    CountlyAgent.onEvent(getActivity(), "activity_video_tab", index + "_" + entry.typeName);
                    Umeng.TAB_NAME = entry.typeName;
                    mCurrentVideoCountlyString = index + "_" + Umeng.TAB_NAME;
                }
            });
            // The first category load is delayed by 2000 ms on Android 6 and later, 3000 ms on 4.2
            // to 5.x, and 4000 ms below 4.2.
            if (handler != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //安卓6及以上版本
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18492, new Class[0], Void.TYPE).isSupported) {
                                loadCategories();
                            }
                        }
                    }, 2000);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //安卓4.2及以上版本
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18493, new Class[0], Void.TYPE).isSupported) {
                                loadCategories();
                            }
                        }
                    }, 3000);
                } else {
                    //安卓4.2以下版本
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18494, new Class[0], Void.TYPE).isSupported) {
                                loadCategories();
                            }
                        }
                    }, 4000);
                }
            }
            // Registration here is paired with unregister and detach in onDestroyView, so each
            // view creation registers once.
            EventBus.getDefault().register(this);
            SkinManager.getInstance().attach(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18481, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        SkinManager.getInstance().detach(this);
        // Clearing the cache means a recreated view fetches every category again instead of
        // reusing lists that belonged to the old adapter.
        typeCache.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEventBus servEntryEventBus) {
        // Copies the new comment count into every loaded entry whose videoId matches the event and
        // refreshes the adapter; the try/catch also covers the case where no list has loaded yet
        // and videoEntries is null.
        if (!PatchProxy.proxy(new Object[]{servEntryEventBus}, this, changeQuickRedirect, false, 18482, new Class[]{CommentEventBus.class}, Void.TYPE).isSupported) {
            try {
                for (int i = 0; i < videoEntries.size(); i++) {
                    VideoEntry entry = videoEntries.get(i);
                    if (entry.videoId.longValue() == servEntryEventBus.getVideoId()) {
                        entry.commentsNum = servEntryEventBus.getCommentNum();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18483, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A refresh always restarts at page 1, whose response replaces the list and the cached
        // entry for the current type.
        page = 1;
        loadVideos(page);
    }

    @Override
    public void onLoadMore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18484, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // page is only incremented after the connectivity and in-flight checks pass. A failed
        // load-more rolls page back, so the next attempt requests the same page again.
        if (!NetworkUtil.isNetworkConnectivity(activity)) {
            AppUtils.showToast(activity, "无可用的网络连接");
            return;
        }
        if (isLoading) {
            return;
        }
        page++;
        loadVideos(page);
    }

    private void stopRefreshing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18485, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both the header and the footer indicators are stopped, because the same call ends
        // refresh and load-more requests.
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    /**
     * Sends one page request for the current categoryType; pageNum is captured so each callback
     * can tell whether the response is a first page and whether it still matches page.
     */
    private void loadVideos(final int pageNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(pageNum)}, this, changeQuickRedirect, false, 18486, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        isLoading = true;
        final CmdGetVideoList videoList = new CmdGetVideoList();
        // The request records pageNum, pageSize and the type at send time; the callbacks compare
        // this recorded type with categoryType to detect a tab switch.
        videoList.request.pagenum = pageNum;
        videoList.request.pagesize = pageSize;
        videoList.request.type = categoryType;
        NetworkManager.getInstance().connector(activity, videoList, new QuietHandler(activity) {
            @Override
            public void networkEnd(Object request) {
                if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 18495, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    isLoading = false;
                    // A response whose recorded type no longer matches categoryType comes from a
                    // tab the user has left; its data is dropped, but stopRefreshing below still
                    // runs.
                    if (request instanceof CmdGetVideoList && videoList.request.type == categoryType) {
                        List<VideoEntry> data = ((CmdGetVideoList) request).response.videoList;
                        // An empty or null first page changes nothing when the tab already has a
                        // cached list, and the previous list stays on screen. Later pages always
                        // go through, even when they are empty.
                        if (data != null && data.size() != 0 || pageNum != 1 || !typeCache.containsKey(categoryType)) {
                            if (pageNum == 1) {
                                // A null first page is stored as an empty list, so videoEntries
                                // and the cache entry are never null after a page-1 load.
                                videoEntries = data != null ? data : new ArrayList<VideoEntry>();
                                // Responses for a type other than the current one are ignored
                                // above, so the data is filed under the tab that requested it.
                                typeCache.put(categoryType, videoEntries);
                            } else {
                                // Appending mutates the list that typeCache also holds, so the
                                // cached entry grows with each later page.
                                if (videoEntries != null && data != null)
                                    videoEntries.addAll(data);
                            }
                            adapter.setData(videoEntries);
                            // A full page keeps load-more enabled and a short page disables it,
                            // for example 10 items with pageSize 10 enable it, while 7 items
                            // disable it; a null page also leaves it enabled.
                            if (data == null || data.size() >= pageSize)
                                listView.setPullLoadEnable(true);
                            else
                                // 禁用底部视图
                                listView.setPullLoadEnable(false);
                            if (firstLoad) {
                                progressLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                firstLoad = false;
                            }
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs for every response, including dropped stale or empty ones, so the
                    // list's refresh and load-more indicators always stop.
                    stopRefreshing();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void networkError(Object request, String ret,
                                     String msg) {
                if (PatchProxy.proxy(new Object[]{request, ret, msg}, this, changeQuickRedirect, false, 18496, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // isLoading is cleared before the type check, so a failure never blocks the
                    // next load-more.
                    isLoading = false;
                    if (request != null && request instanceof CmdGetVideoList) {
                        stopRefreshing();
                        // The rollback applies only to the most recent load-more of the current
                        // tab, for example a failed page 3 sets page back to 2 so the next
                        // load-more asks for 3 again; a failed page 1 leaves page unchanged.
                        if (pageNum != 1 && pageNum == page && videoList.request.type == categoryType)
                            page = pageNum - 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取视频分类列表
     */
    private void loadCategories() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18487, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Offline, the list is hidden and the retry layout is shown instead of sending a
            // request; its click handler repeats this method once connectivity returns.
            if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(activity)) {
                progressLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18497, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The click checks connectivity again, so a tap while still offline only
                        // shows a toast and keeps the retry layout.
                        if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(activity)) {
                            AppUtils.showToast(activity, "网络不可用");
                            return;
                        }
                        // The progress layout is shown while the new category request is in
                        // flight.
                        progressLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                        loadCategories();
                    }
                });
            } else {
                final CmdGetVideoCatagory catagory = new CmdGetVideoCatagory();
                NetworkManager.getInstance().connector(activity, catagory, new QuietHandler(activity) {
                    @Override
                    public void networkEnd(Object request) {
                        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 18498, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            if (request instanceof CmdGetVideoCatagory) {
                                List<VideoCatagoryEntry> catagoryList = ((CmdGetVideoCatagory) request).response.videoCatagoryList;
                                // A non-empty category list shows the tab strip, selects the first
                                // category's type and loads videos for the current page, which is
                                // 1 on the first load.
                                if (catagoryList != null && catagoryList.size() != 0 || page != 1) {
                                    categories = catagoryList;
                                    tabStrip.setVisibility(View.VISIBLE);
                                    tabStrip.setViewPager(catagoryList);
                                    categoryType = categories.get(0).type;
                                    loadVideos(page);
                                } else {
                                    AppUtils.showToastWarn(context, "没有数据");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object request, String ret, String msg) {
                        if (PatchProxy.proxy(new Object[]{request, ret, msg}, this, changeQuickRedirect, false, 18499, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A null request is ignored, so no retry layout or toast appears for it.
                        if (request == null) {
                            return;
                        }
                        try {
                            if (request instanceof CmdGetVideoCatagory) {
                                // Connectivity is checked after the failure to tell the two cases
                                // apart: offline shows the same retry layout as above, while an
                                // online failure shows the server message or a default text.
                                if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(context)){
                                    progressLayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    refreshLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18500, new Class[]{View.class}, Void.TYPE).isSupported) {
                                                return;
                                            }
                                            if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(context)) {
                                                AppUtils.showToast(context, "网络不可用");
                                                return;
                                            }
                                            progressLayout.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                            refreshLayout.setVisibility(View.GONE);
                                            loadCategories();
                                        }
                                    });
                                }else {
                                    AppUtils.showToast(context, msg == null ? "加载失败" : msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18488, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Leaving the screen stops every playing video.
        VideoPlayer.releaseAllVideos();
    }

    @Override
    public void onThemeUpdate() {
        // Only records the change; the colours are applied in onResume through applyTheme.
        themeChanged = true;
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18489, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        // The flag is cleared before applyTheme, so one theme change is applied only once.
        if (themeChanged) {
            themeChanged = false;
            applyTheme();
        }
    }

    private void applyTheme() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18490, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
        // The tab strip is not checked for null here, only the list view.
        if (listView != null) {
            listView.updateTheme();
        }
    }
}
