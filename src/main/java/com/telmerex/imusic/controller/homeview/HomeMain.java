/*
 * Builds the home "mine" page as a FrameLayout: the login header with VIP and member badges,
 * points and sign-in, counts for local, downloaded, recently played and color-ring songs, playlist
 * views, a game entry and a first-VIP banner. Construction inflates the layout, binds views,
 * installs the static homeMainHander and registers a broadcast receiver, then posts message 101 so
 * registerListeners runs 100 ms later on the main looper. Managers, network callbacks and
 * background threads report counts back through uiHandler, and user-info changes refresh the
 * header through setViewData. onDisplay repeats the loading once per instance, and onDestory
 * removes the manager listeners.
 */
package com.telmerex.imusic.controller.homeview;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.fragment.DownloadFragment;
import com.telmerex.imusic.controller.fragment.ListenHistoryFragment;
import com.telmerex.imusic.controller.localmusic.LocalMusicFragment;
import com.telmerex.imusic.controller.localmusic.scan.ScanActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.login.LoginUserInfoFragment;
import com.telmerex.imusic.controller.login.Verification;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.cr.MyColorRing;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.CatalogBean;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.service.UserAuthorizeService;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.more.cmd.CmdGetCatalogMoreList;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetNotifyUserFirstAddvip;
import com.telmerex.net.imusic.CmdGetUserFirstAddvip;
import com.telmerex.net.imusic.CmdUserAuthorize;
import com.telmerex.net.imusic.CmdUserScoreRoutingAction;
import com.telmerex.net.imusic.CmdUserScoreSignIn;
import com.telmerex.net.imusic.crbt.CmdCrList;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.iting.R;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.homepage.ZTMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeMain extends FrameLayout implements View.OnClickListener, IMusicMainActivity.IPagerDisplay {

    private static final String TAG = HomeMain.class.getSimpleName();

    /**
     * Message code that homeMainHander answers by reloading the playlists.
     */
    public static final int UPDATE_PLAYLIST_INF = 46;
    /**
     * Message code that homeMainHander answers by reloading the listen-history count and the
     * playlists.
     */
    public static final int UPDATE_USE_DATA = 41;
    /**
     * Message code that homeMainHander answers by running userAuthorize with this view's context.
     */
    public static final int USER_AUTHORIZE = 42;

    /**
     * Broadcast action that makes the receiver ask the server for the color-ring count again.
     */
    private static String ACTION_UPDATE_COLORRING = "com.telmerex.iting.update.colorring";
    /**
     * Broadcast action that makes the receiver query the user's points again through
     * requestUserScore.
     */
    private static String ACTION_UPDATE_USER_SCORE = "com.telmerex.iting.update.userscore";

    /**
     * Broadcast action that sets the color-ring count directly from the int extra under
     * EXTRA_KEY_COLORRING_NUMBER. The count is posted without any network call.
     */
    public static final String ACTION_SET_COLORRING_NUMBER = "action_set_colorring_number";
    public static final String EXTRA_KEY_COLORRING_NUMBER = "extra_key_colorring_number";

    /**
     * Cached view returned by newInstance. A view built directly through a constructor does not
     * set it.
     */
    private static HomeMain instance;

    /**
     * Context from construction, used to inflate views, start activities, run network commands and
     * register the receiver. Several clicks cast it to IMusicMainActivity or BaseActivity.
     */
    private Context context;
    private View rootView;


    private TextView jifenText;
    private Button signInButton;

    private View freeFlowView;

    private SimpleDraweeView loginPhoto;
    private TextView loginStateName;
    private TextView loginStateIcon;
    private LinearLayout vipLayout;
    private RelativeLayout gameLayout;
    private RelativeLayout jifenLayout;
    private RelativeLayout flowCoinLayout;

    private TextView memberFlagIcon;
    private LinearLayout localSongsLayout;
    private LinearLayout downSongsLayout;
    private LinearLayout historySongsLayout;
    private LinearLayout myRingLayout;
    private TextView localSongsNum;
    private TextView downSongsNum;
    private TextView historySongsNum;
    private TextView myRingNum;

    private LinearLayout playlistLayout;

    private HomeMyPlaylist myPlaylistView;
    private HomeFavPlaylist favPlaylistView;

    /**
     * Game-center catalog that uiHandler stores from message 102. It stays null until a qualifying
     * catalog arrives, and the game click does nothing while it is null.
     */
    private CatalogBean gameCatalog;

    /**
     * Tracks whether actionReceiver is registered, so that registration and unregistration stay
     * paired across construction, attach and detach.
     */
    private boolean receiverRegistered = false;

    private ImageButton vipBannerCloseButton;
    private SimpleDraweeView vipBannerImage;
    private RelativeLayout vipBannerLayout;

    /**
     * Recounts local music whenever MusicInfoManager reports that its data changed. The new count
     * arrives on uiHandler as message 0.
     */
    private MusicInfoManager.MusicDataChangeListener musicDataChangeListener = new MusicInfoManager.MusicDataChangeListener() {
        @Override
        public void musicDataChange() {
            loadLocalMusic();
        }
    };

    /**
     * Reloads the download list when the download count changes. The size is shown from the list
     * that comes back.
     */
    private DownloadManager.DownLoadCountChangeListener downloadCountListener = new DownloadManager.DownLoadCountChangeListener() {
        public void downloadCountChanged() {
            loadDownloadCount();
        }
    };

    /**
     * Re-reads the listen-history count after each history change.
     */
    private ListenHistoryService.OnListenHistoryChangeListener listenHistoryListener = new ListenHistoryService.OnListenHistoryChangeListener() {
        @Override
        public void change() {
            loadListenHistoryCount();
        }
    };

    /**
     * Redraws the whole login header from the new user info. It also re-checks whether the
     * first-VIP banner should show, because the banner depends on the user's mobile number.
     */
    private UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
        @Override
        public void change(UserInfo mUserInfo) {
            setViewData(mUserInfo);
            requestFirstAddvip();
        }
    };

    /**
     * Every count and catalog update from background work and from the managers passes through
     * this main-looper handler, so TextViews are only touched on the UI thread. The message codes
     * must match what the callee managers send: 0 is the local music list, GET_DOWN_LIST is the
     * download list, HISTORY_COUNT is the history count in arg1, 103 is the color ring count in
     * arg1, 102 is the game catalog in obj, and 101 is the deferred listener setup.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()){
        // Runs on the main looper. Any exception from a bad cast or a null view is printed and the
        // message is dropped.
        @Override
        public void handleMessage(Message msg) {
            try {
                List<?> source = null;
                switch (msg.what) {
                    case 101:
                        registerListeners();
                        break;
                    case 0:
                        // 本地音乐列表
                        source = (List<?>) msg.obj;
                        // A null list and an empty list both show a zero count. For example, a
                        // list of 12 entries shows 12 followed by the song-count suffix.
                        if(source != null && source.size() > 0){
                            localSongsNum.setText(source.size() + "首");
                        } else {
                            localSongsNum.setText("0首");
                        }
                        break;
                    case DownloadManager.GET_DOWN_LIST:
                        // 下载列表
                        source = (List<?>) msg.obj;
                        // Here only a null list takes the literal zero branch; an empty list shows
                        // its size of 0 in the same way.
                        if(source != null){
                            downSongsNum.setText(source.size() + "首");
                        }else{
                            downSongsNum.setText("0首");
                        }
                        break;
                    case ListenHistoryService.HISTORY_COUNT:
                        // 播放历史数量
                        historySongsNum.setText(msg.arg1 + "首");
                        break;
                    case 103:
                        // 彩铃数量
                        myRingNum.setText(msg.arg1 + "首");
                        break;
                    // The game entry becomes visible as soon as any qualifying catalog arrives. If
                    // requestCatalog posts several catalogs, the last one handled is the one the
                    // click uses.
                    case 102:
                        gameLayout.setVisibility(View.VISIBLE);
                        if(gameCatalog == null){
                            gameCatalog = new CatalogBean();
                        }
                        gameCatalog = (CatalogBean) msg.obj;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passes the message on to the base Handler after the switch, whether or not a case
            // matched.
            super.handleMessage(msg);
        }
    };


    /**
     * Each constructor does the same setup through initViews, so inflating from XML and creating
     * the view in code give the same view.
     */
    public HomeMain(Context context) {
        super(context);
        initViews(context);
    }

    public HomeMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Synchronized lazy creation on the class lock. After the first call, the cached view is
     * returned whatever context is passed, so a second activity gets a view bound to the first
     * activity's context.
     */
    public synchronized static HomeMain newInstance(FragmentActivity context) {
        if (instance == null) {
            instance = new HomeMain(context);
        }
         return instance;
    }

    /**
     * The layout is inflated before bindViews because bindViews looks up every child in rootView.
     * Any exception is caught and printed, which can leave a view that is only partly bound.
     */
    private void initViews(Context context) {
        this.context = context;
        try {
            this.rootView = inflate(context, R.layout.home_main, this);
            bindViews(context);
            initHomeHandler();
            // The field initializer has already set the flag to false here, so the receiver is
            // registered once during construction.
            if (!receiverRegistered) {
                registerBoradcastReceiver();
                receiverRegistered = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each child, wires this as the click listener and sets the starting visibility. At
     * the end it schedules the deferred data load.
     */
    private void bindViews(Context context) {
        setVerticalScrollBarEnabled(false);

        vipBannerCloseButton = (ImageButton) rootView.findViewById(R.id.home_ibtn_vip_banner_close);
        vipBannerCloseButton.setOnClickListener(this);

        vipBannerImage = (SimpleDraweeView) rootView.findViewById(R.id.home_sdv_vip_banner_image);
        vipBannerImage.setOnClickListener(this);

        vipBannerLayout = (RelativeLayout) rootView.findViewById(R.id.home_rel_vip_banner);

        // 个人信息
        loginPhoto = (SimpleDraweeView) rootView.findViewById(R.id.home_login_photo);
        loginPhoto.setOnClickListener(this);

        loginStateName = (TextView) rootView.findViewById(R.id.home_login_state_name);
        loginStateName.setOnClickListener(this);

        loginStateIcon = (TextView) rootView.findViewById(R.id.home_login_state_icon);
        loginStateIcon.setOnClickListener(this);
        loginStateIcon.setVisibility(View.GONE);

        memberFlagIcon = (TextView) rootView.findViewById(R.id.home_login_memberflag_icon);
        memberFlagIcon.setVisibility(View.GONE);

        // 免流量观看
        freeFlowView = rootView.findViewById(R.id.home_free_flow);
        freeFlowView.setOnClickListener(this);

        //签到积分
        jifenText = (TextView) rootView.findViewById(R.id.home_jifen_textview);
        signInButton = (Button) rootView.findViewById(R.id.home_sign_in_btn);
        signInButton.setOnClickListener(this);

        jifenLayout = (RelativeLayout) rootView.findViewById(R.id.home_jifen_layout);
        jifenLayout.setOnClickListener(this);
        vipLayout = (LinearLayout) rootView.findViewById(R.id.home_vip_layout);
        vipLayout.setOnClickListener(this);

        // 游戏入口
        gameLayout = (RelativeLayout) rootView.findViewById(R.id.home_game_layout);
        gameLayout.setOnClickListener(this);

        // 流量币入口
        flowCoinLayout = (RelativeLayout) rootView.findViewById(R.id.home_flowcoin_layout);
        flowCoinLayout.setOnClickListener(this);
        flowCoinLayout.setVisibility(View.GONE);
        // The flow-coin entry starts hidden and becomes visible only when the remote config value
        // showFlowCoin equals "1". The default "0" keeps it hidden.
        if("1".equals(NetConfig.getStringConfig("showFlowCoin", "0"))) {// 默认隐藏
            flowCoinLayout.setVisibility(View.VISIBLE);
        }

        // 本地音乐、下载、最近播放、我的铃声
        localSongsLayout = (LinearLayout) rootView.findViewById(R.id.home_local_songs);
        localSongsNum = (TextView) rootView.findViewById(R.id.home_local_songs_num);
        localSongsLayout.setOnClickListener(this);
        downSongsLayout = (LinearLayout) rootView.findViewById(R.id.home_down_songs);
        downSongsNum = (TextView) rootView.findViewById(R.id.home_down_songs_num);
        downSongsLayout.setOnClickListener(this);
        historySongsLayout = (LinearLayout) rootView.findViewById(R.id.home_history_songs);
        historySongsNum = (TextView) rootView.findViewById(R.id.home_history_songs_num);
        historySongsLayout.setOnClickListener(this);
        myRingLayout = (LinearLayout) rootView.findViewById(R.id.home_myring_layout);
        myRingNum = (TextView) rootView.findViewById(R.id.home_myring_num);
        myRingLayout.setOnClickListener(this);
        playlistLayout = (LinearLayout) rootView.findViewById(R.id.home_playlist_layout);

        //Handler 延迟加载
        uiHandler.sendEmptyMessageDelayed(101, 100);
    }

    /**
     * Registers the four change listeners first, so updates that come in during the initial loads
     * are not missed. It then starts the initial loads, and each one replies through uiHandler.
     */
    private void registerListeners() {
        // 本地音乐数量
        MusicInfoManager.addMusicDataChangeListeners(musicDataChangeListener);
        
        // 下载列表数量
        DownloadManager.getInstance().addDownLoadCountChangeListener(downloadCountListener);

        // 播放历史数量
        ListenHistoryService.getInstance(context).setOnListenHistoryChangeListener(listenHistoryListener);

        // 监听用户信息数据变化
        UserInfoManager.getInstance().setOnUserInfoChangeListener(userInfoChangeListener);
        
        // 加载下载数量
        loadDownloadCount();
        
        // 加载播放历史
        loadListenHistoryCount();
        
        // 加载歌单
        loadPlaylists();

        // Rebuilds the two playlist views right after the playlist request is sent.
        setupPlaylists();

        // 加载游戏入口
        requestCatalog();

        // 加载本地音乐数量
        loadLocalMusic();
    }

    /**
     * removeAllViews runs first so that repeated calls from registerListeners and onDisplay
     * replace the two playlist views instead of stacking duplicates. Each call creates new
     * instances, which myPlaylistView and favPlaylistView then point to.
     */
    private void setupPlaylists() {
        playlistLayout.removeAllViews();
        myPlaylistView = new HomeMyPlaylist(context);
        playlistLayout.addView(myPlaylistView);
        favPlaylistView = new HomeFavPlaylist(context);
        playlistLayout.addView(favPlaylistView);
    }

    /**
     * Asks MusicInfoManager for the full music list, with uiHandler as the reply target. The
     * result arrives as message 0 with the list in obj.
     */
    private void loadLocalMusic() {
        MusicInfoManager.getAllMusicInfo(context, true, uiHandler);
    }

    /**
     * The download list comes back to uiHandler under DownloadManager.GET_DOWN_LIST.
     */
    private void loadDownloadCount() {
        DownloadManager.getInstance().getDownloadList(context, uiHandler);
    }

    /**
     * The count comes back to uiHandler as HISTORY_COUNT, with the number in arg1.
     */
    private void loadListenHistoryCount() {
        ListenHistoryService.getInstance(context).getListenHistoryCount(uiHandler);
    }

    /**
     * Asks PlayListManager for all playlists and passes uiHandler as the reply target.
     */
    private void loadPlaylists() {
        PlayListManager.getInstacne(context).getAllPlayList(uiHandler);
    }

    /**
     * Dispatches on the clicked view's id. The whole switch sits inside a try, so an exception
     * from a cast or a manager is printed and that click is ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.home_sdv_vip_banner_image:
                    // The banner image opens a page only when its tag is a non-empty String. The
                    // banner is dismissed first, which also notifies the server, and then the web
                    // page fragment opens with that URL.
                    if (v.getTag() instanceof String){
                        String url = (String) v.getTag();
                        if (!TextUtils.isEmpty(url)){
                            dismissVipBanner();
                            Activity_WebViewPage webViewPage = new Activity_WebViewPage();
                            Bundle bundle= new Bundle();
                            bundle.putString("url", url);
                            webViewPage.setArguments(bundle);
                            // The web page is added only when the context is a BaseActivity; with
                            // any other context the click just closes the banner.
                            if(context instanceof BaseActivity){
                                ((BaseActivity)context).addFragment(webViewPage);
                            }
                        }
                    }
                    break;
                case R.id.home_ibtn_vip_banner_close:
                    dismissVipBanner();
                    break;
                case R.id.home_login_photo:
                case R.id.home_login_state_name:
                    // A logged-in user opens the user info page; anyone else gets the login screen.
                    if (AppUtils.isUserLogin()){
                        LoginUserInfoFragment loginUserInfoFragment = new LoginUserInfoFragment();
                        FullActivity.startFullActivityAnimation(context,loginUserInfoFragment,true);
                    }else{
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    break;
                case R.id.home_free_flow:
                    ActivityFunctionManager.showFreeDataActivity(context);
                    break;
                case R.id.home_login_memberflag_icon:
                    // 进入会员信息
                    VipMainActivity.startVipActivityToShowMemberInfo(context);
                    break;
                case R.id.home_login_state_icon:
                case R.id.home_vip_layout:
                    // 进入会员区
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToast(context, "当前无网络");
                        return;
                    }
                    // The same event name is recorded in both analytics agents before the VIP
                    // screen opens.
                    MobclickAgent.onEvent(context, "activity_mine_vip", "");
                    CountlyAgent.onEvent(context, "activity_mine_vip", "");
                    VipMainActivity.startVipActivity(context, null);
                    break;
                case R.id.home_sign_in_btn:
                    //积分签到
                    signIn(context);
                    break;
                case R.id.home_flowcoin_layout:
                    // 进入流量币
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToast(context, "请检查网络连接");
                        return;
                    }
                    // There are three branches. A user with an 11-character mobile that is not all
                    // zeros gets a flow-info check and the flow center. A user with loginAccountId
                    // above 0 but no usable mobile is sent to verification. Anyone else gets the
                    // login screen. For example, loginAccountId 5 with mobile "1380000" takes the
                    // verification branch.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if(userInfo != null && !TextUtils.isEmpty(userInfo.mobile)
                            && userInfo.mobile.length() == 11 && !userInfo.mobile.equals("00000000000")) { // 已经登录并且绑定了手机号
                        FlowCenterMgr.instance().checkFlowInfoEnable(userInfo.mobile);
                        context.startActivity(new Intent(context, ZTMainActivity.class));
                    }else if (userInfo != null && userInfo.loginAccountId > 0) { // 已登录但是没有绑定手机号
                        context.startActivity(new Intent(context, Verification.class));
                        AppUtils.showToast(context, "请绑定手机号");
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    break;
                case R.id.home_jifen_layout:
                    ActivityFunctionManager.showJifenMission(context);
                    break;
                case R.id.home_game_layout:
                    // The game click needs a catalog whose desc is AppGameCenterFragment and whose
                    // shareUrl and name are both non-empty. Otherwise the click does nothing.
                    if (gameCatalog != null
                            && "AppGameCenterFragment".equals(gameCatalog.desc)
                            && !TextUtils.isEmpty(gameCatalog.shareUrl)
                            && !TextUtils.isEmpty(gameCatalog.name)) {
                        final SettingManager settingManager = SettingManager.getInstance();
                        // When the Wi-Fi-only setting is on and the device is not on Wi-Fi, a
                        // dialog asks to turn the setting off. Confirming clears the setting and
                        // then opens the game page; the cancel button has no listener.
                        if (settingManager.getNetworkCheck(context)
                                && !NetworkUtil.isWifiConnectivity(context)) {
                            // 系统判断是不是三星手机
                            String manufacturer = Build.MANUFACTURER;
                            String currentWlan = "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
                            // Build.MANUFACTURER is compared case-sensitively with "samsung", and
                            // a match switches the dialog text to the WLAN wording.
                            if (manufacturer.contains("samsung")) {
                                currentWlan = "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
                            }
                            DialogManager.showAlertDialog(context, "网络连接提醒", currentWlan, true, "确定", new DialogManager.IClickListener() {

                                        @Override
                                        public boolean click(Dialog dialog, View v) {
                                            settingManager.setNetworkCheck(context, false);
                                            BaseFragment baseFragment = new Activity_WebViewPage();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", gameCatalog.shareUrl);
                                            bundle.putString("name", gameCatalog.name);
                                            baseFragment.setArguments(bundle);
                                            ((IMusicMainActivity) context).addFragment(baseFragment);
                                            return true;
                                        }
                                    }, "取消", null);
                        } else {
                            BaseFragment baseFragment = new Activity_WebViewPage();
                            Bundle bundle = new Bundle();
                            bundle.putString("url", gameCatalog.shareUrl);
                            bundle.putString("name", gameCatalog.name);
                            baseFragment.setArguments(bundle);
                            ((IMusicMainActivity) context).addFragment(baseFragment);
                        }
                    }
                    break;
                case R.id.home_local_songs:
                    try {
                        // Counts local songs by querying MusicInfo rows with isFilter equal to
                        // "1", ordered by pinyin. If any exist, the local music page opens;
                        // otherwise the scan screen opens with type 1. The inner try keeps a
                        // database failure from reaching the outer handler.
                        DefaultDAO dao = new DefaultDAO(context);
                        List<?> localsongs = dao.queryToModel(MusicInfo.class, true, "isFilter = ?", new String[]{"1"}, "pinyin asc");
                        if (localsongs != null && localsongs.size() > 0) {
                            LocalMusicFragment lmf = new LocalMusicFragment();
                            ((IMusicMainActivity)context).addFragmentAndShowAnimation(lmf);
                        } else {
                            Intent intent = new Intent(context, ScanActivity.class);
                            // The static context is handed to ScanActivity before the activity
                            // starts.
                            ScanActivity.setImuicContext(context);
                            intent.putExtra("type", 1);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.home_down_songs:
                    ((IMusicMainActivity)context).addFragmentAndShowAnimation(new DownloadFragment());
                    break;
                case R.id.home_history_songs:
                    ((IMusicMainActivity)context).addFragmentAndShowAnimation(new ListenHistoryFragment());
                    break;
                case R.id.home_myring_layout:
                    // A logged-in account (loginAccountId above 0) and a user who has only a
                    // mobile number both open MyColorRing; anyone else goes to login. The two open
                    // branches do the same thing.
                    UserInfo userInfo2 = UserInfoManager.getInstance().getUserInfo();
                    if (userInfo2 != null && userInfo2.loginAccountId > 0) {
                        Intent intent = new Intent(context, MyColorRing.class);
                        context.startActivity(intent);
                        // The slide-in transition can only be overridden when the context is an
                        // Activity, so other contexts start MyColorRing without it.
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.inside_to_outside_anim, 0);
                        }
                    }else if (userInfo2 != null && !TextUtils.isEmpty(userInfo2.mobile)) {
                        Intent intent = new Intent(context, MyColorRing.class);
                        context.startActivity(intent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(R.anim.inside_to_outside_anim, 0);
                        }
                    }else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handler is static and replaced by each HomeMain, so it uses the context and rootView of
     * the latest one. Other screens post UPDATE_USE_DATA (41), USER_AUTHORIZE (42), 43 to scroll
     * to top, and UPDATE_PLAYLIST_INF (46).
     */
    public static Handler homeMainHander;

    /**
     * Each call replaces the static homeMainHander with one whose handleMessage uses this
     * instance's context and rootView.
     */
    private void initHomeHandler() {
            homeMainHander = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case HomeMain.UPDATE_USE_DATA:
                            loadListenHistoryCount();
                            loadPlaylists();
                            break;
                        case HomeMain.USER_AUTHORIZE:
                            userAuthorize(context);
                            break;
                        case 43:
                            // 滚回顶部
                            rootView.scrollBy(0, -rootView.getHeight());
                            break;
                        case UPDATE_PLAYLIST_INF://更新歌单
                            loadPlaylists();
                            break;
                    }
                }

            };
    }

    /**
     * Each setter handles a null user by itself. Every refresh also sends a new network request
     * for the color-ring count, whose answer arrives later as message 103.
     */
    private void setViewData(UserInfo mUserInfo) {
        setLoginTip(mUserInfo);
        setHeadImg(mUserInfo);
        setVip(mUserInfo);
        setMemberFlag(mUserInfo);
        requestColorRingCount();
        setUserPoint(mUserInfo);
        setSignIn(mUserInfo);
    }

    /**
     * Runs the catalog request from a new thread. The callback posts message 102 for each catalog
     * whose desc equals AppGameCenterFragment and whose shareUrl is non-empty. An empty or null
     * list posts nothing, so the game entry keeps whatever state it had.
     */
    private void requestCatalog(){
        new Thread(){
            public void run() {
                CmdGetCatalogMoreList cmd = new CmdGetCatalogMoreList();
                cmd.request.catalogId = 63667085L;
                cmd.request.parentPath = AppUtils.homeRootPath;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    @Override
                    protected void networkEnd(Object result) {
                        try {
                            if (result instanceof CmdGetCatalogMoreList) {

                                CmdGetCatalogMoreList cmd = (CmdGetCatalogMoreList)result;
                                List<CatalogBean> catalogBeanList = cmd.response.catalogBeanList;
                                if (catalogBeanList == null || catalogBeanList.isEmpty()) {
                                    return;
                                }
                                for (CatalogBean catalogBean : catalogBeanList) {
                                    if (TextUtils.isEmpty(catalogBean.desc)) {
                                        continue;
                                    }
                                    if (!"AppGameCenterFragment".equals(catalogBean.desc)) {
                                        continue;
                                    }
                                    if (TextUtils.isEmpty(catalogBean.shareUrl)) {
                                        continue;
                                    }
                                    uiHandler.obtainMessage(102, catalogBean).sendToTarget();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            };
        }.start();

    }

    /**
     * Runs the color-ring list request from a new thread. The count is the size of the returned
     * list, or 0 when the list is null, and it goes to uiHandler as message 103 with the count in
     * arg1.
     */
    private void requestColorRingCount(){
        new Thread(){
            public void run() {
                final CmdCrList cmd = new CmdCrList();
                cmd.request.parentPath = AppUtils.homeRootPath;
                NetworkManager.getInstance().connector(context, cmd,
                        new QuietHandler(context) {
                            @Override
                            protected void networkEnd(Object result) {
                                if (result instanceof CmdCrList) {
                                    List<ColorRing> colorRingList = cmd.response.colorRingList;
                                    int number = (colorRingList == null ? 0 : colorRingList
                                            .size());
                                    uiHandler.obtainMessage(103,
                                            number, 0).sendToTarget();
                                }
                            }
                        });
            };
        }.start();
    }

    /**
     * A null user or a null loginAccountId counts as account 0. A logged-in user shows the
     * nickname if set. Without a nickname, the formatted phone number is used when mobileSource is
     * 0 and the number is longer than 10 characters; otherwise a prompt to pick a name is shown. A
     * user who is not logged in shows a formatted number of at least 11 characters, or the
     * not-logged-in text.
     */
    private void setLoginTip(UserInfo mUserInfo){
        try {
            String number = null;
            long accountId = 0;
            if(mUserInfo != null){
                number = mUserInfo.mobile;
                accountId = mUserInfo.loginAccountId == null ? 0 : mUserInfo.loginAccountId;
            }
            if (accountId > 0) {
                String nickname = mUserInfo.nickName;
                int mobileSrc = mUserInfo.mobileSource; //登录方式
                if(!TextUtils.isEmpty(nickname)) {
                    loginStateName.setText(nickname);
                } else {
                    if (mobileSrc == 0 && number != null && number.length() > 10) {
                        loginStateName.setText(AppUtils.getFormatPhone(number));
                    } else {
                        loginStateName.setText("[点击取个名字吧]");
                    }
                }
            } else {
            	if(number != null && number.length() >= 11){
            		loginStateName.setText(AppUtils.getFormatPhone(number));
            	}else{
            		loginStateName.setText("未登录");
            	}
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The branch comes from UserInfoManager's current VIP type, not from the argument. Type -1
     * shows the normal badge only to logged-in users and hides the free-flow entry. Type 1 shows
     * the diamond badge, or the trial badge when the itingExperienceMemberFlag config is "1". Type
     * 2 shows the normal badge unless the member type is 1 or 2. Any other type leaves both views
     * unchanged.
     */
    private void setVip(UserInfo mUserInfo) {
        if (mUserInfo == null) {
            loginStateIcon.setVisibility(View.GONE);
        } else {
            switch (UserInfoManager.getInstance().getVipType()) {
                case -1:
                    if (mUserInfo.loginAccountId != null && mUserInfo.loginAccountId > 0) {
                        loginStateIcon.setVisibility(View.VISIBLE);
                        loginStateIcon.setBackgroundResource(R.drawable.home_vip_nor);
                    }else {
                        loginStateIcon.setVisibility(View.GONE);
                    }
                    freeFlowView.setVisibility(View.GONE);
                    break;
                case 1:
                    loginStateIcon.setVisibility(View.VISIBLE);
                    loginStateIcon.setBackgroundResource(R.drawable.home_vip_dia);
                    if (!TextUtils.isEmpty(NetConfig.getStringConfig("itingExperienceMemberFlag", "")) &&
                            "1".equals(NetConfig.getStringConfig("itingExperienceMemberFlag", ""))) {
                        loginStateIcon.setBackgroundResource(R.drawable.home_vip_tiyan);
                    }
                    // The free-flow entry is shown for types 1 and 2 only when the iting4G config
                    // equals 1.
                    if (NetConfig.getIntConfig("iting4G", 0) == 1) {
                        freeFlowView.setVisibility(View.VISIBLE);
                    } else {
                        freeFlowView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (UserInfoManager.getInstance().getMemberType() != 2 && UserInfoManager.getInstance().getMemberType() != 1) {
                        loginStateIcon.setVisibility(View.VISIBLE);
                        loginStateIcon.setBackgroundResource(R.drawable.home_vip_nor);
                    } else {
                        loginStateIcon.setVisibility(View.GONE);
                    }
                    if (NetConfig.getIntConfig("iting4G", 0) == 1) {
                        freeFlowView.setVisibility(View.VISIBLE);
                    } else {
                        freeFlowView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * The badge comes from UserInfoManager's member type: 1 shows the senior icon, 2 shows the
     * diamond icon, and every other value hides the badge.
     */
    private void setMemberFlag(UserInfo mUserInfo) {
        if (mUserInfo == null) {
            memberFlagIcon.setVisibility(View.GONE);
        } else {
            switch(UserInfoManager.getInstance().getMemberType()){
                case 0:
                    memberFlagIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    // 高级会员
                    memberFlagIcon.setBackgroundResource(R.drawable.home_member_senior);
                    memberFlagIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 钻石会员
                    memberFlagIcon.setBackgroundResource(R.drawable.home_member_diamond);
                    memberFlagIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    memberFlagIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * A remote photo is loaded only when headImage starts with "http" and the user has either
     * loginAccountId above 0 or an 11-character mobile. Every other case shows the bundled default
     * photo.
     */
    private void setHeadImg(UserInfo mUserInfo){
        if(mUserInfo == null || TextUtils.isEmpty(mUserInfo.headImage)){
            loginPhoto.setImageResource(R.drawable.home_photo);
        }else{
            if(mUserInfo.headImage.startsWith("http") && ((mUserInfo.loginAccountId != null && mUserInfo.loginAccountId > 0) || (mUserInfo.mobile != null && mUserInfo.mobile.length() == 11))){
                loginPhoto.setImageURI(Uri.parse(mUserInfo.headImage));
            }else{
                loginPhoto.setImageResource(R.drawable.home_photo);
            }
        }
    }

    /**
     * Sends the sign-in request only when the current user has a non-empty memberId; otherwise the
     * click has no effect. A response with non-null data puts the button in the same disabled grey
     * state that setSignIn uses for signed-in users and shows the returned score.
     */
    private void signIn(final Context context) {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if(userInfo != null) {
            final String memberId = userInfo.memberId;
            if(!TextUtils.isEmpty(memberId)){
                CmdUserScoreSignIn cmd = new CmdUserScoreSignIn();
                cmd.request.memberId = memberId;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context){
                    @Override
                    protected void networkEnd(Object result) {
                        try {
                            if(result instanceof CmdUserScoreSignIn){
                                CmdUserScoreSignIn cmd = (CmdUserScoreSignIn)result;
                                if(cmd.response.data != null){
                                    // 返回不为空，说明已经签到成功
                                    signInButton.setClickable(false);
                                    signInButton.setText("已签到");
                                    signInButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.iting_v2_btn_unable_grey_bg));
                                    signInButton.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
                                    jifenText.setText("积分(" + cmd.response.data.score + ")");
                                    // The toast text is fixed and does not come from the response;
                                    // the score shown above is the one the server returned.
                                    AppUtils.showToast(context, "签到成功,积分+5", Toast.LENGTH_SHORT);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void networkError(Object result, String errorCode, String errorMessage) {
                        // Shows the server's error message, or a default sign-in failure text when
                        // there is none, and then passes the error on to QuietHandler.
                        AppUtils.showToast(context, errorMessage == null ? "签到失败" : errorMessage, Toast.LENGTH_SHORT);
                        super.networkError(result, errorCode, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * The score comes from coinCount and is shown only for an account id above 0. A null user
     * leaves the points text as it was.
     */
    private void setUserPoint(UserInfo userInfo) {
        if(userInfo != null) {
            long accountId = userInfo.loginAccountId == null ? 0 : userInfo.loginAccountId;
            long score = userInfo.coinCount;
            if(accountId > 0) {
                jifenText.setText("积分(" + score + ")");
            } else {
                jifenText.setText("积分");
            }
        }
    }

    /**
     * The button is shown only to logged-in users. isSignin equal to 1 selects the disabled grey
     * styling; any other value restores the clickable styling and the color-state text.
     */
    private void setSignIn(UserInfo userInfo) {
        if(userInfo == null) {
            signInButton.setVisibility(View.GONE);
        } else {
            long mLoginAccountId = userInfo.loginAccountId == null ? 0 : userInfo.loginAccountId;
            if(mLoginAccountId > 0) {
                signInButton.setVisibility(View.VISIBLE);
                if(userInfo.isSignin == 1) {
                    signInButton.setClickable(false);
                    signInButton.setText("已签到");
                    signInButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.iting_v2_btn_unable_grey_bg));
                    signInButton.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
                } else {
                    signInButton.setClickable(true);
                    signInButton.setText("签到");
                    signInButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.iting_v2_btn_transprent_selector));
                    signInButton.setTextColor(getResources().getColorStateList(R.drawable.dlg_btn_textcolor));
                }
            } else {
                signInButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Triggered by the score broadcast. It needs a non-empty memberId and loginAccountId above 0
     * before sending the queryScore action.
     */
    private void requestUserScore(){
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if(userInfo != null) {
            final String memberId = userInfo.memberId;
            if(!TextUtils.isEmpty(memberId) && userInfo.loginAccountId != null && userInfo.loginAccountId > 0){
                CmdUserScoreRoutingAction cmd = new CmdUserScoreRoutingAction();
                cmd.request.actionType = "queryScore";
                cmd.request.memberId = memberId;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context){
                    @Override
                    protected void networkEnd(Object result) {
                        try {
                            if(result instanceof CmdUserScoreRoutingAction){
                                CmdUserScoreRoutingAction cmd = (CmdUserScoreRoutingAction)result;
                                // The current user is read again when the reply arrives, because
                                // the login can change while the request is in flight. A user who
                                // is no longer logged in gets the plain points label.
                                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                                if(userInfo == null || TextUtils.isEmpty(userInfo.memberId) || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
                                    jifenText.setText("积分");
                                } else {
                                    if (cmd.response != null && cmd.response.data != null) {
                                        jifenText.setText("积分(" + cmd.response.data.score + ")");
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a progress dialog, then sends the authorize command. Both callbacks close the dialog
     * when its id is not null. On success, authentication is marked true, the response is parsed,
     * the mobile is requested on a CT WAP connection, and common data and system messages are
     * loaded. On error, a toast is shown and authentication is marked false.
     */
    protected void userAuthorize(final Context context) {
        final UserAuthorizeService service = new UserAuthorizeService();
        final String dialog_id = DialogManager.showProgressDialog(context, "验证中...", null);
        CmdUserAuthorize cmdUserAuthorise = service.getCmdUserAuthorise(context);
        NetworkManager.getInstance().connector(context, cmdUserAuthorise, new QuietHandler(context) {

            @Override
            protected void networkEnd(Object result) {

                if (dialog_id != null) {
                    DialogManager.closeDialog(dialog_id);
                }
                NetConfig.setConfig("isAuthenticated", true, false);
                CmdUserAuthorize cmdUserAuthorise = (CmdUserAuthorize) result;
                service.parserCmdUserAuthorize(context, cmdUserAuthorise);
                ImusicApplication ima = ImusicApplication.getInstence();
                if (NetworkUtil.isCTWapConnectivity(ima)) {
                    service.requestGetMobile(context);
                }
                HomeCommontService.getInstance(0).syncExecute();
                SystemMsgManager.getInstance().getSystemMsgfromService(context, 1);
            }

            @Override
            public void networkError(Object result, String errorCode, String errorMessage) {
                if (dialog_id != null) {
                    DialogManager.closeDialog(dialog_id);
                }
                AppUtils.showToast(context, errorMessage == null ? "验证失败"
                        : errorMessage);
                NetConfig.setConfig("isAuthenticated", false, false);
            }
        });

    }

    /**
     * Removes the three manager listeners added in registerListeners and lets both playlist views
     * release their own resources.
     */
    public void onDestory(){
        MusicInfoManager.removeMusicDataChangeListeners(musicDataChangeListener);
        DownloadManager.getInstance().removeDownLoadCountChangeListener(downloadCountListener);
        ListenHistoryService.getInstance(context).removeListenHistoryChangeListener(listenHistoryListener);
        if(myPlaylistView!=null){
            myPlaylistView.onDestoryView();
        }
        if(favPlaylistView!=null){
            favPlaylistView.onDestoryView();
        }
    }

    /**
     * This method does not set receiverRegistered itself; both callers in this class set it right
     * after calling, and onDetachedFromWindow relies on that flag.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_UPDATE_COLORRING);
        myIntentFilter.addAction(ACTION_SET_COLORRING_NUMBER);
        myIntentFilter.addAction(ACTION_UPDATE_USER_SCORE);
        context.registerReceiver(actionReceiver, myIntentFilter);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // An intent without an action is ignored. The three actions are checked independently
            // of each other.
            if (intent == null || intent.getAction() == null)
                return;
            String action = intent.getAction();
            if (action.equals(ACTION_UPDATE_COLORRING))
            {// 更新彩铃个数
                requestColorRingCount();
            }
            if (action.equals(ACTION_UPDATE_USER_SCORE)) {
                requestUserScore();
            }
            if (action.equals(ACTION_SET_COLORRING_NUMBER) && intent.hasExtra(EXTRA_KEY_COLORRING_NUMBER)) {
                // A missing extra defaults to -1. Only values of 0 or more are posted as message
                // 103, so 0 sets the count to zero and negative values are ignored.
                final int nexNumber = intent.getIntExtra(EXTRA_KEY_COLORRING_NUMBER, -1);
                if (nexNumber >= 0 && uiHandler != null) {
                    uiHandler.obtainMessage(103, nexNumber, 0).sendToTarget();
                }
            }
        }
    };

    /**
     * Makes onDisplay's full load run only the first time the page is shown for this instance.
     */
    private boolean displayed = false;

    /**
     * Repeats the initial loads from registerListeners without registering listeners. It also runs
     * the common-data service with 3, fills the header from the current user and checks the
     * first-VIP banner.
     */
    @Override
    public void onDisplay() {
        if (!displayed) {
            displayed = true;
            //加载下載數量
            loadDownloadCount();
            // 加载播放历史
            loadListenHistoryCount();
            // 加载歌单
            loadPlaylists();

            setupPlaylists();
            // 加载游戏入口
            requestCatalog();
            // 公共数据
            HomeCommontService.getInstance(3).syncExecute();

            setViewData(UserInfoManager.getInstance().getUserInfo());
            requestFirstAddvip();
            // 加载本地音乐数量
            loadLocalMusic();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view reattached after a detach registers the receiver again.
        if (!receiverRegistered && context != null && actionReceiver != null) {
            registerBoradcastReceiver();
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver is unregistered on detach while it is registered; it is registered during
        // construction and again on each reattach.
        if (receiverRegistered && context != null && actionReceiver != null) {
            context.unregisterReceiver(actionReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 获取 是否第一次开通会员
     */
    private void requestFirstAddvip() {
        // Without a context nothing is done. A user without a mobile number gets the banner hidden
        // and no request is sent.
        if (context == null) {
            return;
        }
        UserInfo mUserInfo = UserInfoManager.getInstance().getUserInfo();
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.mobile)) {
            if (vipBannerLayout != null) {
                vipBannerLayout.setVisibility(View.GONE);
            }
            return;
        }
        CmdGetUserFirstAddvip cmdGetUserFirstAddvip = new CmdGetUserFirstAddvip();
        cmdGetUserFirstAddvip.request.loginAccountId = mUserInfo.loginAccountId;
        NetworkManager.getInstance().connector(context, cmdGetUserFirstAddvip, new QuietHandler(context) {

            @Override
            protected void networkEnd(Object result) {
                if (result instanceof CmdGetUserFirstAddvip) {
                    // The user is read again in the callback, because the login can change while
                    // the request is pending.
                    UserInfo mUserInfo = UserInfoManager.getInstance().getUserInfo();
                    if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.mobile)) {
                        if (vipBannerLayout != null) {
                            vipBannerLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    CmdGetUserFirstAddvip cmd = (CmdGetUserFirstAddvip) result;
                    // isFirstClick hides the banner and skips the subscription handling below.
                    if (cmd.response.isFirstClick) {
                        if (vipBannerLayout != null) {
                            vipBannerLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    if (!TextUtils.isEmpty(cmd.response.bannerPic)) {
                        if (vipBannerLayout != null && vipBannerImage != null) {
                            vipBannerLayout.setVisibility(View.VISIBLE);
                            vipBannerImage.setImageURI(Uri.parse(cmd.response.bannerPic));
                            // The whole command object is stored as the image tag, and onClick
                            // reads that tag when the banner image is clicked.
                            vipBannerImage.setTag(cmd);
                        }
                    }
                    if (cmd.response.isSubscribe) {
                        // When the reply reports a subscription and the VIP type is not already 1,
                        // three config values are set, and the current user info is stored again
                        // through UserInfoManager.
                        if (UserInfoManager.getInstance().getVipType() != 1) {
                            NetConfig.setConfig("itingExperienceMemberFlag", "1", false);
                            NetConfig.setConfig("subscribeInSideSwitch", 1, false);
                            NetConfig.setConfig("itingVip", 1, false);
                            UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
                        }
                    }
                }
            }

            @Override
            protected void networkError(Object result, String errorCode, String errorMessage) {
                // Any request error hides the banner after QuietHandler's default error handling
                // has run.
                super.networkError(result, errorCode, errorMessage);
                if (vipBannerLayout != null) {
                    vipBannerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides the banner locally first. The server is told only when there is a user with a mobile
     * number or a loginAccountId above 0, and the request carries whichever of the two is present,
     * with the account id sent as a string. The request is sent with a null handler.
     */
    private void dismissVipBanner() {
        if (vipBannerLayout != null) {
            vipBannerLayout.setVisibility(View.GONE);
        }
        UserInfo mUserInfo = UserInfoManager.getInstance().getUserInfo();
        if (context == null || mUserInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mUserInfo.mobile) && !((mUserInfo.loginAccountId != null && mUserInfo.loginAccountId > 0))) {
            return;
        }
        CmdGetNotifyUserFirstAddvip cmdGetUserFirstAddvip = new CmdGetNotifyUserFirstAddvip();
        if (!TextUtils.isEmpty(mUserInfo.mobile)) {
            cmdGetUserFirstAddvip.request.mobile = mUserInfo.mobile;
        }
        if (mUserInfo.loginAccountId != null && mUserInfo.loginAccountId > 0) {
            cmdGetUserFirstAddvip.request.loginAccountId = String.valueOf(mUserInfo.loginAccountId);
        }
        NetworkManager.getInstance().connector(context, cmdGetUserFirstAddvip, null);
    }
}
