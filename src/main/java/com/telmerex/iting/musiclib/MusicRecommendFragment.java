/*
 * Builds the music-library recommendation page: it inflates the layout, creates one controller per
 * content section, and renders two server modules into them. Each module is shown first from a
 * file cache and then from a network request, and the network reply is saved back to the cache.
 * For the gate module, the cached JSON is kept in cachedGateJson until the network reply arrives,
 * so applyGateModule can diff the two and rebuild only the sections that changed.
 * applyCatelogOrder detaches every section from containerLayout and re-adds them in the order the
 * server gives. Player, download, login and EventBus callbacks post message codes to one Handler,
 * which forwards the changes to the controllers. A scroll listener swaps the header between a
 * floating entry bar and a search bar.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.IMScrollView;
import com.telmerex.iting.musiclib.cmd.CmdGetGateModulePersonalise;
import com.telmerex.iting.musiclib.cmd.CmdGetGateModuleVerFour;
import com.telmerex.iting.musiclib.controller.MrlColorRingController;
import com.telmerex.iting.musiclib.controller.MrlDynamicViewInterface;
import com.telmerex.iting.musiclib.controller.MrlEntryController;
import com.telmerex.iting.musiclib.controller.MrlGuessYouLikePlayListController;
import com.telmerex.iting.musiclib.controller.MrlH5Controller;
import com.telmerex.iting.musiclib.controller.MrlHotMVController;
import com.telmerex.iting.musiclib.controller.MrlITingPlusController;
import com.telmerex.iting.musiclib.controller.MrlNewCDController;
import com.telmerex.iting.musiclib.controller.MrlNewSingleSongController;
import com.telmerex.iting.musiclib.controller.MrlRadioController;
import com.telmerex.iting.musiclib.controller.MrlRecommendPlayListController;
import com.telmerex.iting.musiclib.controller.MrlSuperposedEntryController;
import com.telmerex.iting.musiclib.controller.MrlTodayRecommendSongController;
import com.telmerex.iting.musiclib.controller.MrlXimalayaController;
import com.telmerex.iting.musiclib.model.Banner;
import com.telmerex.iting.musiclib.model.CatelogOrderBy;
import com.telmerex.iting.musiclib.model.FileManager;
import com.telmerex.iting.musiclib.model.MrlEntry;
import com.telmerex.music.Status;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.JSONUtil;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐库-推荐
 */

public class MusicRecommendFragment extends BaseSkinFragment implements ISkinUpdate{

    /**
     * The hosting activity, captured in onCreateView; the search click handler casts it to
     * IMusicMainActivity, so the fragment must live in that activity.
     */
    private Context context;
    private IMScrollView scrollView;
    private LinearLayout containerLayout;

    /**
     * The banner view currently inside bannerLayout; setBannerData replaces it with a new instance
     * whenever banner data changes, and onResume/onPause toggle its auto scroll.
     */
    private Ctrl_Myad bannerAd;
    /**
     * Floating entry bar shown while the user scrolls back up; it is never visible at the same
     * time as superposedSearchLayout, because every branch that shows one hides the other.
     */
    private LinearLayout superposedEntryLayout;
    private LinearLayout superposedSearchLayout;
    private LinearLayout bannerLayout;

    /**
     * Entry rows filled by entryController; the bottom edge of the second row becomes
     * superposedScrollThreshold once layout finishes.
     */
    private LinearLayout entryFirstRowLayout;
    private LinearLayout entrySecondRowLayout;

    private View superposedSplitLine;

    private final String logTag = MusicRecommendFragment.class.getSimpleName();
    private final boolean enabledFlag = true;

    /**
     * Created in initHandler from onCreateView. A no-argument Handler binds to the looper of the
     * creating thread, so every message below is handled on the thread that created the view.
     */
    private Handler handler = null;

    /**
     * Values for Message.what; they must be compile-time constants (final with a literal
     * initializer) to serve as case labels in handleMessage, and each code must be distinct.
     */
    private final int msgPlayState = 1;
    private final int msgDownloadCount = 2;
    private final int msgUserInfo = 3;
    private final int msgPlayModel = 4;
    /**
     * progressView is the loading spinner and refreshLayout the retry button; the load paths
     * switch between them, and applyGateModule hides both once content is rendered.
     */
    private View progressView = null;
    private View refreshLayout = null;

    /**
     * Section controllers. The two entry controllers are created in the init methods for their
     * layouts and the rest in createControllers; all must exist before any apply method runs.
     */
    private MrlEntryController entryController = null;
    private MrlSuperposedEntryController superposedEntryController = null;
    private MrlRecommendPlayListController recommendPlayListController = null;
    private MrlRadioController radioController = null;
    private MrlTodayRecommendSongController todayRecommendSongController = null;
    private MrlGuessYouLikePlayListController guessYouLikeController = null;
    private MrlNewSingleSongController newSingleSongController = null;
    private MrlNewCDController newCDController = null;
    private MrlXimalayaController ximalayaController = null;
    private MrlITingPlusController iTingPlusController = null;
    private MrlH5Controller h5SpecialController = null;
    private MrlHotMVController hotMvController = null;
    private MrlColorRingController colorRingController = null;

    /**
     * Last play model accepted by msgPlayModel. It suppresses repeat notifications for the same
     * resID, and refreshSkin reuses it to re-apply the song highlight.
     */
    private PlayModel currentPlayModel = null;
    /**
     * Running sum of consecutive scroll deltas in the same direction; positive means scrolling
     * down, negative means scrolling up, and a reversal restarts the sum.
     */
    private int scrollOffset = 0;
    private boolean superposedVisible = false;
    private boolean loggedIn = false;
    /**
     * Scroll position, in pixels, below which the floating entry bar stays hidden; it stays 0
     * until the first layout pass completes.
     */
    private int superposedScrollThreshold = 0;

