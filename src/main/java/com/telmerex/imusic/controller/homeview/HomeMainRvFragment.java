/*
 * Drives the home "mine" page: a vertical RecyclerView whose HomeMainRvAdapter shows the user
 * header, VIP banner, counts for local songs, downloads, history and color rings, and the own,
 * favourite and guess-you-like playlists. Loader methods ask managers or send network commands,
 * and their answers arrive as Messages on messageHandler (main looper), which pushes them into the
 * adapter. loadInitialData runs when the page is first visible with its handler built, registering
 * change listeners that rerun the loaders and that onDestroyView removes. A background scan walks
 * storage for music files and saves new ones through DefaultDAO. Most methods run their body only
 * when PatchProxy.proxy reports isSupported false.
 */
package com.telmerex.imusic.controller.homeview;

import android.widget.Toast;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.globalLibrary.util.MediaUtil;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.fragment.DownloadFragment;
import com.telmerex.imusic.controller.fragment.FavouriteFragment;
import com.telmerex.imusic.controller.fragment.ListenHistoryTabFragment;
import com.telmerex.imusic.controller.fragment.MyCollectFragment;
import com.telmerex.imusic.controller.fragment.PlayListEditFragment;
import com.telmerex.imusic.controller.listeners.IScrollCallBack;
import com.telmerex.imusic.controller.listeners.OnAppBarChangeListener;
import com.telmerex.imusic.controller.listeners.OnSuperScrollListener;
import com.telmerex.imusic.controller.localmusic.LocalMusicFragment;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.login.LoginUserInfoFragment;
import com.telmerex.imusic.controller.login.MyFocusActivity;
import com.telmerex.imusic.controller.login.UserInfoFocusActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.playlist.fragment.MyPlayListInfoFragment;
import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.controller.vip.IMusicMemberCenterActivity;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.cr.MyColorRing;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.listener.ISkinUpdate;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.iting.musiclib.cmd.CmdGetGateModulePersonalise;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.music.model.HomeGuessYouLikePlayListBean;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetNotifyUserFirstAddvip;
import com.telmerex.net.imusic.CmdGetUserFirstAddvip;
import com.telmerex.net.imusic.CmdGetUserHomePage;
import com.telmerex.net.imusic.crbt.CmdCrList;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.TelecomAgent;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */

public class HomeMainRvFragment extends BaseSkinFragment implements OnAppBarChangeListener, ISkinUpdate {
    /**
     * PatchProxy.proxy receives this static field with each guarded call. When the returned result
     * reports isSupported, the call's own body is skipped, and methods with a return value hand
     * back the proxy's result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View rootView;
    /**
     * Set from getActivity() in setUserVisibleHint and onCreateView. Click handlers cast it to
     * MainBaseActivity or BaseActivity to push fragments, so it is expected to be the hosting
     * activity.
     */
    private Context context;
    private RecyclerView recyclerView;
    private HomeMainRvAdapter adapter;
    private View searchLayout;

