/*
 * Runs a full-screen driving-mode player over the shared MusicPlayManager queue. It shows the
 * queue as swipeable pages, a circular play/pause progress ring, previous/next and favourite
 * buttons, and a switch to a server-provided car radio list. onCreate builds the views, the
 * main-thread Handler and the player listeners, and onResume starts a self-rescheduling 500 ms
 * tick (updatePlayerStatus) that keeps progress, page and car-radio highlighting in sync.
 * Switching to car radio first stores the current queue as JSON in preferences, then fetches a tag
 * id and a song list and plays it. The back button or back key replays the stored queue. A screen
 * wake lock is taken while the screen is visible and dropped on pause, on stop, or after ten
 * minutes.
 */
package com.telmerex.imusic.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.privatefm.PrivateFmManager;
import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.o2ting.O2XimalayaFmFavEvent;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.SystemBarHelper;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.LoopViewPager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.cmd_get_car_radio;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayer;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddShowFav;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.CmdJudgeShowFav;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 行车电台
 */
public class DrivePlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cover image; loadCoverRunnable fills it from the current track's first picture, debounced by
     * one second after track or singer-image changes.
     */
    private IMSimpleDraweeView backgroundImg;
    private TextView radioText;
    private ImageView backButton, favButton, prevButton, nextButton;
    /**
     * Works both as the play/pause button (clicks go to togglePlayPause) and as the progress ring
     * (setMainProgress takes a 0 to 100 percentage); its icon is swapped between play, stop and
     * loading drawables.
     */
    private CircleProgress circleProgress;
    /**
     * Message code the handler answers by refreshing the favourite button; its value has to differ
     * from UPDATE_PROGRESS_PAGE (100), UPDATE_PLAY_STATUS (200) and UPDATE_PLAYING_PROGRESS (201).
     */
    public static final int UPDATE_MUSIC_INFO = 4;
    private MusicPlayManager musicPlayManager;
    private Animation rotateAnimation;
    private Handler handler;
    /**
     * The three listener instances are kept in fields so onDestroy can remove exactly these
     * objects from the singleton manager.
     */
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener;
    private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener;
    private MusicPlayManager.SongerImageChangeListener songerImageChangeListener;
    /**
     * Set to this activity in onCreate and nulled in onDestroy; the network and favourite
     * callbacks below read it for toasts and intents.
     */
    private Context context;
    /**
     * One page per queue entry; user swipes are turned into playPre/playNext by
     * MyPageChangeListener, and the tick moves it to the playing entry.
     */
    private LoopViewPager viewPager;
    /**
     * Shown in place of the pager when isSupportScrollViewpager is false or there is no current
     * PlayModel.
     */
    private LinearLayout singleSongContent;
    /**
     * Snapshot of AppUtils.getLastPlayer taken in refreshMusicData; the value 110 greys out the
     * previous button there.
     */
    private int lastPlayer;
    private MyAdapter adapter;
    private ImageView radioImg;
    /**
     * Created lazily in keepScreenOn and set back to null when released, so the next keepScreenOn
     * builds a fresh lock.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Holds the single pending ten-minute task that releases the wake lock; replaced on every
     * keepScreenOn.
     */
    private Timer timer;
    private final String tag = "DrivePlayerActivity";
    /**
     * Copy of the manager's queue taken at the end of refreshMusicData.
     */
    private List<PlayModel> playModelList = new ArrayList<>();
    /**
     * Last-player value recorded on entry when a track was already loaded; it stays -1 when the
     * screen opened with nothing loaded, and restoreLastPlayList treats -1 as "clear the whole
     * queue on exit".
     */
    private int savedLastPlayer = -1;
    /**
     * True while car radio requests are running; the switch button then only shows a "loading"
     * toast instead of starting another request.
     */
    private boolean loading = false;
    /**
     * Set to true before a favourite query or toggle is sent and back to false in its callbacks;
     * toggleFav ignores clicks while it is true.
     */
    private boolean favOperating = false;

    /**
     * Set by loadCarRadioSongs when the track playing on entry already belongs to the car radio
     * list; the switch button then only toasts, and restoreLastPlayList does nothing on exit.
     */
    boolean inCarMode =false;
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    /**
     * initViews must run before initListeners, which attaches clicks to the views, and initHandler
     * must run before initListeners, which posts loadCoverRunnable to the handler;
     * refreshMusicData needs the pager and the handler. All five share one try, so an exception in
     * one step skips the steps after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // From Lollipop on, the content is laid out under a transparent status bar; initViews then
        // pads the main layout by the status bar height so the controls stay below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.drive_playeractivity);
        this.context = this;

        try {
            // The same try also obtains the player singleton that almost every method below reads
            // through musicPlayManager.
            SystemBarHelper.tintStatusBar(this,  getResources().getColor(R.color.transparent));
            musicPlayManager = MusicPlayManager.getInstance(context);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            initViews();
            initHandler();
            initListeners();
            refreshMusicData();
            keepScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        singleSongContent = (LinearLayout) findViewById(R.id.ll_single_song_content);
        backgroundImg = (IMSimpleDraweeView) findViewById(R.id.player_background_img);
        radioText = (TextView) findViewById(R.id.drive_radio);
        backButton = (ImageView) findViewById(R.id.player_back_btn);
        radioImg = (ImageView) findViewById(R.id.player_radio_img);
        favButton = (ImageView) findViewById(R.id.player_fav_btn);
        prevButton = (ImageView) findViewById(R.id.player_pre_btn);
        nextButton = (ImageView) findViewById(R.id.player_next_btn);
        viewPager = (LoopViewPager) findViewById(R.id.drive_center_viewpager);
        circleProgress = (CircleProgress) findViewById(R.id.circle_seekbar);
        // The ring starts empty; the first progress value arrives from the status tick.
        circleProgress.setMainProgress(0);
        circleProgress.setProgressColor(getResources().getColor(R.color.iting_v2_title_color));

        viewPager.setAutoScroll(false);
        // With last-player 110 the pager refuses left swipes from the start, matching the greyed
        // previous button set later in refreshMusicData.
        if (AppUtils.getLastPlayer(this) == 110) {
            viewPager.setViewPagerCanisCanLeftScrollScroll(false);
        }
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        // Replaces ViewPager's private mScroller field by reflection with FixedSpeedScroller,
        // whose scroll duration is 0, so setCurrentItem(index, true) jumps to the page at once; if
        // the field cannot be found the exception is printed and the default scroller stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext());
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.player_main_layout);
        // 添加顶部状态栏填充距离
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the top padding equals the status bar height, so the controls are
            // not drawn under the transparent bar set up in onCreate.
            layout.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        releaseScreenLock();
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseScreenLock();
    }

    /**
     * 屏幕常亮
     */
    @SuppressWarnings("deprecation")
    private void keepScreenOn() {
        try {
            if (wakeLock == null) {
                PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "KeepScreen");
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            } else {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }

            // Cancels the previous timer so only one release task is pending; each call therefore
            // restarts the full window rather than adding a second one.
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timer = null;
            }

            // 10 * 60 * 1000 = 600000 ms, so the lock is released ten minutes after the last
            // keepScreenOn; the task runs on the Timer's own thread and calls releaseScreenLock
            // from there.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    releaseScreenLock();
                }
            }, 10 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放屏幕锁定
     */
    private void releaseScreenLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_back_btn) {
            // The stored queue is restored before finishing, so playback has already switched back
            // when the previous screen appears; the exit uses the top_to_bottom_anim slide.
            restoreLastPlayList();
            finish();
            overridePendingTransition(0, R.anim.top_to_bottom_anim);
        }

        if (v.getId() == R.id.player_bottom) {// 切换
            // EventHelper.isRubbish with the key and 1800 throttles the switch button; when it
            // returns true the click is dropped.
            if (!EventHelper.isRubbish(context, "player_driveplayer_swith", 1800)) {
                if (loading) {
                    AppUtils.showToast(context, "正在努力加载.");
                } else {
                    if (inCarMode) {
                        AppUtils.showToast(context, "亲，当前播放的是行车电台，无需切换。");
                    } else {
                        //如果在行车电台状态，并且SharedPreferences状态为行车状态
                        if (AppUtils.getLastPlayer(this) == 130 && SharedPreferencesUtil.getBooleanConfig(this, "drivemode", "carmode", false)) {
                            restoreLastPlayList();
                        } else {
                            //其他模式的操作，统一先把当前列表覆盖成行车模式
                            playCarRadio();
                        }
                        CountlyAgent.onEvent(context, "activity_set_drive_fm");
                    }
                }
            }
        }

        if (v.getId() == R.id.player_fav_btn) {// 收藏
            toggleFav();
        }
        if (v.getId() == R.id.player_pre_btn) {// 上一首
            // Same throttle key as the next button with a 500 window, so previous and next share
            // one limit; previous is ignored entirely while last-player is 110.
            if (!EventHelper.isRubbish(context, "player_pre_next_btn", 500)) {
                if (AppUtils.getLastPlayer(this) != 110) {
                    musicPlayManager.playPre(false);
                    // 上传统计
                    CountlyAgent.onEvent(context, "activity_set_drive_previous");
                }
            }
        }

        if (v.getId() == R.id.circle_seekbar) {// 播放、暂停
            togglePlayPause();
        }

        if (v.getId() == R.id.player_next_btn) {// 下一首
            if (!EventHelper.isRubbish(context, "player_pre_next_btn", 500)) {
                // 统计,播放时间，手动
                if (musicPlayManager != null && (musicPlayManager.getPlayStatus() == Status.started || musicPlayManager.getPlayStatus() == Status.paused)) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                PlayModel playModel = musicPlayManager.getPlayModel();
                                if (playModel != null) {
                                    int currentPlayTime = musicPlayManager.getCurrentPostion() / 1000;
                                    MobclickAgent.onEvent(context, "player_next_btn", "" + playModel.resID + "_" + currentPlayTime + "_手动");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                musicPlayManager.playNext(false);

                //上传统计
                CountlyAgent.onEvent(context, "activity_set_drive_next");
            }
        }
    }

    /**
     * Checks, in order, the throttle, connectivity, that no favourite request is pending and that
     * a user is logged in. Last-player 12, 111 and 122 go to the server commands (show, album,
     * single), and every other value uses the local FavoriteManager toggle.
     */
    private void toggleFav() {
        if (!EventHelper.isRubbish(context, "onLineFav")) {// 检查重复操作
            if (NetworkUtil.isNetworkConnectivity(context)) {
                if (!favOperating) {
                    UserInfo info = UserInfoManager.getInstance().getUserInfo();
                    // A missing user, a null account id or an id of 0 or less counts as logged
                    // out; the toast is followed by opening LoginActivity.
                    if (info == null || info.loginAccountId == null || info.loginAccountId <= 0) {
                        AppUtils.showToast(context, "您还未登录，请先登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        int lastPlayer = AppUtils.getLastPlayer(this);
                        // 如果当前播放列表为电台
                        if (lastPlayer == 12) {
                            addShowFav();
                        } else if (lastPlayer == 111) {
                            addAlbumFav();
                        } else if (lastPlayer == 122) {
                            addMusicFav();
                        } else {
                            toggleFavorite(MusicPlayManager.getInstance(context).getPlayModel());
                        }
                    }
                }
            } else {
                AppUtils.showToast(context, "当前无网络");
            }
        }
    }

    /***
     * 添加节目收藏
     */
    private void addShowFav() {
        try {
            PlayModel playModel = musicPlayManager.getPlayModel();
            CmdAddShowFav cmd = new CmdAddShowFav();
            JSONObject jsonObject = new JSONObject(playModel.jsonRes);
            cmd.request.cover = (String) jsonObject.get("tagPicUrl");
            cmd.request.title = (String) jsonObject.get("tagName");
            cmd.request.desc = (String) jsonObject.get("tagNote");
            cmd.request.listenCount = (Integer) jsonObject.get("listencount");
            cmd.request.itemCount = (Integer) jsonObject.get("itemCount");
            cmd.request.author = (String) jsonObject.get("booksAuthor");
            cmd.request.player = (String) jsonObject.get("booksAnuoncer");
            cmd.request.showId = (String) jsonObject.get("tagId");
            cmd.request.resType = "0";
            // 判断当前节目的状态
            if (favButton.isSelected()) {
                cmd.request.type = "1";// 取消收藏
            } else {
                cmd.request.type = "0";// 添加收藏
            }
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkError(Object request, String exceptionString, String realExceptionString) {
                    // 错误提示
                    if (!TextUtils.isEmpty(((CmdAddShowFav) request).response.resInfo)) {
                        AppUtils.showToast(context, ((CmdAddShowFav) request).response.resInfo);
                    } else {
                        AppUtils.showToast(context, "操作失败，请重复再试");
                    }
                }

                @Override
                public void networkEnd(Object request) {
                    // The button is flipped rather than set to a fixed state, because it still
                    // shows the state the request was built from.
                    if (request != null && request instanceof CmdAddShowFav) {
                        // 调整收藏按钮
                        if (favButton.isSelected()) {
                            favButton.setSelected(false);
                        } else {
                            favButton.setSelected(true);
                        }
                    }
                    // 结果提示
                    AppUtils.showToast(context, !TextUtils.isEmpty(((CmdAddShowFav) request).response.resInfo) ? ((CmdAddShowFav) request).response.resInfo : "操作成功");
                    // Notifying the favourite listeners also reaches this activity's
                    // favChangeListener, which runs updateFavButton and, for these player types,
                    // queries the server state again; the EventBus post informs other subscribers.
                    FavoriteManager.getInstance(context).notifyFavoriteChangeListener();
                    EventBus.getDefault().post(new O2XimalayaFmFavEvent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加专辑收藏
     */
    private void addAlbumFav() {
        PlayModel playModel = musicPlayManager.getPlayModel();
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", playModel.albumId + "");// 当前专辑id
        params.put("sort", "desc");// 排序
        CommonRequest.getInstanse().setDefaultPagesize(1);
        params.put("page", "1");
        // 判断token是否过期
        if (AppUtil.isITingApp(context) && System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 7200 * 1000)
            AppUtils.setXimalayaHttpConfig(context);
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(final TrackList object) {
                if (object != null) {
                    try {
                        // A null result or an empty track list ends the callback silently, with no
                        // favourite request and no toast.
                        if (object.getTracks() != null && object.getTracks().size() > 0) {
                            if (object.getTracks().get(0) != null) {
                                CmdAddShowFav cmd = new CmdAddShowFav();
                                cmd.request.cover = object.getCoverUrlMiddle(); // 封面
                                cmd.request.title = object.getAlbumTitle();// 标题
                                cmd.request.desc = object.getAlbumIntro();// 描述
                                // The listen count is estimated as the album's track total times
                                // the first track's play count, e.g. 40 tracks times 1500 plays
                                // gives 60000.
                                cmd.request.listenCount = object.getTotalCount() * object.getTracks().get(0).getPlayCount();
                                cmd.request.itemCount = object.getTotalCount();// 收录数目
                                cmd.request.author = object.getTracks().get(0).getAnnouncer().getNickname();
                                cmd.request.player = "无";
                                cmd.request.showId = object.getAlbumId() + "";
                                cmd.request.resType = "1"; // 0:电台，1：专辑 2,:单曲
                                cmd.request.categoryId = object.getCategoryId();
                                cmd.request.tagName = object.getTracks().get(0).getTrackTags();
                                // 判断当前节目的状态
                                if (favButton.isSelected()) {
                                    cmd.request.type = "1";// 取消收藏
                                } else {
                                    cmd.request.type = "0";// 添加收藏
                                }
                                // Uses the same response handling as addShowFav: on success the
                                // button flips, a toast shows the server message or a default
                                // text, and favourite listeners and EventBus subscribers are
                                // notified.
                                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                    @Override
                                    public void networkError(Object request, String exceptionString, String realExceptionString) {
                                        try {
                                            // 错误提示
                                            AppUtils.showToast(context, !TextUtils.isEmpty(((CmdAddShowFav) request).response.resInfo) ? ((CmdAddShowFav) request).response.resInfo : "操作失败，请重复再试");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkEnd(Object request) {
                                        if (request != null) {
                                            try {
                                                if (request instanceof CmdAddShowFav) {
                                                    // 调整收藏按钮
                                                    if (favButton.isSelected()) {
                                                        favButton.setSelected(false);
                                                    } else {
                                                        favButton.setSelected(true);
                                                    }
                                                    // 结果提示
                                                    AppUtils.showToast(context, !TextUtils.isEmpty(((CmdAddShowFav) request).response.resInfo) ? ((CmdAddShowFav) request).response.resInfo : "操作成功");
                                                    FavoriteManager.getInstance(context).notifyFavoriteChangeListener();
                                                    EventBus.getDefault().post(new O2XimalayaFmFavEvent());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                try {
                    AppUtils.showToast(context, "服务器加载失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 添加单曲（爱听电台）
     */
    private void addMusicFav() {
        try {
            PlayModel playModel = musicPlayManager.getPlayModel();
            CmdAddShowFav cmd = new CmdAddShowFav();
            cmd.request.cover = playModel.singerPic;
            cmd.request.title = playModel.musicName;
            cmd.request.desc = playModel.songerName;
            cmd.request.listenCount = playModel.playCount;
            cmd.request.showId = playModel.resID + "";
            cmd.request.url = playModel.musicUrl;
            cmd.request.resType = "2";

            // 判断当前节目的状态
            if (favButton.isSelected()) {
                cmd.request.type = "1";// 取消收藏
            } else {
                cmd.request.type = "0";// 添加收藏
            }
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkError(Object request, String exceptionString, String realExceptionString) {
                    // 错误提示
                    AppUtils.showToast(context, !TextUtils.isEmpty(((CmdAddShowFav) request).response.resInfo) ? ((CmdAddShowFav) request).response.resInfo : "操作失败，请重复再试");
                }

                @Override
                public void networkEnd(Object request) {
                    // As in addShowFav, the button flips only when the finished request is a
                    // CmdAddShowFav.
                    if (request != null && request instanceof CmdAddShowFav) {
                        // 调整收藏按钮
                        if (favButton.isSelected()) {
                            favButton.setSelected(false);
                        } else {
                            favButton.setSelected(true);
                        }
                    }
                    // 结果提示
                    AppUtils.showToast(context, !TextUtils.isEmpty(((CmdAddShowFav) request).response.resInfo) ? ((CmdAddShowFav) request).response.resInfo : "操作成功");
                    FavoriteManager.getInstance(context).notifyFavoriteChangeListener();
                    EventBus.getDefault().post(new O2XimalayaFmFavEvent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否收藏
     */
    private void checkFavState() {
        try {
            Log.d("DrivePlayerActivity", "setFavBtnState");
            int lastPlayer = AppUtils.getLastPlayer(this);
            PlayModel playModel = musicPlayManager.getPlayModel();
            CmdJudgeShowFav cmd = new CmdJudgeShowFav();
            if (lastPlayer == 12) {

                JSONObject jsonObject = new JSONObject(playModel.jsonRes);
                // tagId arrives as a string and is parsed to long; a non-numeric value throws, is
                // caught below, and no request is sent.
                cmd.request.showId = Long.parseLong(jsonObject.getString("tagId"));
                cmd.request.resType = 0;
            } else if (lastPlayer == 111) {// 如果当前播放列表为爱听

                cmd.request.showId = playModel.albumId;
                cmd.request.resType = 1;
            } else if (lastPlayer == 122) {// 如果当前播放列表为爱听-单曲

                cmd.request.showId = playModel.resID;
                cmd.request.resType = 2;
            } else {
                return;
            }
            // Set only once a request is about to go out, so every path that sets it also reaches
            // a callback that clears it.
            favOperating = true;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkError(Object request, String exceptionString, String realExceptionString) {
                    try {
                        // A failed query shows the item as not favourited and frees the button for
                        // new clicks.
                        favButton.setSelected(false);
                        favOperating = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkEnd(Object request) {
                    // 根据返回码来判断状态
                    try {
                        if (request instanceof CmdJudgeShowFav) {
                            // A result of 1 means the item is a favourite; any other value shows
                            // it as not favourited.
                            if (((CmdJudgeShowFav) request).response.result == 1) {
                                favButton.setSelected(true);
                            } else {
                                favButton.setSelected(false);
                            }
                            favOperating = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires the click targets, builds the loading spinner, and turns the three player callbacks
     * into handler messages or posts so the UI work runs on the main thread. It ends by loading
     * the first cover.
     */
    private void initListeners() {
        findViewById(R.id.player_bottom).setOnClickListener(this);
        backButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        circleProgress.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        circleProgress.setOnClickListener(this);

        // One full turn around the view's centre (0.5, 0.5 relative to itself) every 500 ms,
        // repeated until showPlayingAnim or showPausedAnim cancels it.
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(500);
        playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
            @Override
            public void playModelChange(PlayModel model) {
                try {
                    if (handler != null) {
                        handler.sendEmptyMessage(UPDATE_MUSIC_INFO);
                    }
                    // 延迟刷新封面图片
                    handler.removeCallbacks(loadCoverRunnable);
                    handler.postDelayed(loadCoverRunnable, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        songerImageChangeListener = new MusicPlayManager.SongerImageChangeListener() {
            @Override
            public void songerImageChange() {
                try {
                    // 延迟刷新封面图片
                    handler.removeCallbacks(loadCoverRunnable);
                    handler.postDelayed(loadCoverRunnable, 1000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
            @Override
            public void playStatusChange(Status status) {
                if (handler != null) {
                    // The new Status travels as the message object; handleMessage falls back to
                    // reading the manager if the object is not a Status.
                    Message message = handler.obtainMessage(UPDATE_PLAY_STATUS, status);
                    message.sendToTarget();
                }
            }
        };

        // These registrations on the singleton outlive the activity unless onDestroy removes them.
        musicPlayManager.addPlayModelChangeListener(playModelChangeListener);
        musicPlayManager.addPlayStatusChangeListener(playStatusChangeListener);
        musicPlayManager.addSongerImageChangeListener(songerImageChangeListener);
        FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favChangeListener);

        // Loads the cover for whatever is already playing, without waiting for a change callback.
        handler.post(loadCoverRunnable);
    }

    /**
     * Shows the loading icon and restarts the rotation; updatePlayButton uses it only while the
     * player is preparing.
     */
    private void showLoadingAnim(){
      if(circleProgress !=null){

          circleProgress.setImageResource(R.drawable.ic_loading_nor);

          if(rotateAnimation !=null){
              try {
                  circleProgress.clearAnimation();
                  circleProgress.setAnimation(rotateAnimation);
                  rotateAnimation.start();
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
      }
    }

    /**
     * 添加或取消收藏
     *
     * @param playModel
     */
    private void toggleFavorite(final PlayModel playModel) {
        if (playModel == null) {
            return;
        }
        final FavoriteManager favoriteManager = FavoriteManager.getInstance(context);
        if (favoriteManager.playModelIsFav(playModel)) {
            Umeng.source = "驾驶模式播放页";
            CountlyAgent.onEvent(context, "activity_songs_collect_cancel", playModel.resID + "");
            favOperating = true;
            //取消收藏
            favoriteManager.delFavorite(playModel, new ServiceResultHandler(Looper.myLooper()) {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccessed(String resCode, String resInfo, Object tag) {
                    try {
                        AppUtils.showToast(context, resInfo);
                        favButton.setSelected(false);
                        PlayModel playModel = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
                        if (playModel != null) {
                            // The sid is read from NetConfig with 0 as default; the position is
                            // converted from milliseconds to seconds, e.g. 61234 gives 61.
                            long sid = NetConfig.getIntConfig("sid", 0);
                            long time = MusicPlayManager.getInstance(context).getCurrentPostion() / 1000;
                            PrivateFmManager.getInstance().getPrivateFmNotify(context, "200", sid, 5, playModel.getContentId(), time, null);
                        }
                        favOperating = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String resCode, String resInfo, Object tag) {
                    // 错误提示
                    AppUtils.showToastWarn(context, resInfo);
                    favOperating = false;
                    favButton.setSelected(true);
                }
            });
        } else {
            Umeng.source = "驾驶模式播放页";
            Umeng.addAddTo(context, "" + playModel.resID);
            favOperating = true;
            favoriteManager.favoritePlayModel(playModel, new ServiceResultHandler(Looper.myLooper()) {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccessed(String resCode, String resInfo, Object tag) {
                    try {
                        favOperating = false;
                        AppUtils.showToast(context, resInfo);
                        favButton.setSelected(true);
                        PlayModel playModel = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
                        if (playModel != null) {
                            long sid = NetConfig.getIntConfig("sid", 0);
                            long time = MusicPlayManager.getInstance(context).getCurrentPostion() / 1000;
                            PrivateFmManager.getInstance().getPrivateFmNotify(context, "200", sid, 1, playModel.getContentId(), time, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String resCode, String resInfo, Object tag) {
                    // 错误提示
                    AppUtils.showToastWarn(context, resInfo);
                    favOperating = false;
                    favButton.setSelected(false);
                }
            });
        }
    }

    /**
     * Posted 100 ms after refreshMusicData; it only recomputes the picUrl field through
     * updatePicUrl and draws nothing itself.
     */
    private Runnable refreshPicRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
                updatePicUrl(playModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * FavoriteManager calls this after any favourite change, including the changes made by this
     * activity, so the button always reflects the latest state.
     */
    private FavoriteManager.OnFavoriteChangeListener favChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            updateFavButton();
        }
    };

    private void refreshFavButton() {
        updateFavButton();
    }

    /**
     * Handler() without a looper binds to the thread that creates it, the main thread here, so
     * every message below updates views safely. Its three cases are favourite refresh, the
     * periodic status tick, and play-status changes.
     */
    private void initHandler() {
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case UPDATE_MUSIC_INFO:
                        refreshFavButton();
                        break;
                    case UPDATE_PROGRESS_PAGE:
                        updatePlayerStatus();
                        break;
                    case UPDATE_PLAY_STATUS:
                        Object obj = msg.obj;
                        if (obj != null && obj instanceof Status) {
                            updatePlayState((Status) obj);
                        } else {
                            updatePlayButton();
                        }
                        break;
                }
            }
        };
    }

    /**
     * true shows the disabled previous icon and blocks left swipes on the pager; false restores
     * both.
     */
    private void updatePreButtonState(boolean isGraySelf){
       Log.d(tag,"updatePreButtonState:"+isGraySelf);
        if(isGraySelf){
            prevButton.setImageResource(R.drawable.drive_ic_prev_disabled);
            viewPager.setViewPagerCanisCanLeftScrollScroll(false);
        }else{
            prevButton.setImageResource(R.drawable.ic_prev);
            viewPager.setViewPagerCanisCanLeftScrollScroll(true);
        }
    }

    /**
     * 刷新基础数据
     */
    private void refreshMusicData() {
        try {
            updateFavButton();
            if (adapter == null) {
                adapter = new MyAdapter();
            }

            // The pager is rebuilt when the queue differs from the adapter's copy by content or by
            // size. The queue is copied into a new list so the adapter's data does not change when
            // the manager's list changes.
            if (!musicPlayManager.getPlayList().equals(adapter.getPlayModelList())
                    || (adapter.getPlayModelList() != null && musicPlayManager.getPlayList().size() != adapter.getPlayModelList().size())) {
                Log.d("MiniPlayerView", "setMusicData success");
                ArrayList list = new ArrayList();
                list.addAll(musicPlayManager.getPlayList());
                adapter.setData(list);
                viewPager.setAdapter(adapter);
            }

            lastPlayer = AppUtils.getLastPlayer(context);
            PlayModel playModel = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
            // 更新播放按钮状态
            updatePlayButtonIcon(MusicPlayManager.getInstance(context).isPlaying());
            onPlayModelSet(playModel);

            if (handler != null) {
                handler.postDelayed(refreshPicRunnable, 100);
            }


            if (playModelList == null) {
                playModelList = new ArrayList<>();
            }
            playModelList.clear();
            // 获取当前列表
            playModelList.addAll(MusicPlayManager.getInstance(context).getPlayList());

            // With no current track, the car radio starts at once and savedLastPlayer stays -1, so
            // leaving the screen later clears the queue instead of restoring one.
            if(MusicPlayManager.getInstance(context).getPlayModel() ==null){
                Log.d(tag,"没有播放歌曲状态直接播放行车电台...");
                playCarRadio();
            }else {
                // Records the player type on entry; unless the car radio is already active (130
                // with the "carmode" flag), the current queue is stored so it can be restored on
                // exit.
                savedLastPlayer = AppUtils.getLastPlayer(this);
                if (!(savedLastPlayer == 130 && SharedPreferencesUtil.getBooleanConfig(this, "drivemode", "carmode", false))) {
                    saveCurrentPlayList();
                }
                //刷新行车电台歌单
                loadCarRadioSongs();
            }

            // Last-player 110 greys out the previous button and blocks left swipes.
            if(lastPlayer ==110){
                updatePreButtonState(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //行车电台歌单
    private void loadCarRadioSongs(){
        if(savedLastPlayer ==130&&com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(this)){
            loading =true;
            cmd_get_car_radio cmd = new cmd_get_car_radio();
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

                @Override
                public void networkError(Object request, String exceptionString, String realExceptionString) {
                    super.networkError(request, exceptionString, realExceptionString);
                    loading =false;
                }
                @Override
                public void networkEnd(Object request) {
                    if(request instanceof cmd_get_car_radio){
                        try {
                            if(((cmd_get_car_radio) request).response.data ==null||((cmd_get_car_radio) request).response.data.size() ==0){
                                loading =false;
                                return;
                            }
                            final String tag_id = ((cmd_get_car_radio) request).response.data.get(0).tag_id;
                            // Caching the tag id lets a later playCarRadio skip this first request
                            // and go straight to loadCarList.
                            carTagId = ((cmd_get_car_radio) request).response.data.get(0).tag_id;
                            // Posting to the main looper makes the no-argument Handler below bind
                            // to the main thread, so the detail result can update views.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Page 1 with 30 songs; RadioRecyclerAdapter.reqCount is a
                                    // shared counter incremented on every detail request.
                                    SongManager.getRadioDetail(context, "", tag_id, 1, 30, RadioRecyclerAdapter.reqCount++, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            loading =false;
                                            if (msg.what == 0) {
                                                try {
                                                    CmdGetRadioSongs response = (CmdGetRadioSongs) msg.obj;
                                                    carParentPath = response.response.parentPath;
                                                    PlayModel playModel = MusicPlayManager.getInstance(DrivePlayerActivity.this).getPlayModel();
                                                    // A null parentPath on the playing track counts as
                                                    // "not car radio", and inCarMode is set back to
                                                    // false.
                                                    if(playModel.parentPath !=null&&TextUtils.equals(playModel.parentPath,carParentPath)){
                                                        Log.d("NetworkHandler","进来的是行车电台");
                                                        inCarMode = true;
                                                        updatePreButtonState(false);
                                                        AppUtils.setLastPlayer(context, 130);
                                                        SharedPreferencesUtil.setConfig(DrivePlayerActivity.this, "drivemode", "carmode", true);
                                                        setRadioSelected(true);
                                                    }else{
                                                        inCarMode =false;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            super.handleMessage(msg);
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            loading =false;
                            e.printStackTrace();
                        }
                    }else{
                        loading =false;
                    }
                }
            });
        }
    }

    // 更新“我”的收藏状态
    private void updateFavButton() {
        Log.d(tag, "initFavButton");
        int playerType = AppUtils.getLastPlayer(this);
        if (playerType == 12) {
            checkFavState();
        } else if (playerType == 111) {
            checkFavState();
        } else if (playerType == 122) {
            checkFavState();
        } else {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            if (playModel == null || favButton == null) {
                return;
            }
            boolean isFavorite = FavoriteManager.getInstance(context).playModelIsFav(playModel);//收藏状态
            favButton.setSelected(isFavorite);
        }
    }

    // 更新播放按钮状态
    private void updatePlayButton() {
        if(musicPlayManager ==null ||circleProgress ==null)return;
        if (musicPlayManager.isPlaying()) {
            showPlayingAnim();
        } else if(musicPlayManager.getPlayStatus() ==Status.end) {
            showPausedAnim();
        }else if(musicPlayManager.getPlayStatus() ==Status.preparing) {
            showLoadingAnim();
        } else {
            showPausedAnim();
        }
    }


    /***
     * 更新播放进度和View页码位置
     */
    private void updateProgressAndPage() {

        if (musicPlayManager != null && musicPlayManager.getPlayStatus() == Status.paused) {
            int currentPosition = musicPlayManager.getCurrentPostion();
            int duration = musicPlayManager.getDuration();
            // Buffer is a percentage of the duration, e.g. 40 of 200000 ms gives 80000 ms.
            int bufferPostion = musicPlayManager.getBuffer() * duration / 100;
            // An out-of-range position is clamped to the duration, so a position of -1 draws a
            // full ring.
            if (currentPosition > duration || currentPosition < 0) {
                currentPosition = duration;
            }
            MusicPlayer.musicTimeFormat(currentPosition);
            MusicPlayer.musicTimeFormat(duration);
            if (circleProgress != null && duration > 0) {
                if (AppUtils.getLastPlayer(this) == 122) {
                    circleProgress.setMainProgress(0);
                } else {
                    // Integer percentage, e.g. 30000 of 120000 ms gives 25; last-player 122 always
                    // draws 0 instead.
                    circleProgress.setMainProgress(currentPosition * 100 / duration);
                }
            }
            updatePlayButton();
        }
        Log.d(tag,"是否播放行车电台："+SharedPreferencesUtil.getBooleanConfig(this, "drivemode", "carmode", false));
        if(AppUtils.getLastPlayer(this) == 130 && SharedPreferencesUtil.getBooleanConfig(this, "drivemode", "carmode", false)){
            setRadioSelected(true);
        }

        PlayModel playModel = MusicPlayManager.getInstance(this).getPlayModel();

        boolean isContainsPlayModel;
        // The pager is shown only for a player type that supports scrolling and with a current
        // track; otherwise the single-song layout takes its place.
        if (isSupportScrollViewpager()) {
            if (playModel == null) {
                Log.d(tag, "setMusicInfo playModel==null");
                isContainsPlayModel = false;
            } else {
                Log.d(tag, "setMusicInfo playModel==1111111111");
                isContainsPlayModel = true;
            }
        } else {
            Log.d(tag, "setMusicInfo playModel==222222222222");
            isContainsPlayModel = false;
        }

        if (isContainsPlayModel) {
            viewPager.setVisibility(View.VISIBLE);
            singleSongContent.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            singleSongContent.setVisibility(View.VISIBLE);
        }


        PlayModel currentPlayModel = MusicPlayManager.getInstance(this).getPlayModel();
        int index = -1;
        // Keeps the last index whose entry equals the playing model, or -1 when the model is not
        // in the queue.
        for (int i = 0; i < musicPlayManager.getPlayList().size(); i++) {
            index = musicPlayManager.getPlayList().get(i).equals(currentPlayModel) ? i : index;
        }
        if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index, true);
        }

    }

    /**
     * Maps a reported status to the ring icon. started shows stop and schedules
     * UPDATE_PLAYING_PROGRESS after 5000 ms; paused and end cancel that message, and end also
     * resets the ring to 0; initialized and preparing show play.
     */
    private void updatePlayState(Status state) {
        try {
            Log.d(tag, "updatePlayState" + state);
            if (state == Status.initialized || state == Status.preparing) {

                circleProgress.setImageResource(R.drawable.ic_play_nor);
            } else if (state == Status.started) {// 播放
                circleProgress.setImageResource(R.drawable.ic_stop_nor);
                circleProgress.setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.removeMessages(UPDATE_PLAYING_PROGRESS);
                    handler.sendEmptyMessageDelayed(UPDATE_PLAYING_PROGRESS, 5000);
                }
            } else if (state == Status.paused) {// 暂停
                if (handler != null) {
                    handler.removeMessages(UPDATE_PLAYING_PROGRESS);
                }
                circleProgress.setImageResource(R.drawable.ic_play_nor);
                circleProgress.setVisibility(View.VISIBLE);
            } else if (state == Status.end) {// 播放结束
                if (handler != null) {
                    handler.removeMessages(UPDATE_PLAYING_PROGRESS);
                }
                circleProgress.setImageResource(R.drawable.ic_play_nor);
                circleProgress.setVisibility(View.VISIBLE);
                circleProgress.setMainProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next four fields are used by MyPageChangeListener to work out swipe direction;
     * onPageSelected resets all but currentPage to zero.
     */
    private float lastPositionOffset;
    private int lastScrollOffset;
    private int currentPage;
    private int pageScrollDirection;
    /**
     * Handler message codes; they must stay distinct from each other and from UPDATE_MUSIC_INFO
     * (4).
     */
    private static final int UPDATE_PROGRESS_PAGE = 100;
    private static final int UPDATE_PLAY_STATUS = 200;
    private static final int UPDATE_PLAYING_PROGRESS = 201;
    /**
     * -1 means a swipe toward the previous track and 1 toward the next; 0 means no direction
     * detected.
     */
    private static final int SCROLL_DIRECTION_LEFT = -1;
    private static final int SCROLL_DIRECTION_RIGHT = 1;


    private Runnable loadCoverRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
                if (playModel != null && playModel.picInfos != null && playModel.picInfos.size() > 0) {
                    String picUrl = playModel.picInfos.get(0);
                    if (!StringUtil.isHttpUrl(picUrl)) {
                        picUrl = "file://" + picUrl;
                    }
                    // 部分播放源的图片地址使用代理域名
                    int player = AppUtils.getLastPlayer(DrivePlayerActivity.this);
                    if (player == 111 || player == 122) {
                        picUrl = AppUtils.setUrlDomainProxy(picUrl);
                        ImageLoaderUtils.load(DrivePlayerActivity.this, backgroundImg, picUrl,true);
                    } else {
                        ImageLoaderUtils.load(DrivePlayerActivity.this, backgroundImg, picUrl,true);
                    }

                } else {

                    ImageLoaderUtils.load(DrivePlayerActivity.this, backgroundImg, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //加载行车电台列表
    private String carParentPath ="";
    /**
     * Tag id cached from the car radio request; when set, playCarRadio uses loadCarList directly.
     */
    private String carTagId ="";
    /**
     * Second stage of starting the car radio with a known tag id. It fetches page 1 with 30 songs
     * and builds type-5 PlayModels with quality flags and play URLs, marking only the first as
     * playing. It stores the old queue, sets last-player 130 and the "carmode" flag, and plays the
     * new list. An empty song list only clears loading, and msg.what -1 shows the error text or a
     * no-network default.
     */
    private void loadCarList(){
        Log.d(tag,"getCarList");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SongManager.getRadioDetail(context,"",carTagId,1,30,RadioRecyclerAdapter.reqCount++,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        if(msg.what ==0){
                            try {
                                CmdGetRadioSongs marQHandler0Data = (CmdGetRadioSongs) msg.obj;
                                carParentPath = marQHandler0Data.response.parentPath;
                                Log.d(tag,"carParentPath:"+carParentPath);
                                ArrayList<PlayModel> playModelList = new ArrayList<PlayModel>();
                                List<Song> specialRadioSongList = marQHandler0Data.response.songlist;
                                int index =0;
                                if(specialRadioSongList !=null&&specialRadioSongList.size() >0){
                                    for (Song song : specialRadioSongList) {
                                        PlayModel playModel = new PlayModel();
                                        playModel.resID = song.song_id.intValue();
                                        playModel.musicName = song.song_name;
                                        playModel.songerName = song.singer_name;
                                        playModel.musicType = 0;

                                        Flag flag = new Flag();
                                        flag.hqFlag = song.hq_tag;
                                        flag.mvFlag = song.mv_tag;
                                        flag.sqFlag = song.sq_tag;
                                        flag.surpassFlag = song.surpass_tag;
                                        playModel.type = 5;
                                        playModel.flag = flag.toJSON(null).toString();
                                        playModel.size = 0;
                                        playModel.parentPath = marQHandler0Data.response.parentPath;

                                        // 更新音乐的播放URL
                                        SongManager.updatePlayModelUrlAndQuality(context, playModel, song.qqInfo);
                                        // The counter makes only the first song carry isPlaying =
                                        // true, so playback starts at the head of the list.
                                        if(index ==0){
                                            playModel.isPlaying = true;
                                            index++;
                                        }
                                        playModelList.add(playModel);
                                    }
                                    updatePreButtonState(false);

                                    // The old queue has to be stored before play() replaces it;
                                    // saveCurrentPlayList also refuses to store a list whose first
                                    // entry already has the car radio parentPath.
                                    saveCurrentPlayList();
                                    AppUtils.setLastPlayer(context, 130);
                                    SharedPreferencesUtil.setConfig(DrivePlayerActivity.this, "drivemode", "carmode", true);
                                    MusicPlayManager.getInstance(DrivePlayerActivity.this).play(playModelList);
                                    setRadioSelected(true);
                                    loading = false;
                                }else{
                                    loading = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loading = false;
                            }
                        }else if(msg.what ==-1){
                            String mMessage = "无网络连接";
                            if(msg.obj !=null&&msg.obj instanceof String){
                                mMessage = (String)msg.obj;
                            }
                            AppUtils.showToast(context,mMessage);
                            loading = false;
                        }
                        super.handleMessage(msg);
                    }
                });
            }
        });
    }

    //播放行车电台
    private void playCarRadio(){
        if(!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(this)){
            AppUtils.showToast(this,"请检查网络连接") ;
            return;
        }
        loading =true;

        if(!TextUtils.isEmpty(carTagId)){
            loadCarList();
        }else{
            //获取标签id
            cmd_get_car_radio cmd = new cmd_get_car_radio();
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkError(Object request, String exceptionString, String realExceptionString) {
                    super.networkError(request, exceptionString, realExceptionString);
                    AppUtils.showToast(context,realExceptionString);
                    loading =false;
                }

                @Override
                public void networkEnd(Object request) {
                    if(request instanceof cmd_get_car_radio){
                        try {
                            // An empty tag list toasts that no car radio is available and leaves
                            // the current queue playing.
                            if(((cmd_get_car_radio) request).response.data ==null||((cmd_get_car_radio) request).response.data.size() ==0){
                                AppUtils.showToast(DrivePlayerActivity.this,"抱歉，暂时无行车电台");
                                loading =false;
                                return;
                            }
                            final String tag_id = ((cmd_get_car_radio) request).response.data.get(0).tag_id;
                            carTagId = ((cmd_get_car_radio) request).response.data.get(0).tag_id;
                            SharedPreferencesUtil.setConfig(context, "imusic", "tag_id", tag_id);
                            SharedPreferencesUtil.setConfig(context, "imusic", "page", 1);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    SongManager.getRadioDetail(context,"",tag_id,1,30,RadioRecyclerAdapter.reqCount++,new Handler(){
                                        @Override
                                        public void handleMessage(Message msg) {
                                            if(msg.what ==0){
                                                try {
                                                    CmdGetRadioSongs marQHandler0Data = (CmdGetRadioSongs) msg.obj;
                                                    carParentPath = marQHandler0Data.response.parentPath;
                                                    SharedPreferencesUtil.setConfig(context, "imusic", "totalCount", marQHandler0Data.response.totalCount);
                                                    Log.d("NetworkHandler","carParentPath:"+carParentPath);

                                                    ArrayList<PlayModel> playModelList = new ArrayList<PlayModel>();
                                                    List<Song> specialRadioSongList = marQHandler0Data.response.songlist;
                                                    int index =0;
                                                    if(specialRadioSongList !=null&&specialRadioSongList.size() >0){
                                                        for (Song song : specialRadioSongList) {
                                                            PlayModel playModel = new PlayModel();
                                                            playModel.resID = song.song_id.intValue();
                                                            playModel.musicName = song.song_name;
                                                            playModel.songerName = song.singer_name;
                                                            playModel.musicType = 0;

                                                            Flag flag = new Flag();
                                                            flag.hqFlag = song.hq_tag;
                                                            flag.mvFlag = song.mv_tag;
                                                            flag.sqFlag = song.sq_tag;
                                                            flag.surpassFlag = song.surpass_tag;
                                                            playModel.type = 5;
                                                            playModel.flag = flag.toJSON(null).toString();
                                                            playModel.size = 0;
                                                            playModel.parentPath = marQHandler0Data.response.parentPath;

                                                            // 更新音乐的播放URL
                                                            SongManager.updatePlayModelUrlAndQuality(context, playModel, song.qqInfo);
                                                            if(index ==0){
                                                                playModel.isPlaying = true;
                                                                index++;
                                                            }
                                                            playModelList.add(playModel);
                                                        }
                                                    }else{
                                                        // An empty song list leaves the current queue
                                                        // untouched; only loading is cleared.
                                                        loading = false;
                                                        return;
                                                    }
                                                    updatePreButtonState(false);

                                                    saveCurrentPlayList();
                                                    AppUtils.setLastPlayer(context, 130);
                                                    SharedPreferencesUtil.setConfig(DrivePlayerActivity.this, "drivemode", "carmode", true);
                                                    MusicPlayManager.getInstance(DrivePlayerActivity.this).play(playModelList);

                                                    setRadioSelected(true);
                                                    loading = false;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    loading = false;
                                                }
                                            }else if(msg.what ==-1){
                                                String mMessage = "无网络连接";
                                                if(msg.obj !=null&&msg.obj instanceof String){
                                                    mMessage = (String)msg.obj;
                                                }
                                                AppUtils.showToast(context,mMessage);
                                                loading = false;
                                            }
                                            super.handleMessage(msg);
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading =false;
                        }
                    }else{
                        loading =false;
                    }
                }
            });
        }
    }

    // 播放、暂停切换
    private void togglePlayPause() {

        if (musicPlayManager == null) {
            return;
        }
        Status playStatus = musicPlayManager.getPlayStatus();
        if (playStatus == Status.started) {// 播放中，点击暂停

            musicPlayManager.pause();
            if (!AppUtils.isCalling(this)) {// 通话时不显示暂停动画
                showPausedAnim();
            }

            // 上传统计
            try {
                PlayModel playModel = musicPlayManager.getPlayModel();
                CountlyAgent.onEvent(context, "activity_set_drive_stop", playModel.resID + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (playStatus == Status.paused) {// 暂停中，点击播放

            musicPlayManager.rePlay();
            if (!AppUtils.isCalling(this)) {// 通话时不显示播放动画
                showPlayingAnim();
            }
            // 上传统计，播放
            try {
                PlayModel playModel = musicPlayManager.getPlayModel();
                CountlyAgent.onEvent(context, "activity_set_drive_play", playModel.resID + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (playStatus != Status.preparing) {// 初始化的时候，可以直接开始播放

            PlayModel playModel = musicPlayManager.getPlayModel();
            if (playModel == null) {
                AppUtils.showToastWarn(context, "请选择歌曲");
            } else {
                musicPlayManager.play(playModel);
                // 上传统计，播放
                try {
                    CountlyAgent.onEvent(context, "activity_set_drive_play", playModel.resID + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放动画
     */
    private void showPlayingAnim() {

        if (circleProgress != null) {

            circleProgress.setImageResource(R.drawable.ic_stop_nor);

            try {
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    circleProgress.clearAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 暂停动画
     */
    private void showPausedAnim() {
        if (circleProgress != null) {
            circleProgress.setImageResource(R.drawable.ic_play_nor);
            try {
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    circleProgress.clearAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 更新播放状态
     */
    private void updatePlayerStatus() {
        try {

            if (musicPlayManager != null) {

                int playProgress = 0;
                PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
                // Defaults to 100 when nothing is loaded; PlayModel types 82, 83 and 85 override
                // the stored value with 12, 111 and 122, so the ring follows the track itself.
                int lastPlayer = 100;
                if (playModel != null) {
                    lastPlayer = AppUtils.getLastPlayer(context);
                    if (playModel.type == 82) {
                        lastPlayer = 12;
                    } else if (playModel.type == 83) {
                        lastPlayer = 111;
                    } else if (playModel.type == 85) {
                        lastPlayer = 122;
                    }
                }


                // Player type 122 keeps the ring at 0; the others show an integer percentage, e.g.
                // 45000 of 180000 ms gives 25.
                if (lastPlayer == 122) {
                    playProgress = 0;
                    circleProgress.setMainProgress(playProgress);
                } else {

                    int currentPosition = musicPlayManager.getCurrentPostion();
                    int duration = musicPlayManager.getDuration();
                    int bufferPostion = musicPlayManager.getBuffer() * duration / 100;
                    try {
                        if (circleProgress != null && duration > 0) {
                            playProgress = currentPosition * 100 / duration;
                            circleProgress.setMainProgress(playProgress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                boolean isContainsPlayModel = isSupportScrollViewpager() &&
                        (playModel == null ? false : true);

                if (isContainsPlayModel) {
                    viewPager.setVisibility(View.VISIBLE);
                    singleSongContent.setVisibility(View.GONE);
                } else {
                    viewPager.setVisibility(View.GONE);
                    singleSongContent.setVisibility(View.VISIBLE);
                }

                if (!musicPlayManager.getPlayList().equals(adapter.getPlayModelList())
                        || (adapter.getPlayModelList() != null && musicPlayManager.getPlayList().size() != adapter.getPlayModelList().size())) {
                    Log.d("MiniPlayerView", "setMusicData success");
                    ArrayList list = new ArrayList();
                    list.addAll(musicPlayManager.getPlayList());
                    adapter.setData(list);
                    viewPager.setAdapter(adapter);
                }

                /**
                 * 更新当前播放页码
                 */
                PlayModel currentPlayModel = MusicPlayManager.getInstance(this).getPlayModel();
                int index = -1;
                for (int i = 0; i < musicPlayManager.getPlayList().size(); i++) {
                    index = musicPlayManager.getPlayList().get(i).equals(currentPlayModel) ? i : index;
                }

                if (index != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(index, true);
                }

                // Both paths must be non-empty, so before the first car radio response the else
                // branch runs and clears the "carmode" flag.
                if(currentPlayModel !=null &&!TextUtils.isEmpty(carParentPath)&&!TextUtils.isEmpty(currentPlayModel.parentPath)&&currentPlayModel.parentPath.equals(carParentPath)){
                    setRadioSelected(true);
                    if(!SharedPreferencesUtil.getBooleanConfig(this, "drivemode", "carmode", false)){
                        AppUtils.setLastPlayer(this, 130);
                        SharedPreferencesUtil.setConfig(this, "drivemode", "carmode", true);
                    }
                }else{
                    setRadioSelected(false);
                    if(SharedPreferencesUtil.getBooleanConfig(this, "drivemode", "carmode", false)){
                        SharedPreferencesUtil.setConfig(this, "drivemode", "carmode", false);
                    }
                }

                /**
                 * 定时刷新播放状态
                 */
                if (handler != null) {
                    // Schedules the next tick; with onResume also calling this method, each resume
                    // starts its own chain of ticks.
                    handler.sendEmptyMessageDelayed(UPDATE_PROGRESS_PAGE, 500);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPlayModelSet(PlayModel mCurrentPlayModel) {

    }

    /**
     * 更新播放、暂停按钮状态
     *
     * @param isPlaying
     */
    private void updatePlayButtonIcon(boolean isPlaying) {
        try {
            if (isPlaying) {
                circleProgress.setImageResource(R.drawable.ic_stop_nor);
                circleProgress.setVisibility(View.VISIBLE);
            } else {
                circleProgress.setImageResource(R.drawable.ic_play_nor);
                circleProgress.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last computed cover address; updatePicUrl keeps the previous value when the track has no
     * pictures.
     */
    private String picUrl = null;

    /**
     * 刷新封面图片地址
     *
     * @param playModel
     */
    private void updatePicUrl(PlayModel playModel) {
        if (playModel == null) {
            return;
        }
        try {
            if (playModel.picInfos != null && playModel.picInfos.size() > 0) {
                picUrl = playModel.picInfos.get(0);
                if (!TextUtils.isEmpty(picUrl) && !StringUtil.isHttpUrl(picUrl)) {
                    picUrl = "file://" + picUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            keepScreenOn();
            updatePlayerStatus();
            updateProgressAndPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        try {
            if (playModelChangeListener != null) {
                MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
            }
            if (playStatusChangeListener != null) {
                MusicPlayManager.getInstance(context).removePlayStatusChangeListener(playStatusChangeListener);
            }
            if (songerImageChangeListener != null) {
                MusicPlayManager.getInstance(context).removeSongerImageChangeListener(songerImageChangeListener);
            }
            FavoriteManager.getInstance(context).removeFavoriteChangeListener(favChangeListener);
            circleProgress = null;
            playModelChangeListener = null;
            playStatusChangeListener = null;
            if (handler != null) {
                handler.removeCallbacks(loadCoverRunnable);
                handler = null;
            }
            musicPlayManager = null;
            context = null;
            releaseScreenLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * true shows the selected radio icon in the title colour; false shows the normal icon in light
     * grey.
     */
    private void setRadioSelected(boolean isSelected) {

        if (isSelected) {
            radioImg.setImageResource(R.drawable.driveplayer_radio_sel);
            radioText.setTextColor(getResources().getColor(R.color.iting_v2_title_color));
        } else {
            radioImg.setImageResource(R.drawable.driveplayer_radio_nor);
            radioText.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
        }
    }

    /**
     * Works out from successive scroll offsets whether the user is dragging toward the previous or
     * the next page, and plays that track when the page settles. Movements of 10 px or less, or
     * with zero offset, are ignored.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean scrolled = false;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrolled = true;
            if (positionOffset != 0 && positionOffsetPixels > 10) {
                // Shrinking offsets while position + 1 equals currentPage mean a drag back toward
                // the previous page. For example, with currentPage 3, position 2 reporting offsets
                // falling from 0.8 to 0.6 is a left swipe.
                if (lastScrollOffset > positionOffsetPixels && lastPositionOffset > positionOffset &&
                        position + 1 == currentPage) {
                    if (pageScrollDirection != SCROLL_DIRECTION_LEFT) {
                        pageScrollDirection = SCROLL_DIRECTION_LEFT;
                        Log.e("DrivePlayerActivity", "left");
                    }
                } else if (lastScrollOffset < positionOffsetPixels && lastPositionOffset < positionOffset &&
                        position == currentPage) {
                    if (pageScrollDirection != SCROLL_DIRECTION_RIGHT) {
                        pageScrollDirection = SCROLL_DIRECTION_RIGHT;
                        Log.e("DrivePlayerActivity", "right");
                    }
                }
                lastScrollOffset = positionOffsetPixels;
                lastPositionOffset = positionOffset;
            }
        }

        @Override
        public void onPageSelected(int position) {
            Log.d("DrivePlayerActivity", "onPageSelected");
            if (pageScrollDirection == SCROLL_DIRECTION_LEFT) {
                Log.e("DrivePlayerActivity", "onPageSelected left");
                // 滑动到“上一首”
                Log.d("DrivePlayerActivity", "执行了上一首");
                MusicPlayManager.getInstance(DrivePlayerActivity.this).playPre(false);
            } else if (pageScrollDirection == SCROLL_DIRECTION_RIGHT) {
                Log.e("DrivePlayerActivity", "onPageSelected right");
                // 滑动到“下一首”
                MusicPlayManager.getInstance(DrivePlayerActivity.this).playNext(false);
            }
            currentPage = position;
            lastPositionOffset = 0f;
            lastScrollOffset = 0;
            pageScrollDirection = 0;
        }
    }


    //滚动速率
    public class FixedSpeedScroller extends Scroller {
        private int scrollDuration = 0;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * Pager adapter with one page per PlayModel, showing the track name and, where it applies, the
     * singer. setData swaps the list reference and notifies the pager; the tick compares that list
     * with the manager's queue to decide when to rebuild.
     */
    private class MyAdapter extends PagerAdapter {
        List<PlayModel> playModels = null;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page currently shown; getPrimaryItem returns it.
            this.primaryView = (View) object;
        }

        public View getPrimaryItem() {
            return primaryView;
        }

        private View primaryView;

        @Override
        public int getCount() {
            // A null or empty list yields no pages.
            if (playModels == null || playModels.size() < 1) {
                return 0;
            } else {
                return playModels.size();
            }

        }

        public void setData(List<PlayModel> playModels) {
            this.playModels = playModels;
            notifyDataSetChanged();
        }

        public List<PlayModel> getPlayModelList() {
            return playModels;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the inflated views themselves, so a view matches its page object by
            // identity.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            try {
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(DrivePlayerActivity.this).inflate(R.layout.driveplayer_content_view, null, false);

            try {
                if (playModels != null & playModels.size() > 0) {
                    PlayModel playModel = playModels.get(position);

                    TextView musicNameTextView = (TextView) view.findViewById(R.id.mini_player_song_textview);
                    musicNameTextView.setText(playModel.musicName);

                    TextView singerTextView = (TextView) view.findViewById(R.id.mini_player_singer_textview);

                    if (playModel.isSchedule() || playModel.isRadio()) {
                        singerTextView.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(playModel.songerName)) {
                            singerTextView.setVisibility(View.VISIBLE);
                            singerTextView.setText(playModel.songerName);
                        } else {
                            singerTextView.setVisibility(View.GONE);
                        }
                    }

                    view.setTag(position);
                    Log.d("MiniPlayerView", "instantiateItem position==" + position);
                    container.addView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }


    /**
     * Only last-player values 111, 110, 122, 12, 100 and 130 show the swipeable pager; any other
     * value shows the single-song layout.
     */
    private boolean isSupportScrollViewpager() {
        int playerType = AppUtils.getLastPlayer(context);
        Log.d(tag, "isSupportScrollViewpager" + playerType);
        if (playerType == 111 || playerType == 110 || playerType == 122 || playerType == 12 || playerType == 100 || playerType == 130) {
            return true;
        } else {
            return false;
        }
    }


    //保存当前播放列表，播放行车电台时调用
    private synchronized void saveCurrentPlayList() {
        try {
            Log.d(tag, "reCordCurrentPlayList");
            if (savedLastPlayer != -1) {
                List<PlayModel> mPlayModelList = MusicPlayManager.getInstance(DrivePlayerActivity.this).getPlayList();
                Log.d(tag,"mPlayModelList:"+mPlayModelList.size());
                //如果切换的目标和当前列表相同，不保存
                if (mPlayModelList == null || mPlayModelList.get(0) == null || (!TextUtils.equals(mPlayModelList.get(0).parentPath, carParentPath))) {           //原播放列表保存
                    PlayModel curplayModel = MusicPlayManager.getInstance(DrivePlayerActivity.this).getPlayModel();
                    for (PlayModel playModel : mPlayModelList) {
                        if (playModel.equals(curplayModel)) {
                            playModel.isPlaying = true;
                            continue;
                        }
                        playModel.isPlaying = false;
                    }
                    String lastListString = new Gson().toJson(mPlayModelList).toString();
                    Log.d(tag, "lastListString:" + lastListString);
                    SharedPreferencesUtil.setConfig(ImusicApplication.getInstence(), "driveModel", "devieLastList", lastListString);
                } else {
                    Log.d(tag, "检测出切换保存电台的列表，不做保存");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //还原原播放列表
    private void restoreLastPlayList() {
        try {

            if(inCarMode){
                Log.d(tag, "当前进来的是行车电台，什么也不做："+SharedPreferencesUtil.getBooleanConfig(this, "drivemode", "carmode", false));
                return;
            }
            Log.d(tag, "reCorverList" + savedLastPlayer);
            loading = true;
            if (savedLastPlayer != -1) {
                //行车电台转换原播放列表
                if (AppUtils.getLastPlayer(this) == 130 && SharedPreferencesUtil.getBooleanConfig(this, "drivemode", "carmode", false)) {
                    List<PlayModel> mPlayModelList = new ArrayList<>();
                    Gson gson = new Gson();
                    String lastListString = SharedPreferencesUtil.getStringConfig(ImusicApplication.getInstence(), "driveModel", "devieLastList", "");
                    if (!lastListString.equals("")) {
                        // A TypeToken keeps the List<PlayModel> element type, which Gson could not
                        // recover from the List class alone.
                        mPlayModelList = gson.fromJson(lastListString, new TypeToken<List<PlayModel>>() {
                        }.getType());
                        Log.d(tag, "mPlayModelList:" + mPlayModelList.size());
                    }
                    if (mPlayModelList != null && mPlayModelList.size() >0) {
                        Log.d(tag, "播放原来列表:" + savedLastPlayer);
                        // A saved type of 110 is restored through playPrivateFm and greys out the
                        // previous button again; other types use plain play.
                        if (savedLastPlayer == 110) {
                            AppUtils.setLastPlayer(this, savedLastPlayer);
                            MusicPlayManager.getInstance(DrivePlayerActivity.this).playPrivateFm(mPlayModelList);
                            SharedPreferencesUtil.setConfig(this, "drivemode", "carmode", false);
                            updatePreButtonState(true);
                        } else {
                            AppUtils.setLastPlayer(this, savedLastPlayer);
                            MusicPlayManager.getInstance(DrivePlayerActivity.this).play(mPlayModelList);
                            SharedPreferencesUtil.setConfig(this, "drivemode", "carmode", false);
                        }
                    } else {
                        Log.d(tag, "暂停播放");
                        AppUtils.hideNotification(context);
                        musicPlayManager.stopPlayMusic(true);
                        musicPlayManager.removePlayList();
                        AppUtils.setLastPlayer(context, 100);
                        SharedPreferencesUtil.setConfig(DrivePlayerActivity.this, "drivemode", "carmode", false);
                        favButton.setSelected(false);
                    }
                }else{
                    Log.d(tag,"什么也不做");
                }
            }else{
                Log.d(tag, "进来是空的，清楚所有歌曲列表");
                AppUtils.hideNotification(context);
                musicPlayManager.stopPlayMusic(true);
                musicPlayManager.removePlayList();
                AppUtils.setLastPlayer(context, 100);
                SharedPreferencesUtil.setConfig(DrivePlayerActivity.this, "drivemode", "carmode", false);
                favButton.setSelected(false);
            }
            loading = false;
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
        }
    }

    /**
     * 接管返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key restores the stored queue before the default handling closes the
        // activity, matching the on-screen back button but without its slide-down animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                restoreLastPlayList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