    /**
     * Gate JSON read from cache and held until the network reply arrives, so the reply can be
     * diffed against it; it is set to null after the first successful reply.
     */
    private JSONObject cachedGateJson = null;
    /**
     * Set when a network request starts and cleared on success or error. While either flag is
     * true, refresh taps are ignored and msgUserInfo keeps re-posting itself.
     */
    private boolean loadingGateModule = false;
    private boolean loadingPersonaliseModule = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters. The handler must exist before registerListeners, because the listeners
        // post to it. Views and controllers must exist before the load calls write into them.
        // clearOldCache must run before the cache reads, so stale files from an older version are
        // never rendered.
        this.context = getActivity();
        View view = inflater.inflate(R.layout.music_recommend_fragment, container, false);
        try {
            initHandler();
            loadLoginState();
            initViews(view);
            registerListeners();
            clearOldCache();
            // Cache reads come first, so content appears at once and cachedGateJson is filled
            // before the network reply is diffed against it.
            loadGateModule(true);
            loadPersonaliseModule(true);
            // Network requests follow the cache reads; their callbacks run later and overwrite
            // both the views and the cache files.
            loadGateModule(false);
            loadPersonaliseModule(false);
            // After attaching, the skin manager calls onThemeUpdate, which only marks a pending
            // repaint for the next onResume.
            SkinManager.getInstance().attach(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed first so no new messages arrive; then every pending message is
        // dropped. The null token passed to removeCallbacksAndMessages removes all callbacks and
        // messages, which also covers the four explicit removals above.
        unregisterListeners();
        if (handler != null) {
            handler.removeMessages(msgPlayState);
            handler.removeMessages(msgDownloadCount);
            handler.removeMessages(msgUserInfo);
            handler.removeMessages(msgPlayModel);
            handler.removeCallbacksAndMessages(null);
        }
        SkinManager.getInstance().detach(this);

        super.onDestroyView();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        // arg1 is 1 only when the player reported Status.started. The four
                        // list-style controllers get the same boolean.
                        case msgPlayState:
                            if (msg.arg1 == 1) {
                                newCDController.notifyPlayStateChanged(true);
                                recommendPlayListController.notifyPlayStateChanged(true);
                                guessYouLikeController.notifyPlayStateChanged(true);
                                radioController.notifyPlayStateChanged(true);
                            } else {
                                newCDController.notifyPlayStateChanged(false);
                                recommendPlayListController.notifyPlayStateChanged(false);
                                guessYouLikeController.notifyPlayStateChanged(false);
                                radioController.notifyPlayStateChanged(false);
                            }
                            break;
                        // Each song-list controller re-checks its download marks; both null checks
                        // let this message arrive before the controllers exist.
                        case msgDownloadCount:
                            if (todayRecommendSongController != null) {
                                todayRecommendSongController.checkDownloadState();
                            }
                            if (newSingleSongController != null) {
                                newSingleSongController.checkDownloadState();
                            }
                            break;
                        case msgUserInfo:
                            // If a personalise request is still in flight, the message re-posts
                            // itself every 200 ms until that request clears its flag. The reload
                            // therefore always starts after the previous one finishes, whether it
                            // succeeded or failed.
                            if (!loadingPersonaliseModule) {
                                loadPersonaliseModule(false);
                            } else {
                                handler.removeMessages(msgUserInfo);
                                handler.sendEmptyMessageDelayed(msgUserInfo, 200L);
                            }
                            break;
                        case msgPlayModel:
                            // msg.obj may be null, which means nothing is loaded. Trace of
                            // changedFlag: with no current model, a null incoming model gives
                            // false and a non-null one gives true. With a current model, a null
                            // incoming model keeps true. Two non-null models compare resID, so 42
                            // against 42 gives false and the controllers are not notified.
                            if (msg.obj == null || msg.obj instanceof PlayModel) {
                                PlayModel playModel = (PlayModel) msg.obj;
                                boolean changedFlag = true;
                                if (currentPlayModel == null) {
                                    changedFlag = playModel != null;
                                } else if (playModel != null) {
                                    changedFlag = playModel.resID != currentPlayModel.resID;
                                }
                                if (changedFlag) {
                                    currentPlayModel = playModel;
                                    // type 5: online song
                                    if (currentPlayModel != null && currentPlayModel.type == 5) {
                                        todayRecommendSongController.notifyPlayModelChanged(currentPlayModel.resID);
                                        newSingleSongController.notifyPlayModelChanged(currentPlayModel.resID);
                                    } else {
                                        // Any null or non-type-5 model sends 0 in place of a
                                        // resource id to both song controllers.
                                        todayRecommendSongController.notifyPlayModelChanged(0);
                                        newSingleSongController.notifyPlayModelChanged(0);
                                    }
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Runs only when the activity's static update flag is set, and resets the flag so later
     * instances of this fragment do not delete again. It removes both module caches and the
     * generic cache file before loadGateModule(true) reads them.
     */
    private void clearOldCache() {
        try {
            if (IMusicMainActivity.isVersionCodeUpdate) {
                IMusicMainActivity.isVersionCodeUpdate = false;
                FileManager.delFile("itingcahche_v4_get_gate_module");
                FileManager.delFile("itingcahche_v4_get_gate_module_personalise");
                FileManager.delFile("itingcache");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        // Section views are added to and removed from this container by addSection and
        // removeSection.
        containerLayout = (LinearLayout) view.findViewById(R.id.mrl_container_layout);

        // Order matters here: initSuperposedEntry creates superposedEntryController,
        // initEntryLayouts creates entryController, and createControllers creates the rest, all of
        // which applyGateModule needs.
        initSuperposedEntry(view);
        initBannerLayout(view);
        initEntryLayouts(view);
        createControllers();
        initRefreshButton(view);
    }

    /**
     * Counts as logged in only when loginAccountId is non-null and greater than 0. This snapshot
     * is what userInfoListener compares against, so only a real flip triggers a reload.
     */
    private void loadLoginState() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
    }

    /**
     * 初始化顶部叠加菜单
     */
    private void initSuperposedEntry(View view) {
        try {
            superposedEntryLayout = (LinearLayout) view.findViewById(R.id.mrl_superposed_entry_layout);
            // The entry bar's background follows the night skin; refreshSkin repeats the same
            // choice when the theme changes.
            if (SkinManager.getInstance().isNightNodeSkin()) {
                superposedEntryLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
            } else {
                superposedEntryLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            superposedSearchLayout = (LinearLayout) view.findViewById(R.id.mrl_superposed_search_layout);
            scrollView = (IMScrollView) view.findViewById(R.id.scrollview);
            scrollView.setOnIMScrollChangedListener(new IMScrollView.OnIMScrollChangedListener() {

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    // Before the first layout pass the threshold is 0, so only t > 0 gates this
                    // branch. Trace with the user scrolling down past the threshold in deltas of
                    // +30, +40 and +50: the sum reaches 120, which exceeds 100, so the entry bar
                    // hides and the search bar shows. A later -20 resets the sum to -20, and
                    // further upward deltas must bring it below -100 to bring the bar back.
                    if (t > 0 && t > superposedScrollThreshold) {
                        int offset = t - oldt;
                        if(offset < 0){
                            if(scrollOffset < 0){
                                scrollOffset += offset;
                            }else{
                                scrollOffset = offset;
                            }
                        }else{
                            if(scrollOffset > 0){
                                scrollOffset += offset;
                            }else{
                                scrollOffset = offset;
                            }
                        }

                        // The visibility flag keeps the views from being toggled again on every
                        // frame while the sum stays past the limit.
                        if (scrollOffset > 100) { // 当滚动距离超过100像素的时候
                            if (superposedVisible) {
                                superposedEntryLayout.setVisibility(View.GONE);
                                superposedSearchLayout.setVisibility(View.VISIBLE);
                                superposedVisible = false;
                            }
                        } else if (scrollOffset < -100) { // 当滚动距离超过-100像素的时候
                            if (!superposedVisible) {
                                superposedEntryLayout.setVisibility(View.VISIBLE);
                                superposedSearchLayout.setVisibility(View.GONE);
                                superposedVisible = true;
                            }
                        }
                    } else {
                        // Back at the top, or above the threshold, the sum resets and the search
                        // header is forced back.
                        scrollOffset = 0;
                        if (superposedVisible) {
                            superposedEntryLayout.setVisibility(View.GONE);
                            superposedSearchLayout.setVisibility(View.VISIBLE);
                            superposedVisible = false;
                        }
                    }
                }
            });
            scrollView.setOnLayoutFinishedListener(new IMScrollView.OnLayoutFinishedListener() {
                @Override
                public void onLayoutFinished() {
                    if (entrySecondRowLayout != null) {
                        // Re-read after each layout pass. The floating bar can only appear after
                        // the scroll position passes the second entry row's bottom edge as
                        // measured in its parent.
                        superposedScrollThreshold = entrySecondRowLayout.getBottom();
                    }
                }
            });
            superposedSplitLine = superposedEntryLayout.findViewById(R.id.mrl_superposed_split_line);
            // Three skin branches: the default skin gets a left-to-right gradient from the primary
            // to the dark primary colour, the night skin a flat title-bar colour, and a downloaded
            // skin a flat primary colour. Any other skin leaves the background from the layout.
            if(SkinConfig.isDefaultSkin(context)) {
                superposedSplitLine.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                                Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()});
                superposedSearchLayout.setBackgroundDrawable(gradientDrawable);
	    	}else if(SkinManager.getInstance().isNightNodeSkin()){
                superposedSplitLine.setVisibility(View.GONE);
                superposedSearchLayout.setBackgroundDrawable(null);
                superposedSearchLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_title_bar_color));
            }else if(SkinConfig.isDownloadSkin(context)){
                superposedSplitLine.setVisibility(View.VISIBLE);
                superposedSearchLayout.setBackgroundDrawable(null);
                superposedSearchLayout.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
            // Search opens through the host activity's fragment stack, which relies on context
            // being an IMusicMainActivity.
            superposedSearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 搜索
                    SearchResultFragment fragment = new SearchResultFragment();
                    ((IMusicMainActivity) context).addFragment(fragment);
                }
            });
            // This controller receives the same entry list as entryController in applyGateModule,
            // so both header rows always show the same entries.
            superposedEntryController = new MrlSuperposedEntryController(context, superposedEntryLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化刷新按钮并绑定响应方法
     */
    private void initRefreshButton(View view) {
        progressView = view.findViewById(R.id.lin_base_progress);
        refreshLayout = view.findViewById(R.id.mrl_refresh_layout);
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during a load are dropped. This prevents a second request from clearing a
                // flag while the first is still running.
                if (loadingPersonaliseModule || loadingGateModule) {
                    return;
                }

                try {
                    // A refresh goes only to the network; the cache is not re-read.
                    loadGateModule(false);
                    loadPersonaliseModule(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册各种监听器
     */
    private void registerListeners() {
        try {
            // Each listener here must be matched in unregisterListeners, otherwise the managers
            // keep calling into a destroyed fragment's handler.
            MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelListener);
            MusicPlayManager.getInstance(context).addPlayStatusChangeListener(playStatusListener);
            DownloadManager.getInstance().addDownLoadCountChangeListener(downloadCountListener);
            UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoListener);
            // EventBus requires at least one @Subscribe method on the subscriber; onEvent provides
            // it.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反注册各种监听器
     */
    private void unregisterListeners() {
        try {
            // Same listener instances as registered, so the managers can find and remove them.
            MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
            MusicPlayManager.getInstance(context).removePlayStatusChangeListener(playStatusListener);
            DownloadManager.getInstance().removeDownLoadCountChangeListener(downloadCountListener);
            UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoListener);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告
     */
    private void initBannerLayout(View view) {
        // Emptied and refilled by setBannerData; hidden when the server sends no banners.
        bannerLayout = (LinearLayout) view.findViewById(R.id.mrl_banner_layout);
    }

    /**
     * 初始化入口
     */
    private void initEntryLayouts(View view) {
        entryFirstRowLayout = (LinearLayout) view.findViewById(R.id.mrl_entry_first_row_layout);
        entrySecondRowLayout = (LinearLayout) view.findViewById(R.id.mrl_entry_second_row_layout);
        try {
            // A failure here leaves entryController null; applyGateModule's try blocks then absorb
            // the resulting exceptions when it sets entry data.
            entryController = new MrlEntryController(context, entryFirstRowLayout, entrySecondRowLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建所有子controller实例
     */
    private void createControllers() {
        // These controllers are created detached: their title and container views reach
        // containerLayout only when applyCatelogOrder calls addSection.
        recommendPlayListController = new MrlRecommendPlayListController(context);
        radioController = new MrlRadioController(context);
        todayRecommendSongController = new MrlTodayRecommendSongController(context);
        guessYouLikeController = new MrlGuessYouLikePlayListController(context);
        newSingleSongController = new MrlNewSingleSongController(context);
        newCDController = new MrlNewCDController(context);
        ximalayaController = new MrlXimalayaController(context);
        iTingPlusController = new MrlITingPlusController(context);
        h5SpecialController = new MrlH5Controller(context);
        hotMvController = new MrlHotMVController(context);
        colorRingController = new MrlColorRingController(context);
    }

    /**
     * 初始化广告数据
     */
    private void setBannerData(List<Banner> bannerList) {
        // The outgoing banner's auto scroll is stopped before it is discarded or hidden.
        if (bannerAd != null) {
            bannerAd.setAutoScroll(false);
        }
        // For a non-empty list the old view is removed and a new banner is built. For a null or
        // empty list the layout is only hidden, and the old bannerAd stays referenced with its
        // scrolling stopped.
        if (bannerList != null && bannerList.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.removeAllViews();
            bannerAd = new Ctrl_Myad(context, bannerList, "200_banner");
            bannerLayout.addView(bannerAd);
            // Data can arrive while the fragment is paused; scrolling then waits for onResume to
            // start it.
            if (isResumed()) {
                bannerAd.setAutoScroll(true);
            } else {
                bannerAd.setAutoScroll(false);
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取音乐库相关模块信息，主要渲染 "滚动广告"、"顶部入口" 等模块
     *
     * @param isLoadFromCache 是否从缓存中获取。true-缓存 false-网络加载
     */
    private void loadGateModule(boolean isLoadFromCache) {
        if (isLoadFromCache) {
            try {
                //加载缓存
                String cacheJson = FileManager.getFileData("itingcahche_v4_get_gate_module");
                // An empty cache plus no connectivity swaps the spinner for the refresh button
                // straight away, instead of waiting for the request to fail.
                if (TextUtils.isEmpty(cacheJson)) {
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        progressView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        cachedGateJson = new JSONObject(cacheJson);
                    } catch (JSONException e) {
                        cachedGateJson = null;
                        e.printStackTrace();
                    }
                }
                if (cachedGateJson != null) {
                    CmdGetGateModuleVerFour gateModuleVerFour = new CmdGetGateModuleVerFour();
                    gateModuleVerFour.response.fromJSON(cachedGateJson);
                    // Passing null as the baseline keeps every change flag true, so every section
                    // is rendered from the cache.
                    applyGateModule(gateModuleVerFour, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Set before the request is sent, so refresh taps are ignored until a callback clears
            // it.
            loadingGateModule = true;

            //加载网络数据
            CmdGetGateModuleVerFour gateModuleVerFour = new CmdGetGateModuleVerFour();
            // Each quoted segment keeps a trailing comma so the concatenation forms one
            // comma-separated list; only the final segment has none.
            gateModuleVerFour.request.ids = "config_6,"//入口
                    + "h5specialactive_4,"//音乐专栏
                    + "banner_5,"//滚动广告
                    + "soundShow_6,"//有声节目
                    + "recommendPlaylist_6,"//推荐歌单
                    + "newsong_6,"//最新单曲
                    + "selectedalbum_3,"//精选专辑
                    + "ringToneArea_1,"//铃声专区
                    + "itingAdd_6,"//爱听加
                    + "radio_3,"//场景电台
                    + "recommendmv_2";//推荐MV


            NetworkManager.getInstance().connector(context, gateModuleVerFour, new QuietHandler(context) {
                @Override
                public void networkEnd(Object result) {
                    // Any other result type is ignored, and loadingGateModule then stays true.
                    if (result instanceof CmdGetGateModuleVerFour) {
                        try {
                            CmdGetGateModuleVerFour gateModuleVerFour = (CmdGetGateModuleVerFour) result;
                            //加载视图
                            applyGateModule(gateModuleVerFour, cachedGateJson);
                            cachedGateJson = null;
                            //删除缓存文件
                            FileManager.delFile("itingcahche_v4_get_gate_module");
                            //缓存-> 缓存文件
                            FileManager.addFile("itingcahche_v4_get_gate_module", gateModuleVerFour.response.jsobject.toString());
                            // Cleared only after rendering and caching succeed; an exception above
                            // leaves the flag set.
                            loadingGateModule = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void networkError(Object error, String errorCode, String errorMsg) {
                    super.networkError(error, errorCode, errorMsg);
                    // On error, the flag is reset. The views keep whatever the cache load
                    // showed, and if nothing was shown the refresh button replaces the spinner.
                    loadingGateModule = false;
                    if (progressView.getVisibility() == View.VISIBLE) {
                        progressView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 获取音乐库相关模块信息，主要渲染 "每日推荐"、"猜你喜欢" 等模块
     *
     * @param isLoadFromCache 是否从缓存中获取。true-缓存 false-网络加载
     */
    private void loadPersonaliseModule(boolean isLoadFromCache) {
        if (isLoadFromCache) {
            try {
                //加载缓存
                String cacheJson = FileManager.getFileData("itingcahche_v4_get_gate_module_personalise");
                // An empty cache renders nothing here, and a parse failure only prints the stack
                // trace; in both cases the view waits for the network reply.
                if (!TextUtils.isEmpty(cacheJson)) {
                    JSONObject cacheJsonObject = null;
                    try {
                        cacheJsonObject = new JSONObject(cacheJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (cacheJsonObject != null) {
                        CmdGetGateModulePersonalise gateModulePersonalise = new CmdGetGateModulePersonalise();
                        gateModulePersonalise.response.fromJSON(cacheJsonObject);
                        applyPersonaliseModule(gateModulePersonalise);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Also read by msgUserInfo, which delays a login-triggered reload until this request
            // ends.
            loadingPersonaliseModule = true;
            CmdGetGateModulePersonalise gateModulePersonalise = new CmdGetGateModulePersonalise();
            gateModulePersonalise.request.ids = "personaliseRecommendSong_6,personaliseRecommendPlaylist_18";
            // The personalise reply is applied without any diff, so every success overwrites both
            // sections.
            NetworkManager.getInstance().connector(context, gateModulePersonalise, new QuietHandler(context) {
                @Override
                public void networkEnd(Object result) {
                    try {
                        if (result instanceof CmdGetGateModulePersonalise) {
                            CmdGetGateModulePersonalise gateModulePersonalise = (CmdGetGateModulePersonalise) result;
                            // Views are updated before the cache file is rewritten, so a failure
                            // while writing still leaves fresh data on screen.
                            applyPersonaliseModule(gateModulePersonalise);
                            FileManager.delFile("itingcahche_v4_get_gate_module_personalise");
                            FileManager.addFile("itingcahche_v4_get_gate_module_personalise", gateModulePersonalise.response.jsobject.toString());
                            loadingPersonaliseModule = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkError(Object error, String errorCode, String errorMsg) {
                    super.networkError(error, errorCode, errorMsg);
                    // On error only the flag is cleared; the cached views stay, and unlike the
                    // gate request no refresh button is shown.
                    loadingPersonaliseModule = false;
                }
            });
        }
    }

    /**
     * 渲染音乐库相关模块信息，主要渲染 "滚动广告"、"顶部入口" 等模块
     */
    private void applyGateModule(CmdGetGateModuleVerFour gateModuleVerFour, JSONObject lastGateJson) {
        if (gateModuleVerFour == null) {
            return;
        }

        // Every flag defaults to true, so a call without a baseline, such as a cache render or a
        // later refresh, renders every section.
        boolean isBannerChange = true;
        boolean isEntryChange = true;
        boolean isRecommendPlayListChange = true;
        boolean isRadioChange = true;
        boolean isNewSongChange = true;
        boolean isSoundShowChange = true;
        boolean isSelectedAlbumChange = true;
        boolean isITingAddChange = true;
        boolean ishotMvChange = true;
        boolean isH5SpecialActiveChange = true;
        boolean isCatalogOrderbyChange = true;
        try {
            // Each section's sub-object is compared by its string form. If a lookup throws
            // partway, the flags already computed keep their values and the rest stay true. For
            // example, if the "radio" comparison throws, banner, entry and recommendPlaylist are
            // diffed, while radio and every later section are re-rendered.
            if (lastGateJson != null) {
                try {
                    logMessage("compare start");
                    isBannerChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "banner").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "banner").toString()
                    );
                    try {
                        // config has its own try, so a failure here only forces the entry rows to
                        // re-render and the other comparisons continue.
                        isEntryChange = !TextUtils.equals(
                                JSONUtil.getJSONArray(lastGateJson, "config").toString(),
                                JSONUtil.getJSONArray(gateModuleVerFour.response.jsobject, "config").toString()
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isRecommendPlayListChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "recommendPlaylist").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "recommendPlaylist").toString()
                    );
                    isRadioChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "radio").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "radio").toString()
                    );
                    isNewSongChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "newsong").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "newsong").toString()
                    );
                    isSoundShowChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "soundShow").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "soundShow").toString()
                    );
                    isSelectedAlbumChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "selectedAlbum").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "selectedAlbum").toString()
                    );
                    isITingAddChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "itingAdd").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "itingAdd").toString()
                    );
                    isH5SpecialActiveChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "h5specialactive").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "h5specialactive").toString()
                    );
                    ishotMvChange = !TextUtils.equals(
                            JSONUtil.getJSONObject(lastGateJson, "recommendMv").toString(),
                            JSONUtil.getJSONObject(gateModuleVerFour.response.jsobject, "recommendMv").toString()
                    );
                    isCatalogOrderbyChange = !TextUtils.equals(
                            JSONUtil.getJSONArray(lastGateJson, "orderBy").toString(),
                            JSONUtil.getJSONArray(gateModuleVerFour.response.jsobject, "orderBy").toString()
                    );
                    logMessage("compare start");
                    logMessage("isBannerChange=" + isBannerChange);
                    logMessage("isEntryChange=" + isEntryChange);
                    logMessage("isRecommendPlayListChange=" + isRecommendPlayListChange);
                    logMessage("isRadioChange=" + isRadioChange);
                    logMessage("isNewSongChange=" + isNewSongChange);
                    logMessage("isSoundShowChange=" + isSoundShowChange);
                    logMessage("isSelectedAlbumChange=" + isSelectedAlbumChange);
                    logMessage("isITingAddChange=" + isITingAddChange);
                    logMessage("isH5SpecialActiveChange=" + isH5SpecialActiveChange);
                    logMessage("ishotMvChange=" + ishotMvChange);
                    logMessage("isCatalogOrderbyChange" + isCatalogOrderbyChange);
                    logMessage("compare end");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logMessage("initGateModuleData start");

            // 参数没有变化不刷新广告
            if (isBannerChange) {
                try {
                    setBannerData(gateModuleVerFour.response.bannerList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 入口处理
            if (gateModuleVerFour.response.entryList == null || gateModuleVerFour.response.entryList.size() == 0) {
                try {
                    List<MrlEntry> entryList = new ArrayList<>();
                    entryList.add(new MrlEntry("歌手", 1));
                    entryList.add(new MrlEntry("排行", 2));
                    entryList.add(new MrlEntry("歌单", 3));
                    entryList.add(new MrlEntry("私人FM", 4));
                    entryList.add(new MrlEntry("喜马拉雅", 5));
                    entryList.add(new MrlEntry("收音机", 6));

                    entryController.setData(entryList);
                    superposedEntryController.setData(entryList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 参数没有变化不刷新数据
                if (isEntryChange) {
                    try {
                        entryController.setData(gateModuleVerFour.response.entryList);
                        superposedEntryController.setData(gateModuleVerFour.response.entryList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 调整排序
            if (isCatalogOrderbyChange) {
                // An unchanged order list leaves the current section arrangement in
                // containerLayout as it is.
                applyCatelogOrder(gateModuleVerFour.response.catelogOrderByList);
            }

            // 参数没有变化不刷新数据
            if (isRecommendPlayListChange) {
                // Each section below follows the same pattern: set the data, then use the server
                // title or fall back to a built-in title when the title is empty.
                recommendPlayListController.setData(gateModuleVerFour.response.recommendPlayList);
                if (TextUtils.isEmpty(gateModuleVerFour.response.recommendPlayListTitle)) {
                    recommendPlayListController.setTitle("推荐歌单");
                } else {
                    recommendPlayListController.setTitle(gateModuleVerFour.response.recommendPlayListTitle);
                }
            }

            // 参数没有变化不刷新数据
            if (isNewSongChange) {
                newSingleSongController.setData(gateModuleVerFour.response.newSingleSongList);
                if (TextUtils.isEmpty(gateModuleVerFour.response.newSingleSongTitle)) {
                    newSingleSongController.setTitle("最新单曲");
                } else {
                    newSingleSongController.setTitle(gateModuleVerFour.response.newSingleSongTitle);
                }
            }

            // 参数没有变化不刷新数据
            if (isSelectedAlbumChange) {
                newCDController.setData(gateModuleVerFour.response.newCDList);
                if (TextUtils.isEmpty(gateModuleVerFour.response.newCDTitle)) {
                    newCDController.setTitle("新碟上架");
                } else {
                    newCDController.setTitle(gateModuleVerFour.response.newCDTitle);
                }
            }

            // 参数没有变化不刷新数据
            if (isH5SpecialActiveChange) {
                h5SpecialController.setData(gateModuleVerFour.response.h5SpecialActiveList);
                if (TextUtils.isEmpty(gateModuleVerFour.response.h5SpecialActiveTitle)) {
                    h5SpecialController.setTitle("音乐专栏");
                } else {
                    h5SpecialController.setTitle(gateModuleVerFour.response.h5SpecialActiveTitle);
                }
            }

            //参数没有变化不刷新数据
            if (ishotMvChange) {
                hotMvController.setData(gateModuleVerFour.response.mvInfoList);
                if (TextUtils.isEmpty(gateModuleVerFour.response.hotMvTitle)) {
                    hotMvController.setTitle("热门MV");
                } else {
                    hotMvController.setTitle(gateModuleVerFour.response.hotMvTitle);
                }
            }

            // 参数没有变化不刷新数据
            if (isITingAddChange) {
                iTingPlusController.setData(gateModuleVerFour.response.itingPlusList);
                if (TextUtils.isEmpty(gateModuleVerFour.response.itingPlusTitle)) {
                    // The fallback title for this section differs depending on
                    // AppUtil.isIMusicApp.
                    if (AppUtil.isIMusicApp(context)) {
                        iTingPlusController.setTitle("爱听+精品");
                    } else {
                        iTingPlusController.setTitle("爱听+");
                    }
                } else {
                    iTingPlusController.setTitle(gateModuleVerFour.response.itingPlusTitle);
                }
            }

            // 参数没有变化不刷新数据
            if (isRadioChange) {
                radioController.setData(gateModuleVerFour.response.radioList);
                if (TextUtils.isEmpty(gateModuleVerFour.response.radioTitle)) {
                    radioController.setTitle("场景电台");
                } else {
                    radioController.setTitle(gateModuleVerFour.response.radioTitle);
                }
            }

            // 参数没有变化不刷新数据
            if (isSoundShowChange) {
                ximalayaController.setData(gateModuleVerFour.response.ximalayaAlbumList);
                if (TextUtils.isEmpty(gateModuleVerFour.response.ximalayaTitle)) {
                    ximalayaController.setTitle("有声节目");
                } else {
                    ximalayaController.setTitle(gateModuleVerFour.response.ximalayaTitle);
                }
            }

            // This section gets no data here and has no change check; only its title is set, on
            // every call.
            if (TextUtils.isEmpty(gateModuleVerFour.response.ringToneAreaTitle)) {
                colorRingController.setTitle("铃声专区");
            } else {
                colorRingController.setTitle(gateModuleVerFour.response.ringToneAreaTitle);
            }

            // Reached from both the cache and the network paths: the spinner and retry button are
            // hidden, and the header and scroll view are shown.
            progressView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            superposedSearchLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            logMessage("initGateModuleData false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整类目顺序
     */
    private void applyCatelogOrder(List<CatelogOrderBy> list) {
        // A null or empty list falls back to the built-in order, so sections are never all left
        // detached.
        if (list == null || list.size() == 0) {
            list = defaultCatelogOrderList();
        }

        // Every section is detached first, so re-adding them in list order yields exactly that
        // order at the end of containerLayout. Removing a view that is not a child has no effect.
        removeSection(recommendPlayListController);
        removeSection(radioController);
        removeSection(todayRecommendSongController);
        removeSection(guessYouLikeController);
        removeSection(newCDController);
        removeSection(h5SpecialController);
        removeSection(hotMvController);
        removeSection(iTingPlusController);
        removeSection(ximalayaController);
        removeSection(newSingleSongController);
        removeSection(colorRingController);

        int len = list.size();
        CatelogOrderBy catelogOrderBy = null;
        for (int i = 0; i < len; i++) {
            catelogOrderBy = list.get(i);
            // Type numbers map to fixed controllers. An unknown type is skipped, and any section
            // not listed stays detached; for example, [6, 1] shows the today-recommend section
            // above the recommended playlists and nothing else. A type listed twice would add
            // views that already have a parent, which ViewGroup.addView rejects with an
            // IllegalStateException that applyGateModule's catch absorbs, skipping the rendering
            // steps that follow.
            switch (catelogOrderBy.catelogType) {
                case 1: {
                    addSection(recommendPlayListController);
                    break;
                }
                case 2: {
                    addSection(radioController);
                    break;
                }
                case 3: {
                    addSection(newSingleSongController);
                    break;
                }
                case 4: {
                    addSection(ximalayaController);
                    break;
                }
                case 5: {
                    addSection(iTingPlusController);
                    break;
                }
                case 6: {
                    addSection(todayRecommendSongController);
                    break;
                }
                case 7: {
                    addSection(newCDController);
                    break;
                }
                case 8: {
                    addSection(guessYouLikeController);
                    break;
                }
                case 9: {
                    addSection(hotMvController);
                    break;
                }
                case 10: {
                    addSection(h5SpecialController);
                    break;
                }
                case 11: {
                    addSection(colorRingController);
                    break;
                }
                default: {

                }
            }
        }
    }

    /**
     * 产品没有指定模块顺序的时候，使用程序默认模块顺序
     */
    private List<CatelogOrderBy> defaultCatelogOrderList() {
        // Lists the types 1 to 11 in order, which makes every section visible, in the same order
        // as the switch cases in applyCatelogOrder.
        List<CatelogOrderBy> catelogOrderByList = new ArrayList<>();
        catelogOrderByList.add(new CatelogOrderBy("编辑推荐", 1));
        catelogOrderByList.add(new CatelogOrderBy("场景电台", 2));
        catelogOrderByList.add(new CatelogOrderBy("新歌速递", 3));
        catelogOrderByList.add(new CatelogOrderBy("有声节目", 4));
        catelogOrderByList.add(new CatelogOrderBy("爱听+", 5));
        catelogOrderByList.add(new CatelogOrderBy("今日为你推荐", 6));
        catelogOrderByList.add(new CatelogOrderBy("新碟上架", 7));
        catelogOrderByList.add(new CatelogOrderBy("猜你喜欢", 8));
        catelogOrderByList.add(new CatelogOrderBy("热门MV", 9));
        catelogOrderByList.add(new CatelogOrderBy("音乐专栏", 10));
        catelogOrderByList.add(new CatelogOrderBy("铃声专区", 11));
        return catelogOrderByList;
    }

    /**
     * 删除主容器视图，这里指的是Fragment的主容器{@link MusicRecommendFragment#containerLayout}
     */
    private void removeSection(MrlDynamicViewInterface iMrlDynamicViewInterface) {
        // Skipped unless the controller has both a title view and a container view, mirroring the
        // check in addSection so the two views are always added or removed as a pair.
        if (containerLayout == null
                || iMrlDynamicViewInterface == null
                || iMrlDynamicViewInterface.getContainerView() == null
                || iMrlDynamicViewInterface.getSectionTitleView() == null) {
            return;
        }
        containerLayout.removeView(iMrlDynamicViewInterface.getSectionTitleView());
        containerLayout.removeView(iMrlDynamicViewInterface.getContainerView());
    }

    /**
     * 添加主容器视图，这里指的是Fragment的主容器{@link MusicRecommendFragment#containerLayout}
     */
    private void addSection(MrlDynamicViewInterface iMrlDynamicViewInterface) {
        if (iMrlDynamicViewInterface == null
                || containerLayout == null
                || iMrlDynamicViewInterface.getContainerView() == null
                || iMrlDynamicViewInterface.getSectionTitleView() == null) {
            return;
        }
        // The title is added before the container, so each heading sits directly above its
        // content.
        containerLayout.addView(iMrlDynamicViewInterface.getSectionTitleView());
        containerLayout.addView(iMrlDynamicViewInterface.getContainerView());
    }

    /**
     * 渲染音乐库相关模块信息，主要渲染 "每日推荐"、"猜你喜欢" 等模块
     */
    private void applyPersonaliseModule(CmdGetGateModulePersonalise gateModulePersonalise) {
        // Unlike applyGateModule there is no diff: both sections are overwritten on every call,
        // and the guess-you-like title is taken as sent, with no built-in fallback.
        if (gateModulePersonalise == null) {
            return;
        }
        try {
            logMessage("initGateModulePersonaliseData start");

            //每日推荐数据
            if (todayRecommendSongController != null) {
                todayRecommendSongController.setData(gateModulePersonalise.response.todayRecommendSongList);
                todayRecommendSongController.initInfo(
                        gateModulePersonalise.response.todayRecommendSongsTitle,
                        gateModulePersonalise.response.todayRecommendSongsDesc,
                        gateModulePersonalise.response.todayRecommendSongsPicUrl);
            }

            //猜你喜欢数据
            if (guessYouLikeController != null) {
                guessYouLikeController.setData(gateModulePersonalise.response.guessYouLikePlayLists);
                guessYouLikeController.setTitle(gateModulePersonalise.response.guessYouLikePlayListsTitle);
            }
            logMessage("initGateModulePersonaliseData end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model is not compared here; it goes to the handler, and msgPlayModel does the comparison
     * with currentPlayModel on the handler's thread.
     */
    private MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel playModel) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = msgPlayModel;
                msg.obj = playModel;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Debounced: any pending state message is removed before a new one is posted 200 ms ahead, so
     * a burst collapses to its last state. For example, started followed 50 ms later by paused
     * delivers only arg1 0. Only Status.started maps to 1.
     */
    private MusicPlayManager.PlayStatusChangeListener playStatusListener = new MusicPlayManager.PlayStatusChangeListener() {
        @Override
        public void playStatusChange(Status playStatus) {
            Message msg = new Message();
            msg.what = msgPlayState;
            if (playStatus != null && playStatus == Status.started) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
            if (handler != null) {
                handler.removeMessages(msgPlayState);
                handler.sendMessageDelayed(msg, 200);
            }
        }
    };

    /**
     * Only a change in login state matters. loggedIn is updated at once, while the reload message
     * is debounced by 200 ms, so a quick logout followed by a login posts a single reload.
     */
    private UserInfoManager.OnUserInfoChangeListener userInfoListener = new UserInfoManager.OnUserInfoChangeListener() {
        @Override
        public void change(UserInfo userInfo) {
            boolean currentLoginFlag = false;
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                currentLoginFlag = true;
            }
            if (handler != null && loggedIn != currentLoginFlag) {
                loggedIn = currentLoginFlag;
                handler.removeMessages(msgUserInfo);
                handler.sendEmptyMessageDelayed(msgUserInfo, 200L);
            }
        }
    };

    /**
     * Any pending count message is dropped before a new one is sent, so several changes queued
     * before the handler runs lead to one re-check.
     */
    private DownloadManager.DownLoadCountChangeListener downloadCountListener = new DownloadManager.DownLoadCountChangeListener() {
        @Override
        public void downloadCountChanged() {
            if (handler != null) {
                handler.removeMessages(msgDownloadCount);
                handler.sendEmptyMessage(msgDownloadCount);
            }
        }
    };

    /**
     * Runs on the main thread (ThreadMode.MAIN). The status is read from the player rather than
     * taken from the event, and is sent through the same debounced msgPlayState path as
     * playStatusListener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSameSongAndPlayStateNoChangeEvent event) {
        if (event != null) {
            try {
                Message msg = new Message();
                msg.what = msgPlayState;
                Status playStatus = MusicPlayManager.getInstance(context).getPlayStatus();
                if (playStatus != null && playStatus == Status.started) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                if (handler != null) {
                    handler.removeMessages(msgPlayState);
                    handler.sendMessageDelayed(msg, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logMessage(String message) {
        // Uses logTag both as the tag and as a prefix in the message text.
        Log.d(logTag, logTag + " >>> " + message);
    }

    /**
     * Set by the skin callback and consumed in onResume, so the repaint happens when the fragment
     * is shown rather than while it is in the background.
     */
    private boolean themeUpdated = false;

    @Override
    public void onThemeUpdate() {
        themeUpdated = true;
        com.telmerex.net.Log.debug("HomeMainRvFragment onThemeUpdate");
    }

    @Override
    public void onResume() {
        super.onResume();
        //启动自动滚动
        if (bannerAd != null) {
            // Restarts the banner auto scroll that onPause stopped.
            bannerAd.setAutoScroll(true);
        }
        // Records this page as the current source label in a static field that other code reads.
        Umeng.source = "音乐库-推荐";

        if(themeUpdated){
            try{
                refreshSkin();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Cleared even if refreshSkin threw, so a failing repaint is not retried on each
            // resume.
            themeUpdated = false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //停止自动滚动
        if (bannerAd != null) {
            // Stops banner scrolling while the fragment is not in the foreground; onResume
            // restarts it.
            bannerAd.setAutoScroll(false);
        }
    }

    private void refreshSkin() {
        //更新头部
        Log.d("getColorRes", "isDefaultSkin:" + SkinConfig.isDefaultSkin(context) + " isNightNodeSkin:" + SkinManager.getInstance()
          .isNightNodeSkin() + " isDownloadSkin:" + SkinConfig.isDownloadSkin(context));
    	// Repeats the header background choice from initSuperposedEntry for the three skin kinds.
    	if(SkinConfig.isDefaultSkin(context)) {
            GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),
                            Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()});
            superposedSearchLayout.setBackgroundDrawable(gradientDrawable);
    	}else if(SkinManager.getInstance().isNightNodeSkin()){
            superposedSearchLayout.setBackgroundDrawable(null);
            superposedSearchLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_title_bar_color));
        }else if(SkinConfig.isDownloadSkin(context)){
            superposedSearchLayout.setBackgroundDrawable(null);
            superposedSearchLayout.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }

        //刷新播放状态
        if(currentPlayModel != null && currentPlayModel.type == 5) {
            todayRecommendSongController.notifyPlayModelChanged(currentPlayModel.resID);
            newSingleSongController.notifyPlayModelChanged(currentPlayModel.resID);
        } else {
            todayRecommendSongController.notifyPlayModelChanged(0);
            newSingleSongController.notifyPlayModelChanged(0);
        }
        //更新一级菜单
        entryController.updateTheme();
        superposedEntryController.updateTheme();

        //更新顶部菜单
        if (SkinManager.getInstance().isNightNodeSkin()) {
            superposedSplitLine.setVisibility(View.INVISIBLE);
            superposedEntryLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
        }else{
            superposedSplitLine.setVisibility(View.VISIBLE);
            superposedEntryLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        //更新每个模块
        todayRecommendSongController.updateSectionSpiltColor();
        recommendPlayListController.updateSectionSpiltColor();
        radioController.updateSectionSpiltColor();
        guessYouLikeController.updateSectionSpiltColor();
        newSingleSongController.updateSectionSpiltColor();
        newCDController.updateSectionSpiltColor();
        ximalayaController.updateSectionSpiltColor();
        iTingPlusController.updateSectionSpiltColor();
        h5SpecialController.updateSectionSpiltColor();
        hotMvController.updateSectionSpiltColor();
        colorRingController.updateSectionSpiltColor();
    }
}
