/*
 * Builds a music home screen: a RecyclerView of sections assembled from one gate-module response,
 * with a search bar and an entry row laid over its top. onCreateView sets up a main-thread
 * Handler, the views and the listeners, then requests the gate module twice, first from the file
 * cache and then from the network, and gateModuleLoaded makes sure a cached result binds only when
 * no network result has arrived yet. Player, download, login and EventBus callbacks post message
 * codes to uiHandler, which updates MusicConstant and asks the adapter to redraw. onDestroyView
 * unregisters those callbacks and empties the queue, while color-ring data and skin changes reach
 * the screen through the same handler or through refreshSkinIfChanged.
 */
package com.telmerex.iting.musiclib.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.listeners.IScrollCallBack;
import com.telmerex.imusic.controller.listeners.OnAppBarChangeListener;
import com.telmerex.imusic.controller.listeners.OnSuperScrollListener;
import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.skinmanager.util.ListUtils;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CmdFileCacheUtil;
import com.telmerex.imusic.utils.Constants;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.iting.musiclib.ClickSameSongAndPlayStateNoChangeEvent;
import com.telmerex.iting.musiclib.cmd.CmdGetGateModuleVerfive;
import com.telmerex.iting.musiclib.model.CatelogOrderBy;
import com.telmerex.iting.musiclib.model.FileManager;
import com.telmerex.iting.musiclib.model.MrlEntry;
import com.telmerex.iting.musiclib.music.model.MusicAlbumBean;
import com.telmerex.iting.musiclib.music.model.MusicBannerBean;
import com.telmerex.iting.musiclib.music.model.MusicColorRingBean;
import com.telmerex.iting.musiclib.music.model.MusicCombinationPlayListBean;
import com.telmerex.iting.musiclib.music.model.MusicCustomizePlayListBean;
import com.telmerex.iting.musiclib.music.model.MusicEntryBean;
import com.telmerex.iting.musiclib.music.model.MusicH5Bean;
import com.telmerex.iting.musiclib.music.model.MusicITingPlusBean;
import com.telmerex.iting.musiclib.music.model.MusicMvBean;
import com.telmerex.iting.musiclib.music.model.MusicNewSongBean;
import com.telmerex.iting.musiclib.music.model.MusicRadioBean;
import com.telmerex.iting.musiclib.music.model.MusicZhiRanBean;
import com.telmerex.iting.musiclib.music.viewholder.MusicColorRingViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicCombinationPlayListViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicNewSongViewHolder;
import com.telmerex.iting.musiclib.music.viewholder.MusicSuperposedEntryViewHolder;
import com.telmerex.music.Status;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrVoltePage;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.TelecomAgent;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * V5新版音乐首页
 */
public class MusicFragmentV5 extends BaseSkinFragment implements OnAppBarChangeListener, ISkinUpdate {
    /**
     * Passed into every PatchProxy.proxy call in this class. Each method first asks PatchProxy
     * whether it takes over the call. Only when the returned result is not marked isSupported does
     * the method run its own body. Methods that return a value hand back result.result instead
     * when it is supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * log标志
     */
    private static final String logTag = "MusicRecommendFragment";

    /**
     * 是否开启自动刷新数据
     */
    private static final boolean autoRefresh = true;

    /**
     * Assigned from getActivity() at the start of onCreateView, so it is null before the view is
     * created. The handler, the listeners, the cache loader and the network callbacks all read it
     * later. loadCrVoltePage checks it for null before starting a request.
     */
    private Context context;
    /**
     * 主线程通信
     */
    private Handler uiHandler = null;
    /**
     * 消息码---播放状态变化
     */
    private final int msgPlayStatus = 1;
    /**
     * 消息码---下载数量变化
     */
    private final int msgDownloadCount = 2;
    /**
     * 消息码---登录状态变化
     */
    private final int msgLoginStatus = 3;
    /**
     * 消息码---播放模式变化
     */
    private final int msgPlayModel = 4;
    /**
     * 消息码---彩铃数据请求完成
     */
    private final int msgColorRing = 5;

    /**
     * 顶部叠加的搜索布局
     */
    private LinearLayout superposedSearchLayout;
    /**
     * 顶部叠加的入口布局
     */
    private LinearLayout superposedEntryLayout;
    /**
     * 顶部叠加的入口分割线
     */
    private View superposedSplitLine;
    /**
     * 加载框
     */
    private View progressView = null;
    /**
     * 刷新布局
     */
    private View refreshLayout = null;

    /**
     * Holds the last model accepted by the msgPlayModel branch of uiHandler. Its resID is compared
     * with each new model so that a repeat of the same resource leaves MusicConstant untouched.
     */
    private PlayModel playModel = null;//记录当前的播放模式

    /**
     * 默认未登录，登录状态由登录事件触发去改变
     */
    private boolean loggedIn = false;
    /**
     * 是否正在加载数据
     */
    private boolean loadingGateModule = false;
    /**
     * 是否已经完成加载了首页总数据
     */
    private boolean gateModuleLoaded = false;