    /**
     * Read in onCreateView from the "imusic" preferences, under the key held in
     * R.string.home_playlist_parentpath_key. It is handed on to opened playlists, albums, menus
     * and favourite removals, and stays null when the preference is absent.
     */
    private String parentPath;// 用于获取上一个页面的路径(我的音乐下面的子页面)
    private boolean dataLoaded = false;// 该fragment是否已加载过首次初始数据
    private boolean themeDirty = false;// 皮肤主题是否需要更新的标记，只在当前页面处于resumed状态时才去立刻执行，否则放在需要显示时再执行
    private boolean userVisible = false; // 看当前fragment是否对用户可见
    /**
     * Created once by initHandler on the main looper. Every loader passes it as the reply target,
     * so it must exist before loadInitialData runs. It is null until onCreateView, which is why
     * several callbacks test it first.
     */
    private Handler messageHandler = null;
    /**
     * Play-state changes are not redrawn at once. Message 104 is posted with a 500 ms delay, and
     * the handler then redraws only the adapter's last position.
     */
    private MusicPlayManager.PlayStatusChangeListener playStatusListener = new MusicPlayManager.PlayStatusChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void playStatusChange(Status status) {
            // The null test matters because play-state callbacks can arrive before onCreateView
            // has built the handler.
            if (!PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 9830, new Class[]{Status.class}, Void.TYPE).isSupported  && HomeMainRvFragment.this.messageHandler != null) {
                HomeMainRvFragment.this.messageHandler.sendEmptyMessageDelayed(104, 500L);
            }
        }
    };
    private MusicInfoManager.MusicDataChangeListener musicDataListener = new MusicInfoManager.MusicDataChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void musicDataChange() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9866, new Class[0], Void.TYPE).isSupported  ) {
                // Setting isScan to true marks the data as needing a scan, so the next
                // startMusicScan call that has storage permissions actually walks the storage
                // paths. The local song count is then queried again.
                SharedPreferencesUtil.setConfig(HomeMainRvFragment.this.getContext(), "imusic", "isScan", Boolean.valueOf(true));
                HomeMainRvFragment.this.loadLocalMusic();
            }
        }
    };
    // 下载数量变化的监听事件
    private DownloadManager.DownLoadCountChangeListener downloadCountListener = new DownloadManager.DownLoadCountChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void downloadCountChanged() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9867, new Class[0], Void.TYPE).isSupported  ) {
                // The new count reaches the handler as DownloadManager.GET_DOWN_LIST, where the
                // list size becomes the download number.
                HomeMainRvFragment.this.loadDownloadList();
            }
        }
    };
    // 监听历史记录的更改
    private ListenHistoryService.OnListenHistoryChangeListener listenHistoryListener = new ListenHistoryService.OnListenHistoryChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void change() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9868, new Class[0], Void.TYPE).isSupported  ) {
                // The count comes back as ListenHistoryService.HISTORY_COUNT, with the number in
                // arg1.
                HomeMainRvFragment.this.loadListenHistoryCount();
            }
        }
    };
    // 监听用户信息的变化
    private UserInfoManager.OnUserInfoChangeListener userInfoListener = new UserInfoManager.OnUserInfoChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void change(UserInfo userInfo) {
            if (!PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 9869, new Class[]{UserInfo.class}, Void.TYPE).isSupported  ) {
                try {
                    // The headers show the user's name, VIP state and the login prompt: redrawn
                    // for the new user, as initHomePage redraws them for a new home page.
                    if (HomeMainRvFragment.this.adapter != null) {
                        HomeMainRvFragment.this.adapter.notifyDataSetChanged();
                    }
                    // Sections that depend on the account are refreshed for the new user: the
                    // color ring count, the first-VIP banner, and the fans and follow numbers.
                    HomeMainRvFragment.this.loadColorRingCount();
                    HomeMainRvFragment.this.checkFirstAddVip();
                    HomeMainRvFragment.this.getFansAndFocusNums();
                    // For a logged-out user (null or non-positive loginAccountId), both own and
                    // favourite playlists are cleared so the previous account's lists do not
                    // remain. A null userInfo throws here and is caught below, after the refreshes
                    // above have already been started.
                    if (HomeMainRvFragment.this.adapter != null && (userInfo.loginAccountId == null || userInfo.loginAccountId <= 0L)) {
                        HomeMainRvFragment.this.adapter.clearPlayList();
                        HomeMainRvFragment.this.adapter.setFavPlayList(null);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    // 监听播放列表的变化
    private PlayListManager.OnPlayListChangeListener playListListener = new PlayListManager.OnPlayListChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onFavPlayListChange() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9870, new Class[0], Void.TYPE).isSupported  ) {
                // Favourites are fetched again, and the result lands in the handler's
                // PlayListManager.PLAYLIST_FAV case.
                HomeMainRvFragment.this.loadFavPlayLists();
            }
        }

        public void onMyPlayListChange() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9871, new Class[0], Void.TYPE).isSupported  ) {
                // Own playlists are fetched again. The PLAYLIST_MY case applies them only while
                // the user is logged in.
                HomeMainRvFragment.this.loadMyPlayLists();
            }
        }
    };
    /**
     * Shared by the search bar and every clickable view the adapter binds, and dispatches on the
     * view id. The local-songs test stands alone and the other ids form one else-if chain, so a
     * click matches at most one branch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onClick(View view) {
            if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 9833, new Class[]{View.class}, Void.TYPE).isSupported  ) {
                // All branches below compare this one id against layout ids, so two views sharing
                // an id would trigger the same action.
                int id = view.getId();
                if (id == R.id.home_local_songs) {//本地歌曲
                    // Storage permission is checked before anything else. A denial does nothing;
                    // on grant, the code chooses between the scan page and the local list.
                    ITingPermissionUtil localPermissionUtil = new ITingPermissionUtil(HomeMainRvFragment.this.getActivity());
                    localPermissionUtil.checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onDenied() {}

                        public void onGranted() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9834, new Class[0], Void.TYPE).isSupported  ) {
                                try {
                                    // With no stored local song and isScan still false, the scan
                                    // page opens with type 1; otherwise LocalMusicFragment is
                                    // pushed. Example: 0 stored songs with isScan true (a scan
                                    // already happened) shows the local list even though it is
                                    // empty.
                                    boolean hasScanned = SharedPreferencesUtil.getBooleanConfig(HomeMainRvFragment.this.getContext(), "imusic", "isScan", false);
                                    if (MusicInfoManager.getLocalMusicNumber() <= 0 && !hasScanned) {
                                        // ScanActivity receives this context through
                                        // setImuicContext before the intent is started.
                                        Intent intent = new Intent(HomeMainRvFragment.this.context, ScanActivity.class);
                                        ScanActivity.setImuicContext(HomeMainRvFragment.this.context);
                                        intent.putExtra("type", 1);
                                        HomeMainRvFragment.this.context.startActivity(intent);
                                    } else {
                                        // The cast assumes the hosting activity is a
                                        // MainBaseActivity; any exception is caught and printed,
                                        // and the event below is still sent.
                                        LocalMusicFragment fragment = new LocalMusicFragment();
                                        ((MainBaseActivity)HomeMainRvFragment.this.context).addFragment(fragment);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The analytics event sits in its own try, so a failure in the
                                    // navigation above does not stop it being sent.
                                    CountlyAgent.onEvent(HomeMainRvFragment.this.getActivity(), "activity_my_local");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                if(R.id.home_down_songs == id){//我的下载
                    // The permission helper needs an activity, so nothing happens while the
                    // fragment is detached.
                    if (HomeMainRvFragment.this.getActivity() != null) {
                        ITingPermissionUtil downloadPermissionUtil = new ITingPermissionUtil(HomeMainRvFragment.this.getActivity());
                        downloadPermissionUtil.checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onGranted() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9835, new Class[0], Void.TYPE).isSupported ) {
                                    ((MainBaseActivity) HomeMainRvFragment.this.context).addFragment(new DownloadFragment());
                                    CountlyAgent.onEvent(HomeMainRvFragment.this.getActivity(), "activity_my_download");
                                }
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                    }
                }else if(R.id.home_history_songs == id){//听歌历史
                    ((MainBaseActivity) HomeMainRvFragment.this.context).addFragment(new ListenHistoryTabFragment());
                    try {
                        CountlyAgent.onEvent(HomeMainRvFragment.this.getActivity(), "activity_my_played");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(R.id.home_myring_layout == id){//我的彩铃
                    // The color ring page opens for a logged-in account or, failing that, for a
                    // user with a known mobile number. Anyone else is sent to login.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if ((userInfo != null)
                            && (userInfo.loginAccountId !=null)
                            && (userInfo.loginAccountId > 0L)) {
                        Intent intent = new Intent(HomeMainRvFragment.this.context, MyColorRing.class);
                        HomeMainRvFragment.this.context.startActivity(intent);
                    } else if (userInfo != null && !TextUtils.isEmpty(userInfo.mobile)) {
                        Intent intent = new Intent(HomeMainRvFragment.this.context, MyColorRing.class);
                        HomeMainRvFragment.this.context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(HomeMainRvFragment.this.context, LoginActivity.class);
                        HomeMainRvFragment.this.context.startActivity(intent);
                    }

                    try {
                        CountlyAgent.onEvent(HomeMainRvFragment.this.getActivity(), "activity_my_rbt");
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(R.id.home_ibtn_vip_banner_close == id){//vip条幅的关闭按钮
                    // Hides the banner at once and reports the close to the server through
                    // notifyVipBannerClosed.
                    notifyVipBannerClosed();
                } else if (view.getId() == R.id.home_sdv_vip_banner_image) {
                    // The banner image carries the first-VIP command result in its tag. Only a tag
                    // of that type with a non-empty bannerUrl opens the web page, and the banner
                    // is closed first so the dismissal is reported.
                    if ((view.getTag() instanceof CmdGetUserFirstAddvip)) {
                        CmdGetUserFirstAddvip addVipCmd = (CmdGetUserFirstAddvip)view.getTag();
                        if (!TextUtils.isEmpty(addVipCmd.response.bannerUrl)) {
                            notifyVipBannerClosed();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", addVipCmd.response.bannerUrl);
                            bundle.putString("name", addVipCmd.response.bannerName);
                            Activity_WebViewPage webViewPage = new Activity_WebViewPage();
                            webViewPage.setArguments(bundle);
                            // The web page is pushed only when the context is a BaseActivity;
                            // otherwise the click has only closed the banner.
                            if ((HomeMainRvFragment.this.context instanceof BaseActivity)) {
                                ((BaseActivity)HomeMainRvFragment.this.context).addFragment(webViewPage);
                            }
                        }
                    }
                }else if(R.id.home_title_new == id){//新建歌单
                    // Creating a playlist requires a logged-in account with a positive
                    // loginAccountId. Others get a toast and the login screen.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if ((userInfo != null)
                            && (userInfo.loginAccountId != null)
                            &&(userInfo.loginAccountId > 0L)) {

                        PlayListManager playListManager = PlayListManager.getInstacne(HomeMainRvFragment.this.context);
                        // onClick runs on the main thread, so Looper.myLooper() here is the main
                        // looper and the result callbacks below run there. Success and error both
                        // toast the message they are given.
                        PlayListManager.PlayListHandler playListHandler = new PlayListManager.PlayListHandler(Looper.myLooper()) {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void onCanceled(Object object, String msg) {
                            }

                            public void onError(Object object, String msg) {
                                if (!PatchProxy.proxy(new Object[]{object, msg}, this, changeQuickRedirect, false, 9837, new Class[]{Object.class, String.class}, Void.TYPE).isSupported  ) {
                                    AppUtils.showToast(HomeMainRvFragment.this.context, msg);
                                }
                            }

                            public void onSuccessed(Object object, String msg) {
                                if (!PatchProxy.proxy(new Object[]{object, msg}, this, changeQuickRedirect, false, 9836, new Class[]{Object.class, String.class}, Void.TYPE).isSupported  ) {
                                    AppUtils.showToast(HomeMainRvFragment.this.context, msg);
                                    try {
                                        CountlyAgent.onEvent(HomeMainRvFragment.this.getActivity(), "activity_my_list_ok");
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                        // The create event is logged when the request is sent; the success event
                        // is logged only from onSuccessed.
                        playListManager.addNewPlayList(null, true, playListHandler);
                        try {
                            CountlyAgent.onEvent(HomeMainRvFragment.this.getActivity(), "activity_my_list_create");
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else{
                        AppUtils.showToast(HomeMainRvFragment.this.context, "您还未登录，请先登录");
                        Intent intent = new Intent(HomeMainRvFragment.this.context, LoginActivity.class);
                        HomeMainRvFragment.this.context.startActivity(intent);


                    }
                }else if(R.id.gd_login_ll == id){//登陆
                    // The login row and the btn_login button both open LoginActivity but log
                    // different events.
                    Intent intent = new Intent(HomeMainRvFragment.this.getActivity(), LoginActivity.class);
                    HomeMainRvFragment.this.startActivity(intent);
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "page_my_login");
                }else if(R.id.home_search_ll == id){//查询
                    ((MainBaseActivity) HomeMainRvFragment.this.getActivity()).addFragment(new SearchResultFragment());
                    TelecomAgent.onEventSearch(HomeMainRvFragment.this.context);
                }else if(R.id.login_focus_tv == id){//我的关注
                    // The follow page receives the member id and the follow count currently held
                    // in the adapter's mFocusNum.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    Intent intent = new Intent(HomeMainRvFragment.this.context, MyFocusActivity.class).putExtra("MEMBERID", userInfo.memberId);
                    intent.putExtra("focusNum", adapter.mFocusNum);
                    HomeMainRvFragment.this.startActivity(intent);
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "activity_my_focus");
                }else if(R.id.login_fanse_tv == id){//我的粉丝
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    Intent intent = new Intent(HomeMainRvFragment.this.context, UserInfoFocusActivity.class).putExtra("FOCUSTYPE", 1).putExtra("MEMBERID", userInfo.memberId);
                    HomeMainRvFragment.this.startActivity(intent);
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "activity_my_fanse");
                }else if(R.id.btn_login == id){
                    // Same destination as the login row above, logged as activity_my_login.
                    Intent intent = new Intent(HomeMainRvFragment.this.getActivity(), LoginActivity.class);
                    HomeMainRvFragment.this.startActivity(intent);
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "activity_my_login");
                }else if(R.id.free_flow_tv == id){
                    // The free-flow entry is delegated entirely to ActivityFunctionManager.
                    ActivityFunctionManager.jumpToUnicomActivateFlowPackageAct(HomeMainRvFragment.this.context);
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "activity_my_freeflow");
                }else if(R.id.vip_tv == id){
                    // In the iMusic app the member center opens. Elsewhere the VIP page opens only
                    // when the subscribeInSideSwitch config is 1; in every case the click logs its
                    // event.
                    if (AppUtil.isIMusicApp(HomeMainRvFragment.this.context)) {
                        IMusicMemberCenterActivity.startVipActivity(HomeMainRvFragment.this.context, null);
                    } else if (NetConfig.getIntConfig("subscribeInSideSwitch", 0) == 1) {
                        VipMainActivity.startVipActivity(HomeMainRvFragment.this.context, null);
                    }
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "activity_my_vip");
                }else if(R.id.home_login_photo == id || R.id.mine_usename == id){//头像或用户名
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    // A logged-in account opens the profile page full-screen with an animation;
                    // otherwise login opens.
                    if ((userInfo != null) &&
                            (userInfo.loginAccountId != null) &&
                            (userInfo.loginAccountId > 0L)) {
                        LoginUserInfoFragment f = new LoginUserInfoFragment();
                        FullActivity.startFullActivityAnimation(HomeMainRvFragment.this.context, f, true);
                    } else {
                        Intent intent = new Intent(HomeMainRvFragment.this.context, LoginActivity.class);
                        HomeMainRvFragment.this.context.startActivity(intent);
                    }
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "activity_my_photo");
                }else if(R.id.home_my_collect == id){
                    // My collection requires a logged-in account and receives the member id in its
                    // arguments bundle; otherwise login opens.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if ((userInfo != null)
                            && (userInfo.loginAccountId != null && userInfo.loginAccountId > 0L)) {
                        MyCollectFragment myCollectFragment = new MyCollectFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("memberId", userInfo.memberId);
                        myCollectFragment.setArguments(bundle);
                        ((MainBaseActivity) HomeMainRvFragment.this.getActivity()).addFragment(myCollectFragment);
                    } else {
                        Intent intent = new Intent(HomeMainRvFragment.this.context, LoginActivity.class);
                        HomeMainRvFragment.this.context.startActivity(intent);
                    }
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "activity_my_collect");
                }else if(R.id.home_buy_songs == id || R.id.home_buy_songs_ll == id){
                    // The text and its enclosing row lead to the same purchase-choice page.
                    ActivityFunctionManager.showPayChosiceAcitivty(HomeMainRvFragment.this.context);
                    CountlyAgent.onEvent(HomeMainRvFragment.this.context, "activity_my_bought");
                }
            }
        }
    };
    /**
     * Receives item clicks and "more" clicks for the favourite and own playlist rows that the
     * adapter draws.
     */
    private OnPlayListItemClickListener playListItemClickListener = new OnPlayListItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onFavPlayListItemClick(ResBase resBase, int position) {
            if (!PatchProxy.proxy(new Object[]{resBase, new Integer(position)}, this, changeQuickRedirect, false, 9839, new Class[]{ResBase.class, Integer.TYPE}, Void.TYPE).isSupported  ) {
                try {
                    // The cover URL is the first picture's bigImage, or null when the playlist has
                    // no pictures.
                    String picUrl = null;
                    if ((resBase instanceof PlayList)) {
                        if (resBase.picture != null && resBase.picture.size() > 0) {
                            picUrl = resBase.picture.get(0).bigImage;
                        }
                        CommonData.runToPlayList(HomeMainRvFragment.this.context, resBase.resId, resBase.resName, resBase.resDesc, picUrl, HomeMainRvFragment.this.parentPath);
                    } else if ((resBase instanceof Album)) {
                        Album album = (Album)resBase;
                        album.pic_url = resBase.getDefaultBigPic();
                        album.parentPath = HomeMainRvFragment.this.parentPath;
                        CommonData.RunToPlayListForAlbumFromMine(HomeMainRvFragment.this.context, album);
                    } else if (resBase.resType == 32) {
                        CommonData.runToSongOrder(HomeMainRvFragment.this.context, resBase.resId, resBase.resName, resBase.resDesc, resBase.getDefaultBigPic(), HomeMainRvFragment.this.parentPath);
                    }
                    try {
                        // The event value joins name and position: a list named "Rock" at position
                        // 2 gives "Rock_2".
                        CountlyAgent.onEvent(HomeMainRvFragment.this.getActivity(), "activity_my_list", resBase.resName + "_" + position);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFavPlayListItemMoreClick(final ResBase resBase) {
            if (!PatchProxy.proxy(new Object[]{resBase}, this, changeQuickRedirect, false, 9841, new Class[]{ResBase.class}, Void.TYPE).isSupported  ) {
                // The favourite menu's delete entry goes to confirmCancelFavourite, which asks
                // before removing the favourite.
                MenuItemView menuItemView = new MenuItemView(HomeMainRvFragment.this.context) {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void closeMenu() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9848, new Class[0], Void.TYPE).isSupported  ) {
                            super.closeMenu();
                        }
                    }

                    // Menu attributes are built here on demand: favourites use type 5 and carry
                    // this page's parentPath.
                    public MenuAttribute initAttribute() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9846, new Class[0], MenuAttribute.class);
                        if (proxyResult.isSupported) {
                            return (MenuAttribute) proxyResult.result;
                        }
                        MenuAttribute menuAttribute = new MenuAttribute();
                        menuAttribute.type = 5;
                        menuAttribute.parentPath = HomeMainRvFragment.this.parentPath;
                        return menuAttribute;
                    }

                    public void onDelItem() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9847, new Class[0], Void.TYPE).isSupported  ) {
                            HomeMainRvFragment.this.confirmCancelFavourite(resBase);
                        }
                    }
                };
                menuItemView.showMenu(false, null);
            }
        }

        public void onMyPlayListItemClick(ResBase resBase, int position) {
            if (!PatchProxy.proxy(new Object[]{resBase, new Integer(position)}, this, changeQuickRedirect, false, 9838, new Class[]{ResBase.class, Integer.TYPE}, Void.TYPE).isSupported  ) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("parentPath", HomeMainRvFragment.this.parentPath);
                    // An item named "我的收藏" with resId 0 is handled as the favourites entry rather
                    // than a real playlist. It opens FavouriteFragment only for a logged-in
                    // account.
                    if (("我的收藏".equals(resBase.resName)) && (resBase.resId == 0L)) {
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                        if ((userInfo != null)
                                && (userInfo.loginAccountId !=null)
                                && (userInfo.loginAccountId > 0L)) {
                            FavouriteFragment favouriteFragment = new FavouriteFragment();
                            favouriteFragment.setArguments(bundle);
                            ((MainBaseActivity) HomeMainRvFragment.this.context).addFragment(favouriteFragment);
                        } else if (HomeMainRvFragment.this.context != null) {
                            AppUtils.showToast(HomeMainRvFragment.this.context, "您还未登录，请先登录");
                            Intent intent = new Intent(HomeMainRvFragment.this.context, LoginActivity.class);
                            HomeMainRvFragment.this.context.startActivity(intent);
                        }
                    } else if ((resBase instanceof PlayList)) {
                        // Other PlayList items open their detail page with the parentPath bundle.
                        // Only this branch logs the event, and items that are not a PlayList do
                        // nothing.
                        PlayList playList = (PlayList)resBase;
                        MyPlayListInfoFragment playListInfoFragment = new MyPlayListInfoFragment();
                        playListInfoFragment.setArguments(bundle);
                        playListInfoFragment.setData(playList);
                        ((BaseActivity) HomeMainRvFragment.this.context).addFragment(playListInfoFragment);
                        CountlyAgent.onEvent(HomeMainRvFragment.this.getActivity(), "activity_my_list", resBase.resName + "_" + position);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // For own playlists, delete confirms through confirmDeletePlayList and the extra menu
        // action toggles the on-top flag.
        public void onMyPlayListItemMoreClick(final ResBase resBase) {
            if (!PatchProxy.proxy(new Object[]{resBase}, this, changeQuickRedirect, false, 9840, new Class[]{ResBase.class}, Void.TYPE).isSupported  ) {
                MenuItemView menuItemView = new MenuItemView(HomeMainRvFragment.this.context) {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void closeMenu() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9845, new Class[0], Void.TYPE).isSupported  ) {
                            super.closeMenu();
                        }
                    }

                    public MenuAttribute initAttribute() {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9842, new Class[0], MenuAttribute.class);
                        if (proxyResult.isSupported) {
                            return (MenuAttribute) proxyResult.result;
                        }
                        MenuAttribute menuAttribute = new MenuAttribute();
                        // A PlayList gets type 2 and otherTag {0, ontop}, where ontop is the
                        // current pin state; onOtherItem below treats type 0 as the pin toggle.
                        if ((resBase instanceof PlayList)) {
                            menuAttribute.type = 2;
                            int[] otherTag = new int[2];
                            otherTag[0] = 0;
                            otherTag[1] = ((PlayList)resBase).ontop;
                            menuAttribute.otherTag = otherTag;
                        } else {
                            // Anything else keeps the default menu type and only logs an error.
                            Log.e("HomeMyPlaylist", "show MenuItemView onOtherItem ERROR, resBase:" + String.valueOf(resBase));
                        }

                        menuAttribute.parentPath = HomeMainRvFragment.this.parentPath;
                        return menuAttribute;
                    }

                    public void onDelItem() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9844, new Class[0], Void.TYPE).isSupported  ) {
                            HomeMainRvFragment.this.confirmDeletePlayList(resBase);
                        }
                    }

                    public void onOtherItem(int otherType) {
                        if (!PatchProxy.proxy(new Object[]{new Integer(otherType)}, this, changeQuickRedirect, false, 9843, new Class[]{Integer.TYPE}, Void.TYPE).isSupported  ) {
                            // Only type 0 on a PlayList toggles pinning; every other combination
                            // is logged as an error.
                            if ((otherType == 0) && ((resBase instanceof PlayList))) {
                                HomeMainRvFragment.this.toggleOnTop((PlayList)resBase);
                                return;
                            }
                            Log.e("HomeMyPlaylist", "show MenuItemView onOtherItem ERROR, otherType:" + otherType + "; resBase:" + String.valueOf(resBase));
                        }
                    }
                };
                menuItemView.showMenu(false, null);
            }
        }
    };

    /**
     * The visibility hint can arrive before or after onCreateView. Loading starts here only when
     * the page is visible, not yet loaded, and attached to an activity.
     */
    public void setUserVisibleHint(boolean visible) {
        if (!PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 9802, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported  ) {
            try {
                super.setUserVisibleHint(visible);
                // context is refreshed on every hint, so it becomes null while the fragment is
                // detached and the checks below then skip loading.
                this.context = getActivity();
                if (visible) {
                    this.userVisible = true;
                    // Each time the page becomes visible, it is recorded as the last page shown.
                    AppUtils.setLastPageTheMine(this.context, true);
                }
                if ((visible) && (!this.dataLoaded) && (this.context != null)) {
                    loadInitialData();
                }
                // localSongsPending turns false only when the handler's case 0 has received the
                // local songs, so the first visible call, which just queued that query, does not
                // scan. A later visible call does, subject to startMusicScan's own checks.
                if ((visible) && (!this.localSongsPending) && (this.context != null)) {
                    startMusicScan();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the view, then starts loading if the page was already marked visible before the view
     * existed. Any exception during setup exits the app and returns null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9803, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The host activity is read here too, because onCreateView can run before any visibility
        // hint has set context.
        this.context = getActivity();
        try {
            this.rootView = inflater.inflate(R.layout.home_main_fragment, container, false);

            String parentPathKey = this.context.getResources().getString(R.string.home_playlist_parentpath_key);
            this.parentPath = SharedPreferencesUtil.getStringConfig(this.context, "imusic", parentPathKey, null);
            this.searchLayout = this.rootView.findViewById(R.id.home_search_ll);
            ITingStyleUtil.setSuperposedSearchLayoutStyle(this.context, this.searchLayout);// 设置皮肤样式
            this.searchLayout.setOnClickListener(this.clickListener);

            // initRecyclerView needs searchLayout already set, because the scroll listener it may
            // add is given that view.
            initRecyclerView(this.rootView);
            // The handler must exist before loadInitialData, since every loader posts its answer
            // to it.
            initHandler();
            // This covers a visibility hint that came first and found no view or context to load
            // with.
            if ((this.userVisible) && (!this.dataLoaded)) {
                loadInitialData();
            }
            // Registration lets onEventBackgroundThread receive ColorRingEvent posts, and attaches
            // this page to SkinManager as an ISkinUpdate. Both are undone in onDestroyView.
            EventBus.getDefault().register(this);
            SkinManager.getInstance().attach(this);
            return this.rootView;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup closes the app instead of leaving a half-built page.
            if (getActivity() != null){
                AppUtils.exitApp(getActivity());
            }
            return null;
        }
    }

    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9804, new Class[0], Void.TYPE).isSupported  ) {
            super.onResume();
            // Fans and follow numbers are fetched again on every resume, and a theme change that
            // arrived while paused is applied now.
            getFansAndFocusNums();
            refreshThemeIfDirty();
        }
    }

    private void refreshThemeIfDirty() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9805, new Class[0], Void.TYPE).isSupported  ) {
            try {
                if (this.themeDirty) {
                    // The flag is cleared before redrawing, so a second call does nothing until
                    // the next onThemeUpdate.
                    this.themeDirty = false;
                    if (this.adapter != null) {
                        this.adapter.notifyDataSetChanged();
                    }
                    ITingStyleUtil.setSuperposedSearchLayoutStyle(this.context, this.searchLayout);
                }
            } catch (Exception ex) {
              IMLog.printStackTrace(ex);
            }
        }
    }

    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9806, new Class[0], Void.TYPE).isSupported  ) {
            try {
                // Manager listeners are removed only when a context exists, since several managers
                // are looked up with it.
                if (this.context != null) {
                    MusicInfoManager.removeMusicDataChangeListeners(this.musicDataListener);
                    DownloadManager.getInstance().removeDownLoadCountChangeListener(this.downloadCountListener);
                    ListenHistoryService.getInstance(this.context).removeListenHistoryChangeListener(this.listenHistoryListener);
                    UserInfoManager.getInstance().removeUserInfoChangeListener(this.userInfoListener);
                    PlayListManager.getInstacne(this.context).removePlayListChangeListener(this.playListListener);
                    MusicPlayManager.getInstance(this.context).removePlayStatusChangeListener(this.playStatusListener);
                }
                // EventBus and skin registration are undone even without a context, matching the
                // unconditional registration in onCreateView.
                EventBus.getDefault().unregister(this);
                SkinManager.getInstance().detach(this);
                if (this.messageHandler != null) {
                    // Pending messages, such as a queued 104 redraw, are dropped; replies posted
                    // later still reach the handler.
                    this.messageHandler.removeCallbacksAndMessages(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // stopScan sits outside the try, so the scan is asked to stop even if a removal above
            // throws.
            stopScan();
            super.onDestroyView();
        }
    }

    /**
     * Creates the adapter and wires the shared click, item and sort listeners before attaching it.
     * A null rootView leaves recyclerView and adapter null, and the adapter null checks elsewhere
     * then skip their updates.
     */
    private void initRecyclerView(View rootView) {
        if ((!PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 9807, new Class[]{View.class}, Void.TYPE).isSupported  ) && (rootView != null)) {
            this.recyclerView = ((RecyclerView)rootView.findViewById(R.id.home_main_recyclerview));
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.recyclerView.setLayoutManager(layoutManager);
            this.adapter = new HomeMainRvAdapter(this.context);
            this.adapter.setOnClickListener(this.clickListener);
            this.adapter.setOnPlayListItemClickListener(this.playListItemClickListener);
            this.adapter.setOnPlayListSortClickListener(this.sortClickListener);
            // With no item animator, notifyItemChanged and notifyDataSetChanged redraw rows
            // without change animations.
            this.recyclerView.setItemAnimator(null);
            this.recyclerView.setAdapter(this.adapter);
            // Scroll handling is linked only when the parent fragment implements IScrollCallBack.
            // The listener also receives the search bar and the layout manager.
            if ((getParentFragment() instanceof IScrollCallBack)) {
                IScrollCallBack scrollCallBack = (IScrollCallBack) getParentFragment();
                this.recyclerView.addOnScrollListener(new OnSuperScrollListener(scrollCallBack, this.searchLayout, layoutManager));
            }
        }
    }

    /**
     * Builds the handler only when none exists, so repeated calls keep the first instance and its
     * queued messages.
     */
    private void initHandler() {
        if ((!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9808, new Class[0], Void.TYPE).isSupported) && (this.messageHandler == null)) {
            // Bound to the main looper, so adapter updates run on the UI thread even when replies
            // come from background threads such as the scan thread.
            this.messageHandler = new Handler(Looper.getMainLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleMessage(Message message) {
                    if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 9862, new Class[]{Message.class}, Void.TYPE).isSupported  ) {
                        super.handleMessage(message);
                        List list;
                        switch (message.what) {
                            case 0:// 本地歌曲
                                list = (List) message.obj;
                                // This answer enables scanning: setUserVisibleHint calls
                                // startMusicScan only after this flag is false. A null list counts
                                // as 0 songs.
                                HomeMainRvFragment.this.localSongsPending = false;
                                if (HomeMainRvFragment.this.adapter != null) {
                                    if (list != null) {
                                        HomeMainRvFragment.this.adapter.setLocalSongNum(list.size());
                                    } else {
                                        HomeMainRvFragment.this.adapter.setLocalSongNum(0);
                                    }
                                }
                                break;
                            // The color ring count travels in arg1; network errors post 0.
                            case 103://彩铃
                                if (HomeMainRvFragment.this.adapter != null) {
                                    HomeMainRvFragment.this.adapter.setColorRingNum(message.arg1);
                                }
                                break;
                            case 104:// 播放状态变化
                                try {
                                    // Redraws the last adapter position, for example position 7
                                    // when the adapter holds 8 items. An empty adapter is left
                                    // alone.
                                    if (HomeMainRvFragment.this.adapter != null && HomeMainRvFragment.this.adapter.getItemCount() > 0) {
                                        HomeMainRvFragment.this.adapter.notifyItemChanged(HomeMainRvFragment.this.adapter.getItemCount() - 1);
                                    }
                                } catch (Exception e) {
                                    IMLog.printStackTrace(e);
                                }
                                break;
                            // Posted by the scan thread after every storage path has been walked.
                            // Found files go to saveScanResult; with none found, the scan is
                            // simply marked finished.
                            case 116:// 本地歌曲扫描结束
                                if ((HomeMainRvFragment.this.scannedMusic != null) && (HomeMainRvFragment.this.scannedMusic.size() > 0)) {
                                    System.out.println(">>>>syncScan scan total number=" + HomeMainRvFragment.this.scannedMusic.size());

                                    // This inner handler receives the outcome of the database
                                    // insert.
                                    HomeMainRvFragment.this.saveScanResult(HomeMainRvFragment.this.scannedMusic, null, new Handler(Looper.getMainLooper()) {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        public void handleMessage(Message saveMessage) {
                                            if (!PatchProxy.proxy(new Object[]{saveMessage}, this, changeQuickRedirect, false, 9863, new Class[]{Message.class}, Void.TYPE).isSupported  ) {
                                                // Only SCAN_SUCCESS from the save step starts the
                                                // final MusicInfoManager.update. It runs on a new
                                                // thread with the scan timestamp taken at the start
                                                // of the scan.
                                                if (saveMessage.what == MediaUtil.SCAN_SUCCESS) {
                                                    new Thread() {
                                                        public static ChangeQuickRedirect changeQuickRedirect;

                                                        public void run() {
                                                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9864, new Class[0], Void.TYPE).isSupported  ) {
                                                                try {
                                                                    MusicInfoManager.update(HomeMainRvFragment.this.context, true, HomeMainRvFragment.this.scanTime);
                                                                    HomeMainRvFragment.this.finishScan();
                                                                    System.out.println(">>>>syncScan scan end");
                                                                    return;
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                } catch (Error error) {
                                                                    error.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }.start();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    HomeMainRvFragment.this.finishScan();
                                }
                                break;
                            // The favourite list is handed to the adapter as received, including a
                            // null list.
                            case PlayListManager.PLAYLIST_FAV:// 收藏的歌单
                                if (HomeMainRvFragment.this.adapter != null) {
                                    list =  (List) message.obj;
                                    HomeMainRvFragment.this.adapter.setFavPlayList(list);
                                }
                                break;
                            case PlayListManager.PLAYLIST_MY:// 我的歌单
                                if (HomeMainRvFragment.this.adapter != null) {
                                    // A reply that arrives after logout clears the lists instead
                                    // of showing them.
                                    if (AppUtils.isUserLogin()) {
                                        list =  (List) message.obj;
                                        HomeMainRvFragment.this.adapter.setMyPlayList(list);
                                    } else {
                                        HomeMainRvFragment.this.adapter.clearPlayList();
                                    }
                                }
                                break;
                            case PlayListManager.PLAYLIST_GUESS_YOU_LIKE:// 猜你喜欢
                                if (HomeMainRvFragment.this.adapter != null) {
                                    // The bean can hold an empty list when the request failed, so
                                    // the section still receives a value.
                                    HomeGuessYouLikePlayListBean guessYouLikeBean = (HomeGuessYouLikePlayListBean)message.obj;
                                    HomeMainRvFragment.this.adapter.setHomeGuessYouLikePlayListBean(guessYouLikeBean);
                                }
                                break;
                            // The history count arrives in arg1.
                            case ListenHistoryService.HISTORY_COUNT:// 听歌历史
                                if (HomeMainRvFragment.this.adapter != null) {
                                    HomeMainRvFragment.this.adapter.setHistorySongNum(message.arg1);
                                }
                                break;
                            // The number shown is the list size, or 0 for a null list.
                            case DownloadManager.GET_DOWN_LIST:// 我的下载
                                list =  (List) message.obj;
                                if (HomeMainRvFragment.this.adapter != null) {
                                    if (list != null) {
                                        HomeMainRvFragment.this.adapter.setDownloadSongNum(list.size());
                                    } else {
                                        HomeMainRvFragment.this.adapter.setDownloadSongNum(0);
                                    }
                                }
                                break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Runs on a new thread. The scanned list is first given to
     * MusicInfoManager.delNotExistMusicInfo; then every scanned file whose path equals an already
     * saved song is removed in place, so only new files go to insert. Example: scanned paths a, b,
     * c against saved a, c leaves b. musicList is the scannedMusic field, which is therefore
     * changed.
     */
    private void saveScanResult(final List<MusicInfo> musicList, final List<String> pathList, final Handler resultHandler) {
        if (!PatchProxy.proxy(new Object[]{musicList, pathList, resultHandler}, this, changeQuickRedirect, false, 9809, new Class[]{List.class, List.class, Handler.class}, Void.TYPE).isSupported  ) {
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9865, new Class[0], Void.TYPE).isSupported  ) {
                        // This runs before the duplicate filter, so it sees every file found by
                        // this scan.
                        MusicInfoManager.delNotExistMusicInfo(musicList);
                        if ((HomeMainRvFragment.this.existingMusic != null) && (HomeMainRvFragment.this.existingMusic.size() > 0)) {
                            List<MusicInfo> alreadySaved = new ArrayList<>();
                            if ((musicList != null) && (HomeMainRvFragment.this.existingMusic != null)){
                                // The nested comparison costs scanned × saved path checks; the
                                // inner break stops at the first match, so each scanned file is
                                // collected at most once.
                                for (MusicInfo scanned : musicList) {
                                    for (MusicInfo musicInfo : HomeMainRvFragment.this.existingMusic) {
                                        if (scanned.path.equals(musicInfo.path)) {
                                            alreadySaved.add(scanned);
                                            break;
                                        }
                                    }
                                }
                                // removeAll drops every element equal to a collected one, so only
                                // files with no saved path match are left.
                                if (alreadySaved != null && alreadySaved.size() > 0) {
                                    musicList.removeAll(alreadySaved);
                                }
                            }
                        }
                        System.out.println(">>>>syncScan scan (save to db)--" + musicList.size());
                        // Nothing is inserted when no new files remain. In that case resultHandler
                        // never receives a message, so the update step after SCAN_SUCCESS does not
                        // run and scanInProgress is cleared below instead.
                        if ((musicList != null) && (musicList.size() > 0)) {
                            try {
                                DefaultDAO dao = new DefaultDAO(HomeMainRvFragment.this.context);
                                // insertMediaDBForScan reports back through resultHandler. The
                                // caller treats SCAN_SUCCESS as the signal to run the database
                                // update.
                                dao.insertMediaDBForScan(musicList, resultHandler, pathList);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        HomeMainRvFragment.this.finishScan();
                    }
                }
            }.start();
        }
    }

    /**
     * Registers all change listeners, then fires every section query; the answers arrive
     * asynchronously on messageHandler. dataLoaded is set last, so a throw above leaves it false.
     */
    private void loadInitialData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9810, new Class[0], Void.TYPE).isSupported  ) {
            // Listeners are registered before the first queries, so a change during loading still
            // triggers a reload.
            MusicInfoManager.addMusicDataChangeListeners(this.musicDataListener);
            DownloadManager.getInstance().addDownLoadCountChangeListener(this.downloadCountListener);
            ListenHistoryService.getInstance(this.context).setOnListenHistoryChangeListener(this.listenHistoryListener);
            UserInfoManager.getInstance().setOnUserInfoChangeListener(this.userInfoListener);
            PlayListManager.getInstacne(this.context).setOnPlayListChangeListener(this.playListListener);
            // Only this registration checks the context, which MusicPlayManager.getInstance takes.
            if (this.context != null) {
                MusicPlayManager.getInstance(this.context).addPlayStatusChangeListener(this.playStatusListener);
            }
            // The queries run in sequence without waiting; their replies may arrive in any order,
            // and each handler case updates only its own section.
            loadListenHistoryCount();
            loadDownloadList();
            loadLocalMusic();
            loadFavPlayLists();
            loadMyPlayLists();
            // Guess-you-like is fetched only when the homeguessyoulike_swith config equals 1;
            // otherwise this method never sends that bean to the adapter.
            if (NetConfig.getIntConfig("homeguessyoulike_swith", 0) == 1) {
                loadGuessYouLikePlayLists();
            }
            HomeCommontService.getInstance(3).syncExecute();
            loadColorRingCount();
            checkFirstAddVip();
            // From here on, neither setUserVisibleHint nor onCreateView calls loadInitialData
            // again for this instance.
            this.dataLoaded = true;
        }
    }

    private void loadMyPlayLists() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9811, new Class[0], Void.TYPE).isSupported  ) {
            PlayListManager.getInstacne(this.context).getAllMyPlayList(true, this.messageHandler);
        }
    }

    private void loadFavPlayLists() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9812, new Class[0], Void.TYPE).isSupported  ) {
            PlayListManager.getInstacne(this.context).getAllFavPlayList(this.messageHandler);
        }
    }

    /**
     * Success posts a bean carrying the returned playlists, or a bean with its list field left
     * unset when the response list is null; failure posts a bean with an empty list. Both use
     * PLAYLIST_GUESS_YOU_LIKE, so the adapter receives a value either way.
     */
    private void loadGuessYouLikePlayLists() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9813, new Class[0], Void.TYPE).isSupported  ) {
            CmdGetGateModulePersonalise cmdGetGateModulePersonalise = new CmdGetGateModulePersonalise();
            cmdGetGateModulePersonalise.request.ids = "personaliseRecommendPlaylist_20";
            NetworkManager.getInstance().connector(this.context, cmdGetGateModulePersonalise, new QuietHandler(this.context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object object) {
                    if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 9872, new Class[]{Object.class}, Void.TYPE).isSupported  ) {
                        try {
                            if ((object instanceof CmdGetGateModulePersonalise)) {
                                CmdGetGateModulePersonalise personaliseCmd = (CmdGetGateModulePersonalise)object;
                                HomeGuessYouLikePlayListBean guessYouLikeBean = new HomeGuessYouLikePlayListBean();
                                // The bean is posted even when the response list is null, so the
                                // section is still resolved.
                                if (personaliseCmd.response.guessYouLikePlayLists != null) {
                                    guessYouLikeBean.guessyoulikePlayList = personaliseCmd.response.guessYouLikePlayLists;
                                }
                                HomeMainRvFragment.this.messageHandler.obtainMessage(PlayListManager.PLAYLIST_GUESS_YOU_LIKE, guessYouLikeBean).sendToTarget();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void networkError(Object object, String message, String extra) {
                    if (!PatchProxy.proxy(new Object[]{object, message, extra}, this, changeQuickRedirect, false, 9873, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported  ) {
                        super.networkError(object, message, extra);
                        if (HomeMainRvFragment.this.messageHandler != null) {
                            // A new empty list stands for "no recommendations" after a network
                            // error.
                            HomeGuessYouLikePlayListBean guessYouLikeBean = new HomeGuessYouLikePlayListBean();
                            guessYouLikeBean.guessyoulikePlayList = new ArrayList();
                            HomeMainRvFragment.this.messageHandler.obtainMessage(PlayListManager.PLAYLIST_GUESS_YOU_LIKE, guessYouLikeBean).sendToTarget();
                        }
                    }
                }
            });
        }
    }

    private void loadLocalMusic() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9814, new Class[0], Void.TYPE).isSupported  ) {
            MusicInfoManager.getAllMusicInfo(this.context, false, this.messageHandler);
        }
    }

    private void loadDownloadList() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9815, new Class[0], Void.TYPE).isSupported  ) {
            DownloadManager.getInstance().getDownloadList(this.context, this.messageHandler);
        }
    }

    private void loadListenHistoryCount() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9816, new Class[0], Void.TYPE).isSupported  ) {
            ListenHistoryService.getInstance(this.context).getListenHistoryCount(this.messageHandler);
        }
    }

    /**
     * EventBus calls this on a background thread. Only actionType 1 triggers a color ring recount,
     * whose network reply reaches the UI through messageHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ColorRingEvent event) {
        if ((!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9817, new Class[]{ColorRingEvent.class}, Void.TYPE).isSupported) && (event != null)) {
            try {
                // Other action types are ignored.
                if (event.actionType == 1) {
                    loadColorRingCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the color ring list request and turns its reply into message 103 with the count in
     * arg1.
     */
    private void loadColorRingCount() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9818, new Class[0], Void.TYPE).isSupported) {
            CmdCrList cmdCrList = new CmdCrList();
            cmdCrList.request.parentPath = AppUtils.homeRootPath;
            NetworkManager.getInstance().connector(this.context, cmdCrList, new QuietHandler(this.context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object object) {
                    if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 9831, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            if ((object instanceof CmdCrList))
                            {
                                CmdCrList crListCmd = (CmdCrList)object;
                                int count = 0;
                                // The count is the size of the returned list, or 0 when the list
                                // is null; three rings post message 103 with arg1 3.
                                if (crListCmd.response.colorRingList != null) {
                                    count = crListCmd.response.colorRingList.size();
                                }
                                HomeMainRvFragment.this.messageHandler.obtainMessage(103, count, 0).sendToTarget();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void networkError(Object object, String message, String extra) {
                    if (!PatchProxy.proxy(new Object[]{object, message, extra}, this, changeQuickRedirect, false, 9832, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        super.networkError(object, message, extra);
                        if (HomeMainRvFragment.this.messageHandler != null) {
                            // Errors post a count of 0, so the adapter shows zero instead of
                            // keeping an older number.
                            HomeMainRvFragment.this.messageHandler.obtainMessage(103, 0, 0).sendToTarget();
                        }
                    }
                }
            });
        }
    }

    /**
     * Flips the flag on the object before the request: 0 becomes 1 and any other value becomes 0,
     * so 2 also becomes 0. Cancel or error restores the old value, and the toast text is chosen
     * from the old value.
     */
    private void toggleOnTop(final PlayList playList) {
        if (!PatchProxy.proxy(new Object[]{playList}, this, changeQuickRedirect, false, 9819, new Class[]{PlayList.class}, Void.TYPE).isSupported) {
            if (playList != null) {
                // The old value is kept for restoring and for choosing the pin or unpin wording.
                final int oldOnTop = playList.ontop;
                if (playList.ontop == 0) {
                    playList.ontop = 1;
                } else {
                    playList.ontop = 0;
                }
                PlayListManager playListManager = PlayListManager.getInstacne(this.context);
                PlayListManager.PlayListHandler playListHandler = new PlayListManager.PlayListHandler(Looper.myLooper()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Cancel restores the flag without the PatchProxy guard and without a toast.
                    public void onCanceled(Object object, String msg) {
                        playList.ontop = oldOnTop;
                    }

                    public void onError(Object object, String msg) {
                        if (!PatchProxy.proxy(new Object[]{object, msg}, this, changeQuickRedirect, false, 9850, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                            AppUtils.showToast(HomeMainRvFragment.this.context, oldOnTop == 1 ? "取消置顶失败" : "置顶失败");
                            playList.ontop = oldOnTop;
                        }
                    }

                    public void onSuccessed(Object object, String msg) {
                        if (!PatchProxy.proxy(new Object[]{object, msg}, this, changeQuickRedirect, false, 9849, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                            AppUtils.showToast(HomeMainRvFragment.this.context, oldOnTop == 1 ? "取消置顶成功" : "置顶成功");
                        }
                    }
                };
                // The changed object itself is sent, so the flipped flag is what the request
                // carries.
                playListManager.editMyPlayListProperties(playList, playListHandler);
            }
        }
    }

    /**
     * Shows a confirm dialog. On confirm, the playlist is deleted by resId and, on success,
     * removed from the adapter without fetching the lists again.
     */
    private void confirmDeletePlayList(final ResBase resBase) {
        if (!PatchProxy.proxy(new Object[]{resBase}, this, changeQuickRedirect, false, 9820, new Class[]{ResBase.class}, Void.TYPE).isSupported  ) {
            DialogManager.IClickListener confirmListener = new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                // The request is sent from the confirm button's click, and true is returned to the
                // dialog manager as soon as the request is sent.
                public boolean click(Dialog dialog, View view) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 9851, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                    PlayListManager playListManager = PlayListManager.getInstacne(HomeMainRvFragment.this.context);
                    Long resId = Long.valueOf(resBase.resId);
                    PlayListManager.PlayListHandler playListHandler = new PlayListManager.PlayListHandler(Looper.myLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onCanceled(Object object, String msg) {
                        }

                        public void onError(Object object, String msg) {
                            if (!PatchProxy.proxy(new Object[]{object, msg}, this, changeQuickRedirect, false, 9853, new Class[]{Object.class, String.class}, Void.TYPE).isSupported  ) {
                                AppUtils.showToast(HomeMainRvFragment.this.context, msg);
                            }
                        }

                        // Removing the item from the adapter keeps the list in step without
                        // another query.
                        public void onSuccessed(Object object, String msg) {
                            if (!PatchProxy.proxy(new Object[]{object, msg}, this, changeQuickRedirect, false, 9852, new Class[]{Object.class, String.class}, Void.TYPE).isSupported  ) {
                                if (HomeMainRvFragment.this.adapter != null) {
                                    HomeMainRvFragment.this.adapter.removeMyPlayList(resBase);
                                }
                                AppUtils.showToast(HomeMainRvFragment.this.context, msg);
                            }
                        }
                    };
                    playListManager.deleteMyPlayList(resId, false, playListHandler);
                    return true;
                }
            };
            // No listener is given for the cancel button, so cancelling sends nothing.
            DialogManager.showAlertDialog(this.context, "提示", "确定需要删除该歌单？", "确定", confirmListener, "取消", null);
        }
    }

    /**
     * Writes this page's parentPath onto the resBase before asking, so the favourites manager
     * receives it. On success the item is removed from the adapter, and both outcomes use long
     * toasts.
     */
    private void confirmCancelFavourite(final ResBase resBase) {
        if (!PatchProxy.proxy(new Object[]{resBase}, this, changeQuickRedirect, false, 9821, new Class[]{ResBase.class}, Void.TYPE).isSupported  ) {
            resBase.parentPath = this.parentPath;
            DialogManager.IClickListener confirmListener = new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean click(Dialog dialog, View view) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 9854, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return (Boolean) proxyResult.result;
                    }
                    // The result handler runs on the looper of the thread running the dialog
                    // click.
                    FavoriteManager.getInstance(HomeMainRvFragment.this.context).delOnlineFavourite(resBase, new ServiceResultHandler(Looper.myLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onError(String code, String msg, Object object) {
                            if (!PatchProxy.proxy(new Object[]{code, msg, object}, this, changeQuickRedirect, false, 9856, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported  ) {
                                AppUtils.showToast(HomeMainRvFragment.this.context, msg, Toast.LENGTH_LONG);
                            }
                        }

                        public void onStart() {
                        }

                        // Only a successful removal changes the adapter; an error only shows the
                        // message.
                        public void onSuccessed(String code, String msg, Object object) {
                            if (!PatchProxy.proxy(new Object[]{code, msg, object}, this, changeQuickRedirect, false, 9855, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported  ) {
                                if (HomeMainRvFragment.this.adapter != null) {
                                    HomeMainRvFragment.this.adapter.removeFavPlayList(resBase);
                                }
                                AppUtils.showToast(HomeMainRvFragment.this.context, msg, Toast.LENGTH_LONG);
                            }
                        }
                    });
                    return true;
                }
            };
            DialogManager.showAlertDialog(this.context, "提示", "确定需要取消收藏该歌单？", "确定", confirmListener, "取消", null);
        }
    }

    /**
     * Requires a context and a logged-in account with a mobile number; otherwise the banner is
     * cleared. A successful reply shows the banner unless the current user has meanwhile lost the
     * mobile number or the reply marks isFirstClick; errors clear it.
     */
    private void checkFirstAddVip() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9822, new Class[0], Void.TYPE).isSupported  ) {
            if (this.context != null) {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                // Both a positive loginAccountId and a non-empty mobile are needed before the
                // request is sent.
                if ((userInfo != null) && (userInfo.loginAccountId != null) && (userInfo.loginAccountId > 0L) && !TextUtils.isEmpty(userInfo.mobile)) {
                    CmdGetUserFirstAddvip addVipCmd = new CmdGetUserFirstAddvip();
                    addVipCmd.request.loginAccountId = userInfo.loginAccountId;
                    NetworkManager.getInstance().connector(this.context, addVipCmd, new QuietHandler(this.context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void networkEnd(Object object) {
                            if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 9857, new Class[]{Object.class}, Void.TYPE).isSupported  ) {
                                if (!(object instanceof CmdGetUserFirstAddvip))
                                    return;
                                // The user is read again because it may have changed while the
                                // request was in flight.
                                UserInfo currentUserInfo = UserInfoManager.getInstance().getUserInfo();
                                if ((currentUserInfo == null) || (TextUtils.isEmpty(currentUserInfo.mobile))) {
                                    if (HomeMainRvFragment.this.adapter != null) {
                                        HomeMainRvFragment.this.adapter.initVipBanner(null);
                                    }
                                    return;
                                }

                                CmdGetUserFirstAddvip resultCmd = (CmdGetUserFirstAddvip)object;
                                // isFirstClick true means no banner is shown and the subscription
                                // handling below is skipped.
                                if (resultCmd.response.isFirstClick) {
                                    if (HomeMainRvFragment.this.adapter != null) {
                                        HomeMainRvFragment.this.adapter.initVipBanner(null);
                                    }
                                    return;
                                }

                                // The whole command object goes to the adapter, and the banner
                                // image's click handler reads it back from the view tag.
                                if (HomeMainRvFragment.this.adapter != null) {
                                    HomeMainRvFragment.this.adapter.initVipBanner(resultCmd);
                                }
                                // A subscribed user is granted the experience membership locally:
                                // member type 2 is set and the user info is stored again.
                                if (resultCmd.response.isSubscribe) {
                                    // In the iTing app this happens unless getVipType() is already
                                    // 1, and it sets three NetConfig entries.
                                    if (AppUtil.isITingApp(HomeMainRvFragment.this.context)) {
                                        if (UserInfoManager.getInstance().getVipType() != 1) {
                                            NetConfig.setConfig("itingExperienceMemberFlag", "1", false);
                                            NetConfig.setConfig("subscribeInSideSwitch", Integer.valueOf(1), false);
                                            NetConfig.setConfig("itingVip", Integer.valueOf(1), false);
                                            UserInfoManager.getInstance().setMemberType(2);
                                            UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
                                        }
                                    } else if (NetConfig.getIntConfig("diamondExperienceMemberFlag", 0) != 1) {
                                        // In other apps, diamondExperienceMemberFlag guards the
                                        // grant, so it runs only while that flag is not 1.
                                        NetConfig.setConfig("diamondExperienceMemberFlag", "1", false);
                                        UserInfoManager.getInstance().setMemberType(2);
                                        UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
                                    }
                                }
                            }
                        }

                        public void networkError(Object object, String message, String extra) {
                            if (!PatchProxy.proxy(new Object[]{object, message, extra}, this, changeQuickRedirect, false, 9858, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported  ) {
                                super.networkError(object, message, extra);
                                if (HomeMainRvFragment.this.adapter != null) {
                                    HomeMainRvFragment.this.adapter.initVipBanner(null);
                                }
                            }
                        }
                    });
                } else if (this.adapter != null) {
                    // No qualifying account means no banner.
                    this.adapter.initVipBanner(null);
                }
            }
        }
    }

    /**
     * Clears the banner first, then tells the server only when the user has a mobile number or a
     * positive account id, sending whichever of the two exists. No handler is given, so the reply
     * is not read.
     */
    private void notifyVipBannerClosed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9823, new Class[0], Void.TYPE).isSupported) {
            if (this.adapter != null) {
                this.adapter.initVipBanner(null);
            }
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo != null) {
                // Example: a user with a mobile number but no account id sends only the mobile
                // field.
                if (!TextUtils.isEmpty(userInfo.mobile) || (userInfo.loginAccountId != null && userInfo.loginAccountId > 0L)) {
                    CmdGetNotifyUserFirstAddvip notifyCmd = new CmdGetNotifyUserFirstAddvip();
                    if (!TextUtils.isEmpty(userInfo.mobile)) {
                        notifyCmd.request.mobile = userInfo.mobile;
                    }
                    if (userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                        notifyCmd.request.loginAccountId = String.valueOf(userInfo.loginAccountId);
                    }
                    // getActivity() is used here rather than context.
                    NetworkManager.getInstance().connector(getActivity(), notifyCmd, null);
                }
            }
        }
    }

    /**
     * Skin changes only mark the page dirty when it is not resumed; onResume applies them later
     * through refreshThemeIfDirty.
     */
    public void onThemeUpdate() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9824, new Class[0], Void.TYPE).isSupported) {
            this.themeDirty = true;
            // While resumed, the change is applied immediately and the flag is cleared at once.
            if (isResumed()) {
                refreshThemeIfDirty();
            }
        }
    }

    // 正在扫描中
    private boolean scanInProgress = false;
    // 是否继续扫描
    private boolean scanRunning = true;
    // 本地歌曲数量是否尚未加载
    private boolean localSongsPending = true;
    // 已经保存的所有本地歌曲
    private List<MusicInfo> existingMusic = new ArrayList<>();
    // 本次扫描到的所有本地歌曲
    private List<MusicInfo> scannedMusic = new ArrayList<>();
    // 扫描时间
    private String scanTime;

    /**
     * Holds the running scan thread so that stopScan can interrupt it. It is set in startMusicScan
     * and set back to null by stopScan.
     */
    private Thread scanThread = null;

    // Ends a scan: a later startMusicScan may begin a new one, and the saved-music snapshot is dropped.
    private void finishScan() {
        this.scanInProgress = false;
        // saveScanResult tests existingMusic for null before comparing against it.
        this.existingMusic = null;
    }

    /**
     * 开始扫描本地音乐
     */
    private synchronized void startMusicScan() {
        // synchronized keeps two callers from both passing the scanInProgress test. Both storage
        // permissions and the isScan preference are required, and scanInProgress stops a second
        // scan while one runs.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9825, new Class[0], Void.TYPE).isSupported) {
            boolean hasWriteStoragePermission = PermissionUtil.hasSelfPermission(context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            boolean hasReadStoragePermission = PermissionUtil.hasSelfPermission(this.context, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
            if ((hasWriteStoragePermission) && (hasReadStoragePermission)) {
                try {
                    // isScan is set by musicDataListener; without it, no scan starts even when
                    // permissions are granted.
                    boolean needStartScan = SharedPreferencesUtil.getBooleanConfig(getContext(), "imusic", "isScan", false);
                    if ((needStartScan) && (!this.scanInProgress)) {
                        this.scanInProgress = true;
                        System.out.println(">>>>syncScan scan begin");
                        this.scanRunning = true;
                        // The snapshot of saved songs is read on the calling thread before the
                        // scan starts; saveScanResult later compares paths against it.
                        this.existingMusic = MusicInfoManager.getAllMusicInfo(this.context);
                        final List<String> storagePaths = FileUtils.getDIYScanStoragePathList(this.context);
                        // Results from a previous scan are cleared, so message 116 reports only
                        // this walk.
                        if (this.scannedMusic != null && this.scannedMusic.size() > 0) {
                            this.scannedMusic.clear();
                        }
                        // The scan start time, in yyyy-MM-dd HH:mm:ss form, is later passed to
                        // MusicInfoManager.update after the insert reports success.
                        this.scanTime = DateUtils.getCurrentTimeFormat("yyyy-MM-dd HH:mm:ss");

                        // The walk runs off the main thread and appends to scannedMusic; the
                        // main-thread handler reads that list only after message 116.
                        this.scanThread = new Thread() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void run() {
                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9859, new Class[0], Void.TYPE).isSupported) {
                                    try {
                                        for (String path : storagePaths) {
                                            // scanRunning is checked before each storage path.
                                            // Once stopScan has cleared it, the scan ends through
                                            // finishScan without posting 116.
                                            if (!HomeMainRvFragment.this.scanRunning) {
                                                HomeMainRvFragment.this.finishScan();
                                                return;
                                            }
                                            File storageDir = new File(path);
                                            HomeMainRvFragment.this.scanDirectory(storageDir);
                                        }

                                        // Message 116 is posted only after all paths have been
                                        // walked.
                                        if (HomeMainRvFragment.this.messageHandler != null) {
                                            HomeMainRvFragment.this.messageHandler.obtainMessage(116, null).sendToTarget();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        };
                        if (scanThread != null) {
                            this.scanThread.start();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println(">>>>syncScan sdcard not permission");
            }
        }
    }

    /**
     * 扫描目录下的音乐文件
     *
     * @param directory 要扫描的目录
     */
    private void scanDirectory(File directory) {
        if (!PatchProxy.proxy(new Object[]{directory}, this, changeQuickRedirect, false, 9826, new Class[]{File.class}, Void.TYPE).isSupported) {
            try {
                // scanRunning is checked on entry to each directory, so stopScan ends the
                // recursion at the next directory entered.
                if (this.scanRunning) {
                    // listFiles returns null for unreadable or non-directory paths, and such paths
                    // are skipped.
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            // Hidden entries are skipped unless they are files whose path contains
                            // "/iting/shared/" or "/iMusicBox/shared/"; hidden directories are
                            // always skipped.
                            if ((files[i].isHidden()) && ((!files[i].isFile()) || (TextUtils.isEmpty(files[i].getPath())) || ((!files[i].getPath().contains("/iting/shared/")) && (!files[i].getPath().contains("/iMusicBox/shared/"))))) {
                                continue;
                            }
                            // Unreadable entries are skipped.
                            if (!files[i].canRead()) {
                                continue;
                            }
                            if (files[i].isDirectory()) {
                                String dirName = files[i].getName();
                                try {
                                    // Skips the named cache and system folders, ignoring case, and
                                    // any name over 20 characters that does not start with "com.".
                                    // A 21-character name such as "abcdefghijklmnopqrstu" is
                                    // skipped, while one of exactly 20 characters or
                                    // "com.some.long.package.name" is scanned.
                                    if ("system".equalsIgnoreCase(dirName) || "imgcache".equalsIgnoreCase(dirName) || "imagecache".equalsIgnoreCase(dirName) || "fresco_cache".equalsIgnoreCase(dirName) || "glide_cache".equalsIgnoreCase(dirName) || ((!dirName.startsWith("com.")) && (dirName.length() > 20))) {
                                        continue;
                                    }
                                    // A "ksong" folder directly under an "/iting" or "/iMusicBox"
                                    // directory is skipped; elsewhere it is scanned.
                                    if ("ksong".equalsIgnoreCase(dirName)) {
                                        String parentDir = files[i].getParent();
                                        if (!TextUtils.isEmpty(parentDir)) {
                                            if (parentDir.endsWith("/iting")) {
                                                continue;
                                            }
                                            if (parentDir.endsWith("/iMusicBox")) {
                                                continue;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Recursion depth equals the directory depth below the storage
                                // path.
                                scanDirectory(files[i]);
                            } else {
                                // The lowercased name is used both for the format check and as the
                                // name stored in the MusicInfo.
                                String lowerFileName = files[i].getName().toLowerCase();
                                // Files are kept when their lowercased name passes
                                // FileUtils.isAvailableMusicFormat and their size is above zero
                                // bytes.
                                if ((FileUtils.isAvailableMusicFormat(lowerFileName)) && (files[i].length() > 0L)) {
                                    String lowerPath = files[i].getAbsolutePath();
                                    try {
                                        // Each MusicInfo is built from the absolute path, the
                                        // lowercased name and the size. A failure, including an
                                        // Error, skips only that file.
                                        MusicInfo musicInfo = MusicInfoManager.generateMusicInfo(lowerPath, lowerFileName, files[i].length());
                                        this.scannedMusic.add(musicInfo);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (Error error) {
                                        error.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9827, new Class[0], Void.TYPE).isSupported) {
            // Clearing the flag is what ends the walk, since the scan loops test scanRunning and
            // never the interrupt status.
            this.scanRunning = false;
            if (this.scanThread != null) {
                try {
                    // The interrupt is attempted as well; any exception it raises is caught so the
                    // reference is still cleared.
                    this.scanThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clearing the reference lets a later startMusicScan create a new thread.
                this.scanThread = null;
            }
        }
    }

    //粉丝和关注数目
    public void getFansAndFocusNums() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9828, new Class[0], Void.TYPE).isSupported) {
            try {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                // A logged-in account with a member id is required; otherwise the method returns
                // without a request.
                if (userInfo == null || userInfo.loginAccountId ==null||  userInfo.loginAccountId <= 0 || userInfo.memberId == null) {
                    return;
                }
                CmdGetUserHomePage homePageCmd = new CmdGetUserHomePage();
                homePageCmd.request.memberId = userInfo.memberId;
                // Only networkEnd is overridden, so errors get QuietHandler's default handling and
                // leave the header as it was.
                NetworkManager.getInstance().connector(getActivity(), homePageCmd, new QuietHandler(getActivity()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void networkEnd(Object object) {
                        if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 9860, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            if ((object instanceof CmdGetUserHomePage)) {
                                CmdGetUserHomePage resultCmd = (CmdGetUserHomePage) object;
                                // The reply goes to adapter.initHomePage, which redraws the
                                // header's home page data.
                                adapter.initHomePage(resultCmd);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAppBarShow() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9829, new Class[0], Void.TYPE).isSupported) {
            // Visibility is changed only when the search bar exists and is not already visible.
            if ((this.searchLayout != null) && (this.searchLayout.getVisibility() != View.VISIBLE)) {
                this.searchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // 排序

    private OnPlayListSortClickListener sortClickListener = new OnPlayListSortClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onMyPlayListSortlick(List<ResBase> infos) {
            // Sorting needs at least two own playlists; with fewer, or a null list, a warning
            // toast appears, so a single playlist shows "无资源".
            if (!PatchProxy.proxy(new Object[]{infos}, this, changeQuickRedirect, false, 9861, new Class[]{List.class}, Void.TYPE).isSupported) {
                if (infos == null || infos.size()<2) {
                    AppUtils.showToastWarn(context, "无资源");
                    return;
                }
                PlayListEditFragment editFragment = new PlayListEditFragment();
                // The edit page is given the list and the value 3, then pushed through the
                // BaseActivity cast of context.
                editFragment.setData(infos, 3);
                ((BaseActivity)context).addFragment(editFragment);
            }
        }
    };

}
