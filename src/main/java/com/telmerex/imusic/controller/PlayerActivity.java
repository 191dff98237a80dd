package com.telmerex.imusic.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.player.ExoUtil;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.PlayerPageBase;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuEvent;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.playerpage.PlayerCenterPageView;
import com.telmerex.imusic.controller.playerpage.PlayerLeftPageView;
import com.telmerex.imusic.controller.playerpage.PlayerRightPageView;
import com.telmerex.imusic.controller.playerpage.lrc.LyricParser;
import com.telmerex.imusic.controller.playerpage.lrc.MarqueeLyricView;
import com.telmerex.imusic.controller.search.identification.SelectedEvent;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.controller.viper.ViperConfigUtils;
import com.telmerex.imusic.controller.viper.ViperSoundEffectActivity;
import com.telmerex.imusic.controller.viper.ViperStateEvent;
import com.telmerex.imusic.controller.zeroflowpackage.UpdataFreeDateTagEvent;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.loader.SkinPlayerManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.MediaInfoUtils;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.SystemBarHelper;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LyricView;
import com.telmerex.imusic.view.SelectSongTypeDialog;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.UpdateEvent;
import com.telmerex.iting.musiclib.cmd.CMDGetSongsById;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayer;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetLyric;
import com.telmerex.net.imusic.CmdResPlayNotify;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.komi.slider.ISlider;
import com.komi.slider.SliderConfig;
import com.komi.slider.SliderListenerAdapter;
import com.komi.slider.SliderUtils;
import com.komi.slider.position.SliderPosition;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器页面
 *
 * @ClassName: PlayerActivity
 */
