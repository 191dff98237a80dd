/*
 * Fragment that shows a tabbed, paginated list of videos with autoplay. The tabs come from a
 * category request: an "MV" tab (MV_TYPE) is always put first, and any server categories follow
 * it. The MV tab pages through CmdGetMvTopList, and every other tab pages through CmdGetVideoList
 * keyed by the tab's type. Both requests start from loadData, and their handlers fill the adapter
 * only while the requesting tab is still current. Tab clicks, scroll callbacks and the network
 * handlers all share mCurrentType, the page counters, the per-type caches and position and
 * play-state maps, and the player statics on VideoPlayerManager and VideoPlayer. The fragment
 * registers for comment-count events in createView and unregisters in onDestroyView.
 */
package com.telmerex.imusic.video;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.live.ui.CommentEventBus;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.VideoSlidingTabStrip;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMvTopList;
import com.telmerex.net.imusic.CmdGetVideoCatagory;
import com.telmerex.net.imusic.CmdGetVideoList;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.imusic.element.VideoCatagoryEntry;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the list's listener so pull-to-refresh and load-more on QLXListView arrive here as
 * onRefresh and onLoadMore.
 */
public class VideoListSubdirectoryFragment extends BaseFragment implements QLXListView.IXListViewListener {
    public static final String TAG = "VideoListSubdirectoryFragment";
    /**
     * Passed to every PatchProxy.proxy call below; when a patch reports isSupported, the patched
     * result is used and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private VideoListSubdirectoryAdapter mAdapter;
    private RelativeLayout mRefreshLayout, mProgressLayout;
    private LinearLayout mEmptyLayout;

    /**
     * Time of the last tap on the already selected tab; two such taps within 2000 ms jump the list
     * back to the top.
     */
    private long mLastClickTime;
    private Activity mActivity;

    /**
     * Set true in loadData and cleared in every network callback; onLoadMore adds no page while it
     * is true, but onRefresh does not check it.
     */
    private boolean mIsLoading;

    /**
     * Pages are 1-based, with one counter for MV and one shared by all other categories, which is
     * why a tab switch recomputes mVideoPage from the cached list size.
     */
    private int mPageSize = 10, mMvPage = 1, mVideoPage = 1;
    /**
     * mDefaultVideoList is never filled here; it is shown as an empty placeholder while a category
     * with no cache does its first refresh.
     */
    private List<VideoEntry> mVideoList, mDefaultVideoList = new ArrayList<>();
    private List<MVInfo> mMvList;
    private List<VideoCatagoryEntry> mCategoryList;

    /**
     * Keyed by category type and holding the page-1 list object; later pages are appended into
     * that same object through mVideoList, so the cache holds every page loaded for that type.
     */
    private HashMap<Integer, List<VideoEntry>> mVideoListCache = new HashMap<>();
    /**
     * Category type to adapter position, saved from autoplay scans and restored with setSelection
     * when the user switches back to that tab.
     */
    private HashMap<Integer, Integer> mPositionMap = new HashMap<>();
    /**
     * Filled with false for every category when the tabs load; autoPlayVisibleVideo only looks for
     * a player to start when the current type's entry is true, and tab switches read it to set
     * hasPlayed and the divider.
     */
    public HashMap<Integer, Boolean> playStateMap = new HashMap<>();

    /**
     * Type of the fixed first tab added in loadCategories; any other type is loaded with
     * CmdGetVideoList.
     */
    public static int MV_TYPE = 0; // MV分类的type
    public int mCurrentType = MV_TYPE;
    /**
     * Set on each tab switch to "<zero-based position>_<typeName>", while the analytics event for
     * the same tap uses position + 1; for position 2 named "X" the event gets "3_X" and this field
     * "2_X".
     */
    public static String mCurrentVideoCountlyString = "0_MV"; // 当前视频countly埋点使用字符串
    /**
     * Last player inspected by the autoplay scan, not necessarily one that is playing.
     */
    private VideoPlayerStandard mCurrentPlayer; // 当前参与自动播放的视频组件
    /**
     * Set by the touch listener; onScroll only runs autoplay while this is true, so scrolls that
     * are not driven by a finger wait for the idle state.
     */
    private boolean mIsTouching; // 列表是否正在被手动触摸滚动
    public VideoSlidingTabStrip mIndicator;
    public QLXListView mQLXListView;
    /**
     * 视频组件的高度
     */
    public int videoHeight;