    /**
     * RecyclerView
     */
    private RecyclerView recyclerView = null;
    /**
     * RecyclerView.Adapter
     */
    private MusicRecyclerAdapter recyclerAdapter = null;
    /**
     * RecyclerView.LayoutManager
     */
    private LinearLayoutManager layoutManager = null;

    /**
     * 顶部叠加的入口ViewHolder
     */
    private MusicSuperposedEntryViewHolder superposedEntryViewHolder = null;

    /**
     * Marks the current page as not the "mine" page each time this fragment becomes visible. Any
     * exception from the superclass or from AppUtils is caught and printed, so a visibility change
     * can never crash the host.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisibleToUser is boxed as a Byte, 1 or 0, because the proxy call takes an Object array
        // while the declared parameter type is Boolean.TYPE.
        if (!PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20657, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            try {
                super.setUserVisibleHint(isVisibleToUser);
                if (isVisibleToUser) {
                    AppUtils.setLastPageTheMine(getActivity(), false);//此页面不是我的
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the layout and then runs the setup steps in a fixed order. The handler must exist
     * before the listeners that post to it are registered, and the views must exist before any
     * load result is bound into them. Any Throwable during setup is caught, so the inflated root
     * view is still returned even when the screen is only partly initialised.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20658, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // context has to be set before the init calls below, because initSuperposedEntry, the
        // listener registration and both loaders all use it.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.music_recommend_fragment_v5, container, false);
        try {
            //初始化Handler
            initHandler();
            //初始化登录状态
            initLoginState();
            //初始化所有View
            initViews(rootView);
            //注册监听
            registerListeners();
            //清除之前的旧缓存
            clearOldCaches();
            //刷新首页数据
            loadGateModule(true);
            // The cache load runs first so that something can appear quickly, and the network load
            // follows at once. If the network answer arrives first, gateModuleLoaded is already
            // true and the cache callback skips binding, so stale data never replaces fresh data.
            loadGateModule(false);

            // Registers for onThemeUpdate callbacks. The matching detach call is in onDestroyView.
            SkinManager.getInstance().attach(this);
            //加载彩铃数据
            loadCrVoltePage();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Undoes onCreateView's registrations before the view is torn down. This stops callbacks from
     * posting to a handler whose views are gone.
     */
    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20659, new Class[0], Void.TYPE).isSupported) {
            // Listeners go first, so that no new message is queued while the handler is being
            // emptied just below.
            unregisterListeners();
            if (uiHandler != null) {
                uiHandler.removeMessages(msgPlayStatus);
                uiHandler.removeMessages(msgDownloadCount);
                uiHandler.removeMessages(msgLoginStatus);
                uiHandler.removeMessages(msgPlayModel);
                // Passing null removes every pending message and callback of this handler. That
                // includes msgColorRing, which the explicit removals above do not name.
                uiHandler.removeCallbacksAndMessages(null);
            }
            SkinManager.getInstance().detach(this);
            super.onDestroyView();
        }
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20660, new Class[0], Void.TYPE).isSupported) {
            // The no-argument Handler binds to the looper of the thread that creates it.
            // onCreateView runs on the main thread, so every message below is handled there and
            // may touch views directly.
            uiHandler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20688, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        super.handleMessage(msg);
                        try {
                            switch (msg.what) {
                                // 监听播放状态
                                case msgPlayStatus:
                                    // arg1 is 1 only when the sender saw Status.started. Any other
                                    // value, including a null status, is treated as not playing.
                                    if (msg.arg1 == 1) {
                                        MusicConstant.setIsPlaying(true);
                                        // While playing, the current player type and the play
                                        // list's type and id are copied into MusicConstant. The
                                        // adapter's full redraw below runs after these values are
                                        // set.
                                        MusicConstant.setCurrentPlayerType(AppUtils.getLastPlayer(context));
                                        MusicConstant.setCurrentPlayListType(MusicPlayManager.getInstance(context).getCurrentPlayListType());
                                        MusicConstant.setCurrentPlayListId(MusicPlayManager.getInstance(context).getCurrentPlayListResId());
                                        // Only when the last player type equals 130 is the radio
                                        // tag id also read from shared preferences and stored. For
                                        // every other player type the previously stored radio tag
                                        // id is left as it is.
                                        if (MusicConstant.getCurrentPlayerType() == 130) {
                                            //记录播放的电台id
                                            MusicConstant.setCurrentRadioTagId(RadioRecyclerAdapter.readLastRadioTagIdFromSpf(context));
                                        }
                                    } else {
                                        MusicConstant.setIsPlaying(false);
                                    }
                                    if (recyclerAdapter != null) {
                                        // A play-status change redraws the whole list. Both the
                                        // playing state and the play-list identity are written
                                        // before this call.
                                        recyclerAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                // 监听下载数量变化
                                case msgDownloadCount:
                                    if (recyclerAdapter != null) {
                                        // A download-count change passes
                                        // MusicNewSongViewHolder.class to the adapter, instead of
                                        // calling notifyDataSetChanged as the play-status branch
                                        // does.
                                        recyclerAdapter.notifyItemChanged(MusicNewSongViewHolder.class);
                                    }
                                    break;
                                // 登录状态变化
                                case msgLoginStatus:
                                    if (recyclerAdapter != null) {
                                        // The login-changed flag is set before the adapter is
                                        // notified, so it is already true when the update is
                                        // handled. It is set only when an adapter exists.
                                        MusicConstant.setIsLoginStatusChanged(true);
                                        recyclerAdapter.notifyItemChanged(MusicCombinationPlayListViewHolder.class);
                                    }
                                    break;
                                //播放模式改变通知
                                case msgPlayModel:
                                    // A null msg.obj fails instanceof, so only a real PlayModel
                                    // gets past this check. Example: stored playModel resID 7 and
                                    // new resID 7 give modelChanged false and nothing is updated;
                                    // stored null and new resID 9 give modelChanged true and the
                                    // new model is kept.
                                    if (msg.obj instanceof PlayModel) {
                                        PlayModel model = (PlayModel) msg.obj;
                                        boolean modelChanged = true;
                                        if (playModel == null) {
                                            if (model == null) {
                                                modelChanged = false;
                                            }
                                        } else if (model != null) {
                                            modelChanged = model.resID != playModel.resID;
                                        }
                                        if (modelChanged) {
                                            playModel = model;
                                            // Only a model whose type equals 5 publishes its
                                            // resID. A model of any other type resets the stored
                                            // resource id to 0L.
                                            if (playModel != null && playModel.type == 5) {
                                                MusicConstant.setCurrentPlayModelResId(playModel.resID);
                                            } else {
                                                MusicConstant.setCurrentPlayModelResId(0L);
                                            }
                                        }
                                    }
                                    break;
                                // Posted by both networkEnd and networkError of loadCrVoltePage,
                                // so the ring section redraws whether or not the request
                                // succeeded.
                                case msgColorRing:
                                    recyclerAdapter.notifyItemChanged(MusicColorRingViewHolder.class);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
    }

    /**
     * 清除之前的旧缓存
     */
    private void clearOldCaches() {
        // Deletes the old gate-module cache files and the cache directory content once after a
        // version-code update. Any failure is caught and printed, and onCreateView goes on to load
        // fresh data.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20661, new Class[0], Void.TYPE).isSupported) {
            try {
                // The flag is cleared before the deletions begin. Any later call in the same
                // process therefore skips them, even if a deletion throws partway through.
                if (Constants.isVersionCodeUpdate) {
                    Constants.isVersionCodeUpdate = false;
                    FileManager.delFile("itingcahche_v4_get_gate_module");
                    FileManager.delFile("itingcahche_v4_get_gate_module_personalise");
                    FileManager.delFile("itingcahche_v5_get_combination_playlist");
                    FileManager.delFile("itingcahche_v5_get_gate_module");
                    FileManager.delFile("itingcahche_v5_get_user_customize_playlist");
                    FileManager.delFile("itingcache");//缓存目录下的数据
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化所有View
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        // The order matters. initRecyclerView builds its scroll listener from
        // superposedSearchLayout and superposedEntryLayout, so initSuperposedEntry must run first
        // or those layouts would still be null.
        if (!PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20662, new Class[]{View.class}, Void.TYPE).isSupported) {
            initSuperposedEntry(rootView);
            initRecyclerView(rootView);
            initRefreshView(rootView);
        }
    }

    /**
     * 初始化登录状态
     */
    private void initLoginState() {
        // Sets the starting login state that the user-info listener compares against. The user
        // counts as logged in only when userInfo and loginAccountId are both non-null and the id
        // is greater than 0.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20663, new Class[0], Void.TYPE).isSupported) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                loggedIn = true;
            } else {
                loggedIn = false;
            }
        }
    }

    /**
     * 初始化RecyclerView
     *
     * @param rootView
     */
    private void initRecyclerView(View rootView) {
        if (!PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20664, new Class[]{View.class}, Void.TYPE).isSupported) {
            //初始化RecyclerView和添加滚动监听
            recyclerView = (RecyclerView) rootView.findViewById(R.id.mrl_recyclerview);
            // The list's size is declared fixed, so item changes do not trigger a new layout pass
            // of the RecyclerView itself.
            recyclerView.setHasFixedSize(true);
            //recyclerview中,最大缓存View的视图个数,提升重用View的视图个数
            recyclerView.setItemViewCacheSize(30);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // One adapter is created per view. bindGateModule later replaces its whole data list
            // through setDataViewModelList.
            recyclerAdapter = new MusicRecyclerAdapter();
            recyclerView.setAdapter(recyclerAdapter);
            //获取父容器回调
            if (getParentFragment() instanceof IScrollCallBack) {
                IScrollCallBack callBack = (IScrollCallBack) getParentFragment();
                recyclerView.addOnScrollListener(new OnSuperScrollListener(callBack, superposedSearchLayout, superposedEntryLayout, layoutManager));
            }
        }
    }

    /**
     * 初始化叠加的搜索布局和入口
     *
     * @param rootView
     */
    private void initSuperposedEntry(View rootView) {
        // Finds the overlay search and entry layouts, styles them for the current skin and wires
        // the search click. An exception here is caught, which can leave the fields null. Later
        // code such as onAppBarShow and bindGateModule checks some of them for null before use.
        if (!PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20665, new Class[]{View.class}, Void.TYPE).isSupported) {
            try {
                //顶部入口布局
                superposedEntryLayout = (LinearLayout) rootView.findViewById(R.id.mrl_superposed_entry_layout);
                // The holder is created with context, so onCreateView must already have set it.
                // bindGateModule fills this holder with the same entry list it gives to the
                // adapter.
                superposedEntryViewHolder = new MusicSuperposedEntryViewHolder(context, superposedEntryLayout);
                //顶部搜索布局
                superposedSearchLayout = (LinearLayout) rootView.findViewById(R.id.mrl_superposed_search_layout);
                // The split line is looked up inside the entry layout, not in rootView.
                superposedSplitLine = superposedEntryLayout.findViewById(R.id.mrl_superposed_split_line);
                ITingStyleUtil.setSuperposedSearchLayoutStyle(context, superposedSearchLayout);
                //根据皮肤设置相关颜色
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    superposedSplitLine.setVisibility(View.INVISIBLE);
                    if (AppUtil.isIMusicApp(context)) {
                        superposedEntryLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_gradient_drawable));
                    } else {
                        superposedEntryLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                    }
                } else {
                    superposedSplitLine.setVisibility(View.VISIBLE);
                    superposedEntryLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white));
                }

                //顶部搜索
                superposedSearchLayout.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20689, new Class[]{View.class}, Void.TYPE).isSupported) {
                            CountlyAgent.onEvent(context, "activity_search_top","音乐");
                            TelecomAgent.onEventSearch(context);
                            SearchResultFragment fragment = new SearchResultFragment();
                            ((MainBaseActivity) context).addFragment(fragment);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化刷新视图
     */
    private void initRefreshView(View rootView) {
        // Holds on to the progress view and the refresh view. Their visibility is switched by the
        // load callbacks and by bindGateModule.
        if (!PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 20666, new Class[]{View.class}, Void.TYPE).isSupported) {
            //初始化加载框
            progressView = rootView.findViewById(R.id.lin_base_progress);
            //刷新
            refreshLayout = rootView.findViewById(R.id.mrl_refresh_layout);
            // The refresh view is only shown after a load has failed. A tap retries the network
            // request, and it is ignored while loadingGateModule is true, so repeated taps cannot
            // start overlapping requests.
            refreshLayout.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20690, new Class[]{View.class}, Void.TYPE).isSupported && !loadingGateModule) {
                        try {
                            loadGateModule(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 注册一些监听
     */
    private void registerListeners() {
        // Registers five callbacks, and unregisterListeners removes the same five in the same
        // order. One try block covers them all, so if one registration throws, the ones after it
        // are skipped.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20667, new Class[0], Void.TYPE).isSupported) {
            try {
                //1.播放模式变化监听
                MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelChangeListener);
                //2.播放状态变化监听
                MusicPlayManager.getInstance(context).addPlayStatusChangeListener(playStatusChangeListener);
                //3.下载数量变化监听
                DownloadManager.getInstance().addDownLoadCountChangeListener(downloadCountChangeListener);
                //4.登录状态变化监听
                UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoChangeListener);
                //5.事件总线注册
                EventBus.getDefault().register(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消一些监听
     */
    private void unregisterListeners() {
        // Mirrors registerListeners so the managers and EventBus stop holding this fragment once
        // its view is gone.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20668, new Class[0], Void.TYPE).isSupported) {
            try {
                //1.播放模式变化监听
                MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
                //2.播放状态变化监听
                MusicPlayManager.getInstance(context).removePlayStatusChangeListener(playStatusChangeListener);
                //3.下载数量变化监听
                DownloadManager.getInstance().removeDownLoadCountChangeListener(downloadCountChangeListener);
                //4.登录状态变化监听
                UserInfoManager.getInstance().removeUserInfoChangeListener(userInfoChangeListener);
                //5.事件总线取消注册
                EventBus.getDefault().unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放模式变化监听
     */
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void playModelChange(PlayModel playModel) {
            // Events that arrive before initHandler has run are dropped. The model is sent without
            // delay, and the handler decides whether it is new.
            if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 20680, new Class[]{PlayModel.class}, Void.TYPE).isSupported && uiHandler != null) {
                Message message = new Message();
                message.what = msgPlayModel;
                message.obj = playModel;
                uiHandler.sendMessage(message);
            }
        }
    };

    /**
     * 播放状态变化监听
     */
    private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void playStatusChange(Status status) {
            if (!PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 20685, new Class[]{Status.class}, Void.TYPE).isSupported) {
                Message message = new Message();
                message.what = msgPlayStatus;
                // Only Status.started maps to arg1 = 1. A null status or any other state maps to
                // 0.
                if (status != null && status == Status.started) {
                    //播放
                    message.arg1 = 1;
                } else {
                    //暂停
                    message.arg1 = 0;
                }
                if (uiHandler != null) {
                    // Any pending status message is removed before a new one is posted 200 ms
                    // later, so quick bursts collapse into one. Example: started and then paused
                    // within 200 ms leaves only the paused message, which is handled once.
                    uiHandler.removeMessages(msgPlayStatus);
                    uiHandler.sendMessageDelayed(message, 200);
                }
            }
        }
    };

    /**
     * 监听登录状态监听
     */
    private UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void change(UserInfo userInfo) {
            if (!PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 20686, new Class[]{UserInfo.class}, Void.TYPE).isSupported && uiHandler != null) {
                boolean nowLoggedIn = false;
                // The same login test as initLoginState: a non-null loginAccountId greater than 0.
                if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                    nowLoggedIn = true;
                }
                // A repeated callback with an unchanged login state does nothing. A real change
                // updates loggedIn, posts a debounced msgLoginStatus after 200 ms, and starts a
                // new color-ring request.
                if (loggedIn != nowLoggedIn) {
                    loggedIn = nowLoggedIn;
                    //登录状态变化
                    uiHandler.removeMessages(msgLoginStatus);
                    uiHandler.sendEmptyMessageDelayed(msgLoginStatus, 200);
                    loadCrVoltePage();
                }
            }
        }
    };

    /**
     * 下载数量变化监听
     */
    private DownloadManager.DownLoadCountChangeListener downloadCountChangeListener = new DownloadManager.DownLoadCountChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void downloadCountChanged() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20687, new Class[0], Void.TYPE).isSupported && uiHandler != null) {
                //下载数量变化
                uiHandler.removeMessages(msgDownloadCount);
                uiHandler.sendEmptyMessage(msgDownloadCount);
            }
        }
    };

    /**
     * 加载首页总数据
     *
     * @param cache 是否从缓存加载
     */
    private void loadGateModule(boolean cache) {
        // With cache true, the gate module is read from the file cache and bound only when nothing
        // has loaded yet. With cache false, it is requested over the network and bound, the
        // response is written back to the cache, and the load flags are updated.
        if (!PatchProxy.proxy(new Object[]{new Byte(cache ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20669, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (cache) {
                try {
                    CmdFileCacheUtil.loadCmdCache(context, CmdGetGateModuleVerfive.class, new CmdFileCacheUtil.CmdFileCacheCallBack<CmdGetGateModuleVerfive>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(CmdGetGateModuleVerfive cmd, JSONObject cacheObj) {
                            if (!PatchProxy.proxy(new Object[]{cmd, cacheObj}, this, changeQuickRedirect, false, 20692, new Class[]{CmdGetGateModuleVerfive.class, JSONObject.class}, Void.TYPE).isSupported) {
                                // Binding is skipped when a network result has already set
                                // gateModuleLoaded.
                                if (!gateModuleLoaded) {//如果还没加载首页，则加载缓存
                                    bindGateModule(cmd);
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20691, new Class[0], Void.TYPE).isSupported) {
                                // When there is no usable cache, the refresh view is shown only if
                                // nothing has loaded and the device has no network. With a
                                // network, the progress view stays while the network request is
                                // still pending.
                                if (!gateModuleLoaded && !NetworkUtil.isNetworkConnectivity(context)) {
                                    //没有缓存内容而且无网络显示刷新界面
                                    progressView.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new CmdFileCacheUtil.CmdCreator<CmdGetGateModuleVerfive>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public CmdGetGateModuleVerfive createCmd(JSONObject cacheObj) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheObj}, this, changeQuickRedirect, false, 20693, new Class[]{JSONObject.class}, CmdGetGateModuleVerfive.class);
                            if (result.isSupported) {
                                return (CmdGetGateModuleVerfive) result.result;
                            }
                            CmdGetGateModuleVerfive cmd = new CmdGetGateModuleVerfive();
                            cmd.response.fromJSON(cacheObj);
                            return cmd;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //请求首页总数据
                loadingGateModule = true;
                // Defaults to 0 when the preference is missing or cannot be read. In every case it
                // is appended to the customizePlaylist segment.
                int playlistId = 0;
                try {
                    //获取用户自定义歌单id
                    playlistId = SharedPreferencesUtil.getIntConfig(context, MusicConstant.CFG_NAME_FOR_USER_CUSTOMIZE_LABEL, MusicConstant.CFG_KEY_USER_CUSTOMIZE_LABEL_ID, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CmdGetGateModuleVerfive cmd = new CmdGetGateModuleVerfive();
                // The requested module list depends on the app. The ITing app asks for itingAdd
                // and zhiranVideo, and the other build asks for recommendmv. Example: with
                // playlistId 12, the customize segment reads customizePlaylist_6_12.
                if (AppUtil.isITingApp(context)) {
                    //爱听请求的模块
                    cmd.request.ids = "config_6,banner_5,recommendPlaylist_1,combinationPlaylist_5,newsong_6,customizePlaylist_6_" + playlistId + ",radio_3,selectedalbum_3,ringToneArea_1,h5specialactive_4,itingAdd_4,zhiranVideo_2";
                } else {

                    cmd.request.ids = "config_6,banner_5,recommendPlaylist_1,combinationPlaylist_5,newsong_6,customizePlaylist_6_" + playlistId + ",radio_3,selectedalbum_3,ringToneArea_1,h5specialactive_4,recommendmv_2";
                }
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object cmd) {
                        if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 20681, new Class[]{Object.class}, Void.TYPE).isSupported && cmd instanceof CmdGetGateModuleVerfive) {
                            try {
                                // Set before binding, so a cache callback that comes later sees it
                                // and does not overwrite the network data.
                                gateModuleLoaded = true;//标记是否请求到了首页总数据
                                CmdGetGateModuleVerfive cmdGate = (CmdGetGateModuleVerfive) cmd;
                                //绑定数据
                                bindGateModule(cmdGate);
                                //缓存数据
                                CmdFileCacheUtil.cacheCmd(CmdGetGateModuleVerfive.class, cmdGate.response.jsobject);
                                loadingGateModule = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void networkError(Object cmd, String errCode, String errMsg) {
                        if (!PatchProxy.proxy(new Object[]{cmd, errCode, errMsg}, this, changeQuickRedirect, false, 20682, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            super.networkError(cmd, errCode, errMsg);
                            // The loading flag is cleared so that the refresh view can retry.
                            loadingGateModule = false;
                            //没有内容时显示刷新界面
                            if (!gateModuleLoaded && progressView.getVisibility() == View.VISIBLE) {
                                progressView.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 绑定首页总数据
     *
     * @param cmdModule
     */
    private void bindGateModule(CmdGetGateModuleVerfive cmdModule) {
        // Turns one response into an ordered list of section beans and hands it to the adapter. A
        // null command is ignored. The banner section comes first if the response has one, the
        // entry section always comes next, and the rest follow the response's orderBy list.
        if (!PatchProxy.proxy(new Object[]{cmdModule}, this, changeQuickRedirect, false, 20670, new Class[]{CmdGetGateModuleVerfive.class}, Void.TYPE).isSupported && cmdModule != null) {
            try {
                // MusicConstant is initialised each time the response is bound, before any section
                // beans are built.
                MusicConstant.init(context);
                List<IMusicDataViewModel> dataList = new ArrayList<>();
                //1.Banner
                if (cmdModule.response.banner != null && cmdModule.response.banner.size() > 0) {
                    MusicBannerBean bannerBean = new MusicBannerBean();
                    bannerBean.bannerList = cmdModule.response.banner;
                    dataList.add(bannerBean);
                }
                //2.模块入口
                if (cmdModule.response.config == null || cmdModule.response.config.size() == 0) {
                    List<MrlEntry> configList = new ArrayList<>();
                    configList.add(new MrlEntry("歌手", 1));
                    configList.add(new MrlEntry("排行", 2));
                    configList.add(new MrlEntry("歌单", 3));
                    configList.add(new MrlEntry("视频", 4));
                    configList.add(new MrlEntry("铃音DIY", 5));
                    configList.add(new MrlEntry("私人FM", 6));
                    cmdModule.response.config = configList;
                }
                MusicEntryBean entryBean = new MusicEntryBean();
                entryBean.entryList = cmdModule.response.config;
                dataList.add(entryBean);
                //设置叠加布局的入口数据
                if (superposedEntryViewHolder != null) {
                    superposedEntryViewHolder.bindData(cmdModule.response.config);
                }
                //3.各个板块
                List<CatelogOrderBy> orderByList = cmdModule.response.orderBy;
                if (orderByList == null || orderByList.size() == 0) {
                    //如果排序集合为空则创建一个默认排序集合
                    orderByList = createDefaultOrderBy();
                }
                // Each catelogType adds at most one section at its place in the order, and only
                // when that section's data is present. Unknown types are skipped. A type listed
                // twice adds its section twice.
                for (int i = 0; i < orderByList.size(); i++) {
                    switch (orderByList.get(i).catelogType) {
                        // 1为组合歌单 2为新歌速递 3为自定义专区 4为场景电台;
                        case 1:
                            if (cmdModule.response.combinationPlaylist != null && cmdModule.response.combinationPlaylist.size() > 0) {
                                MusicCombinationPlayListBean combinationPlayListBean = new MusicCombinationPlayListBean();
                                combinationPlayListBean.sectionTitle = cmdModule.response.combinationPlaylistTitle;
                                combinationPlayListBean.combinationPlayList = cmdModule.response.combinationPlaylist;
                                combinationPlayListBean.recommendPlayList = cmdModule.response.recommendPlaylist;
                                dataList.add(combinationPlayListBean);
                            }
                            break;
                        case 2:
                            if (cmdModule.response.newsong != null && cmdModule.response.newsong.size() > 0) {
                                MusicNewSongBean newSongBean = new MusicNewSongBean();
                                newSongBean.sectionTitle = cmdModule.response.newsongTitle;
                                newSongBean.newSongList = cmdModule.response.newsong;
                                dataList.add(newSongBean);
                            }
                            break;
                        case 3:
                            if (cmdModule.response.customizePlaylist != null && cmdModule.response.customizePlaylist.size() > 0) {
                                MusicCustomizePlayListBean customizePlayListBean = new MusicCustomizePlayListBean();
                                customizePlayListBean.sectionTitle = cmdModule.response.customizePlaylistTitle;
                                customizePlayListBean.customizePlayList = cmdModule.response.customizePlaylist;
                                dataList.add(customizePlayListBean);
                            }
                            break;
                        case 4:
                            if (cmdModule.response.radio != null && cmdModule.response.radio.size() > 0) {
                                MusicRadioBean radioBean = new MusicRadioBean();
                                radioBean.sectionTitle = cmdModule.response.radioTitle;
                                radioBean.radioList = cmdModule.response.radio;
                                dataList.add(radioBean);
                            }
                            break;
                        case 5:
                            if (cmdModule.response.selectedAlbum != null && cmdModule.response.selectedAlbum.size() > 0) {
                                MusicAlbumBean albumBean = new MusicAlbumBean();
                                albumBean.sectionTitle = cmdModule.response.selectedAlbumTitle;
                                albumBean.albumList = cmdModule.response.selectedAlbum;
                                dataList.add(albumBean);
                            }
                            break;
                        case 6:
                            // Unlike the other cases, type 6 always adds a section, even when the
                            // title is null. It starts with two fixed ring titles.
                            MusicColorRingBean colorRingBean = new MusicColorRingBean();
                            colorRingBean.sectionTitle = cmdModule.response.ringToneAreaTitle;
                            ArrayList<String> colorRingList = new ArrayList<>();
                            colorRingList.add(MusicConstant.COLOR_RING_FREE_RING_TITLE);
                            colorRingList.add(MusicConstant.COLOR_RING_RINGBOX_TITLE);
                            //如果DIY配置的开关值为1，而且非空，则展示DIY铃音
                            if ("1".equals(cmdModule.response.diySwitch) && !TextUtils.isEmpty(cmdModule.response.diyTitle)) {
                                colorRingList.add(cmdModule.response.diyTitle);
                            }
                            colorRingBean.colorRingList = colorRingList;
                            dataList.add(colorRingBean);
                            break;
                        case 7:
                            if (cmdModule.response.h5specialactive != null && cmdModule.response.h5specialactive.size() > 0) {
                                MusicH5Bean h5Bean = new MusicH5Bean();
                                h5Bean.sectionTitle = cmdModule.response.h5specialactiveTitle;
                                h5Bean.h5List = cmdModule.response.h5specialactive;
                                dataList.add(h5Bean);
                            }
                            break;
                        case 8://知然视频
                            if (!ListUtils.isEmpty(cmdModule.response.zhiRanVideoBeanList)) {
                                MusicZhiRanBean zhiRanBean = new MusicZhiRanBean();
                                zhiRanBean.sectionTitle = cmdModule.response.zhiRanTitle;
                                zhiRanBean.zhiRanVideoBeanList = cmdModule.response.zhiRanVideoBeanList;
                                dataList.add(zhiRanBean);
                            }
                            break;
                        case 9:
                            if (cmdModule.response.itingAdd != null && cmdModule.response.itingAdd.size() > 0) {
                                MusicITingPlusBean plusBean = new MusicITingPlusBean();
                                plusBean.sectionTitle = cmdModule.response.itingAddTitle;
                                plusBean.itingPlusList = cmdModule.response.itingAdd;
                                dataList.add(plusBean);
                            }
                            break;
                        case 10:
                            if (cmdModule.response.recommendMv != null && cmdModule.response.recommendMv.size() > 0) {
                                MusicMvBean musicVideoBean = new MusicMvBean();
                                musicVideoBean.sectionTitle = cmdModule.response.recommendMvTitle;
                                musicVideoBean.mvList = cmdModule.response.recommendMv;
                                dataList.add(musicVideoBean);
                            }
                            break;
                    }
                }
                // The adapter's list is replaced as a whole. Then the progress and refresh views
                // are hidden and the search overlay and the list are shown.
                recyclerAdapter.setDataViewModelList(dataList);
                progressView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                superposedSearchLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                logDebug("initGateModuleData false");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建一个默认排序的集合
     *
     * @return
     */
    private List<CatelogOrderBy> createDefaultOrderBy() {
        // Lists catelog types 1 through 10, each paired with its section title. bindGateModule
        // uses this list when the response has no ordering.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20671, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<CatelogOrderBy> orderByList = new ArrayList<>();
        orderByList.add(new CatelogOrderBy("歌单推荐", 1));
        orderByList.add(new CatelogOrderBy("新歌速递", 2));
        orderByList.add(new CatelogOrderBy("自定义专区", 3));
        orderByList.add(new CatelogOrderBy("场景电台", 4));
        orderByList.add(new CatelogOrderBy("新碟上架", 5));
        orderByList.add(new CatelogOrderBy("铃声专区", 6));
        orderByList.add(new CatelogOrderBy("音乐专栏", 7));
        orderByList.add(new CatelogOrderBy("知然视频", 8));
        orderByList.add(new CatelogOrderBy("爱听+", 9));
        orderByList.add(new CatelogOrderBy("精选MV", 10));
        return orderByList;
    }


    /**
     * 监听播放状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSameSongAndPlayStateNoChangeEvent event) {
        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 20672, new Class[]{ClickSameSongAndPlayStateNoChangeEvent.class}, Void.TYPE).isSupported && event != null) {
            try {
                Message message = new Message();
                message.what = msgPlayStatus;
                Status status = MusicPlayManager.getInstance(context).getPlayStatus();
                if (status != null && status == Status.started) {
                    //播放
                    message.arg1 = 1;
                } else {
                    //暂停
                    message.arg1 = 0;
                }
                if (uiHandler != null) {
                    uiHandler.removeMessages(msgPlayStatus);
                    uiHandler.sendMessageDelayed(message, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes to logcat under logTag, with the tag repeated before the message.
     */
    private void logDebug(String message) {
        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 20673, new Class[]{String.class}, Void.TYPE).isSupported) {
            Log.d(logTag, logTag + " >>> " + message);
        }
    }

    /**
     * Records that a theme change is waiting to be applied. It is set by onThemeUpdate and cleared
     * by refreshSkinIfChanged once the change has been applied.
     */
    private boolean skinChanged = false;

    @Override
    public void onThemeUpdate() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20674, new Class[0], Void.TYPE).isSupported) {
            skinChanged = true;
            if (isResumed()) {
                refreshSkinIfChanged();
            }
            com.telmerex.net.Log.debug("HomeMainRvFragment onThemeUpdate");
        }
    }

    /**
     * The skin check runs after super.onResume, so a theme that changed while the fragment was
     * paused is applied when it comes back.
     */
    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20675, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            refreshSkinIfChanged();
        }
    }

    /**
     * Only calls the superclass. Nothing in this class is paused here.
     */
    @Override
    public void onPause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20676, new Class[0], Void.TYPE).isSupported) {
            super.onPause();
        }
    }

    /**
     * Does nothing unless a theme change is pending. The flag is cleared first, so a failure in
     * the styling below is not retried. After restyling the overlay it redraws the whole list for
     * the new skin.
     */
    private void refreshSkinIfChanged() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20677, new Class[0], Void.TYPE).isSupported) {
            try {
                if (skinChanged) {
                    skinChanged = false;
                    ITingStyleUtil.setSuperposedSearchLayoutStyle(context, superposedSearchLayout);
                    if (SkinManager.getInstance().isNightNodeSkin()) {
                        superposedSplitLine.setVisibility(View.INVISIBLE);
                        if (AppUtil.isIMusicApp(context)) {
                            superposedEntryLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_gradient_drawable));
                        } else {
                            superposedEntryLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                        }
                    } else {
                        superposedSplitLine.setVisibility(View.VISIBLE);
                        superposedEntryLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white));
                    }
                    if (recyclerAdapter != null) {
                        recyclerAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                IMLog.printStackTrace(e);
            }
        }
    }

    /**
     * When the app bar is shown, the search overlay is made visible and the entry overlay is
     * hidden. Each visibility is changed only when it differs, and null layouts are skipped.
     */
    @Override
    public void onAppBarShow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20678, new Class[0], Void.TYPE).isSupported) {
            if (superposedSearchLayout != null && superposedSearchLayout.getVisibility() != View.VISIBLE) {
                superposedSearchLayout.setVisibility(View.VISIBLE);
            }
            if (superposedEntryLayout != null && superposedEntryLayout.getVisibility() != View.GONE) {
                superposedEntryLayout.setVisibility(View.GONE);
            }
        }
    }

    //========================================彩铃接口========================================

    /**
     * 加载彩铃配置接口
     */
    private void loadCrVoltePage() {
        // Requests the color-ring page data and stores the response in MusicConstant. On error the
        // stored response is set to null. Either way msgColorRing is posted so the ring section
        // redraws. It runs when the view is created and again after each login change.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20679, new Class[0], Void.TYPE).isSupported && context != null) {
            CmdCrVoltePage cmd = new CmdCrVoltePage();
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object cmd) {
                    if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 20683, new Class[]{Object.class}, Void.TYPE).isSupported && cmd instanceof CmdCrVoltePage) {
                        // The response is stored before the message is posted, so the handler's
                        // redraw sees the new data.
                        MusicConstant.setCrVoltePageResponse(((CmdCrVoltePage) cmd).response);
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(msgColorRing);
                        }
                    }
                }

                @Override
                public void networkError(Object cmd, String errCode, String errMsg) {
                    if (!PatchProxy.proxy(new Object[]{cmd, errCode, errMsg}, this, changeQuickRedirect, false, 20684, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        super.networkError(cmd, errCode, errMsg);
                        // Clearing the stored response on failure means data from an earlier login
                        // state is not kept after this request fails.
                        MusicConstant.setCrVoltePageResponse(null);
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(msgColorRing);
                        }
                    }
                }
            });
        }
    }
}