public class PlayerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * Number of ViewPager pages. The adapter returns it from getCount, so the indices PAGE_LEFT,
     * PAGE_CENTER and PAGE_RIGHT (0, 1, 2) must stay below it.
     */
    public static final int PAGE_COUNT = 3;
    public static final int PAGE_LEFT = 0; // 左边page
    public static final int PAGE_CENTER = 1; // 中间page
    public static final int PAGE_RIGHT = 2; // 右边page

    /**
     * What codes for uiHandler. Besides these, handleMessage also uses the raw code 0 for the
     * progress tick and 8 for a fetched song list, so new codes must avoid 0 and 8.
     */
    public static final int UPDATE_MUSIC_INFO = 4; // 修改歌曲信息
    public static final int UPDATE_PLAY_STATE = 5; // 修改播放状态
    public static final int UPDATE_PLAY_MODE = 6; // 修改播放模式
    public static final int UPDATE_LYRICS = 7; // 更新歌词

    /**
     * Read by every PatchProxy.proxy call in this class and its inner classes. When a handler
     * registered here supports a call, its result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Closes the page through exitPage, the same path as the Back key.
     */
    private ImageView mBackButton; // 返回按钮
    /**
     * Disabled when there is no model or the model has an advertisement. Hidden for sources
     * flagged by isSoundRaido, isXimalaya or isRadio; see playModelListener and bindListeners.
     */
    private ImageView mShareButton;// 分享按钮

    /**
     * TOP: 歌曲信息与标签
     */
    private TextView mSongNameText; // 歌曲名字
    private TextView mSingerNameText; // 歌手名字
    private LinearLayout mFlagLayout; // 标签容器
    /**
     * Quality tag. updateQualityTag sets its text, and a tap opens the quality picker through
     * switchQuality.
     */
    private TextView hqTextView; // 音质
    private TextView mvTextView; // mv
    private TextView radioTextView; // 电台
    /**
     * Styled as on or off from ViperConfigUtils in initViews and from ViperStateEvent afterwards.
     * A tap opens ViperSoundEffectActivity.
     */
    private TextView viperTextView; // viper

    /**
     * Shown only when every condition in updateFreeDataTag holds. It is refreshed on each
     * connectivity broadcast and on each UpdataFreeDateTagEvent.
     */
    private TextView freeDataTextView; // 专属流量卡

    /**
     * Padded by the status bar height on KitKat and later, so content stays clear of the
     * transparent status bar set up in onCreate.
     */
    private RelativeLayout mainLayout; // 根容器

    /**
     * Middle: 歌词
     */
    private ViewPager mViewPager; // 载有几个page的容器
    /**
     * Holds the three page indicators. It is hidden in skin mode and gets a larger top margin on
     * short screens.
     */
    private LinearLayout pageFlagLayout; // 只有三个page
    private ImageView mLeftIndicator;
    private ImageView mCenterIndicator;
    private ImageView mRightIndicator;

    /**
     * BUTTOM: 播放器操作控件
     */
    private ImageView mMoreButton; // 更多按钮
    /**
     * Outside skin mode, updatePlayModeButton sets its icon from the play mode. In skin mode,
     * updateFavoriteState drives its selected state instead.
     */
    private ImageView mModeButton; // 收藏（遍历模式）按钮，收藏与播放模式合并
    private ImageView mPreButton; // 上一首
    private ImageView mNextButton; // 下一首
    /**
     * Switches among the play, pause and spinning loading icons through showPlayButton,
     * showPauseButton and showLoadingButton.
     */
    private ImageView mPlayPauseButton; // 播放/暂停
    private TextView mCurrentPositionText;
    private TextView mDurationText;
    /**
     * Inflated in initViews from a skin or default layout. Its max is the track duration in
     * milliseconds, so progress equals the playback position and a seek uses the progress
     * directly.
     */
    private SeekBar mSeekBar; // 进度条
    private LinearLayout seekBarContainer;

    /**
     * 背景
     */
    private IMSimpleDraweeView mBackgroundImage; // 背景图片

    /**
     * 音量的进度条
     */
    private SeekBar volumeSeekBar;
    /**
     * Used by the volume slider built in initVolumeSeekBar. That method fetches the service itself
     * when the panel opens before bindListeners has set this field.
     */
    private AudioManager audioManager;

    /**
     * Set by the right page through setRightPageScrollLyricView. It is null until then, and every
     * reader checks for that.
     */
    private LyricView lyricView; // 普通歌词
    private LyricView translateLyricView; // 翻译歌词

    /**
     * Set by the center page through setCenterPageLyricView and read by the tick, updateLyric and
     * setOffsetTime, each of which skips null views.
     */
    private MarqueeLyricView centerLyricView; // 中间专辑页的歌词
    private MarqueeLyricView centerLyricSubView; // 中间专辑页的子歌词
    private MarqueeLyricView centerTranslateLyricView; // 中间专辑页的翻译歌词

    /**
     * Spins the play button while a track loads. It is created in bindListeners, so before that
     * showLoadingButton only swaps the icon.
     */
    private Animation rotateAnimation;

    /**
     * Assigned in bindListeners and cleared in onDestroy. Methods that can run outside that window
     * return early when it is null.
     */
    private MusicPlayManager musicPlayManager;
    /**
     * Kept in fields so onDestroy can remove these same instances from MusicPlayManager.
     */
    private MusicPlayManager.PlayModelChangeListener playModelListener;
    private MusicPlayManager.PlayModeChangeListener playModeListener;
    private MusicPlayManager.PlayStatusChangeListener playStatusListener;
    private MusicPlayManager.SongerImageChangeListener songerImageListener;

    /**
     * Cache of the three page views, keyed by page index. Soft references let memory pressure
     * clear a page, so every reader checks both the map entry and its referent, and
     * instantiateItem rebuilds a page that was cleared.
     */
    private HashMap<Integer, SoftReference<View>> pageViews = new HashMap<Integer, SoftReference<View>>();

    /**
     * Created by initHandler on the thread that runs onCreate, the main thread, so its messages
     * update views there. It is nulled in onDestroy, and listeners that check for null stop
     * posting after that.
     */
    private Handler uiHandler;

    /**
     * Copied from AppUtils.playerRootPath in initViews and passed on by purchaseCRBT.
     */
    private String playerRootPath; // 播放器root路径
    /**
     * The same object as this. It is set in onCreate before any view setup and cleared near the
     * end of onDestroy.
     */
    Context activityContext;

    /**
     * Rebuilt from the current play model in initViews and updateDownLoadUI to choose the download
     * icon.
     */
    private MenuAttribute menuAttribute;
    /**
     * Registered only in skin mode by registerDownloadReceiver. onDestroy unregisters it only when
     * it is non-null.
     */
    private DownFinishedReceive downFinishedReceiver;

    //屏幕常亮相关
    private Timer timer;
    /**
     * Together with timer, keeps the screen bright while scrolling lyrics are shown. keepScreenOn
     * acquires it and arms timer to release it. releaseScreenLock releases and drops it and
     * cancels timer.
     */
    private PowerManager.WakeLock wakeLock;

    //滚动歌词是否显示
    private boolean isLrcScrollVisible = false;

    /**
     * The launch intent's "ids" extra. When it is non-empty, onCreate leaves view setup to message
     * 8, and onResume skips its refresh for the whole life of this screen, because nothing resets
     * the field.
     */
    private String idsParam = null;//播放的列表的id

    /**
     * 侧滑相关的属性
     */
    private SliderConfig sliderConfig;
    /**
     * Returned by SliderUtils.attachActivity. It stays null if the resource lookup in onCreate
     * throws, which is why setIsScrollLyricViewVisible checks for null.
     */
    private ISlider slider;

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Returns false for this screen. The back and share buttons come from the player_activity
     * layout instead.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * Lets the slide gesture start only from touches inside the center page.
     */
    private SliderListenerAdapter sliderListener = new SliderListenerAdapter() {

        @Override
        public boolean customSlidable(MotionEvent event) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6558, new Class[]{MotionEvent.class}, boolean.class);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // If the center page has not been created or its soft reference has been cleared, the
            // lookup throws. The exception is caught here and the gesture is refused.
            try {
                return inRangeOfView(pageViews.get(PAGE_CENTER).get(), event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };

    // 网络变化时刷新流量卡标签
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 6570, new Class[]{Context.class, Intent.class}, void.class).isSupported) {
                return;
            }
            updateFreeDataTag();
        }
    };

    /**
     * 判断触摸点是否在view范围内
     */
    public static boolean inRangeOfView(View mView, MotionEvent ev) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{mView, ev}, null, changeQuickRedirect, true, 6489, new Class[]{View.class, MotionEvent.class}, boolean.class);
        if (patchProxyResult.isSupported) {
            return (Boolean) patchProxyResult.result;
        }
        // Compares the raw screen coordinates of the touch with the view's on-screen bounds, edges
        // included. Example: a view at (0, 300) sized 1080x800 accepts rawY from 300 to 1100 and
        // rejects 1101.
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x

                || ev.getRawX() > (x + mView.getWidth())

                || ev.getRawY() < y

                || ev.getRawY() > (y + mView.getHeight())) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isUseTrasparentBackground() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6490, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the layout extends under a transparent status bar. initViews
            // then pads mainLayout by the bar height so the controls stay below it.
            try {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //设置状态栏颜色是透明的
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.player_activity);

        // Must be set before initViews and bindListeners, which pass it to every manager lookup
        // and every dp conversion.
        activityContext = this;

        // 实现滑动返回
        try {
            SystemBarHelper.tintStatusBar(this,
                    getResources().getColor(R.color.transparent));
            // A top-position slider with no edge restriction and no slide on enter or exit.
            // customSlidable limits it to the center page, and setIsScrollLyricViewVisible turns
            // it off while scrolling lyrics are visible.
            sliderConfig = new SliderConfig.Builder()
                    .primaryColor(0)
                    .secondaryColor(0)
                    .position(SliderPosition.TOP)
                    .edge(false)
                    .sliderListener(sliderListener)
                    .slideEnter(false).slideExit(false).build();

            slider = SliderUtils.attachActivity(this, sliderConfig);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        try {
            // initHandler must run first: the ids path posts its result to uiHandler, and
            // bindListeners posts updateBackgroundRunnable to it.
            initHandler();
            idsParam = getIntent().getStringExtra("ids");
            // Without ids, the screen is built at once for the current play model. With ids, the
            // songs are fetched, playback of them starts, and message 8 builds the views
            // afterwards.
            if (TextUtils.isEmpty(idsParam)) {
                initViews();
                initSeekBarListener();
                bindListeners();
            } else {
                // EventBus registration follows either branch. It is skipped if any earlier step
                // in this try block throws.
                getSongsListById(idsParam);
            }
            // 注册订阅
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Records a page view, tagged with the current resource id when a play model exists.
            PlayModel playModel = MusicPlayManager.getInstance(this).getPlayModel();
            if (null != playModel) {
                CountlyAgent.onEvent(this, "page_songs", playModel.resID + "");
            } else {
                CountlyAgent.onEvent(this, "page_songs");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Connectivity broadcasts refresh the free-data tag. onDestroy unregisters this
            // receiver.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6491, new Class[0], void.class).isSupported) {
            return;
        }
        super.onResume();
        try {
            // On the ids path the views may not exist yet, so the refresh is skipped and message 8
            // does the same work once the songs arrive.
            if (TextUtils.isEmpty(idsParam)) {
                refreshAllViews();
                // A paused track gets a one-off sync first. updateProgress then updates the views
                // and schedules the next tick.
                updateProgressWhenPaused();
                updateProgress();
                // Forwards onResume to each page still held in pageViews.
                for (Integer key : pageViews.keySet()) {
                    if (null == pageViews.get(key) ||
                            null == pageViews.get(key).get()) {
                    } else {
                        ((PlayerPageBase) pageViews.get(key).get()).onResume();
                    }
                }
                // The lyrics are reloaded 200 ms after resuming.
                uiHandler.postDelayed(updateLyricRunnable, 200);
            }

            // The screen is kept on only while PAGE_CENTER is shown with the scrolling
            // lyrics visible. In every other state the lock is released.
            if (null != mViewPager && mViewPager.getCurrentItem() == PAGE_CENTER && isLrcScrollVisible) {
                keepScreenOn();
            } else {
                releaseScreenLock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6492, new Class[0], void.class).isSupported) {
            return;
        }
        super.onPause();
        // Leaving the foreground always drops the wake lock. onResume takes it again if the center
        // page with scrolling lyrics is still showing.
        releaseScreenLock();
    }

    /**
     * 重写stop方法
     */
    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6493, new Class[0], void.class).isSupported) {
            return;
        }
        super.onStop();
        releaseScreenLock(); //防止切换界面还一直持有wakelock
    }

    /**
     * Acquires a bright-screen wake lock, created on first use, and arms a timer of 10 * 60 * 1000
     * = 600000 ms that releases it. Each call cancels the previous timer, so repeated calls
     * restart the countdown instead of stacking releases.
     */
    private void keepScreenOn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6494, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) activityContext
                        .getSystemService(Context.POWER_SERVICE);
                // ON_AFTER_RELEASE counts the release as user activity, so the screen then stays
                // on for the normal timeout instead of going dark at once.
                wakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ON_AFTER_RELEASE, "KeepScreen");
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            } else {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }

            //10分钟后关闭长亮
            if (timer != null) {
                timer.purge();
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6578, new Class[0], void.class).isSupported) {
                        return;
                    }
                    // Runs on the Timer's own thread when the countdown ends.
                    releaseScreenLock();
                }
            }, 10 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the wake lock if it is held and drops the reference, so keepScreenOn builds a fresh
     * one next time, then cancels any pending timer. Once both are cleared, further calls do
     * nothing.
     */
    private void releaseScreenLock() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6495, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            //关闭长亮
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }

            if (timer == null) {
                return;
            }
            timer.cancel();
            timer.purge();
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the layout views, compacts the layout on short screens, applies the player skin when
     * one is set, and hands the transport controls to the setPlayAndPauseBtn family of setters. It
     * runs before bindListeners on both paths, so musicPlayManager is still null here and those
     * setters only store their views. The later onResume refresh or message 8 fills them.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6496, new Class[0], void.class).isSupported) {
            return;
        }
        pageFlagLayout = (LinearLayout) findViewById(R.id.page_flag);

        // Screens 800 px tall or less get an 85 dp bottom bar, the top strip pulled up 8 dp, a 10
        // dp indicator margin and 8 px of top padding on the seek bar row.
        if (ScreenUtils.getScreenHeight(activityContext) <= 800) {
            View ll_title_container = findViewById(R.id.player_bottom);
            ViewGroup.LayoutParams ll_title_container_layoutParams = ll_title_container.getLayoutParams();
            ll_title_container_layoutParams.height = ViewUtil.dip2px(activityContext, 85);

            View player_top = findViewById(R.id.player_top);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) player_top.getLayoutParams();
            layoutParams.topMargin = ViewUtil.dip2px(activityContext, -8);

            layoutParams = (ViewGroup.MarginLayoutParams) pageFlagLayout.getLayoutParams();
            layoutParams.topMargin = ViewUtil.dip2px(activityContext, 10);

            findViewById(R.id.player_seekbar_layout).setPadding(0, 8, 0, 0);
        }

        mViewPager = (ViewPager) findViewById(R.id.player_viewpager);

        // mPlayPauseButton is not bound yet on this first pass, so this call returns without
        // effect.
        showPlayButton();

        mLeftIndicator = (ImageView) findViewById(R.id.player_page_left_indicator_img);
        mCenterIndicator = (ImageView) findViewById(R.id.player_page_center_indicator_img);
        mRightIndicator = (ImageView) findViewById(R.id.player_page_right_indicator_img);

        mShareButton = (ImageView) findViewById(R.id.player_share_btn);

        mBackgroundImage = (IMSimpleDraweeView) findViewById(R.id.player_background_img);
        mSongNameText = (TextView) findViewById(R.id.player_songname_textview);
        mSingerNameText = (TextView) findViewById(R.id.player_singer_textview);
        mBackButton = (ImageView) findViewById(R.id.player_back_btn);
        mFlagLayout = (LinearLayout) findViewById(R.id.player_flag_ll);
        hqTextView = (TextView) findViewById(R.id.player_hq_tx);
        mvTextView = (TextView) findViewById(R.id.player_mv_tx);
        radioTextView = (TextView) findViewById(R.id.player_radio_tx);

        viperTextView = (TextView) findViewById(R.id.player_viper_tx); // viper

        freeDataTextView = (TextView) findViewById(R.id.player_freedata_tx);
        // Needs freeDataTextView, which is bound on the line above.
        updateFreeDataTag();

        mainLayout = (RelativeLayout) findViewById(R.id.player_main_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //顶部留出状态栏高度
            mainLayout.setPadding(0, AppUtils.getStatusBarHeight(activityContext), 0, 0);
        }
        playerRootPath = AppUtils.playerRootPath;

        mMoreButton = (ImageView) findViewById(R.id.player_more_btn);
        mModeButton = (ImageView) findViewById(R.id.player_mode_btn);
        mPreButton = (ImageView) findViewById(R.id.player_pre_btn);
        mNextButton = (ImageView) findViewById(R.id.player_next_btn);
        mPlayPauseButton = (ImageView) findViewById(R.id.player_play_pause_btn);
        mCurrentPositionText = (TextView) findViewById(R.id.player_current_position_textView);
        mDurationText = (TextView) findViewById(R.id.player_duration_textView);
        seekBarContainer = (LinearLayout) findViewById(R.id.ll_seekbar_container);

        // The seek bar is inflated rather than found, so its style can come from the skin layout.
        // It must exist before setSeekBar below.
        if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
            mSeekBar = (SeekBar) getLayoutInflater().inflate(R.layout.player_skin_seek_bar, null);
        } else {
            mSeekBar = (SeekBar) getLayoutInflater().inflate(R.layout.player_seek_bar, null);
        }
        seekBarContainer.addView(mSeekBar);

        // Each setter stores its view and, once a player is available, refreshes the view from it.
        setPlayAndPauseBtn(mPlayPauseButton);
        setPlayModeBtn(mModeButton);
        setCurrentPositionTextView(mCurrentPositionText);
        setDurationTextView(mDurationText);
        setSeekBar(mSeekBar);
        //ViPer按钮文本设置
        ITingStyleUtil.setPlayerTagTextViewStyle(activityContext, viperTextView, ViperConfigUtils.getInstance().isViperSoundEffectEnable() || ViperConfigUtils.getInstance().isViperNormalSoundEffectEnable());
        // The thumb and track drawables come from SkinPlayerManager in both modes. A thumb offset
        // of zero keeps the thumb from extending past the track ends.
        mSeekBar.setThumb(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_thumb));
        mSeekBar.setProgressDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_seekbar));
        mSeekBar.setThumbOffset(0);


        // Skin mode: smaller time text, a 45 dp bottom margin, tighter button margins, skin icons
        // on every button, and hidden page indicators and tag row. The mode button becomes a
        // favourite toggle, and the more button becomes a download button whose icon reflects the
        // download state.
        if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {

            findViewById(R.id.player_seekbar_layout).setPadding(0, 8, 0, 8);

            mCurrentPositionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mDurationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            View ll_title_container = findViewById(R.id.player_bottom);
            ViewGroup.MarginLayoutParams ll_title_container_layout_params = (ViewGroup.MarginLayoutParams) ll_title_container.getLayoutParams();
            ll_title_container_layout_params.bottomMargin = ViewUtil.dip2px(activityContext, 45);

            ViewGroup.MarginLayoutParams mModeButtonLayoutParams = (ViewGroup.MarginLayoutParams) mModeButton.getLayoutParams();
            mModeButtonLayoutParams.rightMargin = ViewUtil.dip2px(activityContext, 16);

            ViewGroup.MarginLayoutParams mMoreButtonLayoutParams = (ViewGroup.MarginLayoutParams) mMoreButton.getLayoutParams();
            mMoreButtonLayoutParams.leftMargin = ViewUtil.dip2px(activityContext, 16);

            pageFlagLayout.setVisibility(View.GONE);
            mFlagLayout.setVisibility(View.INVISIBLE);


            mBackButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_back_btn_selector));
            mShareButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_share_btn_selector));
            mPreButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_pre_btn_selector));
            mNextButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_next_btn_selector));
            mModeButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_fav_selector));
            mMoreButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_download_selector));

            // 收藏设置
            updateFavoriteState();

            // Download icon choice: musicType 1 or an existing download shows the downloaded icon.
            // Otherwise a subscribe_tag of 1 shows the subscription variant, and anything else
            // keeps the plain download icon set above.
            PlayModel playModel = MusicPlayManager.getInstance(activityContext).getPlayModel();
            if (null != playModel) {
                menuAttribute = MenuConverter.getMenuAttribute(playModel);
                menuAttribute.isDownload = DownloadManager.getInstance()
                        .isDoenload(activityContext, menuAttribute.musicName, menuAttribute.songerName);
                if (menuAttribute.musicType == 1 || menuAttribute.isDownload) {
                    // 下载完成图标
                    showDownloadedIcon();
                } else if (menuAttribute.flag != null) {
                    if (menuAttribute.flag.subscribe_tag == 1) {
                        mMoreButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_downloaded_need_subscribe_selector));
                    }
                }
            }
        }

    }

    /**
     * Sets the play icon, from the skin in skin mode, and stops any loading spin. It does nothing
     * before mPlayPauseButton is bound.
     */
    private void showPlayButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6497, new Class[0], void.class).isSupported) {
            return;
        }
        if (mPlayPauseButton == null) {
            return;
        }

        if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
            mPlayPauseButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_play_btn_selector));
        } else {
            mPlayPauseButton.setImageResource(R.drawable.player_play_btn_selector);
        }
        try {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
                mPlayPauseButton.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showPlayButton, but with the pause icon shown while a track plays.
     */
    private void showPauseButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6498, new Class[0], void.class).isSupported) {
            return;
        }
        if (mPlayPauseButton == null) {
            return;
        }

        if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
            mPlayPauseButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_pause_btn_selector));
        } else {
            mPlayPauseButton.setImageResource(R.drawable.player_pause_btn_selector);
        }

        try {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
                mPlayPauseButton.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the loading icon and restarts rotateAnimation on the button, clearing any running
     * animation first. Before bindListeners creates the animation, only the icon changes.
     */
    private void showLoadingButton() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6499, new Class[0], void.class).isSupported) {
            return;
        }
        if (mPlayPauseButton == null) {
            return;
        }

        if (SkinPlayerManager.getInstance()
                .isSetPlayerSkin()) {
            mPlayPauseButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_loading));
        } else {
            mPlayPauseButton.setImageResource(R.drawable.player_loading);
        }

        if (rotateAnimation != null) {
            try {
                mPlayPauseButton.clearAnimation();
                mPlayPauseButton.setAnimation(rotateAnimation);
                rotateAnimation.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires clicks, the ViewPager, the player listeners and the loading animation, restores the
     * last viewed page, and sets the share button and background for the current model. Everything
     * is in one try block, so an exception part way through leaves every later step undone.
     */
    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6500, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            mPreButton.setOnClickListener(this);
            mNextButton.setOnClickListener(this);
            mPlayPauseButton.setOnClickListener(this);
            mMoreButton.setOnClickListener(this);
            mModeButton.setOnClickListener(this);
            mvTextView.setOnClickListener(this);
            viperTextView.setOnClickListener(this);

            hqTextView.setOnClickListener(this);
            mShareButton.setOnClickListener(this);
            mBackButton.setOnClickListener(this);

            // Pages are created lazily by MyViewPagerAdapter and cached in pageViews.
            mViewPager.setAdapter(new MyViewPagerAdapter());
            mViewPager.setOnPageChangeListener(this);

            // Restores the page index saved by onDestroy. The indicator is updated directly for
            // the restored page.
            int lastPage = AppUtils.getLastPage(activityContext);
            mViewPager.setCurrentItem(lastPage);
            updatePageIndicator(lastPage);

            musicPlayManager = MusicPlayManager.getInstance(activityContext);
            playModelListener = new MusicPlayManager.PlayModelChangeListener() {

                @Override
                public void playModelChange(PlayModel model) {
                    if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6579, new Class[]{PlayModel.class}, void.class).isSupported) {
                        return;
                    }
                    // 当歌曲信息改变后回调
                    try {
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(UPDATE_MUSIC_INFO);
                        }

                        for (Integer key : pageViews.keySet()) {
                            if (null == pageViews.get(key) ||
                                    null == pageViews.get(key).get()) {
                            } else {
                                ((PlayerPageBase) pageViews.get(key).get()).PlayModelChange(model);
                            }
                        }

                        // Each refresh is cancelled and posted again, so a burst of song changes
                        // yields one background load 1 s, one lyric load 300 ms and one quality
                        // update 200 ms after the last change.
                        uiHandler.removeCallbacks(updateBackgroundRunnable);
                        uiHandler.postDelayed(updateBackgroundRunnable, 1 * 1000);
                        uiHandler.removeCallbacks(updateLyricRunnable);
                        uiHandler.postDelayed(updateLyricRunnable, 300);
                        uiHandler.removeCallbacks(updateQualityRunnable);
                        uiHandler.postDelayed(updateQualityRunnable, 200);

                        // No model disables share and more, and an advertisement disables both.
                        // Otherwise more is enabled while share keeps its current enabled state.
                        // Share is hidden for sources flagged by isSoundRaido, isXimalaya or
                        // isRadio.
                        if (model == null) {
                            mShareButton.setEnabled(false);
                            mMoreButton.setEnabled(false);
                        } else {
                            if (model.hasAdvertise()) {
                                mMoreButton.setEnabled(false);
                                mShareButton.setEnabled(false);
                            } else {
                                mMoreButton.setEnabled(true);
                            }
                            if (!model.isSoundRaido() && !model.isXimalaya() && !model.isRadio()) {
                                mShareButton.setVisibility(View.VISIBLE);
                            } else {
                                mShareButton.setVisibility(View.INVISIBLE);
                            }
                        }
                        // 设置收藏模式
                        updateFavoriteState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            playModeListener = new MusicPlayManager.PlayModeChangeListener() {

                @Override
                public void playModeChange() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6580, new Class[0], void.class).isSupported) {
                        return;
                    }
                    if (uiHandler == null) {
                        return;
                    }
                    // Only posts UPDATE_PLAY_MODE. The icon changes when uiHandler handles the
                    // message.
                    uiHandler.sendEmptyMessage(UPDATE_PLAY_MODE);
                }
            };

            songerImageListener = new MusicPlayManager.SongerImageChangeListener() {

                @Override
                public void songerImageChange() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6581, new Class[0], void.class).isSupported) {
                        return;
                    }
                    try {
                        // 更新界面图片
                        uiHandler.removeCallbacks(updateBackgroundRunnable);
                        // A new singer image reloads the background 1 s later, merged with any
                        // load already pending.
                        uiHandler.postDelayed(updateBackgroundRunnable, 1 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            playStatusListener = new MusicPlayManager.PlayStatusChangeListener() {

                @Override
                public void playStatusChange(Status status) {
                    if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 6582, new Class[]{Status.class}, void.class).isSupported) {
                        return;
                    }
                    if (uiHandler == null) {
                        return;
                    }
                    // Passes the new Status as msg.obj. handleMessage reads the player instead
                    // when obj is missing.
                    uiHandler.obtainMessage(UPDATE_PLAY_STATE, status)
                            .sendToTarget();
                }
            };
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            musicPlayManager.addPlayModelChangeListener(playModelListener);
            musicPlayManager.addPlayModeChangeListener(playModeListener);
            musicPlayManager.addPlayStatusChangeListener(playStatusListener);
            musicPlayManager
                    .addSongerImageChangeListener(songerImageListener);

            // One full turn about the icon centre every 500 ms, repeating until showPlayButton or
            // showPauseButton cancels it.
            rotateAnimation = new RotateAnimation(0, 359,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);// rotation
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setDuration(500);

            try {
                // Initial share state for the current model, as in playModelListener. Unlike that
                // listener, this does not touch the more button.
                PlayModel playModel = musicPlayManager.getPlayModel();
                if (null == playModel) {
                    mShareButton.setEnabled(false);
                } else {
                    if (playModel.hasAdvertise()) {
                        mShareButton.setEnabled(false);
                    }
                    if (!playModel.isSoundRaido() && !playModel.isXimalaya() && !playModel.isRadio()) {
                        mShareButton.setVisibility(View.VISIBLE);
                    } else {
                        mShareButton.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Skin mode uses a fixed placeholder and listens for favourite changes. Otherwise the
            // background is loaded now from the current model.
            if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
                mBackgroundImage.setPlaceholderImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_default_bg));
                FavoriteManager.getInstance(activityContext).setOnFavouriteChangeListener(favoriteChangeListener);
            } else {
                uiHandler.post(updateBackgroundRunnable);
            }

            if (SkinPlayerManager.getInstance()
                    .isSetPlayerSkin()) {
                // The download-finished receiver is needed only where the more button shows
                // download state, which is skin mode.
                registerDownloadReceiver();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered with FavoriteManager in skin mode. onDestroy removes and nulls it.
     */
    private FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {

        @Override
        public void change() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6583, new Class[0], void.class).isSupported) {
                return;
            }
            updateFavoriteState();
        }

    };

    /**
     * In skin mode, marks the mode button selected when the current model is a favourite and
     * clears the mark when there is no model. Outside skin mode the button shows the play mode, so
     * nothing is done.
     */
    void updateFavoriteState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6501, new Class[0], void.class).isSupported) {
            return;
        }
        if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
            PlayModel playModel = MusicPlayManager.getInstance(activityContext).getPlayModel();
            if (playModel != null) {
                boolean hasFav = FavoriteManager.getInstance(activityContext).playModelIsFav(playModel);
                mModeButton.setEnabled(true);
                mModeButton.setSelected(hasFav);
            } else {
                mModeButton.setSelected(false);
            }
        }
    }

    /**
     * Builds uiHandler, which runs every UI update requested by the player listeners, the fetch
     * callback and the progress tick.
     */
    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6502, new Class[0], void.class).isSupported) {
            return;
        }
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6584, new Class[]{Message.class}, void.class).isSupported) {
                    return;
                }
                super.handleMessage(msg);
                switch (msg.what) {
                    // Progress tick. updateProgress posts code 0 again, which keeps the loop
                    // going.
                    case 0:
                        updateProgress();
                        break;
                    case UPDATE_MUSIC_INFO:
                        refreshSongInfo();
                        break;

                    case UPDATE_PLAY_STATE:
                        Object obj = msg.obj;
                        // A status carried in the message is applied as given. Otherwise the
                        // button is derived from the player's current state.
                        if (obj != null && obj instanceof Status) {
                            onPlayStatusChanged((Status) obj);
                        } else {
                            updatePlayButtonState();
                        }
                        break;
                    case UPDATE_PLAY_MODE:
                        // 更新播放模式图标
                        updatePlayModeButton(false);
                        break;
                    // Fetched song list from getSongsListById. It starts playback, then builds and
                    // wires the views that onCreate held back, mirroring what onResume does on the
                    // normal path. initHandler replaces uiHandler with a new handler before the
                    // lyric runnable and the tick are posted to it.
                    case 8:
                        List<MySong> playList = (List<MySong>) msg.obj;
                        if (playList != null) {
                            playAllMusic(playList);
                            initViews();
                            initSeekBarListener();
                            bindListeners();
                            initHandler();
                            for (Integer key : pageViews.keySet()) {
                                if (null == pageViews.get(key) ||
                                        null == pageViews.get(key).get()) {
                                } else {
                                    ((PlayerPageBase) pageViews.get(key).get()).onResume();
                                }
                            }

                            uiHandler.postDelayed(updateLyricRunnable, 200);

                            refreshAllViews();
                            updateProgress();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Attaches seek handling to the current mSeekBar. setSeekBar calls it again whenever the bar
     * is replaced.
     */
    private void initSeekBarListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6503, new Class[0], void.class).isSupported) {
            return;
        }
        if (mSeekBar == null) {
            return;
        }

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 6559, new Class[]{SeekBar.class}, void.class).isSupported) {
                    return;
                }
                try {
                    // The touch is dropped when EventHelper.isRubbish returns true for this key
                    // and 300 ms.
                    if (EventHelper.isRubbish(activityContext, "player_seekbar_touch", 300)) {
                        return;
                    }

                    // The progress is in milliseconds because the bar's max is the duration.
                    int progress = seekBar.getProgress();
                    if (musicPlayManager == null
                            || musicPlayManager.getPlayStatus() == Status.error) {
                        return;
                    }

                    PlayModel model = musicPlayManager.getPlayModel();
                    if (null != model) {
                        // A seek happens at once for musicType 1 or when the target lies inside
                        // the buffered part. Example: buffer 40 (percent) and duration 200000 ms
                        // give 80000, so releasing at 60000 seeks. Releasing at 90000 takes the
                        // else branch and seeks only when ExoUtil.isListenAndSave is false.
                        if (model.musicType == 1
                                || (musicPlayManager.getBuffer()*musicPlayManager.getDuration()/100 >= progress)) {
                            // One device model, matched on Build.MODEL, also needs a fully
                            // buffered track (buffer 100) before it seeks.
                            if (Build.MODEL
                                    .equalsIgnoreCase("Coolpad 9970")) {
                                if (musicPlayManager.getBuffer() < 100) {
                                    return;
                                }
                            }
                            musicPlayManager.seekTo(progress);
                            updateTimeTexts();
                        } else {
                            if (!ExoUtil.isListenAndSave) {
                                musicPlayManager.seekTo(progress);
                                updateTimeTexts();
                            }
                        }
                    } else {
                        // With no track loaded, the thumb snaps back to the start.
                        seekBar.setProgress(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
    }

    /**
     * Writes the player's position and duration as formatted times. It does nothing once
     * musicPlayManager has been cleared.
     */
    private void updateTimeTexts() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6504, new Class[0], void.class).isSupported) {
            return;
        }
        if (musicPlayManager == null) {
            return;
        }

        int position = musicPlayManager
                .getCurrentPostion();
        int duration = musicPlayManager.getDuration();
        String positionStr = MusicPlayer.musicTimeFormat(position);
        // A position above 60,000,000 ms (1000 minutes) with a zero duration is treated as a bad
        // reading and shown as 00:00.
        if (position > 60000000 && duration == 0) {
            Log.i("PlayerActivity", "PlayerActivity >>>> getCurrentPosition Error");
            positionStr = "00:00";
        }

        String durationStr = MusicPlayer.musicTimeFormat(duration);

        if (null != mCurrentPositionText) {
            mCurrentPositionText.setText(positionStr);
        }

        if (null != mDurationText) {
            mDurationText.setText(durationStr);
        }
    }

    /**
     * One-off sync of the labels, seek bar and lyric views while paused, with the same clamping as
     * updateProgress. Any other status returns at once.
     */
    void updateProgressWhenPaused() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6505, new Class[0], void.class).isSupported) {
            return;
        }
        if (musicPlayManager == null) {
            return;
        }
        if (musicPlayManager.getPlayStatus() != Status.paused) {
            return;
        }
        int position = musicPlayManager
                .getCurrentPostion();
        int duration = musicPlayManager.getDuration();
        // The buffer is a percentage, so the secondary progress is that share of the duration: 50
        // and 200000 ms give 100000.
        int secondProgress = musicPlayManager.getBuffer()*duration/100;
        // An out-of-range position is pinned to the end: -1 and 250000 with a duration of 200000
        // both become 200000.
        if (position > duration || position < 0) {
            position = duration;
        }

        String positionStr = MusicPlayer.musicTimeFormat(position);
        String durationStr = MusicPlayer.musicTimeFormat(duration);

        if (null != mCurrentPositionText) {
            mCurrentPositionText.setText(positionStr);
        }
        if (null != mDurationText) {
            mDurationText.setText(durationStr);
        }
        if (null != mSeekBar) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
            mSeekBar.setSecondaryProgress(secondProgress);
        }
        updatePlayButtonState();

        if (centerLyricView != null) {
            centerLyricView.setMusicTime(position);
        }

        if (centerLyricSubView != null) {
            centerLyricSubView.setMusicTime(position);
        }

        if (centerTranslateLyricView != null) {
            centerTranslateLyricView.setMusicTime(position);
        }

        if (lyricView != null) {
            lyricView.setCurrentTimeMillis(position);
        }

        if (translateLyricView != null) {
            translateLyricView.setCurrentTimeMillis(position);
        }
    }

    /**
     * Progress tick for the transport controls and lyrics. In the preparing, prepared, started and
     * paused states it syncs the labels, seek bar and every lyric view to the position. While an
     * online track plays, it also sends the one-time played report and enforces limitTime. Unless
     * musicPlayManager is null, it always schedules the next tick as message 0.
     */
    void updateProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6506, new Class[0], void.class).isSupported) {
            return;
        }
        if (musicPlayManager == null) {
            return;
        }
        if (musicPlayManager.getPlayStatus() == Status.preparing
                || musicPlayManager.getPlayStatus() == Status.prepared
                || musicPlayManager.getPlayStatus() == Status.started
                || musicPlayManager.getPlayStatus() == Status.paused) {
            PlayModel playModel = musicPlayManager.getPlayModel();
            int position = musicPlayManager
                    .getCurrentPostion();
            int duration = musicPlayManager.getDuration();
            // Same percentage-to-milliseconds conversion and clamping as in
            // updateProgressWhenPaused.
            int secondProgress = musicPlayManager.getBuffer()*duration/100;
            if (position > duration || position < 0) {
                position = duration;
            }

            String positionStr = MusicPlayer.musicTimeFormat(position);
            String durationStr = MusicPlayer.musicTimeFormat(duration);

            if (null != mCurrentPositionText) {
                mCurrentPositionText.setText(positionStr);
            }
            if (null != mDurationText) {
                mDurationText.setText(durationStr);
            }
            if (null != mSeekBar) {
                mSeekBar.setMax(duration);
                mSeekBar.setProgress(position);
                mSeekBar.setSecondaryProgress(secondProgress);
            }
            updatePlayButtonState();

            if (centerLyricView != null) {
                centerLyricView.setMusicTime(position);
            }

            if (centerLyricSubView != null) {
                centerLyricSubView.setMusicTime(position);
            }

            if (centerTranslateLyricView != null) {
                centerTranslateLyricView.setMusicTime(position);
            }

            if (lyricView != null) {
                lyricView.setCurrentTimeMillis(position);
            }

            if (translateLyricView != null) {
                translateLyricView.setCurrentTimeMillis(position);
            }

            if (musicPlayManager.isPlaying()) {
                if (playModel != null && playModel.musicType == 0) { // 是在线音乐播放，发送播放消息
                    // isSendPlaySuccessMsg is set before anything is sent, so each play model
                    // reports only once.
                    if (!playModel.isSendPlaySuccessMsg) {
                        //未设置结束时间：剩余1秒以内时发送；设置了结束时间：到达结束时间时发送
                        if ((playModel.finishTime <= 0 && position > 0
                                && ((duration - position <= 1000) && (duration - position >= 0)))
                                || (playModel.finishTime > 0 && position >= playModel.finishTime * 1000)) {
                            // Example: with no finishTime and a duration of 240000, positions from
                            // 239000 to 240000 qualify. With finishTime 30, the report fires at
                            // 30000 ms or later.
                            playModel.isSendPlaySuccessMsg = true;

                            // Only a warning: when listen-and-cache is on and external storage is
                            // full, the user is told caching cannot happen. The report is still
                            // sent.
                            if (SettingManager.getInstance().getListensaveCheck(activityContext)
                                    && PhoneUtil.isExternalDiskFull(activityContext)) {
                                AppUtils.showToast(activityContext,
                                        "亲，手机存储空间不足，不能边听边缓存歌曲，请及时清理！");
                            }

                            try {
                                // Tells the server the play completed. playTime is in whole
                                // seconds (239500 ms gives 239), and no response handler is given.
                                CmdResPlayNotify request = new CmdResPlayNotify();
                                request.request.parentPath = playModel.parentPath;
                                request.request.resId = playModel.resID;
                                request.request.resType = playModel.type;
                                request.request.playTime = position / 1000;
                                request.request.playType = 1;
                                NetworkManager.getInstance().connector(activityContext, request,
                                        null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The label joins the resource id, the duration in seconds and the
                            // automatic-advance marker.
                            MobclickAgent.onEvent(activityContext, "player_next_btn", playModel.resID + "_" + duration / 1000 + "_" + "自动");
                            // Tracks with an advertisement are kept out of listen history.
                            if (!playModel.hasAdvertise()) {
                                ListenHistoryService.getInstance(activityContext)
                                        .syncAddListenHistory(playModel, null);
                            }
                        }
                    }

                    // limitTime caps playback in seconds. With 60, the track pauses once the
                    // position reaches 60000 ms and the toast names the limit. The check runs on
                    // every tick while playing, so a resumed track pauses again on the next tick.
                    if (playModel.limitTime > 0 && playModel.limitTime * 1000 <= position) {
                        musicPlayManager.pause();
                        AppUtils.showToast(activityContext,
                                "当前歌曲播放已达到允许播放的最大时长：" + playModel.limitTime + "秒，现暂停播放");
                    }
                }
                // 更新进度条
                uiHandler.sendEmptyMessageDelayed(0, 500); // 每500ms更新一次
            } else {
                uiHandler.sendEmptyMessageDelayed(0, 2 * 1000); // 当没有播放时，2s后检测一次
            }
        } else {
            uiHandler.sendEmptyMessageDelayed(0, 2 * 1000); // 当没有播放时，每2s检测一次
        }
    }

    /**
     * Stores the button and draws the current mode icon without a toast.
     */
    public void setPlayModeBtn(ImageView btn) {
        if (PatchProxy.proxy(new Object[]{btn}, this, changeQuickRedirect, false, 6507, new Class[]{ImageView.class}, void.class).isSupported) {
            return;
        }
        this.mModeButton = btn;
        updatePlayModeButton(false);
    }

    /**
     * Stores the button and sets its icon from the player. It does nothing more until
     * musicPlayManager exists.
     */
    public void setPlayAndPauseBtn(ImageView btn) {
        if (PatchProxy.proxy(new Object[]{btn}, this, changeQuickRedirect, false, 6508, new Class[]{ImageView.class}, void.class).isSupported) {
            return;
        }
        this.mPlayPauseButton = btn;
        updatePlayButtonState();
    }

    /**
     * The labels are refreshed only once both have been set, because updateTimeTexts writes to
     * both.
     */
    public void setCurrentPositionTextView(TextView tv) {
        if (PatchProxy.proxy(new Object[]{tv}, this, changeQuickRedirect, false, 6509, new Class[]{TextView.class}, void.class).isSupported) {
            return;
        }
        this.mCurrentPositionText = tv;
        if (null != mCurrentPositionText && null != mDurationText) {
            updateTimeTexts();
        }
    }

    public void setDurationTextView(TextView tv) {
        if (PatchProxy.proxy(new Object[]{tv}, this, changeQuickRedirect, false, 6510, new Class[]{TextView.class}, void.class).isSupported) {
            return;
        }
        this.mDurationText = tv;
        if (null != mCurrentPositionText && null != mDurationText) {
            updateTimeTexts();
        }
    }

    /**
     * Replaces the seek bar, attaches the seek listener again and, when a player exists, loads the
     * max, progress and buffer into the new bar. syncSeekBarProgress handles only the paused case.
     * The block after it applies in any state and does not clamp the position.
     */
    public void setSeekBar(SeekBar bar) {
        if (PatchProxy.proxy(new Object[]{bar}, this, changeQuickRedirect, false, 6511, new Class[]{SeekBar.class}, void.class).isSupported) {
            return;
        }
        this.mSeekBar = bar;
        initSeekBarListener();

        syncSeekBarProgress();
        if (musicPlayManager != null) {
            int progress = musicPlayManager.getCurrentPostion();
            int duration = musicPlayManager.getDuration();
            int secondProgress = musicPlayManager.getBuffer()*duration/100;
            if (null != bar) {
                bar.setMax(duration);
                bar.setProgress(progress);
                bar.setSecondaryProgress(secondProgress);
            }
        }
    }

    /**
     * Called with the right page's lyric views. Any pending lyric load is cancelled and
     * rescheduled 700 ms later, so these views get text after they are handed over.
     */
    public void setRightPageScrollLyricView(LyricView lrcView, LyricView subLrcView) {
        if (PatchProxy.proxy(new Object[]{lrcView, subLrcView}, this, changeQuickRedirect, false, 6512, new Class[]{LyricView.class, LyricView.class}, void.class).isSupported) {
            return;
        }
        this.lyricView = lrcView;
        this.translateLyricView = subLrcView;
        if (uiHandler != null) {
            uiHandler.removeCallbacks(updateLyricRunnable);
            uiHandler.postDelayed(updateLyricRunnable,
                    700);
        }
    }

    /**
     * Center-page counterpart of setRightPageScrollLyricView, with the same 700 ms rescheduling of
     * the lyric load.
     */
    public void setCenterPageLyricView(MarqueeLyricView normalView,
                                       MarqueeLyricView subView,
                                       MarqueeLyricView translateView) {
        if (PatchProxy.proxy(new Object[]{normalView, subView, translateView}, this, changeQuickRedirect, false, 6513, new Class[]{MarqueeLyricView.class, MarqueeLyricView.class, MarqueeLyricView.class}, void.class).isSupported) {
            return;
        }
        this.centerLyricView = normalView;
        this.centerLyricSubView = subView;
        this.centerTranslateLyricView = translateView;
        if (uiHandler != null) {
            uiHandler.removeCallbacks(updateLyricRunnable);
            uiHandler.postDelayed(updateLyricRunnable,
                    700);
        }
    }

    /**
     * Loads the current model's lyrics into every lyric view that has been set. File values go to
     * the file setters, anything else through toString, and the offset and current position are
     * applied so the views start in sync. With fromServer true and no usable lyric, it calls
     * getLyric, which calls back with false, so the lookup does not repeat itself.
     */
    public void updateLyric(boolean fromServer) {
        if (PatchProxy.proxy(new Object[]{new Byte(fromServer ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6514, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        int offset = 0;
        int currentTime = 0;
        Object lrc = null;
        Object translatelrc = null;
        // With no model or no lrc, both sources stay null and the offset and time stay 0. Every
        // view then shows its placeholder, except the center translation view, which keeps what it
        // showed.
        if (musicPlayManager != null && musicPlayManager.getPlayModel() != null &&
                musicPlayManager.getPlayModel().lrc != null) {
            lrc = musicPlayManager.getPlayModel().lrc;
            translatelrc = musicPlayManager.getPlayModel().translatelrc;
            offset = musicPlayManager.getPlayModelLrcOffset();
            currentTime = musicPlayManager.getCurrentPostion();
        }

        if (null != lyricView) {
            if (!isLyricEmpty(lrc)) {
                if (lrc instanceof File) {
                    Log.d("displayLrc", " lrc is File !!");
                    lyricView.setLyricFile((File) lrc);
                } else {
                    Log.d("displayLrc", " lrc is String !!");
                    lyricView.setLyricStr(lrc.toString());
                }
                lyricView.getLyricParser().setOffset(offset);
                lyricView.setCurrentTimeMillis(currentTime);
            } else {
                // The view is first cleared with an empty string, then given a placeholder whose
                // two timed lines say there are no lyrics and suggest the lyric search button.
                try {
                    lyricView.setLyricStr("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lyricView
                        .setLyricStr("[00:00.00]暂无歌词[00:00.01]点下方的歌词搜索按钮试试~");
            }
        }

        if (null != translateLyricView) {
            // The translation view always takes the main lyric together with the translation. When
            // the translation is a File, the main lyric is passed as a File or as text to match
            // its own type.
            if (!isLyricEmpty(translatelrc)) {
                if (translatelrc instanceof File) {
                    Log.d("displayLrc", " transaltelrc is File !!");
                    if (lrc instanceof File) {
                        translateLyricView.setLyricFile((File) lrc, (File) translatelrc);
                    } else if (lrc != null && lrc instanceof String) {
                        try {
                            translateLyricView.setLyricFile(lrc.toString(), (File) translatelrc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("displayLrc", " lrc is String !!");
                    translateLyricView.setLyricStr(lrc.toString(), translatelrc.toString());
                }
                translateLyricView.getLyricParser().setOffset(offset);
                translateLyricView.setCurrentTimeMillis(currentTime);
            } else {
                try {
                    translateLyricView.setLyricStr("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                translateLyricView
                        .setLyricStr("[00:00.00]暂无歌词[00:00.01]点下方的歌词搜索按钮试试~");
                translateLyricView.resetPath();
            }
        }

        // The center views take only the main lyric. Their placeholder is a single no-lyrics line.
        if (null != centerLyricView) {
            if (!isLyricEmpty(lrc)) {
                if (lrc instanceof File) {
                    centerLyricView.setLyric((File) lrc);
                } else {
                    centerLyricView.setLyric(lrc.toString());
                }
                centerLyricView.getLyricParser().setOffset(offset);
                centerLyricView.setMusicTime(currentTime);
            } else {
                centerLyricView.setLyric("[00:00.00]暂无歌词");
            }
        }

        if (null != centerLyricSubView) {
            if (!isLyricEmpty(lrc)) {
                if (lrc instanceof File) {
                    centerLyricSubView.setLyric((File) lrc);
                } else {
                    centerLyricSubView.setLyric(lrc.toString());
                }
                centerLyricSubView.getLyricParser().setOffset(offset);
                centerLyricSubView.setMusicTime(currentTime);
            } else {
                centerLyricSubView.setLyric("[00:00.00]暂无歌词");
            }
        }

        // The center translation view is updated only when a translation exists. Otherwise it
        // keeps whatever it showed before.
        if (null != centerTranslateLyricView
                && !isLyricEmpty(translatelrc)) {
            if (translatelrc instanceof File) {
                centerTranslateLyricView
                        .setLyric((File) translatelrc);
            } else {
                centerTranslateLyricView.setLyric(translatelrc
                        .toString());
            }
            centerTranslateLyricView.getLyricParser().setOffset(offset);
            centerTranslateLyricView.setMusicTime(currentTime);
        }

        if (isLyricEmpty(lrc) && fromServer) { // 没有歌词时去获取
            getLyric(PlayerActivity.this); // 获取歌词
        }
    }

    /**
     * 从本地获取歌词，如果找不到，那么去服务器下载并保存
     */
    public void getLyric(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 6549, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        // Lookup order: a .lrc named after the music URL, then <download dir>/<song>-<singer>.lrc,
        // then the lyric service when online. Each hit stores the lyric on the model and calls
        // updateLyric(false).
        final PlayModel model = MusicPlayManager.getInstance(context).getPlayModel();
        if (null == model) {
            return;
        }
        try {
            final String songName = model.musicName;
            final String singerName = model.songerName;
            // Both names are required because the fallback file name and the service request are
            // built from them.
            if (TextUtils.isEmpty(songName) || TextUtils.isEmpty(singerName)) {
                return;
            }
            String musicUrl = model.musicUrl;
            String lrcPath = null;
            try {
                if (null != musicUrl && musicUrl.length() > 0) {
                    if (musicUrl.contains(".") && musicUrl.contains("/")) {
                        lrcPath = FileUtils
                                .getMusicDownloadPath(activityContext)
                                + musicUrl.substring(
                                musicUrl.lastIndexOf("/"),
                                musicUrl.lastIndexOf(".")) + ".lrc";
                    } else {
                        if (!"".equals(musicUrl.trim())) {
                            lrcPath = musicUrl.trim() + ".lrc";
                        }
                    }
                }
                if (null != lrcPath) {
                    File lrcFile = new File(lrcPath);
                    if (lrcFile.exists() && lrcFile.isFile()) {
                        model.lrc = lrcFile;
                        updateLyric(false);
                        return;
                    }
                }
                // The second local candidate is named from the model's song and singer, the same
                // name the service branch saves to.
                lrcPath = FileUtils.getMusicDownloadPath(activityContext) + "/" + model.musicName + "-" + model.songerName + ".lrc";
                File lrc = new File(lrcPath);
                if (lrc.exists() && lrc.isFile()) {
                    model.lrc = lrc;
                    updateLyric(false);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without connectivity, the lookup ends here and the views keep their placeholders.
            if (NetConfig.isNetworkConnectivity(context)) {
                CmdGetLyric cmdGetLyric = new CmdGetLyric();
                cmdGetLyric.request.song_name = songName;
                cmdGetLyric.request.singer_name = singerName;
                NetworkManager
                        .getInstance()
                        .connector(context, cmdGetLyric,
                                new QuietHandler(activityContext) {
                                    // Network errors are ignored, so the placeholders stay.
                                    @Override
                                    public void networkError(Object cmd,
                                                             String pError, String errorMsg) {

                                    }

                                    @Override
                                    public void networkEnd(Object cmd) {
                                        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 6573, new Class[]{Object.class}, void.class).isSupported) {
                                            return;
                                        }
                                        try {
                                            if (cmd instanceof CmdGetLyric) {
                                                // A returned lyric is shown at once and saved as
                                                // <song>-<singer>.lrc in the download dir unless
                                                // that file already exists, so the second local step
                                                // finds it next time.
                                                String lrc = ((CmdGetLyric) cmd).response.lyric;
                                                if (!TextUtils.isEmpty(lrc)) {
                                                    model.lrc = lrc;
                                                    updateLyric(false);
                                                    String lrcPath = FileUtils
                                                            .getMusicDownloadPath(activityContext)
                                                            + "/"
                                                            + songName
                                                            + "-"
                                                            + singerName
                                                            + ".lrc";
                                                    if (!new File(lrcPath).exists()) {
                                                        if (!TextUtils.isEmpty(lrc))
                                                            FileUtil.createFile(lrcPath, lrc);
                                                    }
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

    /**
     * Posted with a delay from several places. It passes fromServer true, so a missing lyric
     * triggers getLyric.
     */
    private Runnable updateLyricRunnable = new Runnable() {

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6560, new Class[0], void.class).isSupported) {
                return;
            }
            PlayerActivity.this.updateLyric(true);
        }
    };

    private Runnable updateBackgroundRunnable = new Runnable() {

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6561, new Class[0], void.class).isSupported) {
                return;
            }
            // Skin mode shows the skin placeholder set in bindListeners, so no picture is loaded.
            try {
                if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
                    // 皮肤播放器不加载背景图
                } else {
                    PlayModel playModel = MusicPlayManager.getInstance(activityContext).getPlayModel();

                    if (playModel != null && playModel.picInfos != null && playModel.picInfos.size() > 0) {
                        String picUrl = playModel.picInfos.get(0);
                        if (!StringUtil.isHttpUrl(picUrl)) {
                            picUrl = "file://" + picUrl;
                        }
                        ImageLoaderUtils.load(PlayerActivity.this, mBackgroundImage, picUrl, true);
                    } else {
                        // With no pictures, an empty URI is passed so the view falls back to its
                        // own default.
                        ImageLoaderUtils.load(PlayerActivity.this, mBackgroundImage, "");
                    }

                    // For type 86, a bundled image then replaces whatever was loaded above.
                    if (playModel != null && playModel.type == 86) {
                        ImageLoaderUtils.load(PlayerActivity.this, mBackgroundImage, R.drawable.ksong_miniplayer_default_singer, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable updateQualityRunnable = new Runnable() {

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6562, new Class[0], void.class).isSupported) {
                return;
            }
            updateQualityTag();
        }
    };

    /**
     * Empty means null, a File that is missing or is a directory, or an empty String. Any other
     * object, including an existing file, counts as present.
     */
    private boolean isLyricEmpty(Object lrc) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{lrc}, this, changeQuickRedirect, false, 6515, new Class[]{Object.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (lrc == null) {
            return true;
        } else if (lrc instanceof File) {
            File f = (File) lrc;
            if (f == null || !f.exists() || f.isDirectory()) {
                return true;
            }
        } else if (lrc instanceof String) {
            return TextUtils.isEmpty((String) lrc);
        }
        return false;
    }

    /**
     * 刷新歌曲信息
     */
    private void refreshSongInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6516, new Class[0], void.class).isSupported) {
            return;
        }
        // Runs on each UPDATE_MUSIC_INFO. It shows the new names and resets the seek bar and both
        // labels to 00:00 until the next tick fills them.
        if (musicPlayManager != null) {
            PlayModel playModel = musicPlayManager.getPlayModel();
            if (playModel != null && mSongNameText != null
                    && mSingerNameText != null) {
                mSongNameText.setText(playModel.musicName);
                mSingerNameText.setText(playModel.songerName);

                if (mSeekBar != null && mCurrentPositionText != null && mDurationText != null) {
                    mSeekBar.setProgress(0);
                    mSeekBar.setSecondaryProgress(0);
                    String positionStr = MusicPlayer.musicTimeFormat(0);
                    String durationStr = MusicPlayer.musicTimeFormat(0);
                    mCurrentPositionText.setText(positionStr);
                    mDurationText.setText(durationStr);
                }
            }
        }

        if (radioTextView != null && activityContext != null) {
            // A last player code of 130 shows the radio tag. Any other value hides it.
            if (AppUtils.getLastPlayer(activityContext) == 130) {
                radioTextView.setVisibility(View.VISIBLE);
            } else {
                radioTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新播放按钮状态（播放、暂停、加载）
     */
    private void updatePlayButtonState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6517, new Class[0], void.class).isSupported) {
            return;
        }
        // The checks run in this order: isPlaying first, then end (which also zeroes the
        // progress), then preparing (loading spinner). Every other state shows the play icon.
        if (musicPlayManager == null || mPlayPauseButton == null) return;

        if (musicPlayManager.isPlaying()) {
            showPauseButton();
        } else if (musicPlayManager.getPlayStatus() == Status.end) {
            // 播放结束，需要回到初始状态
            showPlayButton();
            resetProgressDisplay();
        } else if (musicPlayManager.getPlayStatus() == Status.preparing) {
            showLoadingButton();
        } else {
            showPlayButton();
        }

    }

    /**
     * 播放状态改变时调用
     *
     * @param status 新的播放状态
     */
    private void onPlayStatusChanged(Status status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 6518, new Class[]{Status.class}, void.class).isSupported) {
            return;
        }

        // A null status shows the play icon. prepared, and any status not listed here, leaves the
        // icon as it is. The end case tests the player's current status rather than the argument.
        if (status == null) {
            showPlayButton();
        } else if (status == Status.initialized || status == Status.preparing) {
            showLoadingButton(); // 加载中状态
        } else if (status == Status.started) {
            showPauseButton(); // 播放中状态
        } else if (status == Status.paused || status == Status.stopped
                || status == Status.end || status == Status.error
                || status == Status.idle) {
            // 暂停/停止/结束/错误状态
            // 需要区分是否播放结束
            if (musicPlayManager != null
                    && musicPlayManager.getPlayStatus() == Status.end) {
                // 结束状态下显示初始状态
                showPlayButton();
                resetProgressDisplay();
            } else {
                showPlayButton();
            }
        }
    }

    /**
     * 重置进度显示为初始状态 当播放结束时调用
     */
    private void resetProgressDisplay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6519, new Class[0], void.class).isSupported) {
            return;
        }
        // Both labels read 00:00 and the bar empties. The max is left unchanged.
        String positionStr = MusicPlayer.musicTimeFormat(0);
        String durationStr = MusicPlayer.musicTimeFormat(0);
        if (null != mCurrentPositionText) {
            mCurrentPositionText.setText(positionStr);
        }
        if (null != mDurationText) {
            mDurationText.setText(durationStr);
        }
        if (null != mSeekBar) {
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
    }

    /**
     * 暂停状态下同步进度条
     */
    private void syncSeekBarProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6520, new Class[0], void.class).isSupported) {
            return;
        }
        // Paused-only sync of the bar, clamped as in updateProgress. setSeekBar uses it.
        if (musicPlayManager == null) {
            return;
        }
        if (musicPlayManager.getPlayStatus() != Status.paused) {
            return;
        }

        int position = musicPlayManager.getCurrentPostion();
        int duration = musicPlayManager.getDuration();
        int secondProgress = musicPlayManager.getBuffer()*duration/100;

        if (position > duration || position < 0) {
            position = duration;
        }

        if (null != mSeekBar) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
            mSeekBar.setSecondaryProgress(secondProgress);
        }
    }

    private void updatePlayModeButton(boolean isToast) {
        if (PatchProxy.proxy(new Object[]{new Byte(isToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6522, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        // In skin mode this button shows favourites, so no mode icon is ever drawn there.
        if (musicPlayManager == null || mModeButton == null
                || SkinPlayerManager.getInstance().isSetPlayerSkin()) {
            return;
        }
        int modeRes = 0;
        String mode = "";
        // Mode 0 is list loop, 1 shuffle, 2 single repeat, as the labels read. Any other value
        // leaves modeRes at 0 and the toast text empty.
        int currentMode = musicPlayManager.getPlayMode();
        switch (currentMode) {
            case 0:
                modeRes = R.drawable.player_mode_list_selector;
                mode = "列表循环";
                break;

            case 1:
                modeRes = R.drawable.player_mode_random_selector;
                mode = "随机播放";
                break;

            case 2:
                modeRes = R.drawable.player_mode_single_selector;
                mode = "单曲循环";
                break;

            default:
                break;
        }

        if (null != mModeButton) {
            mModeButton.setImageResource(modeRes);
        }
        if (isToast) {
            AppUtils.showToast(activityContext, mode);
        }
    }

    /**
     * Sets the MV tag and the quality label for the current model.
     */
    private void updateQualityTag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6523, new Class[0], void.class).isSupported) {
            return;
        }
        if (musicPlayManager == null) {
            return;
        }
        PlayModel playModel = musicPlayManager.getPlayModel();

        // Nothing changes without a model, so the tags keep their last state. The MV tag shows
        // only for tracks that are not musicType 1 and report hasMv.
        if (playModel != null) {
            // 是否mv
            if (playModel.musicType != 1 && playModel.hasMv()) {
                mvTextView.setVisibility(View.VISIBLE);
            } else {
                mvTextView.setVisibility(View.GONE);
            }

            if (playModel != null) {
                hqTextView.setVisibility(View.VISIBLE);
                // Priority: lossless detection first. Then, for musicType 1 MP3 files, the bitrate
                // decides: above 192 gives SQ, above 128 HQ, else the standard label, so 320 gives
                // SQ, 160 HQ and 128 standard. Otherwise isShowListenHq picks between SQ and
                // standard.
                if (MediaInfoUtils.isLosslessMusic(playModel.musicUrl)) { // 无损音质识别
                    hqTextView.setText("无损");
                } else if (playModel.musicType == 1) { //本地歌曲
                    if (!TextUtils.isEmpty(playModel.musicUrl) && playModel.musicUrl.endsWith(".mp3")) {
                        int rate = MediaInfoUtils.getBitrate(playModel.musicUrl);
                        if (rate > 192) {
                            hqTextView.setText("SQ");   //高音质
                        } else if (rate > 128) {
                            hqTextView.setText("HQ");
                        } else {
                            hqTextView.setText("标准");
                        }
                    } else {
                        if (playModel.isShowListenHq) {
                            hqTextView.setText("SQ");   //高音质
                        } else {
                            hqTextView.setText("标准");
                        }
                    }
                } else {
                    if (playModel.isShowListenHq) {
                        hqTextView.setText("SQ");   //高音质
                    } else {
                        hqTextView.setText("标准");
                    }
                }
            } else {
                hqTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Tells the right-page lyric views whether the user is touching them. The translation view is
     * updated only when lyricView is set too. Called with false when the pager settles or lands on
     * the center page.
     */
    public void setLrcMoving(boolean isMoving) {
        if (PatchProxy.proxy(new Object[]{new Byte(isMoving ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6524, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        if (lyricView != null) {
            lyricView.setUserTouch(isMoving);
            if (translateLyricView != null) {
                translateLyricView.setUserTouch(isMoving);
            }
        }
    }

    /**
     * 切换播放模式
     */
    private void togglePlayMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6525, new Class[0], void.class).isSupported) {
            return;
        }
        if (musicPlayManager != null) {
            int currentMode = musicPlayManager.getPlayMode();
            // Cycles 0, 1, 2 and back to 0: from 2, (2 + 1) % 3 gives 0. The toast then names the
            // new mode.
            int nextMode = (currentMode + 1) % 3;
            musicPlayManager.setPlayMode(nextMode);
            updatePlayModeButton(true);
        }
    }

    /**
     * 刷新所有控件显示
     */
    private void refreshAllViews() {
        // Used by onResume and message 8 to bring the title, button, mode icon and quality tag in
        // line with the player at once.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6526, new Class[0], void.class).isSupported) {
            return;
        }
        refreshSongInfo();
        updatePlayButtonState();
        updatePlayModeButton(false);
        updateQualityTag();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6527, new Class[0], void.class).isSupported) {
            return;
        }

        // Teardown order: pages, player and favourite listeners, view references, handler
        // callbacks, the saved page index, receivers, the wake lock, then EventBus. One try block
        // covers it all, so an exception skips the rest, but super.onDestroy still runs
        // afterwards.
        try {
            // Each cached page gets onDestroy before the cache is cleared.
            for (Integer key : pageViews.keySet()) {
                if (null == pageViews.get(key) ||
                        null == pageViews.get(key).get()) {
                } else {
                    ((PlayerPageBase) pageViews.get(key).get()).onDestroy();
                }
            }
            pageViews.clear();

            if (playModelListener != null) {
                MusicPlayManager.getInstance(activityContext)
                        .removePlayModelChangeListener(playModelListener);
            }

            if (playModeListener != null) {
                MusicPlayManager.getInstance(activityContext)
                        .removePlayModeChangeListener(playModeListener);
            }

            if (playStatusListener != null) {
                MusicPlayManager.getInstance(activityContext)
                        .removePlayStatusChangeListener(playStatusListener);
            }

            if (songerImageListener != null) {
                MusicPlayManager.getInstance(activityContext)
                        .removeSongerImageChangeListener(songerImageListener);
            }
            if (favoriteChangeListener != null) {
                FavoriteManager.getInstance(activityContext).removeFavoriteChangeListener(favoriteChangeListener);
                favoriteChangeListener = null;
            }
            lyricView = null;
            translateLyricView = null;
            centerLyricView = null;
            centerLyricSubView = null;
            centerTranslateLyricView = null;

            mPlayPauseButton = null;
            mModeButton = null;
            mCurrentPositionText = null;
            mDurationText = null;
            mSeekBar = null;
            playModelListener = null;
            playModeListener = null;
            playStatusListener = null;
            // Pending lyric, quality and background runnables are removed before uiHandler is
            // nulled. The listeners and the fetch callback that check for null stop posting after
            // this.
            if (uiHandler != null) {
                uiHandler.removeCallbacks(updateLyricRunnable);
                uiHandler.removeCallbacks(updateQualityRunnable);
                uiHandler.removeCallbacks(updateBackgroundRunnable);
                uiHandler = null;
            }
            musicPlayManager = null;

            // The current page is saved so bindListeners can reopen it next time.
            if (null != mViewPager) {
                AppUtils.setLastPage(activityContext, mViewPager.getCurrentItem());
            }
            // The download receiver must be unregistered through activityContext before that field
            // is cleared a few lines below.
            if (null != activityContext) {
                if (null != downFinishedReceiver) {
                    try {
                        activityContext.unregisterReceiver(downFinishedReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            activityContext = null;

            releaseScreenLock(); //防止切换界面还一直持有wakelock

            EventBus.getDefault().unregister(this);

            if (null != networkReceiver) {
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 6528, new Class[]{int.class, KeyEvent.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Back closes the page with the slide-down animation. super.onKeyUp still runs for every
        // key, Back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
            try {
                exitPage();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } // 关闭页面
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6529, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        int id = v.getId();
        // Each branch matches one clickable view by id. Several of them read musicPlayManager
        // directly and expect bindListeners to have set it.
        if (id == R.id.player_back_btn) { // 返回播放列表
            exitPage();
        } else if (id == R.id.player_share_btn) {
            // Share uses a 700 ms debounce key and is refused for advertisements. Resource ids
            // below 1 are treated as local songs and get a toast instead of the share dialog.
            if (!EventHelper.isRubbish(activityContext, "player_share", 700)) {
                PlayModel playModel = MusicPlayManager
                        .getInstance(activityContext).getPlayModel();
                if (null != playModel && !playModel.hasAdvertise()) {
                    if (playModel.resID < 1) {
                        AppUtils.showToast(activityContext,
                                "当前资源为本地歌曲，暂不支持分享");
                    } else {
                        ShareManager.showShareDialog(activityContext,
                                playModel.resID, playModel.type,
                                playModel.musicName, playModel.songerName);
                        try {
                            CountlyAgent.onEvent(activityContext, "activity_songs_share", playModel.resID + "_" + "单曲播放页");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (id == R.id.player_more_btn) {
            // isSoundRaido：是否有声电台音源
            PlayModel playModel = MusicPlayManager
                    .getInstance(activityContext).getPlayModel();
            if (null == playModel) {
                return;
            }

            // In skin mode this button downloads the current model, with two analytics events
            // first.
            if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
                MobclickAgent.onEvent(activityContext, "activity_source_download", "音乐播放页");
                CountlyAgent.onEvent(activityContext, "activity_source_download", playModel.resID + "_" + "音乐播放页");
                // 下载
                PlayModel pm = MusicPlayManager.getInstance(activityContext).getPlayModel();
                ((PlayerActivity)activityContext).download(pm);
                return;
            }

            // Outside skin mode, the three special sources get a toast and everything else opens
            // the volume menu.
            if (playModel.isSoundRaido()) {
                AppUtils.showToast(activityContext, "有声电台音源不支持歌曲信息操作");
            } else if (playModel.isXimalaya()) {
                AppUtils.showToast(activityContext, "喜马拉雅音源不支持歌曲信息操作");
            } else if (playModel.isRadio()) {
                AppUtils.showToast(activityContext, "收音机音源不支持歌曲信息操作");
            } else {
                showVolumePanel();
            }
        } else if (id == R.id.player_pre_btn) { // 上一首
            // Previous and next pass the same key to EventHelper.isRubbish, so both are checked
            // against one shared debounce state.
            if (!EventHelper.isRubbish(activityContext, "player_pre_next_btn", 500)) {
                musicPlayManager.playPre(false);
                CountlyAgent.onEvent(activityContext, "activity_songs_previous");
            }
        } else if (id == R.id.player_play_pause_btn) {
            togglePlayPause();
        } else if (id == R.id.player_next_btn) { // 下一首
            if (!EventHelper.isRubbish(activityContext, "player_pre_next_btn", 500)) {

                // Statistics for a manual skip are sent from a background thread, and only when a
                // track is started or paused. The skip itself happens regardless.
                if (null != musicPlayManager
                        && (musicPlayManager.getPlayStatus() == Status.started
                        || musicPlayManager.getPlayStatus() == Status.paused)) {
                    new Thread() {
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6563, new Class[0], void.class).isSupported) {
                                return;
                            }
                            try {
                                PlayModel playModel = musicPlayManager
                                        .getPlayModel();
                                if (null != playModel) {
                                    // Despite its name, this holds the elapsed position in seconds
                                    // at the moment of skipping.
                                    int duration = musicPlayManager
                                            .getCurrentPostion() / 1000;
                                    MobclickAgent.onEvent(activityContext,
                                            "player_next_btn",
                                            playModel.resID + "_" + duration
                                                    + "_" + "手动");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();

                }

                musicPlayManager.playNext(false);
                CountlyAgent.onEvent(activityContext, "activity_songs_next");
            }
        } else if (id == R.id.player_mode_btn) {
            // Skin mode: the button toggles the favourite.
            if (SkinPlayerManager.getInstance().isSetPlayerSkin()) {
                PlayModel pm = MusicPlayManager.getInstance(activityContext).getPlayModel();
                toggleFavorite(pm);
                return;
            }
            // A last player code of 130 refuses mode changes with a toast.
            if (AppUtils.getLastPlayer(activityContext) == 130) {
                AppUtils.showToast(activityContext, "抱歉，电台不支持切换模式");
            } else {
                togglePlayMode();

                try {
                    PlayModel playModel = MusicPlayManager
                            .getInstance(activityContext).getPlayModel();
                    if (null != playModel) {
                        int playMode = MusicPlayManager.getInstance(activityContext)
                                .getPlayMode();
                        String mode = null;
                        if (playMode == 0) {
                            mode = "列表循环";
                        } else if (playMode == 1) {
                            mode = "随机播放";
                        } else if (playMode == 2) {
                            mode = "单曲循环";
                        }
                        Umeng.onLineMode(activityContext,
                                playModel.resID + "_" + mode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.player_music_img) {
            // Same gate as the more button outside skin mode, but silent for the three special
            // sources.
            PlayModel playModel = MusicPlayManager
                    .getInstance(activityContext).getPlayModel();
            if (null == playModel) {
                return;
            }

            if (playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio()) {
                return;
            }
            showVolumePanel();

        } else if (id == R.id.player_hq_tx) {
            switchQuality();
        } else if (id == R.id.player_mv_tx) {
            // mv播放
            PlayModel playModel = musicPlayManager.getPlayModel();
            // Opens MV playback using the resource id and parent path from the menu attributes.
            if (playModel != null) {
                MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(playModel);
                MenuEvent.exePlayMV(this, menuAttribute.resId, menuAttribute.parentPath);
            }

        } else if (id == R.id.player_viper_tx) {
            // The origin label is set only after startActivity has been called, and only when a
            // model exists.
            Intent intent = new Intent(this, ViperSoundEffectActivity.class);
            startActivity(intent);
            PlayModel playModel = musicPlayManager.getPlayModel();
            if (playModel != null) {
                ViperSoundEffectActivity.mComeFrom = "播放器页";
                CountlyAgent.onEvent(this, "activity_source_viper", playModel.resID + "_" + "顶部音效");
            }
        }
    }

    /**
     * Opens the quality picker only for a streaming track that offers SQ or surpass quality, when
     * the network is usable. Local or downloaded tracks and offline devices get a toast. A
     * debounced tap, a track with neither option, or a false canUsingNetwork returns silently.
     */
    private void switchQuality() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6530, new Class[0], void.class).isSupported) {
            return;
        }
        if (EventHelper.isRubbish(activityContext, "onHQClickNew", 500)) {
            return;
        }

        PlayModel playModel = musicPlayManager.getPlayModel();

        if (playModel == null || !playModel.hasSQ() && !playModel.hasSurpass()) { //高音按钮是否显示，是否能点击
            return;
        }

        boolean isLocalMusic = false; //判断是否是本地歌曲
        // A track is treated as local when its URL is not HTTP and ends in .flac, .ape, .wav or
        // .mp3, or when a downloaded copy exists at the model's download path.
        if (!TextUtils.isEmpty(playModel.musicUrl) && !StringUtil.isHttpUrl(playModel.musicUrl)
                && (playModel.musicUrl.endsWith(".flac") || playModel.musicUrl.endsWith(".ape") || playModel.musicUrl.endsWith(".wav") || playModel.musicUrl.endsWith(".mp3"))) {   //是高音本地歌曲
            isLocalMusic = true;
        } else if (FileUtil.fileExists(FileUtils.getMusicDownloadPath(activityContext, playModel))) { //已下载到本地的歌曲
            isLocalMusic = true;
        }

        if (isLocalMusic) {
            AppUtils.showToast(activityContext, "已下载歌曲暂不支持切换音质！");
            return;
        }

        if (!NetworkUtil.isNetworkConnectivity(activityContext)) {
            AppUtils.showToast(activityContext, "无可用网络连接");
            return;
        }

        if (!NetworkUtil.canUsingNetwork(activityContext)) {
            return;
        }

        SelectSongTypeDialog selectSongTypeDialog = new SelectSongTypeDialog(this);
        selectSongTypeDialog.show();
    }

    /**
     * 更多 >> 音量调节面板inflate并设置监听器
     */
    private void showVolumePanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6534, new Class[0], void.class).isSupported) {
            return;
        }
        // No model gives a toast, and an advertisement returns silently. Otherwise the volume
        // layout is built and shown inside the song menu.
        final PlayModel model = MusicPlayManager.getInstance(
                activityContext).getPlayModel();
        if(model == null){
            AppUtils.showToast(activityContext, "暂无歌曲，去在线音乐找找");
            return;
        }

        if(model.hasAdvertise()){
            return;
        }

        View layout = View.inflate(this, R.layout.player_volume_view, null);
        initVolumeSeekBar(layout);
        showVolumeMenu(model, layout);
    }

    /**
     * 显示歌曲菜单，附带音量调节视图
     *
     * @param model      当前歌曲
     * @param volumeView 音量调节视图
     */
    private void showVolumeMenu(final PlayModel model, View volumeView) {
        if (PatchProxy.proxy(new Object[]{model, volumeView}, this, changeQuickRedirect, false, 6535, new Class[]{PlayModel.class, View.class}, void.class).isSupported) {
            return;
        }

        // Anonymous MenuItemView whose attributes come from the model, with the right-page lyric
        // view attached and menu type 18.
        MenuItemView menuItem = new MenuItemView(this) {
            @Override
            public MenuAttribute initAttribute() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6566, new Class[0], MenuAttribute.class);
                if (result.isSupported) {
                    return (MenuAttribute) result.result;
                }
                MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(model);
                menuAttribute.lyricParser = lyricView;
                menuAttribute.type = 18;
                return menuAttribute;
            }
        };
        Umeng.source = "播放器页";
        menuItem.showMenu(false, volumeView, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 6567, new Class[]{DialogInterface.class, int.class, KeyEvent.class}, boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Hardware volume keys change the stream themselves, so this only moves the slider
                // to the new level. Returning false leaves the key unconsumed.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    if (null != audioManager && null != volumeSeekBar) {
                        try {
                            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            volumeSeekBar.setProgress(currentVolume);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                }

                return false;

            }
        });
    }

    void initVolumeSeekBar(View layout) {
        if (PatchProxy.proxy(new Object[]{layout}, this, changeQuickRedirect, false, 6536, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        // The panel can open before bindListeners has set audioManager.
        if (audioManager == null) {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        }
        volumeSeekBar = (SeekBar) layout
                .findViewById(R.id.player_volume_seekbar);

        // Defaults of 100 and 0 apply if audioManager throws.
        int max = 100;
        int currentVolume = 0;
        try {
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        if (SkinManager.getInstance().isNightNodeSkin()) {
            volumeSeekBar
                    .setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_volume_progress_dark));
        } else {
            volumeSeekBar
                    .setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_volume_progress));
        }

        // The slider range equals the music stream's step count, for example 0 to 15 on a device
        // with 15 steps, so progress maps straight to a volume index.
        volumeSeekBar.setMax(max);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 6569, new Class[]{SeekBar.class}, void.class).isSupported) {
                            return;
                        }
                        // Flag 0 sets the volume without showing the system volume UI. The final
                        // value is applied again on release.
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                seekBar.getProgress(),
                                0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6568, new Class[]{SeekBar.class, int.class, boolean.class}, void.class).isSupported) {
                            return;
                        }
                        // Only user drags set the volume. setProgress calls from the key listener
                        // report fromUser false, so they do not feed back into the stream.
                        if (fromUser) {
                            audioManager
                                    .setStreamVolume(
                                            AudioManager.STREAM_MUSIC,
                                            progress,
                                            0);
                        }
                    }
                });
    }

    /**
     * 退出播放器页
     */
    private void exitPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6537, new Class[0], void.class).isSupported) {
            return;
        }
        // finish runs first, then the transition is overridden with no enter animation and the
        // top_to_bottom exit animation.
        finish();
        overridePendingTransition(0, R.anim.top_to_bottom_anim);
    }

    private void togglePlayPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6538, new Class[0], void.class).isSupported) {
            return;
        }
        if (musicPlayManager == null) {
            return;
        }
        // started pauses, paused resumes, preparing is ignored. Any other state plays the current
        // model, or warns when there is none.
        Status state = musicPlayManager.getPlayStatus();
        if (state == Status.started) {
            musicPlayManager.pause();
            // The icon is updated at once unless AppUtils.isCalling returns true. The status
            // listener also updates it when the player reports the change.
            if (!AppUtils.isCalling(this)) {
                showPlayButton();
            }
            try {
                PlayModel playModel = musicPlayManager.getPlayModel();
                // The try also covers a null model, whose resID read would throw.
                CountlyAgent.onEvent(activityContext, "activity_songs_stop",playModel.resID+"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state == Status.paused) {
            musicPlayManager.rePlay();
            if (!AppUtils.isCalling(this)) {
                showPauseButton();
            }
            try {
                PlayModel playModel = musicPlayManager.getPlayModel();
                CountlyAgent.onEvent(activityContext, "activity_songs_play", playModel.resID+"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (state == Status.preparing) {
            // do nothing yet

        } else {
            PlayModel playModel = musicPlayManager.getPlayModel();
            if (playModel == null) {
                AppUtils.showToastWarn(activityContext, "请选择歌曲");
            } else {
                musicPlayManager.play(playModel);
                try {
                    CountlyAgent.onEvent(activityContext, "activity_songs_play", playModel.resID + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开该歌曲的mv播放
     */
    public void openMV(final PlayModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6539, new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        if (model == null) {
            AppUtils.showToast(activityContext, "暂无歌曲，去在线音乐找找");
            return;
        }

        // NetUnits.checkNetworkState with 0 decides whether to continue. On false, nothing more
        // happens here.
        if (!NetUnits.checkNetworkState(activityContext, 0)) {
            return;
        }

        if (model.hasMv()) {
            // The MV request carries the ids, parent path and names. A failed put leaves the keys
            // after it out.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("resId", model.resID);
                jsonObj.put("parentId", model.parentId);
                jsonObj.put("parentPath", model.parentPath);
                jsonObj.put("resName", model.musicName);
                jsonObj.put("singer", model.songerName);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            AppUtils.openMv(activityContext, jsonObj, "player", new AppUtils.MvNetworkEndInterface() {
                @Override
                public void onEnd(String mvUrl) {
                    // The MV URL returned by the lookup is stored on the model.
                    model.mvUrl = mvUrl;
                }
            });
        } else {
            AppUtils.showToast(activityContext, "此歌曲暂无MV资源");
        }
    }

    /**
     * 购买当前歌曲的彩铃
     */
    public void purchaseCRBT(PlayModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6540, new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        if (model == null) {
            AppUtils.showToast(activityContext, "暂无歌曲，去在线音乐找找");
            return;
        }
        // Debounced for 1 s. A positive loginAccountId or a non-empty mobile number is enough to
        // buy. Otherwise, or with no user info at all, the login screen opens.
        if (!EventHelper.isRubbish(activityContext,
                "Player_CRBT_click", 1 * 1000)) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo != null) {
                if ((userInfo.loginAccountId != null && userInfo.loginAccountId > 0)
                        || !TextUtils.isEmpty(userInfo.mobile)) {
                    // 已登录或有手机号时购买
                    ServiceManager.getInstance().purchaseCRBT3(activityContext, model.resID,
                            playerRootPath);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    public void getSongsListById(String ids) {
        if (PatchProxy.proxy(new Object[]{ids}, this, changeQuickRedirect, false, 6541, new Class[]{String.class}, void.class).isSupported) {
            return;
        }
        // Requests the songs for the given ids. On success, the callback below hands a non-empty
        // list to message 8.
        CMDGetSongsById cmd = new CMDGetSongsById();
        cmd.request.ids = ids;
        NetworkManager
                .getInstance()
                .connector(activityContext, cmd,
                        new QuietHandler(activityContext) {

                            // Errors post nothing, so the screen also stays without views in that
                            // case.
                            @Override
                            public void networkError(Object cmd, String pError, String errorMsg) {

                            }

                            @Override
                            public void networkEnd(Object cmd) {
                                if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 6571, new Class[]{Object.class}, void.class).isSupported) {
                                    return;
                                }
                                if (cmd instanceof CMDGetSongsById) {
                                    CMDGetSongsById cmdGetSongsById = (CMDGetSongsById) cmd;
                                    // An empty or missing list posts nothing, so the screen stays
                                    // without views for this launch; nor does a screen already
                                    // closed, whose uiHandler onDestroy cleared.
                                    if (uiHandler != null && cmdGetSongsById.response.songlist != null && cmdGetSongsById.response.songlist.size() > 0) {
                                        uiHandler.obtainMessage(8, cmdGetSongsById.response.songlist).sendToTarget();
                                    }
                                }
                            }
                        });
    }

    /**
     * Asks for storage permission, then queues a download built from the model. Only musicType 0
     * is downloaded, other types get a toast, and a denial does nothing.
     */
    public void download(final PlayModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6542, new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        if (model == null) {
            AppUtils.showToast(activityContext, "暂无歌曲，去在线音乐找找");
            return;
        }

        ITingPermissionUtil iTingPermissionUtil = new ITingPermissionUtil(PlayerActivity.this);
        iTingPermissionUtil.checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
            @Override
            public void onGranted() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6572, new Class[0], void.class).isSupported) {
                    return;
                }
                /***
                 * 本地歌曲无需下载
                 */
                if (model.musicType == 0) {
                    DownloadInfo info = new DownloadInfo();
                    info.musicName = model.musicName;
                    if (!TextUtils.isEmpty(model.songerName)) {
                        info.artist = model.songerName;
                    }
                    info.resID = model.resID;
                    info.downloadUrl = model.downloadUrl;
                    info.resType = model.type;
                    // For the three special sources, the download URL is the play URL itself, and
                    // only if it is HTTP. An existing local file not ending in .imusic gets an
                    // already-present toast, and every other case is refused.
                    if (model.isSoundRaido() || model.isXimalaya() || model.isRadio()) {
                        if (model.musicUrl != null) {
                            if (URLUtils.isHttpUrl(model.musicUrl)) {
                                info.downloadUrl = model.musicUrl;
                            } else if (!URLUtils.isHttpUrl(model.musicUrl) && FileUtil.fileExists(model.musicUrl) && !model.musicUrl.endsWith(".imusic")) {
                                //本地文件且不是.imusic文件
                                AppUtils.showToast(activityContext, "歌曲已存在，请到本地音乐中查看吧");
                                return;
                            } else {
                                AppUtils.showToast(activityContext, "该资源暂不支持下载");
                                return;
                            }

                        } else {
                            AppUtils.showToast(activityContext, "该资源暂不支持下载");
                            return;
                        }
                    }

                    // Parent id and path go into the queued download along with the resource
                    // fields set above.
                    info.parentId = model.parentId;
                    info.parentPath = model.parentPath;
                    DownloadManager.getInstance().download(activityContext, info);
                } else {
                    AppUtils.showToast(activityContext, "本地歌曲无需下载");
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6543, new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        try {
            // Opening the left page scrolls its list to the playing song when the page is still
            // cached.
            if (position == PlayerActivity.PAGE_LEFT && pageViews != null && pageViews.get(PlayerActivity.PAGE_LEFT) != null &&
                    pageViews.get(PlayerActivity.PAGE_LEFT).get() != null) {
                ((PlayerLeftPageView) pageViews.get(PlayerActivity.PAGE_LEFT).get()).selectPlayingMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updatePageIndicator(position);

        // The screen stays on only for the center page with scrolling lyrics visible. Landing
        // there also clears any touch state on the right-page lyric views.
        if (null != mViewPager && mViewPager.getCurrentItem() == PAGE_CENTER && isLrcScrollVisible) {
            try {
                setLrcMoving(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            keepScreenOn();
        } else {
            releaseScreenLock();
        }

        try {
            // One analytics event per page, tagged with the resource id when a model exists.
            PlayModel playModel = MusicPlayManager.getInstance(this).getPlayModel();
            if (playModel != null) {
                if (position == PAGE_LEFT) {
                    CountlyAgent.onEvent(this, "activity_songs_songlist", playModel.resID + "");
                } else if (position == PAGE_CENTER) {
                    CountlyAgent.onEvent(this, "activity_songs_lyric", playModel.resID + "");
                } else if (position == PAGE_RIGHT) {
                    CountlyAgent.onEvent(this, "activity_songs_info", playModel.resID + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 6544, new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // Once the pager settles, the right-page lyric views are told the user is no longer
        // touching them.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            try {
                setLrcMoving(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新页码指示器
     */
    private void updatePageIndicator(int pageIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 6545, new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        // Exactly one indicator is selected for indices 0 to 2. Any other value deselects all
        // three.
        if (mLeftIndicator != null) {
            mLeftIndicator.setSelected(pageIndex == PAGE_LEFT);
        }
        if (mCenterIndicator != null) {
            mCenterIndicator.setSelected(pageIndex == PAGE_CENTER);
        }
        if (mRightIndicator != null) {
            mRightIndicator.setSelected(pageIndex == PAGE_RIGHT);
        }
    }

    /**
     * Shifts the lyric timing by offsetDelta ms, or resets it to 0 when offsetDelta is 0, and
     * keeps the result within ±240 s. Positive offsets show lyrics earlier and negative ones
     * later, as the toasts say.
     */
    public void setOffsetTime(int offsetDelta, boolean isShowToast) {
        if (PatchProxy.proxy(new Object[]{new Integer(offsetDelta), new Byte(isShowToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6546, new Class[]{int.class, boolean.class}, void.class).isSupported) {
            return;
        }
        // The right-page views below apply the delta; the three center parsers then get the
        // offset that they end with.
        int offset = -2147483647;

        if (null != translateLyricView) {
            if (offsetDelta == 0) {
                offset = 0;
            } else {
                offset = translateLyricView.getLyricParser().getOffset()
                        + offsetDelta;
            }

            // Example: 239500 + 1000 = 240500 ms is 240.5 s, above 240, so the call returns here
            // and skips the remaining views and the confirmation toast.
            if ((offset / 1000f) < -240) {
                if (isShowToast) {
                    AppUtils.showToastWarn(activityContext,
                            "已超过歌词延后最大值 -240秒");
                }
                return;
            }

            if ((offset / 1000f) > 240) {
                if (isShowToast) {
                    AppUtils.showToastWarn(activityContext,
                            "已超过歌词提前的最大值 240秒");
                }
                return;
            }

            // The new offset is also stored on the player, so updateLyric applies it again after a
            // reload.
            translateLyricView.getLyricParser().setOffset(offset);
            MusicPlayManager.getInstance(activityContext).setPlayModelLrcOffset(offset);
        }

        // lyricView repeats the computation from its own parser's offset, and its result is the
        // one passed on below.
        if (null != lyricView) {
            if (offsetDelta == 0) {
                offset = 0;
            } else {
                offset = lyricView.getLyricParser().getOffset()
                        + offsetDelta;
            }

            if ((offset / 1000f) < -240) {
                if (isShowToast) {
                    AppUtils.showToastWarn(activityContext,
                            "已超过歌词延后最大值 -240秒");
                }
                return;
            }

            if ((offset / 1000f) > 240) {
                if (isShowToast) {
                    AppUtils.showToastWarn(activityContext,
                            "已超过歌词提前的最大值 240秒");
                }
                return;
            }

            lyricView.getLyricParser().setOffset(offset);
            MusicPlayManager.getInstance(activityContext).setPlayModelLrcOffset(offset);
        }

        // The center views are null until the center page has set them.
        LyricParser centerNormalLyricParser = null != centerLyricView ? centerLyricView.getLyricParser() : null;
        if (null != centerNormalLyricParser) {
            centerNormalLyricParser.setOffset(offset);
        }
        LyricParser centerSubLyricParser = null != centerLyricSubView ? centerLyricSubView.getLyricParser() : null;
        if (null != centerSubLyricParser) {
            centerSubLyricParser.setOffset(offset);
        }
        LyricParser centerTranslateLyricParser = null != centerTranslateLyricView ? centerTranslateLyricView
                .getLyricParser() : null;
        if (null != centerTranslateLyricParser) {
            centerTranslateLyricParser.setOffset(offset);
        }

        // Example: an offset of -1500 shows a 1.5 s delay message, 2000 a 2.0 s advance message,
        // and 0 the restore message.
        if (isShowToast) {
            float showOffset = Math.abs(offset / 1000f);
            String offsetStr = "";
            if (offset < 0) {
                offsetStr = "歌词延后 " + showOffset + " 秒";
            } else if (offset > 0) {
                offsetStr = "歌词提前 " + showOffset + " 秒";
            } else {
                offsetStr = "歌词还原";
            }
            AppUtils.showToast(activityContext, offsetStr);
        }
    }

    public void setIsScrollLyricViewVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6547, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        try {
            // While scrolling lyrics are visible, slide-to-close is off and the screen is kept on.
            // Hiding them turns sliding back on and releases the lock.
            isLrcScrollVisible = visible;
            if (isLrcScrollVisible) {
                if (null != slider && null != slider.getConfig()) {
                    slider.getConfig().setSlidable(false);
                    slider.updateConfig();
                }
                keepScreenOn();
            } else {
                if (null != slider && null != slider.getConfig()) {
                    slider.getConfig().setSlidable(true);
                    slider.updateConfig();
                }
                releaseScreenLock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns fetched songs into play models and starts the whole list. Each model is marked
     * musicType 0, with its tag flags serialized to JSON and its URL and quality chosen by
     * SongManager from the song's quality list. The first model is flagged as playing.
     */
    public void playAllMusic(List<MySong> playList) {
        if (PatchProxy.proxy(new Object[]{playList}, this, changeQuickRedirect, false, 6548, new Class[]{List.class}, void.class).isSupported) {
            return;
        }
        try {
            List<PlayModel> playModelList = new ArrayList<>();
            for (MySong mySong : playList) {
                PlayModel playModel = new PlayModel();
                playModel.resID = mySong.resId;
                playModel.parentId = mySong.parentId;
                playModel.type = mySong.resType;
                Flag flag = new Flag();
                flag.mvFlag = mySong.mv_tag;
                flag.hqFlag = mySong.hq_tag;
                flag.sqFlag = mySong.sq_tag;
                flag.surpassFlag = mySong.surpass_tag;
                flag.subscribe_tag = mySong.subscribe_tag;
                flag.listen_subscribe_tag = mySong.listen_subscribe_tag;
                flag.crFlag = mySong.crFlag;
                playModel.flag = flag.toJSON(null).toString();
                playModel.musicName = mySong.song_name;
                playModel.songerName = mySong.singer_name;

                //设置url与音质
                SongManager.updatePlayModelUrlAndQuality(this, playModel, mySong.m_qqlist);
                playModel.musicType = 0;
                playModel.isPlaying = false;
                playModelList.add(playModel);
            }

            // An empty list gives a toast instead of starting playback.
            if (playModelList.size() == 0) {
                AppUtils.showToast(activityContext, "没有可播放的歌曲");
            } else {
                playModelList.get(0).isPlaying = true;
                MusicPlayManager.getInstance(activityContext).playAll(playModelList, true);
                CountlyAgent.onEvent(activityContext, "activity_source_online", playModelList.get(0).resID + "_播放页_0");
                Umeng.position = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 免流量卡
     */
    private void updateFreeDataTag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6550, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            // Shown only when all of these hold: the app check passes, the view exists, the user
            // has a positive account id, the NetConfig flag read here equals 1, and the device is
            // on mobile data. Otherwise the tag is hidden. When the app check fails or the view is
            // not bound, the tag is left alone.
            if (AppUtil.isITingApp(this) && freeDataTextView != null) {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo != null
                        && userInfo.loginAccountId != null
                        && userInfo.loginAccountId > 0
                        && NetConfig.getIntConfig("iting4G", 0) == 1
                        && NetworkUtil.isMobileNetwork(this)) {
                    freeDataTextView.setVisibility(View.VISIBLE);
                } else {
                    freeDataTextView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdataFreeDateTagEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6551, new Class[]{UpdataFreeDateTagEvent.class}, void.class).isSupported) {
            return;
        }
        // EventBus delivers this on the main thread, so the tag can be changed directly.
        if(null!=event)
            updateFreeDataTag();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent updateEvent) {
        if (PatchProxy.proxy(new Object[]{updateEvent}, this, changeQuickRedirect, false, 6552, new Class[]{UpdateEvent.class}, void.class).isSupported) {
            return;
        }
        // Shows the comment count on the center page and switches its comment icon to the filled
        // variant. Nothing happens if the center page is not cached.
        if (updateEvent != null) {
            try {
                if (pageViews.get(PlayerActivity.PAGE_CENTER) == null || pageViews.get(PlayerActivity.PAGE_CENTER).get() == null) {
                    return;
                }
                TextView textview = (TextView) pageViews.get(PAGE_CENTER).get().findViewById(R.id.player_comment_count);
                textview.setVisibility(View.VISIBLE);
                textview.setText(updateEvent.getCommnetCount() + "");
                ((ImageView) pageViews.get(PAGE_CENTER).get().findViewById(R.id.player_comment_btn)).setImageResource(R.drawable.menu_comment_full_selector);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ViPer状态改变
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperStateEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6553, new Class[]{ViperStateEvent.class}, void.class).isSupported) {
            return;
        }
        // The tag style follows the event's state and ignores the config read in initViews.
        if (event != null && null != viperTextView) {
            ITingStyleUtil.setPlayerTagTextViewStyle(activityContext, viperTextView, event.isViperOpen);
        }
    }


    /**
     * 切换收藏状态
     *
     * @param model
     */
    private void toggleFavorite(final PlayModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 6554, new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        // Requires a positive loginAccountId; otherwise a toast is shown and the login screen
        // opens. A favourite is removed and anything else is added. On success the button takes
        // the new state, on error it is set back, and each outcome posts a SelectedEvent with the
        // resulting state.
        if (model == null) {
            return;
        }
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
            if (activityContext != null) {
                AppUtils.showToast(activityContext, "您还未登录，请先登录");
                activityContext.startActivity(new Intent(activityContext, LoginActivity.class));
            }
            return;
        }

        final FavoriteManager favManager = FavoriteManager.getInstance(activityContext);
        if (favManager.playModelIsFav(model)) {
            MobclickAgent.onEvent(activityContext, "activity_source_like_cancel", "音乐播放页");
            CountlyAgent.onEvent(activityContext, "activity_songs_collect_cancel", "" + model.resID);
            // The callbacks are bound to the calling thread's looper, the main thread when reached
            // from onClick.
            favManager.delFavorite(model, new ServiceResultHandler(Looper
                    .myLooper()) {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String sid, String msg,
                                        Object ext) {
                    if (PatchProxy.proxy(new Object[]{sid, msg, ext}, this, changeQuickRedirect, false, 6574, new Class[]{String.class, String.class, Object.class}, void.class).isSupported) {
                        return;
                    }
                    AppUtils.showToast(activityContext, msg);
                    if (mModeButton != null) {
                        mModeButton.setSelected(false);
                    }
                    EventBus.getDefault().post(new SelectedEvent(model.resID, false));
                }

                @Override
                public void onError(String sid, String msg,
                                    Object ext) {
                    if (PatchProxy.proxy(new Object[]{sid, msg, ext}, this, changeQuickRedirect, false, 6575, new Class[]{String.class, String.class, Object.class}, void.class).isSupported) {
                        return;
                    }
                    AppUtils.showToastWarn(activityContext, msg);
                    if (mModeButton != null) {
                        mModeButton.setSelected(true);
                    }
                    EventBus.getDefault().post(new SelectedEvent(model.resID, true));
                }
            });
        } else {
            MobclickAgent.onEvent(activityContext, "activity_source_like", "音乐播放页");
            favManager.favoritePlayModel(model, new ServiceResultHandler(
                    Looper.myLooper()) {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String sid, String msg, Object ext) {
                    if (PatchProxy.proxy(new Object[]{sid, msg, ext}, this, changeQuickRedirect, false, 6576, new Class[]{String.class, String.class, Object.class}, void.class).isSupported) {
                        return;
                    }
                    AppUtils.showToast(activityContext, msg);
                    if (mModeButton != null) {
                        mModeButton.setSelected(true);
                    }
                    EventBus.getDefault().post(new SelectedEvent(model.resID, true));
                }

                @Override
                public void onError(String sid, String msg,
                                    Object ext) {
                    if (PatchProxy.proxy(new Object[]{sid, msg, ext}, this, changeQuickRedirect, false, 6577, new Class[]{String.class, String.class, Object.class}, void.class).isSupported) {
                        return;
                    }
                    AppUtils.showToastWarn(activityContext, msg);
                    if (mModeButton != null) {
                        mModeButton.setSelected(false);
                    }
                    EventBus.getDefault().post(new SelectedEvent(model.resID, false));
                }
            });
        }
    }

    /**
     * Serves the three cached page views. Each view is its own page key, which isViewFromObject
     * checks by identity.
     */
    class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 实例化当前页
         *
         * @param container view容器
         * @param position  pager序号
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 6586, new Class[]{ViewGroup.class, int.class}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            // Creates a page only when it is absent or cleared and otherwise reuses the cached
            // instance, so page state survives being scrolled off screen.
            switch (position) {
                case PAGE_LEFT:
                    if (pageViews.get(PAGE_LEFT) == null || pageViews.get(PAGE_LEFT).get() == null) {
                        pageViews.put(PAGE_LEFT, new SoftReference<View>(new PlayerLeftPageView(activityContext)));
                    }
                    break;
                case PAGE_CENTER:
                    if (pageViews.get(PAGE_CENTER) == null || pageViews.get(PAGE_CENTER).get() == null) {
                        pageViews.put(PAGE_CENTER, new SoftReference<View>(new PlayerCenterPageView(activityContext)));
                    }
                    break;

                case PAGE_RIGHT:
                    if (pageViews.get(PAGE_RIGHT) == null || pageViews.get(PAGE_RIGHT).get() == null) {
                        pageViews.put(PAGE_RIGHT, new SoftReference<View>(new PlayerRightPageView(activityContext)));
                    }
                    break;
            }

            View v = pageViews.get(position).get();
            if (null != v) {
                container.addView(v);
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 6587, new Class[]{ViewGroup.class, int.class, Object.class}, void.class).isSupported) {
                return;
            }
            // Only detaches the view. The instance stays in pageViews for reuse.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }

    /**
     * Refreshes the download icon on every matching broadcast.
     */
    private class DownFinishedReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 6585, new Class[]{Context.class, Intent.class}, void.class).isSupported) {
                return;
            }
            updateDownLoadUI();
        }
    }

    /**
     * Unlike the check in initViews, this also resets the plain download icon when the song is
     * neither downloaded nor marked for subscription.
     */
    public void updateDownLoadUI() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6555, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            PlayModel playModel = MusicPlayManager.getInstance(activityContext).getPlayModel();
            if (null != playModel) {
                menuAttribute = MenuConverter.getMenuAttribute(playModel);
                menuAttribute.isDownload = DownloadManager.getInstance()
                        .isDoenload(activityContext, menuAttribute.musicName, menuAttribute.songerName);
                if (menuAttribute.musicType == 1 || menuAttribute.isDownload) {
                    // 下载完成图标
                    showDownloadedIcon();
                } else {
                    if (menuAttribute.flag != null) {
                        if (menuAttribute.flag.subscribe_tag == 1) {
                            mMoreButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_downloaded_need_subscribe_selector));
                        } else {
                            mMoreButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_download_selector));
                        }
                    } else {
                        mMoreButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_download_selector));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示已下载图标
    private void showDownloadedIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6556, new Class[0], void.class).isSupported) {
            return;
        }

        // 回收原图标的bitmap
        Drawable drawable = mMoreButton.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }

        // Set only after the old bitmap has been recycled, so the button stops drawing it.
        mMoreButton.setImageDrawable(SkinPlayerManager.getInstance().getDrawable(R.drawable.player_downloaded_selector));
    }

    private void registerDownloadReceiver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6557, new Class[0], void.class).isSupported) {
            return;
        }
        // Listens for downloaded_finished broadcasts. Only senders holding the named permission
        // are delivered, and onDestroy unregisters the receiver.
        downFinishedReceiver = new DownFinishedReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloaded_finished");
        activityContext.registerReceiver(downFinishedReceiver,
                intentFilter, "com.fenberen.iting.permission.DOWNLOADED_FINISHED", null);
    }
}