    /**
     * These three are copied from onScroll so the idle handler can tell whether the last row has
     * been reached.
     */
    private int mFirstVisibleItem = 0;
    private int mVisibleItemCount = 0;
    private int mTotalItemCount = 0;
    /**
     * Reused by every autoplay scan as the target of getLocalVisibleRect.
     */
    private Rect mVisibleRect = new Rect();

    public int[] visibleLocation = new int[2];
    public int[] clickLocation = new int[2];

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be built before categories load, because the category callbacks touch
        // mIndicator, mQLXListView and the refresh layout.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 18525, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (!result.isSupported) {
            mActivity = getActivity();
            // The layout is inflated with no parent; the base fragment places the returned view.
            View mView = inflater.inflate(R.layout.fragment_video_list_subdirectory_view, null);
            // Registered here and unregistered in onDestroyView, so comment-count events reach
            // onEventMainThread only while the view exists.
            EventBus.getDefault().register(this);
            initViews20(mView);
            loadCategories();
            return mView;
        } else {
            return (View) result.result;
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (!PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 18524, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            titleBar.setTitle("视频");
        }
    }

    @Override
    public boolean isShowTitleBar() {
        // Makes the base fragment show the title bar that initTitleBar fills.
        return true;
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18526, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // Calls onStartButtonClicked on the player that onPause toggled, then nudges the list
            // by 1 px after 0 ms so the scroll listener runs again over the visible rows.
            if(VideoPlayerManager.getCurrentVideo() != null){
                VideoPlayerManager.getCurrentVideo().onStartButtonClicked();
            }
            smoothScroll(1, 1, 0);
        }
    }

    @Override
    public void onPause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18527, new Class[0], Void.TYPE).isSupported) {
            super.onPause();
            if(VideoPlayerManager.getCurrentVideo() != null){
                // State 2 is toggled through the player's start button so that onResume can toggle
                // it back; state 1 releases every player instead.
                if(VideoPlayerManager.getCurrentVideo().currentState == 2){
                    VideoPlayerManager.getCurrentVideo().onStartButtonClicked();
                }else if(VideoPlayerManager.getCurrentVideo().currentState == 1){
                    releasePlayer();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18528, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            // Unregistering before release keeps EventBus from holding a fragment whose views are
            // gone.
            EventBus.getDefault().unregister(this);
            releasePlayer();
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18529, new Class[0], Void.TYPE).isSupported) {
            // Stops every video through the static player API and clears playUrl, which autoplay
            // sets just before it starts a video.
            VideoPlayer.releaseAllVideos();
            VideoPlayerManager.playUrl = null;
        }
    }

    /**
     * 初始化界面组件
     *
     * @param mView
     */
    private void initViews20(View mView) {
        if (!PatchProxy.proxy(new Object[]{mView}, this, changeQuickRedirect, false, 18530, new Class[]{View.class}, Void.TYPE).isSupported) {
            mRefreshLayout = (RelativeLayout) mView.findViewById(R.id.video_refresh_layout);
            mEmptyLayout = (LinearLayout) mView.findViewById(R.id.home_song_nothing);
            mProgressLayout = (RelativeLayout) mView.findViewById(R.id.lin_base_progress);

            mIndicator = (VideoSlidingTabStrip) mView.findViewById(R.id.imgListView);
            // Stays hidden until the category response brings at least one server category besides
            // MV.
            mIndicator.setVisibility(View.GONE);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            mIndicator.setShouldExpand(true);
            // Converts dp to pixels: a 0 dp underline and a 2 dp indicator, for example 6 px at
            // density 3.0.
            mIndicator.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
            mIndicator.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
            mIndicator.setSelectedTextColor(0xFFFFFFFF);
            mIndicator.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            mIndicator.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
            mIndicator.setDividerColor(0);
            mIndicator.setTabBackground(0);
            mIndicator.setIndicatorColor(0xFFFFFFFF);
            mIndicator.setTextColor(getResources().getColor(R.color.md_night_primary_dark));
            // Background choice: a downloaded skin gets a skin drawable picked by SDK level, the
            // night skin a solid dark colour, and any other skin a left-to-right gradient from the
            // primary to the dark primary colour.
            if (SkinConfig.isDownloadSkin(mActivity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mIndicator.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg));
                } else {
                    mIndicator.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.main_titlebar_bg_small));
                }
            } else {
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    mIndicator.setBackgroundColor(Color.rgb(25, 27, 43));
                } else {
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()});
                    mIndicator.setBackgroundDrawable(gd);
                }
            }
            mIndicator.setItemClickListener(new VideoSlidingTabStrip.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 18545, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                        // Positions map one-to-one onto mCategoryList, so clicks that arrive
                        // before the categories load are ignored.
                        if (mCategoryList != null && mCategoryList.size() != 0) {
                            VideoCatagoryEntry mVideoCatagoryEntry = mCategoryList.get(position);
                            if (mVideoCatagoryEntry != null) {
                                // A tap on the current tab does not reload it; it only offers a
                                // jump back to the top.
                                if(mVideoCatagoryEntry.type == mCurrentType){
                                    // 点击的是当前type,滚动到顶部
                                    if(mAdapter.getCount() > 0){
                                        // The first tap shows the hint and stamps the time; a
                                        // second tap within 2 s selects row 0 and nudges the list
                                        // after 100 ms so autoplay re-checks the top rows. The
                                        // stamp is refreshed on each tap, so a third quick tap
                                        // also jumps.
                                        if((System.currentTimeMillis() - mLastClickTime) > 2000) {
                                            // 超过2秒，提示双击回到顶部
                                            AppUtils.showToast(mActivity, "双击回到顶部");
                                        } else {
                                            mQLXListView.setSelection(0);
                                            smoothScroll(1, 1, 100);
                                        }
                                        mLastClickTime = System.currentTimeMillis();
                                    }
                                }else {
                                    // 切换不同的type
                                    releasePlayer();
                                    boolean handled = false;
                                    if(mVideoCatagoryEntry.type != MV_TYPE){
                                        // VideoPlayer.videoType is 0 for server categories and 1
                                        // for the MV tab.
                                        VideoPlayer.videoType = 0;
                                        Iterator<Integer> iterator = mVideoListCache.keySet().iterator();
                                        while (iterator.hasNext()){
                                            Integer key = iterator.next();
                                            // key is unboxed to int here, so types are compared by
                                            // value.
                                            if(key == mVideoCatagoryEntry.type){
                                                List list = mVideoListCache.get(key);
                                                // A cached list exists only once page 1 of that type
                                                // has loaded, so an unvisited type leaves handled
                                                // false.
                                                if(list != null){
                                                    handled = true;
                                                    stopLoading();
                                                    showListView();
                                                    mCurrentType = mVideoCatagoryEntry.type;
                                                    // A category that has autoplayed before keeps
                                                    // hasPlayed and has no divider; one that has not
                                                    // gets the divider back.
                                                    if(playStateMap.get(mCurrentType)){
                                                        VideoPlayerManager.hasPlayed = true;
                                                        hideListViewDivider();
                                                    }else {
                                                        VideoPlayerManager.hasPlayed = false;
                                                        setupDivider();
                                                    }
                                                    mVideoList = list;
                                                    // Ceiling division of the cached size: 25 rows with
                                                    // page size 10 gives (25 + 9) / 10 = 3, so the next
                                                    // load-more asks for page 4; an empty list gives 0
                                                    // and max raises it to 1.
                                                    mVideoPage = Math.max(1, (list.size() + mPageSize - 1) / mPageSize);
                                                    mAdapter.setData(mVideoList);
                                                    try {
                                                        // If no position was saved for this type, unboxing
                                                        // the null throws and the exception is only logged,
                                                        // leaving the selection unchanged.
                                                        mQLXListView.setSelection(mPositionMap.get(mCurrentType));
                                                    } catch (Exception e){
                                                        IMLog.printStackTrace(e);
                                                    }
                                                    // Scrolling 1 px forward after 100 ms and back after
                                                    // 200 ms leaves the offset unchanged but runs the
                                                    // scroll listener, so autoplay sees the restored
                                                    // rows.
                                                    smoothScroll(1, 1, 100);
                                                    smoothScroll(-1, 1, 200);
                                                    break;
                                                }
                                            }
                                        }
                                    }else {
                                        // 切换到mv,无需检测缓存
                                        mCurrentType = mVideoCatagoryEntry.type;
                                        stopLoading();
                                        VideoPlayer.videoType = 1;
                                        VideoPlayerManager.hasPlayed = true;
                                        if(mMvList != null && mMvList.size() > 0){
                                            showListView();
                                            setupDivider();
                                            handled = true;
                                            mAdapter.setData(mMvList);
                                            try {
                                                mQLXListView.setSelection(mPositionMap.get(mCurrentType));
                                            } catch (Exception e){
                                                IMLog.printStackTrace(e);
                                            }
                                        }else {
                                            // handled stays false here, so the block below still
                                            // runs: it replaces this empty view with the
                                            // placeholder list and starts a refresh of the MV tab.
                                            showEmptyView();
                                        }
                                    }
                                    // Reached for a category with no cache or an empty MV list:
                                    // the placeholder list is shown, the footer is hidden and the
                                    // list's refresh is started, and that refresh reports to this
                                    // fragment's onRefresh.
                                    if(!handled){
                                        mCurrentType = mVideoCatagoryEntry.type;
                                        if(playStateMap.get(mCurrentType)){
                                            VideoPlayerManager.hasPlayed = true;
                                            hideListViewDivider();
                                        }else {
                                            VideoPlayerManager.hasPlayed = false;
                                            setupDivider();
                                        }
                                        mQLXListView.hideFooterView();
                                        mAdapter.setData(mDefaultVideoList);
                                        showListView();
                                        mQLXListView.startRefresh();
                                    }
                                    // The analytics event uses a 1-based position, while the
                                    // static string below keeps the 0-based one.
                                    CountlyAgent.onEvent(getContext(), "activity_video_tab", (position + 1) + "_" + mVideoCatagoryEntry.typeName);
                                    Umeng.TAB_NAME = mVideoCatagoryEntry.typeName;
                                    mCurrentVideoCountlyString = position + "_" + Umeng.TAB_NAME;
                                }
                            }
                        }
                    }
                }
            });

            mQLXListView = (QLXListView) mView.findViewById(R.id.recycler_view);
            // Each list starts with a 1 px divider; hideListViewDivider removes it later for
            // categories that have autoplayed.
            setupDivider();
            mQLXListView.changFooterToNight();
            mQLXListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean b = false;
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 18546, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                    if (!result.isSupported) {
                        // Returning false leaves the event to the list, so scrolling and clicks
                        // still work; this listener only records whether a finger is down.
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_MOVE:
                                mIsTouching = true;
                                break;
                            case MotionEvent.ACTION_DOWN:
                                mIsTouching = true;
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsTouching = false;
                                break;
                        }
                    } else {
                        b = (Boolean) result.result;
                    }
                    return b;
                }
            });
            mQLXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (!PatchProxy.proxy(new Object[]{absListView, new Integer(scrollState)}, this, changeQuickRedirect, false, 18547, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        switch (scrollState) {
                            case SCROLL_STATE_TOUCH_SCROLL:
                                break;
                            case SCROLL_STATE_IDLE:
                                // After each scroll settles, autoplay runs first, and then, if the
                                // last row is visible, more data is loaded.
                                autoPlayVisibleVideo();
                                // For example, with first 5, count 6 and total 11, 5 + 6 == 11, so
                                // load-more starts; a total of 0 means no adapter rows yet and is
                                // skipped.
                                if (mFirstVisibleItem + mVisibleItemCount == mTotalItemCount && mTotalItemCount != 0) {
                                    mQLXListView.startLoadMore();
                                }
                                break;
                            case SCROLL_STATE_FLING:
                                break;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (!PatchProxy.proxy(new Object[]{absListView, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 18548, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                        mFirstVisibleItem = firstVisibleItem;
                        mVisibleItemCount = visibleItemCount;
                        mTotalItemCount = totalItemCount;
                        // During a finger drag with a network, autoplay re-evaluates on every
                        // scroll frame, so a player starts as soon as it is fully in view.
                        if(mIsTouching && NetworkUtil.isNetworkConnectivity(getContext())){
                            autoPlayVisibleVideo();
                        }
                    }
                }
            });
            // The adapter receives the fragment itself, so it can read public fields such as
            // playStateMap and videoHeight.
            mAdapter = new VideoListSubdirectoryAdapter(mActivity, this);
            mQLXListView.setSelector(android.R.color.transparent);
            mQLXListView.setAdapter(mAdapter);
            // Load-more starts off; each successful page turns it on again unless it returned
            // fewer than mPageSize rows.
            mQLXListView.setPullLoadEnable(false, false);
            mQLXListView.setXListViewListener(this);
        }
    }

    private void setupDivider() {
        // Adds the white 1 px divider only when none is set, so repeated calls change nothing.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18531, new Class[0], Void.TYPE).isSupported && mQLXListView.getDivider() == null) {
            mQLXListView.setDivider(new ColorDrawable(0xFFFFFFFF));
            mQLXListView.setDividerHeight(1);
        }
    }

    public void hideListViewDivider() {
        // The MV tab always keeps its divider; for other types the divider is removed once, on the
        // first call that finds one.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18532, new Class[0], Void.TYPE).isSupported && mCurrentType != MV_TYPE && mQLXListView.getDivider() != null) {
            mQLXListView.setDivider(null);
            mQLXListView.setDividerHeight(0);
        }
    }

    public void smoothScroll(final int dx, final int dy, int during) {
        if (!PatchProxy.proxy(new Object[]{new Integer(dx), new Integer(dy), new Integer(during)}, this, changeQuickRedirect, false, 18533, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // Posted on the list's own queue after `during` ms; the first argument is passed to
            // smoothScrollBy as the pixel distance and the second as the duration in ms.
            mQLXListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18549, new Class[0], Void.TYPE).isSupported) {
                        mQLXListView.smoothScrollBy(dx, dy);
                    }
                }
            }, during);
        }
    }

    /**
     * 自动播放可见区域
     */
    private void autoPlayVisibleVideo() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18534, new Class[0], Void.TYPE).isSupported) {
            // The MV tab never autoplays; the scan only stores the adapter position of the top row
            // for later restoring.
            if (mCurrentType == MV_TYPE) {
                mPositionMap.put(mCurrentType, mQLXListView.getPositionForView(mQLXListView.getChildAt(0)));
            } else if (playStateMap.get(mCurrentType)) {
                try {
                    // Walks the visible rows from the top and stops at the first whose player is
                    // fully visible, so at most one video is started per scan.
                    for (int index = 0; index < mVisibleItemCount; index++) {
                        if (mQLXListView != null && mQLXListView.getChildAt(index) != null && mQLXListView.getChildAt(index).findViewById(R.id.videoplayer) != null) {
                            mCurrentPlayer = (VideoPlayerStandard) mQLXListView.getChildAt(index).findViewById(R.id.videoplayer);
                            mCurrentPlayer.getLocalVisibleRect(mVisibleRect);
                            if(videoHeight == 0){
                                videoHeight = mCurrentPlayer.getHeight();
                            }
                            // Fully visible means that at most a quarter of the player is clipped
                            // at the top, that none is clipped at the bottom and that the row is
                            // not scrolled above the list; with a height of 400, top must be at
                            // most 100 and bottom exactly 400.
                            if (mVisibleRect.top <= videoHeight >> 2 && mVisibleRect.bottom == videoHeight && mQLXListView.getChildAt(index).getTop() >= -1) {
                                // 现在是完全可见，如果不可见，继续遍历
                                if (mCurrentPlayer.currentState == 0 || mCurrentPlayer.currentState == 7) {
                                    // 需要播放当前区域视频
                                    VideoPlayerManager.playUrl = mCurrentPlayer.url;
                                    mCurrentPlayer.onStartButtonClicked();
                                    mPositionMap.put(mCurrentType, mQLXListView.getPositionForView(mQLXListView.getChildAt(index)));
                                    // Starting a video marks this category as played, which also
                                    // changes how a later switch back to it sets hasPlayed and the
                                    // divider.
                                    playStateMap.put(mCurrentType, true);
                                    VideoPlayerManager.hasPlayed = true;
                                    hideListViewDivider();
                                }
                                return;
                            }
                        }
                    }
                    // Reached only when no visible row holds a fully visible player, so a video
                    // scrolled partly out of view is stopped.
                    releasePlayer();
                } catch (Exception e) {
                    IMLog.printStackTrace(e);
                }
            } else {// 以前没有播放过，保存位置
                // Before the first playback in a category, only the top row's position is saved.
                mPositionMap.put(mCurrentType, mQLXListView.getPositionForView(mQLXListView.getChildAt(0)));
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18535, new Class[0], Void.TYPE).isSupported) {
            // Only the current kind's page counter is reset; the other kind keeps its own page.
            if (mCurrentType == MV_TYPE) {
                mMvPage = 1;
            } else {
                mVideoPage = 1;
            }
            loadData();
        }
    }

    @Override
    public void onLoadMore() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18536, new Class[0], Void.TYPE).isSupported) {
            // Offline, the page counter is not touched, so nothing has to be rolled back.
            if (!NetworkUtil.isNetworkConnectivity(mActivity)) {
                AppUtils.showToast(mActivity, "无可用的网络连接");
            } else {
                if (!mIsLoading) {
                    if (mCurrentType == MV_TYPE) {
                        // The counter is advanced before the request, and networkError decrements
                        // it again if that same page fails.
                        mMvPage++;
                    } else {
                        mVideoPage++;
                    }
                    loadData();
                }
            }
        }
    }

    private void stopLoading() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18537, new Class[0], Void.TYPE).isSupported) {
            mQLXListView.stopRefresh();
            mQLXListView.stopLoadMore();
        }
    }

    private void loadData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18538, new Class[0], Void.TYPE).isSupported) {
            // showListView runs even for the first page, replacing the empty, progress or refresh
            // view before any data arrives.
            mIsLoading = true;
            showListView();
            if (mCurrentType == MV_TYPE) {
                final CmdGetMvTopList mCmdGetMvTopList = new CmdGetMvTopList();
                mCmdGetMvTopList.request.page = mMvPage;
                mCmdGetMvTopList.request.size = mPageSize;
                // isITingApp chooses between two catalog ids for the MV request; the request
                // parameters are otherwise the same.
                mCmdGetMvTopList.request.catalogId = AppUtil.isITingApp(mActivity) ? 63258569 : 63258564;
                mCmdGetMvTopList.request.parentPath = "";
                NetworkManager.getInstance().connector(mActivity, mCmdGetMvTopList, new QuietHandler(mActivity) {

                    @Override
                    public void networkError(Object reqData, String error, String errormsg) {
                        if (!PatchProxy.proxy(new Object[]{reqData, error, errormsg}, this, changeQuickRedirect, false, 18551, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            try {
                                mIsLoading = false;
                                // The rollback runs only for pages after the first and only while
                                // mMvPage still equals the failed page; if page 3 fails while
                                // mMvPage is 3 it drops to 2, so the next load-more asks for 3
                                // again, while a refresh made in between is not undone.
                                if (mCmdGetMvTopList.request.page > 1 && mCmdGetMvTopList.request.page == mMvPage) {
                                    mMvPage--;
                                }
                                // Unlike the success path, the refresh and load-more indicators
                                // stop here even when another tab is current.
                                if (reqData != null && (reqData instanceof CmdGetMvTopList)) {
                                    stopLoading();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void networkEnd(Object reqData) {
                        if (!PatchProxy.proxy(new Object[]{reqData}, this, changeQuickRedirect, false, 18550, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            try {
                                mIsLoading = false;
                                if (reqData instanceof CmdGetMvTopList) {
                                    List<MVInfo> mvInfos = ((CmdGetMvTopList) reqData).response.data;
                                    // An empty first page shows the empty view. An empty later
                                    // page falls through and keeps the list already shown.
                                    // When another tab became current meanwhile, the rows are
                                    // only kept for the MV tab and that tab's list stays.
                                    if ((mvInfos == null || mvInfos.size() == 0) && mMvPage == 1) {
                                        if (mCurrentType == MV_TYPE) {
                                            showEmptyView();
                                        }
                                    } else {
                                        // Page 1 replaces the list and resets the saved position
                                        // to the top; later pages are appended into the same list
                                        // object.
                                        if (mMvPage == 1) {
                                            mMvList = mvInfos;
                                            mPositionMap.put(MV_TYPE, 0);
                                        } else {
                                            if (mMvList != null && mvInfos != null) {
                                                mMvList.addAll(mvInfos);
                                            }
                                        }
                                        if (mCurrentType == MV_TYPE) {
                                            mAdapter.setData(mMvList);
                                            // A short page ends paging: 7 rows disables load-more,
                                            // while exactly 10 keeps it enabled even if no more
                                            // rows exist; a null later page also leaves it
                                            // enabled.
                                            if (mvInfos != null && mvInfos.size() < mPageSize) {
                                                mQLXListView.setPullLoadEnable(false);
                                            } else {
                                                mQLXListView.setPullLoadEnable(true);
                                            }
                                            showListView();
                                        }
                                    }
                                }
                                // Indicators are stopped only while MV is current, so a video
                                // tab's own pending request still controls them.
                                if (mCurrentType == MV_TYPE) {
                                    stopLoading();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                final CmdGetVideoList cmd = new CmdGetVideoList();
                cmd.request.pagenum = mVideoPage;
                cmd.request.pagesize = mPageSize;
                // The request keeps the type it was sent for, so its handlers can tell when the
                // user has switched tabs in the meantime.
                cmd.request.type = mCurrentType;
                NetworkManager.getInstance().connector(mActivity, cmd, new QuietHandler(mActivity) {

                    @Override
                    public void networkError(Object reqData, String error, String errormsg) {
                        if (!PatchProxy.proxy(new Object[]{reqData, error, errormsg}, this, changeQuickRedirect, false, 18553, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            try {
                                mIsLoading = false;
                                // Rolls back only when the same tab is still current, the page is
                                // past the first and the counter has not moved since the request;
                                // otherwise the newer state is left alone.
                                if (cmd.request.type == mCurrentType && cmd.request.pagenum > 1 && cmd.request.pagenum == mVideoPage) {
                                    mVideoPage--;
                                }
                                if (reqData != null && (reqData instanceof CmdGetVideoList)) {
                                    stopLoading();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void networkEnd(Object reqData) {
                        if (!PatchProxy.proxy(new Object[]{reqData}, this, changeQuickRedirect, false, 18552, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            try {
                                mIsLoading = false;
                                // A response for a tab that is no longer current is dropped
                                // entirely; it is neither shown nor cached, so switching back
                                // loads that tab again.
                                if (cmd.request.type == mCurrentType) {
                                    if (reqData instanceof CmdGetVideoList) {
                                        List<VideoEntry> videoEntries = ((CmdGetVideoList) reqData).response.videoList;
                                        if ((videoEntries == null || videoEntries.size() == 0) && mVideoPage == 1) {
                                            showEmptyView();
                                        } else {
                                            // The first page becomes both mVideoList and the cache
                                            // entry, so every page appended later through
                                            // mVideoList also appears in the cache.
                                            if (mVideoPage == 1) {
                                                mVideoList = videoEntries;
                                                mVideoListCache.put(mCurrentType, videoEntries);
                                            } else {
                                                if (mVideoList != null && videoEntries != null) {
                                                    mVideoList.addAll(videoEntries);
                                                }
                                            }
                                            mAdapter.setData(mVideoList);
                                            // Same paging rule as the MV branch: fewer than
                                            // mPageSize rows disables load-more.
                                            if (videoEntries != null && videoEntries.size() < mPageSize) {
                                                mQLXListView.setPullLoadEnable(false);
                                            } else {
                                                mQLXListView.setPullLoadEnable(true);
                                            }
                                            showListView();
                                            // The 1 px nudge after 100 ms lets the scroll listener
                                            // run autoplay over the newly bound rows.
                                            smoothScroll(1, 1, 100);
                                        }
                                    }
                                    stopLoading();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    private void showRefreshView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18539, new Class[0], Void.TYPE).isSupported) {
            // Each of the four show methods makes exactly one of the refresh, empty, progress and
            // list views visible; this one is the tap-to-retry view used when there is no network.
            mRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
            mQLXListView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18540, new Class[0], Void.TYPE).isSupported) {
            // Used for an empty first page, and for a switch to an MV tab with no rows.
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.GONE);
            mQLXListView.setVisibility(View.GONE);
        }
    }

    private void showProgressView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18541, new Class[0], Void.TYPE).isSupported) {
            // Shown while a retry re-requests the categories; it stays until loadData calls
            // showListView.
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
            mQLXListView.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18542, new Class[0], Void.TYPE).isSupported) {
            // Also called at the start of every loadData, so the list is visible before its data
            // arrives.
            mRefreshLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
            mQLXListView.setVisibility(View.VISIBLE);
        }
    }

    private void loadCategories() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18543, new Class[0], Void.TYPE).isSupported) {
            try {
                // The list is created lazily and cleared here, so a retry starts from no tabs
                // until the response arrives.
                if (mCategoryList == null) {
                    mCategoryList = new ArrayList<>();
                }
                mCategoryList.clear();
                if (!NetworkUtil.isNetworkConnectivity(mActivity)) {
                    showRefreshView();
                    // Each retry tap checks connectivity again: still offline shows a toast,
                    // otherwise it shows the progress view and calls this method recursively.
                    mRefreshLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18554, new Class[]{View.class}, Void.TYPE).isSupported) {
                                if (!NetworkUtil.isNetworkConnectivity(mActivity)) {
                                    AppUtils.showToast(mActivity, "网络不可用");
                                } else {
                                    showProgressView();
                                    loadCategories();
                                }
                            }
                        }
                    });
                } else {
                    CmdGetVideoCatagory catagory = new CmdGetVideoCatagory();
                    NetworkManager.getInstance().connector(mActivity, catagory, new QuietHandler(mActivity) {
                        @Override
                        public void networkEnd(Object reqData) {
                            if (!PatchProxy.proxy(new Object[]{reqData}, this, changeQuickRedirect, false, 18555, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                try {
                                    if (reqData instanceof CmdGetVideoCatagory) {
                                        List<VideoCatagoryEntry> videoCatagoryList = ((CmdGetVideoCatagory) reqData).response.videoCatagoryList;
                                        // The list is rebuilt on each response, and MV is always
                                        // added first, so index 0 is the MV tab and tab positions
                                        // shift by one from the server order.
                                        mCategoryList.clear();
                                        mCategoryList.add(new VideoCatagoryEntry(MV_TYPE, "MV"));
                                        if (videoCatagoryList != null && videoCatagoryList.size() > 0) {
                                            mCategoryList.addAll(videoCatagoryList);
                                            mIndicator.setVisibility(View.VISIBLE);
                                        } else {
                                            mIndicator.setVisibility(View.GONE);
                                        }
                                        // The strip gets the whole list, including the MV tab,
                                        // even when it is hidden because there are no server
                                        // categories.
                                        mIndicator.setViewPager(mCategoryList);
                                        // Always MV_TYPE, since the MV entry was just put at index
                                        // 0.
                                        mCurrentType = mCategoryList.get(0).type;
                                        // Every tab starts as not played, so autoplay in a
                                        // category stays off until its entry becomes true.
                                        for (int i = 0; i < mCategoryList.size(); i++) {
                                            playStateMap.put(mCategoryList.get(i).type, false);
                                        }
                                        CountlyAgent.onEvent(VideoListSubdirectoryFragment.this.getContext(), "activity_video_tab", "0_MV");
                                        // Starts the MV tab's first load through the list's
                                        // refresh, which reports to onRefresh and then loadData.
                                        mQLXListView.startRefresh();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void networkError(Object reqData, String error, String errormsg) {
                            if (!PatchProxy.proxy(new Object[]{reqData, error, errormsg}, this, changeQuickRedirect, false, 18556, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                try {
                                    // Offline failures get the same tap-to-retry view as the
                                    // no-network path; any other failure shows the server message
                                    // or a generic one, and the current view is kept.
                                    if (reqData != null && (reqData instanceof CmdGetVideoCatagory)) {
                                        if (!NetworkUtil.isNetworkConnectivity(this.context)) {
                                            showRefreshView();
                                            mRefreshLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 18557, new Class[]{View.class}, Void.TYPE).isSupported) {
                                                        if (!NetworkUtil.isNetworkConnectivity(context)) {
                                                            AppUtils.showToast(context, "网络不可用");
                                                        } else {
                                                            showProgressView();
                                                            loadCategories();
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            AppUtils.showToast(this.context, errormsg == null ? "加载失败" : errormsg);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEventBus msg) {
        if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 18544, new Class[]{CommentEventBus.class}, Void.TYPE).isSupported) {
            try {
                // Only mVideoList, the last category list set, is searched, and the MV list is
                // not; the first entry with a matching id is updated. Any exception, including one
                // from a list that has not loaded yet, is printed and ignored.
                for (int i = 0; i < mVideoList.size(); i++) {
                    VideoEntry entry = mVideoList.get(i);
                    if (entry.videoId.longValue() == msg.getVideoId()) {
                        entry.commentsNum = msg.getCommentNum();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
