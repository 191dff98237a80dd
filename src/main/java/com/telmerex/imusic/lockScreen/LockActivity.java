/*
 * Drives a lock-screen player screen: it shows the current track's name, singer, background
 * picture, clock, lyrics and play controls, and forwards button and headset presses to
 * MusicPlayManager. onCreate registers the activity and its listener fields with MusicPlayManager,
 * and onDestroy removes them. Listener callbacks update views directly or post work to the
 * main-thread handler, which runs a self-rescheduling progress tick and debounced image and lyric
 * reloads. Lyrics come from the play model first, then from local .lrc files, then from a network
 * request. Most methods first call PatchProxy.proxy and skip their own body when the result
 * isSupported, returning its result where a value is due.
 */
package com.telmerex.imusic.lockScreen;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.MiniPlayerManager;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.remotecontrolclient.RemoteControlHelper;
import com.telmerex.imusic.service.DeskLrcService;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.utils.ActivityQueueManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.AlwaysMarqueeTextView;
import com.telmerex.imusic.view.LyricView;
import com.telmerex.imusic.view.ScrollOutLayout;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetLyric;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.net.util.StringUtil;
import com.telmerex.net.util.TelecomAgent;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself is registered for play-status and play-mode callbacks. The play-model and
 * singer-image callbacks are separate listener fields, so all four must be added in onCreate and
 * removed in onDestroy together.
 */
public class LockActivity extends AppCompatActivity implements MusicPlayManager.PlayModeChangeListener, MusicPlayManager.PlayStatusChangeListener {
    /**
     * These are message codes for handler, next to code 0, the progress tick. UPDATE_PLAY_STATE
     * messages may carry a Status in obj; UPDATE_PLAY_MODE messages carry nothing.
     */
    public static final int UPDATE_PLAY_MODE = 6;
    public static final int UPDATE_PLAY_STATE = 5;
    private LyricView lyricView;
    private LyricView translateLyricView;
    private TextView songerText;
    private TextView clockText;
    private AlwaysMarqueeTextView songNameText;
    private ImageView prevButton, playPauseButton, modeButton, favButton, favButtonFm;
    private IMSimpleDraweeView backgroundImage;
    private MusicPlayManager musicPlayManager;
    private Handler handler;
    /**
     * Null means no lock is held. acquireWakeLock sets it once in onCreate, and releaseWakeLock
     * clears it in onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;
    private ScrollOutLayout scrollOutLayout;
    private LinearLayout controlLayout;
    /**
     * Registered in onCreate with a receive permission, so only senders holding that permission
     * reach it. On FINISH_ALL_ACTIVITY_ACTION it finishes this activity, and onDestroy unregisters
     * it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onReceive(Context context, Intent intent) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 15965, new Class[]{Context.class, Intent.class}, Void.TYPE);
            if (!proxy.isSupported) {
                LockActivity.this.finish();
            }
        }
    };
    private boolean flag = false;
    private Runnable updateImageRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15968, new Class[0], Void.TYPE).isSupported) {
                try {
                    PlayModel playModel = MusicPlayManager.getInstance(LockActivity.this).getPlayModel();
                    if (!(playModel == null || playModel.picInfos == null || playModel.picInfos.size() <= 0)) {
                        String image = playModel.picInfos.get(0);
                        if (!StringUtil.isHttpUrl(image)) {
                            image = "file://" + image;
                        } else if (!(playModel == null || (!playModel.isXimalaya() && !playModel.isRadio()))) {
                            image = AppUtils.setUrlDomainProxy(image);
                        }
                        ImageLoaderUtils.load(LockActivity.this, LockActivity.this.backgroundImage, image);
                        // Returning here keeps the empty-address load below from replacing the
                        // picture just requested.
                        return;
                    }
                    ImageLoaderUtils.load(LockActivity.this, LockActivity.this.backgroundImage, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * On a track change, text and favourite state are bound at once, while the picture and lyric
     * loads are debounced. Each runnable is removed before it is posted again, so several changes
     * in quick succession leave one pending run each. For example, three changes within 100 ms
     * give one lyric load 300 ms and one picture load 400 ms after the last change.
     */
    private MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void playModelChange(PlayModel playModel) {
            if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 15969, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
                LockActivity.this.playModelChangeCount++;
                LockActivity.this.bindPlayModel(playModel);
                LockActivity.this.handler.removeCallbacks(LockActivity.this.updateImageRunnable);
                LockActivity.this.handler.postDelayed(LockActivity.this.updateImageRunnable, 400);
                LockActivity.this.handler.removeCallbacks(LockActivity.this.lyricRunnable);
                LockActivity.this.handler.postDelayed(LockActivity.this.lyricRunnable, 300);
            }
        }
    };
    /**
     * Reloads only the background picture. It shares updateImageRunnable and its 400 ms delay with
     * playModelListener, so a track change and a picture change that arrive close together end in
     * a single load.
     */
    private MusicPlayManager.SongerImageChangeListener songerImageListener = new MusicPlayManager.SongerImageChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void songerImageChange() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15970, new Class[0], Void.TYPE).isSupported) {
                try {
                    LockActivity.this.handler.removeCallbacks(LockActivity.this.updateImageRunnable);
                    LockActivity.this.handler.postDelayed(LockActivity.this.updateImageRunnable, 400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private int playModelChangeCount;
    /**
     * Passes true so that, when the model has no usable lyric, updateLyric goes on to getLyric for
     * a local file or a network copy.
     */
    private Runnable lyricRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15971, new Class[0], Void.TYPE).isSupported) {
                LockActivity.this.updateLyric(true);
            }
        }
    };
    /**
     * Reused by each updateClock call, so a tick does not create a new Calendar. onDestroy sets it
     * to null.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Chosen on the first updateClock call and then kept. A change to the 24-hour setting is not
     * picked up while this activity lives.
     */
    private String timeFormat = null;
    /**
     * Time of the last click onPlayer saw, ignored ones included. It drives the 500 ms click
     * debounce.
     */
    private long lastClickTime = 0;
    /**
     * Runs HeadSetTask on its own background thread. onDestroy cancels it and sets it to null.
     */
    private Timer timer = new Timer();
    /**
     * The single-click task armed by the first headset press. A second press within 500 ms cancels
     * it.
     */
    private HeadSetTask headSetTask = null;
    /**
     * This flag is static, so it is shared by every LockActivity instance. It is set when the
     * first headset press arms the timer, and cleared by a second press, by headSetHandler after
     * the timer fires, or when onDestroy cancels the timer.
     */
    private static boolean headSetClickPending = false;

    /**
     * A full turn every 500 ms around the view centre, repeated without end. showLoadingIcon
     * attaches it, and the other icon methods clear it. It is created late in onCreate, so icon
     * calls made before that point skip the animation through their null checks.
     */
    private Animation rotateAnimation;

    /**
     * Runs on the Timer thread, so it does not touch the player itself. It only sends message 0 to
     * headSetHandler, which handles the message on the main looper.
     */
    private class HeadSetTask extends TimerTask {
        public static ChangeQuickRedirect changeQuickRedirect;

        private HeadSetTask() {
        }

        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15977, new Class[0], Void.TYPE).isSupported) {
                try {
                    LockActivity.this.headSetHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries out the delayed single-press action: started pauses, paused resumes through rePlay,
     * and any other state except preparing and prepared plays the current model. msg.what is not
     * checked.
     */
    private Handler headSetHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 15966, new Class[]{Message.class}, Void.TYPE).isSupported) {
                super.handleMessage(msg);
                try {
                    if (LockActivity.this.musicPlayManager != null) {
                        if (LockActivity.this.musicPlayManager.getPlayStatus() == Status.started) {
                            LockActivity.this.musicPlayManager.pause();
                        } else if (LockActivity.this.musicPlayManager.getPlayStatus() == Status.paused) {
                            LockActivity.this.musicPlayManager.rePlay();
                        } else if (!Arrays.asList(new Status[]{Status.started, Status.preparing, Status.prepared}).contains(LockActivity.this.musicPlayManager.getPlayStatus())) {
                            if (LockActivity.this.musicPlayManager.getPlayModel() != null) {
                                LockActivity.this.musicPlayManager.play(LockActivity.this.musicPlayManager.getPlayModel());
                            }
                            // The remote-control state is set even when there is no model to play.
                            RemoteControlHelper.setRemoteControlClientState(3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the flag is cleared even when a player call
                // throws, and the next press arms a new task.
                LockActivity.headSetClickPending = false;
            }
        }
    };

    /**
     * Window setup comes before super.onCreate and setContentView because requestWindowFeature
     * must run before content is set. Views, listeners and the receiver are then wired up, and
     * handler is created last, before the first picture load is posted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 15932, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                // From Lollipop on, the window is immersive, hides navigation and draws under the
                // system bars with a transparent status bar. Android 10 also adds turn-screen-on
                // and show-when-locked. Older releases use the fullscreen flag and theme instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
                    if (PermissionUtil.isAndroid10()) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    }
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setTheme(R.style.Theme_NoTitleBar_FullScreen);
                }
                // Dismiss-keyguard and show-when-locked are added on every release, so the screen
                // appears above the keyguard.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // This is inside the try, so a failed wake-lock request does not stop the rest of
                // onCreate.
                acquireWakeLock();
            } catch (Exception e) {
                e.printStackTrace();
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            ViewUtil.avoidScreenshot(this);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.lock_screen_view);
            try {
                controlLayout = (LinearLayout) findViewById(R.id.lock_controll_layout);
                // Screens 540 wide or narrower, as ScreenUtils reports width, get 150 dp of top
                // padding on the control row.
                if (controlLayout != null && ScreenUtils.getScreenWidth(this) <= 540) {
                    controlLayout.setPadding(0, ViewUtil.dip2px(this, 150), 0, 0);
                }
            } catch (Exception e) {
                IMLog.printStackTrace(e);
            }
            // All view lookups and listener registrations share one try. An exception part way
            // through leaves the later fields null, which is why many methods check views and
            // musicPlayManager for null.
            try {
                // Each add here has a matching remove in onDestroy. Without the removes, the
                // manager would keep calling into a destroyed activity.
                this.musicPlayManager = MusicPlayManager.getInstance(this);
                this.musicPlayManager.addPlayModelChangeListener(this.playModelListener);
                this.musicPlayManager.addPlayStatusChangeListener(this);
                this.musicPlayManager.addPlayModeChangeListener(this);
                this.musicPlayManager.addSongerImageChangeListener(this.songerImageListener);
                this.songNameText = (AlwaysMarqueeTextView) findViewById(R.id.lock_song_name);
                this.songerText = (TextView) findViewById(R.id.lock_songer);
                this.clockText = (TextView) findViewById(R.id.lock_clock);
                this.clockText.getPaint().setTypeface(Typeface.createFromAsset(getAssets(), "fonts/number_thin.ttf"));
                this.prevButton = (ImageView) findViewById(R.id.lock_btnPlayPre);
                this.playPauseButton = (ImageView) findViewById(R.id.lock_btnPlayOrPause);
                this.backgroundImage = (IMSimpleDraweeView) findViewById(R.id.lock_img_background);
                this.lyricView = (LyricView) findViewById(R.id.lock_lrc);
                this.translateLyricView = (LyricView) findViewById(R.id.transalte_lock_lrc);
                this.lyricView.setTouchAble(false);
                this.translateLyricView.setTouchAble(false);
                this.lyricView.setRawTextSize((int) getResources().getDimension(R.dimen.text_size_14sp));
                this.translateLyricView.setRawTextSize((int) getResources().getDimension(R.dimen.text_size_14sp));
                this.modeButton = (ImageView) findViewById(R.id.lock_mode_btn);
                this.favButton = (ImageView) findViewById(R.id.lock_fav_btn);
                this.favButtonFm = (ImageView) findViewById(R.id.lock_fav_btn_fm);
                this.scrollOutLayout = (ScrollOutLayout) LayoutInflater.from(this).inflate(R.layout.lock_screen_view, null);
                this.scrollOutLayout.attachToActivity(this);
                PlayModel playModel = this.musicPlayManager.getPlayModel();
                // Models for which isSoundRaido, isXimalaya, isRadio or isSchedule is true, and
                // any case where getLastPlayer returns 110, hide the mode and favourite buttons.
                // Only the 110 case shows the second favourite button.
                if ((playModel != null && (playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio() || playModel.isSchedule())) || AppUtils.getLastPlayer(this) == 110) {
                    this.modeButton.setVisibility(View.GONE);
                    this.favButton.setVisibility(View.GONE);
                    if (AppUtils.getLastPlayer(this) == 110) {
                        this.favButtonFm.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.modeButton.setVisibility(View.VISIBLE);
                    this.favButton.setVisibility(View.VISIBLE);
                }
                // Initial fill: the clock, the song text and play icon through refreshView, the
                // mode icon without a toast, and the favourite state.
                updateClock();
                refreshView();
                updateModeButton(false);
                updateFavState();
                // The previous-track button follows the same getLastPlayer value of 110 used for
                // the favourite buttons above.
                if (AppUtils.getLastPlayer(this) == 110) {
                    this.prevButton.setVisibility(View.GONE);
                } else {
                    this.prevButton.setVisibility(View.VISIBLE);
                }
                // Set to false while the lock screen is shown. onStop and onDestroy recompute it
                // from the real app state.
                AppUtils.isAppAtBackground = false;
                // Registered with a permission, so broadcasts from senders without it are not
                // delivered. If this line is never reached, the unregister in onDestroy throws and
                // is caught there.
                registerReceiver(this.finishReceiver, new IntentFilter(AppUtil.FINISH_ALL_ACTIVITY_ACTION), "com.fenberen.iting.permission.FINISH_ALL_ACTIVITY_RECEIVE", null);
                ActivityQueueManager.getInstance().addActivity(this);
                // The translated lyric view is used only when the "playertranslate" setting in
                // "imusic" is on (off by default) and the model has non-empty translatelrc.
                // Otherwise the plain view is shown. updateLyric applies the same rule again.
                if (SharedPreferencesUtil.getBooleanConfig(this, "imusic", "playertranslate", false)) {
                    if (playModel == null || playModel.translatelrc == null || TextUtils.isEmpty(playModel.translatelrc.toString())) {
                        this.lyricView.setVisibility(View.VISIBLE);
                        this.translateLyricView.setVisibility(View.GONE);
                    } else {
                        this.lyricView.setVisibility(View.GONE);
                        this.translateLyricView.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.lyricView.setVisibility(View.VISIBLE);
                    this.translateLyricView.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CountlyAgent.onEvent(this, "page_lock");
            } catch (Exception e) {
            }

            // Rotates from 0 to 359 degrees about the view centre, since 0.5 relative to self is
            // the middle on both axes.
            rotateAnimation = new RotateAnimation(0, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(500);

            // handler exists only from here on. The first picture load is posted without delay,
            // while later loads wait 400 ms.
            initHandler();
            this.handler.post(this.updateImageRunnable);
        }
    }

    /**
     * The Handler is built with no looper argument, so it uses the looper of the calling thread.
     * onCreate calls this on the main thread, so all message codes and posted runnables run there.
     */
    private void initHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15933, new Class[0], Void.TYPE).isSupported) {
            // Message 0 is the progress tick. UPDATE_PLAY_STATE carries a play Status; without one, the
            // state is re-read from the player. UPDATE_PLAY_MODE refreshes the play-mode icon. Other
            // values are ignored.
            this.handler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void handleMessage(Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 15967, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 0:
                                LockActivity.this.updateProgress();
                                return;
                            case UPDATE_PLAY_STATE:
                                Object obj = msg.obj;
                                if (obj == null || !(obj instanceof Status)) {
                                    LockActivity.this.updatePlayState();
                                    return;
                                } else {
                                    LockActivity.this.updateByStatus((Status) obj);
                                    return;
                                }
                            case UPDATE_PLAY_MODE:
                                LockActivity.this.updateModeButton(false);
                                return;
                            default:
                                return;
                        }
                    }
                }
            };
        }
    }

    /**
     * Reads the state back from the player: playing shows the pause icon, preparing shows the
     * loading icon, and anything else shows the play icon.
     */
    private void updatePlayState() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15934, new Class[0], Void.TYPE).isSupported && this.musicPlayManager != null && this.musicPlayManager != null) {
            if (this.musicPlayManager.isPlaying()) {
                showPauseIcon();
            } else if (this.musicPlayManager.getPlayStatus() == Status.end) {
                showPlayIcon();
            } else if (this.musicPlayManager.getPlayStatus() == Status.preparing) {
                showLoadingIcon();
            } else {
                showPlayIcon();
            }
        }
    }

    /**
     * initialized shows the loading icon, started shows the pause icon, and null, paused, stopped,
     * end, error or idle show the play icon. Any other status, such as preparing or prepared,
     * leaves the icon as it is.
     */
    private void updateByStatus(Status status) {
        if (!PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 15935, new Class[]{Status.class}, Void.TYPE).isSupported) {
            if (status == null) {
                showPlayIcon();
            } else if (status == Status.initialized) {
                showLoadingIcon();
            } else if (status == Status.started) {
                showPauseIcon();
            } else if (status == Status.paused || status == Status.stopped || status == Status.end || status == Status.error || status == Status.idle) {
                if (this.musicPlayManager == null || this.musicPlayManager.getPlayStatus() != Status.end) {
                    showPlayIcon();
                } else {
                    showPlayIcon();
                }
            }
        }
    }

    /**
     * Shows the play icon and stops any spin. Both the button and the animation may still be null
     * if onCreate has not got that far or failed.
     */
    private void showPlayIcon() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15936, new Class[0], Void.TYPE).isSupported && this.playPauseButton != null) {
            this.playPauseButton.setImageResource(R.drawable.lockscreen_ic_play_selector);
            try {
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    playPauseButton.clearAnimation();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing and then setting the animation before start() restarts the spin from 0 degrees
     * rather than stacking a second animation.
     */
    private void showLoadingIcon() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15937, new Class[0], Void.TYPE).isSupported && this.playPauseButton != null) {
            this.playPauseButton.setImageResource(R.drawable.player_loading);
            if (rotateAnimation != null) {
                try {
                    playPauseButton.clearAnimation();
                    playPauseButton.setAnimation(rotateAnimation);
                    rotateAnimation.start();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the lock screen as running for LockService; only onDestroy sets the flag back to
     * false, not onStop. On Android 10 it also cancels notification 10.
     */
    public void onStart() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15938, new Class[0], Void.TYPE).isSupported) {
            LockService.isLockActivityRunning = true;
            if (PermissionUtil.isAndroid10()) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(10);
            }
            super.onStart();
        }
    }

    /**
     * The progress tick updates the clock and, while started or paused, both lyric positions, then
     * schedules itself again. The next tick comes after 500 ms while the player is actually
     * playing and after 2000 ms otherwise. For example, a paused track gets its position refreshed
     * every 2 seconds.
     */
    void updateProgress() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15939, new Class[0], Void.TYPE).isSupported && this.musicPlayManager != null) {
            updateClock();
            if (this.musicPlayManager.getPlayStatus() == Status.started || this.musicPlayManager.getPlayStatus() == Status.paused) {
                if (this.lyricView != null) {
                    this.lyricView.setCurrentTimeMillis(this.musicPlayManager.getCurrentPostion());
                }
                if (this.translateLyricView != null) {
                    this.translateLyricView.setCurrentTimeMillis(this.musicPlayManager.getCurrentPostion());
                }
                if (this.musicPlayManager.isPlaying()) {
                    this.handler.sendEmptyMessageDelayed(0, 500);
                } else {
                    this.handler.sendEmptyMessageDelayed(0, 2000);
                }
            } else {
                this.handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * First picks which lyric view is visible, then loads the model's lyric, its offset and the
     * current position into the visible view only. An empty lyric gets a placeholder.
     * loadOnlineLrc is false when getLyric calls back, so a lyric still judged empty does not
     * start another lookup.
     */
    public void updateLyric(boolean loadOnlineLrc) {
        Object translateLrc;
        Object lrc;
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(loadOnlineLrc ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15940, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            try {
                if (SharedPreferencesUtil.getBooleanConfig(this, "imusic", "playertranslate", false)) {
                    // A null play model throws here and is caught, leaving both views' visibility
                    // as it was.
                    if (this.musicPlayManager.getPlayModel().translatelrc == null || TextUtils.isEmpty(this.musicPlayManager.getPlayModel().translatelrc.toString())) {
                        this.lyricView.setVisibility(View.VISIBLE);
                        this.translateLyricView.setVisibility(View.GONE);
                    } else {
                        this.lyricView.setVisibility(View.GONE);
                        this.translateLyricView.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.lyricView.setVisibility(View.VISIBLE);
                    this.translateLyricView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int offset = 0;
            int curPosition = 0;
            // Without a model or an original lyric, both lyrics stay null and offset and position
            // stay 0. A translated lyric is read only when the original is present.
            if (!(this.musicPlayManager == null || this.musicPlayManager.getPlayModel() == null || this.musicPlayManager.getPlayModel().lrc == null)) {
                lrc = this.musicPlayManager.getPlayModel().lrc;
                translateLrc = this.musicPlayManager.getPlayModel().translatelrc;
                offset = this.musicPlayManager.getPlayModelLrcOffset();
                curPosition = this.musicPlayManager.getCurrentPostion();
            } else {
                lrc = null;
                translateLrc = null;
            }
            // The hidden view is not touched, so it keeps its old lyric until it becomes visible
            // and this runs again.
            if (this.lyricView != null && this.lyricView.getVisibility() == View.VISIBLE) {
                if (!isLyricEmpty(lrc)) {
                    if (lrc instanceof File) {
                        Log.d("displayLrc", " lrc is File !!");
                        this.lyricView.setLyricFile((File) lrc);
                    } else {
                        Log.d("displayLrc", " lrc is String !!");
                        this.lyricView.setLyricStr(lrc.toString());
                    }
                    this.lyricView.getLyricParser().setOffset(offset);
                    this.lyricView.setCurrentTimeMillis(curPosition);
                } else {
                    // Clearing happens in its own try, so a failure there does not stop the
                    // placeholder on the next line from being set.
                    try {
                        this.lyricView.setLyricStr("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A fixed two-line lyric in LRC format, timed at 0 and 10 ms, shown when no
                    // lyric is available.
                    this.lyricView.setLyricStr("[00:00.00]暂无歌词[00:00.01]爱音乐，爱生活");
                }
            }
            if (this.translateLyricView != null && this.translateLyricView.getVisibility() == View.VISIBLE) {
                if (!isLyricEmpty(translateLrc)) {
                    // A translated file is paired with the original as file and file, or as string
                    // and file. With an original of any other type, nothing is loaded, but the
                    // offset and position below are still applied.
                    if (translateLrc instanceof File) {
                        Log.d("displayLrc", " transaltelrc is File !!");
                        if (lrc instanceof File) {
                            try {
                                this.translateLyricView.setLyricFile((File) lrc, (File) translateLrc);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (lrc != null && (lrc instanceof String)) {
                            try {
                                this.translateLyricView.setLyricFile(lrc.toString(), (File) translateLrc);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Both lyrics go to the view as text, through their toString values.
                        Log.d("displayLrc", " lrc is String !!");
                        this.translateLyricView.setLyricStr(lrc.toString(), translateLrc.toString());
                    }
                    this.translateLyricView.getLyricParser().setOffset(offset);
                    this.translateLyricView.setCurrentTimeMillis(curPosition);
                } else {
                    try {
                        this.translateLyricView.setLyricStr("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The translated view gets the same placeholder and then resetPath.
                    this.translateLyricView.setLyricStr("[00:00.00]暂无歌词[00:00.01]爱音乐，爱生活");
                    this.translateLyricView.resetPath();
                }
            }
            // The lookup runs only when the original lyric is empty and the caller allowed it.
            if (isLyricEmpty(lrc) && loadOnlineLrc) {
                getLyric(this);
            }
        }
    }

    /**
     * Needs a non-empty song and singer name. It tries in order a .lrc path derived from musicUrl,
     * then "<download dir>/<song>-<singer>.lrc", then a network request when connected. The first
     * lyric found is stored in the model's lrc and shown through updateLyric(false).
     */
    public void getLyric(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 15941, new Class[]{Context.class}, Void.TYPE).isSupported) {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            if (playModel != null) {
                try {
                    String songName = playModel.musicName;
                    String songerName = playModel.songerName;
                    if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(songerName)) {
                        String musicUrl = playModel.musicUrl;
                        String lrcUrl = null;
                        try {
                            if (musicUrl.length() > 0) {
                                if (!musicUrl.contains(".") || !musicUrl.contains("/")) {
                                    if (musicUrl.trim() != "") {
                                        lrcUrl = musicUrl.trim() + ".lrc";
                                    }
                                } else {
                                    lrcUrl = FileUtils.getMusicDownloadPath(context) + musicUrl.substring(musicUrl.lastIndexOf("/"), musicUrl.lastIndexOf(".")) + ".lrc";
                                }
                            }
                            // Only an existing plain file counts. A directory or a missing path
                            // falls through to the name-based file.
                            if (lrcUrl != null) {
                                File lrcFile = new File(lrcUrl);
                                if (lrcFile.exists() && lrcFile.isFile()) {
                                    playModel.lrc = lrcFile;
                                    updateLyric(false);
                                    return;
                                }
                            }
                            File namedLrcFile = new File(FileUtils.getMusicDownloadPath(context) + "/" + playModel.musicName + "-" + playModel.songerName + ".lrc");
                            if (namedLrcFile.exists() && namedLrcFile.isFile()) {
                                playModel.lrc = namedLrcFile;
                                updateLyric(false);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without connectivity nothing more is tried, and the placeholder stays.
                        if (NetConfig.isNetworkConnectivity(context)) {
                            CmdGetLyric cmd = new CmdGetLyric();
                            cmd.request.song_name = songName;
                            cmd.request.singer_name = songerName;
                            // On success, a non-empty lyric is stored as a string on the playModel
                            // captured above and shown. It is also written to "<download
                            // dir>/<song>-<singer>.lrc" unless that file exists, which is the path
                            // the second local lookup checks next time.
                            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void networkEnd(Object o) {
                                    if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 15972, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                        try {
                                            if (o instanceof CmdGetLyric) {
                                                String lrcStr = ((CmdGetLyric) o).response.lyric;
                                                if (!TextUtils.isEmpty(lrcStr)) {
                                                    playModel.lrc = lrcStr;
                                                    LockActivity.this.updateLyric(false);
                                                    String path = FileUtils.getMusicDownloadPath(context) + "/" + songName + "-" + songerName + ".lrc";
                                                    File pNewFile = new File(path);
                                                    if (!pNewFile.exists() && !TextUtils.isEmpty(lrcStr)) {
                                                        FileUtil.createFile(path, lrcStr);
                                                    }
                                                }
                                            }
                                        } catch (Exception nullException) {
                                            nullException.printStackTrace();
                                        }
                                    }
                                }

                                // Network errors are ignored, and the placeholder lyric stays in
                                // place.
                                public void networkError(Object resobj, String content, String networkState) {
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true for null, for a File that is missing or is a directory, and for an empty
     * String. Any other object, and any non-empty String even if it is only spaces, counts as a
     * lyric.
     */
    private boolean isLyricEmpty(Object lyric) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{lyric}, this, changeQuickRedirect, false, 15942, new Class[]{Object.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (lyric == null) {
            return true;
        }
        if (lyric instanceof File) {
            File file = (File) lyric;
            if (file == null || !file.exists() || file.isDirectory()) {
                return true;
            }
            return false;
        } else if (!(lyric instanceof String) || !TextUtils.isEmpty((String) lyric)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Binds the current model's text and favourite state, moves both lyric views to the current
     * position and sets the play icon. A null musicPlayManager throws and is caught.
     */
    private void refreshView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15943, new Class[0], Void.TYPE).isSupported) {
            try {
                bindPlayModel(this.musicPlayManager.getPlayModel());
                if (this.lyricView != null) {
                    this.lyricView.setCurrentTimeMillis(this.musicPlayManager.getCurrentPostion());
                }
                if (this.translateLyricView != null) {
                    this.translateLyricView.setCurrentTimeMillis(this.musicPlayManager.getCurrentPostion());
                }
                updatePlayIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only two states are shown here: pause icon while playing, play icon otherwise, with no
     * loading icon.
     */
    private void updatePlayIcon() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15944, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.musicPlayManager != null && this.musicPlayManager.isPlaying()) {
                    showPauseIcon();
                } else {
                    showPlayIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Recomputed on stop because onCreate forced the flag to false while the lock screen was
     * visible.
     */
    public void onStop() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15945, new Class[0], Void.TYPE).isSupported) {
            AppUtils.isAppAtBackground = AppUtils.isApplicationAtBackground(getApplicationContext());
            super.onStop();
        }
    }

    /**
     * For example, at 14:05 "kk:mm" shows "14:05" and "h:mm" shows "2:05", with no AM or PM
     * marker.
     */
    private void updateClock() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15946, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.timeFormat == null) {
                    this.timeFormat = DateFormat.is24HourFormat(this) ? "kk:mm" : "h:mm";
                }
                this.calendar.setTimeInMillis(System.currentTimeMillis());
                this.clockText.setText(DateFormat.format(this.timeFormat, this.calendar));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the progress tick at once and refreshes the lyric after 200 ms, which loads from the
     * network if needed.
     */
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15947, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            updateProgress();
            this.handler.postDelayed(this.lyricRunnable, 200);
        }
    }

    public void onRestart() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15948, new Class[0], Void.TYPE).isSupported) {
            super.onRestart();
        }
    }

    /**
     * Handles all control buttons by view id. A click within 500 ms of the previous one is ignored
     * but still resets lastClickTime, so taps at 0, 400 and 800 ms act only at 0.
     */
    public void onPlayer(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15949, new Class[]{View.class}, Void.TYPE).isSupported) {
            try {
                if (System.currentTimeMillis() - this.lastClickTime < 500) {
                    this.lastClickTime = System.currentTimeMillis();
                    return;
                }
                this.lastClickTime = System.currentTimeMillis();
                Status status = this.musicPlayManager.getPlayStatus();
                PlayModel playModel = this.musicPlayManager.getPlayModel();
                int viewId = view.getId();
                // Favouriting needs a user with loginAccountId above 0. The button state is
                // flipped before toggleFavorite, whose callbacks set the final state.
                if (viewId == R.id.lock_fav_btn || viewId == R.id.lock_fav_btn_fm) {
                    UserInfo user = UserInfoManager.getInstance().getUserInfo();
                    if (user != null && user.loginAccountId != null && user.loginAccountId.longValue() > 0) {
                        if (playModel != null) {
                            this.favButton.setSelected(!this.favButton.isSelected());
                            ImageView imageView = this.favButtonFm;
                            boolean fmSelected = false;
                            if (!this.favButton.isSelected()) {
                                fmSelected = true;
                            }
                            imageView.setSelected(fmSelected);
                            toggleFavorite(playModel);
                        }
                        return;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        finish();
                        startActivity(new Intent(this, LoginActivity.class));
                        return;
                    } else {
                        AppUtils.showToast(this, "您还未登录，请先登录");
                        return;
                    }
                } else if (viewId == R.id.lock_mode_btn) {
                    // The mode changes before the analytics call. Failures in CountlyAgent are
                    // swallowed in every branch below.
                    switchPlayMode();
                    try {
                        CountlyAgent.onEvent(this, "activity_lock_mode");
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else if (viewId == R.id.lock_btnPlayNext) {
                    // Next is refused only when the player is not started and there is no model.
                    // The play icon is set here, and later status callbacks replace it.
                    if (status != Status.started && playModel == null) {
                        AppUtils.showToast(this, "没有选择歌曲");
                        try {
                            CountlyAgent.onEvent(this, "activity_lock_next");
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        this.musicPlayManager.playNext(false);
                        showPlayIcon();
                        try {
                            CountlyAgent.onEvent(this, "activity_lock_next");
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                } else if (viewId == R.id.lock_btnPlayOrPause) {
                    // The icon is changed before the player call, so the button responds at once.
                    // playStatusChange later sets it from the real status.
                    if (status == Status.started) {
                        showPlayIcon();
                        this.musicPlayManager.pause();
                        try {
                            CountlyAgent.onEvent(this, "activity_lock_stop");
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else if (status == Status.paused) {
                        showPauseIcon();
                        this.musicPlayManager.rePlay();
                        try {
                            CountlyAgent.onEvent(this, "activity_lock_play");
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else if (playModel != null) {
                        showPauseIcon();
                        this.musicPlayManager.play(playModel);
                        try {
                            CountlyAgent.onEvent(this, "activity_lock_play");
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        AppUtils.showToast(this, "没有选择歌曲");
                        return;
                    }
                } else if (viewId == R.id.lock_btnPlayPre) {
                    // Same rule as next: refused only when not started and without a model. The
                    // pause icon is shown at once.
                    if (status != Status.started && playModel == null) {
                        AppUtils.showToast(this, "没有选择歌曲");
                        try {
                            CountlyAgent.onEvent(this, "activity_lock_previous");
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        this.musicPlayManager.playPre(false);
                        showPauseIcon();
                        try {
                            CountlyAgent.onEvent(this, "activity_lock_previous");
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both favourite buttons get the same state from FavoriteManager. Without a model or either
     * button, nothing changes.
     */
    private void updateFavState() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15950, new Class[0], Void.TYPE).isSupported) {
            try {
                PlayModel playModel = MusicPlayManager.getInstance(this).getPlayModel();
                if (playModel != null && this.favButton != null && this.favButtonFm != null) {
                    boolean isFav = FavoriteManager.getInstance(this).playModelIsFav(playModel);
                    this.favButton.setSelected(isFav);
                    this.favButtonFm.setSelected(isFav);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The choice between removing and adding comes from FavoriteManager, not from the button
     * state. Callbacks run on the looper of the calling thread.
     */
    private void toggleFavorite(PlayModel playModel) {
        if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 15951, new Class[]{PlayModel.class}, Void.TYPE).isSupported && playModel != null) {
            try {
                FavoriteManager favHelper = FavoriteManager.getInstance(this);
                // Example: a favourited track goes to delFavorite. Success leaves both buttons
                // unselected, and an error selects them again and shows the message.
                if (favHelper.playModelIsFav(playModel)) {
                    MobclickAgent.onEvent(this, "lockactivity_source_like_cancel", "音乐播放页");
                    favHelper.delFavorite(playModel, new ServiceResultHandler(Looper.myLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onStart() {
                        }

                        // Success sets both buttons to the removed state, whatever onPlayer set
                        // them to before.
                        public void onSuccessed(String errorCode, String errorMessage, Object results) {
                            if (!PatchProxy.proxy(new Object[]{errorCode, errorMessage, results}, this, changeQuickRedirect, false, 15973, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                                if (LockActivity.this.favButton != null) {
                                    LockActivity.this.favButton.setSelected(false);
                                }
                                if (LockActivity.this.favButtonFm != null) {
                                    LockActivity.this.favButtonFm.setSelected(false);
                                }
                            }
                        }

                        // On error both buttons go back to selected, so the view matches the
                        // unchanged favourite.
                        public void onError(String errorType, String errorMessage, Object results) {
                            if (!PatchProxy.proxy(new Object[]{errorType, errorMessage, results}, this, changeQuickRedirect, false, 15974, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                                try {
                                    if (LockActivity.this.favButton != null) {
                                        LockActivity.this.favButton.setSelected(true);
                                    }
                                    if (LockActivity.this.favButtonFm != null) {
                                        LockActivity.this.favButtonFm.setSelected(true);
                                    }
                                    AppUtils.showToastWarn(LockActivity.this, errorMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    try {
                        CountlyAgent.onEvent(this, "activity_lock_collect_cancel");
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    MobclickAgent.onEvent(this, "lockactivity_source_like", "音乐播放页");
                    favHelper.favoritePlayModel(playModel, new ServiceResultHandler(Looper.myLooper()) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onStart() {
                        }

                        public void onSuccessed(String arrorType, String arrorMessage, Object results) {
                            if (!PatchProxy.proxy(new Object[]{arrorType, arrorMessage, results}, this, changeQuickRedirect, false, 15975, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                                if (LockActivity.this.favButton != null) {
                                    LockActivity.this.favButton.setSelected(true);
                                }
                                if (LockActivity.this.favButtonFm != null) {
                                    LockActivity.this.favButtonFm.setSelected(true);
                                }
                            }
                        }

                        public void onError(String errorType, String errorMessage, Object results) {
                            if (!PatchProxy.proxy(new Object[]{errorType, errorMessage, results}, this, changeQuickRedirect, false, 15976, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                                try {
                                    if (LockActivity.this.favButton != null) {
                                        LockActivity.this.favButton.setSelected(false);
                                    }
                                    if (LockActivity.this.favButtonFm != null) {
                                        LockActivity.this.favButtonFm.setSelected(false);
                                    }
                                    AppUtils.showToastWarn(LockActivity.this, errorMessage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    try {
                        CountlyAgent.onEvent(this, "activity_lock_collect");
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Modes cycle through 0, 1 and 2 by adding 1 modulo 3, so mode 2 becomes 0. The icon is
     * updated without a toast.
     */
    private void switchPlayMode() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15952, new Class[0], Void.TYPE).isSupported && this.musicPlayManager != null) {
            this.musicPlayManager.setPlayMode((this.musicPlayManager.getPlayMode() + 1) % 3);
            updateModeButton(false);
        }
    }

    /**
     * Maps modes 0, 1 and 2 to their icon and toast text. The toast appears only when showToast is
     * true, and every call in this class passes false.
     */
    private void updateModeButton(boolean showToast) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(showToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15953, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            try {
                if (this.musicPlayManager != null && this.modeButton != null) {
                    String modeText = "";
                    int modeId = 0;
                    switch (this.musicPlayManager.getPlayMode()) {
                        case 0:
                            modeId = R.drawable.lockscreen_ic_liebiaoxunhuan_selector;
                            modeText = "列表循环";
                            break;
                        case 1:
                            modeId = R.drawable.lockscreen_ic_suijibofang_selector;
                            modeText = "随机播放";
                            break;
                        case 2:
                            modeId = R.drawable.lockscreen_ic_danquxunhuan_selector;
                            modeText = "单曲循环";
                            break;
                    }
                    if (this.modeButton != null) {
                        this.modeButton.setImageResource(modeId);
                    }
                    if (showToast) {
                        AppUtils.showToast(this, modeText);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showPauseIcon() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15954, new Class[0], Void.TYPE).isSupported && this.playPauseButton != null) {
            this.playPauseButton.setImageResource(R.drawable.lockscreen_ic_pause_selector);
            try {
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                    playPauseButton.clearAnimation();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets song name, singer and favourite state from the model. A null model clears both
     * favourite buttons and leaves the text as it was.
     */
    private void bindPlayModel(PlayModel playModel) {
        if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 15955, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            try {
                if (playModel != null) {
                    this.songNameText.setText(playModel.musicName);
                    if (playModel.songerName != null) {
                        this.songerText.setText(playModel.songerName);
                    } else {
                        // A missing singer name shows a fixed fallback text.
                        this.songerText.setText("未知");
                    }
                    boolean isFav = FavoriteManager.getInstance(this).playModelIsFav(playModel);
                    this.favButton.setSelected(isFav);
                    this.favButtonFm.setSelected(isFav);
                    return;
                }
                this.favButton.setSelected(false);
                this.favButtonFm.setSelected(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to handler so the icon is set by UPDATE_PLAY_MODE on the main looper. It is skipped
     * before initHandler runs and after onDestroy clears handler.
     */
    public void playModeChange() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15956, new Class[0], Void.TYPE).isSupported && this.handler != null) {
            this.handler.sendEmptyMessage(UPDATE_PLAY_MODE);
        }
    }

    /**
     * Tells one headset press from two. The first press arms a 500 ms task and sets the pending
     * flag. A second press within that window cancels the task and skips to the next track if
     * playing. Example: presses at 0 and 300 ms skip a track; a lone press toggles playback at
     * about 500 ms.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(keyCode), event}, this, changeQuickRedirect, false, 15957, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            try {
                // A second press while not started only cancels the pending task and clears the
                // flag.
                if (headSetClickPending) {
                    if (this.headSetTask != null) {
                        this.headSetTask.cancel();
                    }
                    if (this.musicPlayManager.getPlayStatus() == Status.started) {
                        this.musicPlayManager.playNext(false);
                    }
                    headSetClickPending = false;
                } else {
                    this.headSetTask = new HeadSetTask();
                    this.timer.schedule(this.headSetTask, 500);
                    headSetClickPending = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The key-up is passed on to the superclass after handling.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Volume keys return false and go to the system. Every other key-down returns true without
     * calling super, so it counts as consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        return true;
    }

    /**
     * After super, clears the running flag and recomputes the background state. It may start
     * DeskLrcService, then cancels the timer, listeners, handlers, wake lock, receiver and context
     * registrations.
     */
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15958, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            LockService.isLockActivityRunning = false;
            AppUtils.isAppAtBackground = AppUtils.isApplicationAtBackground(getApplicationContext());
            // The desktop lyric service starts only when the app is in the background and the
            // setting is on. On Marshmallow and later it also needs the overlay permission.
            if (AppUtils.isAppAtBackground && SettingManager.getInstance().getDesktopLrcOpenCheck(this)) {
                try {
                    if (PermissionUtil.isMNC()) {
                        if (PermissionUtil.canDrawOverlays(this)) {
                            startService(new Intent(this, DeskLrcService.class));
                        }
                    } else {
                        startService(new Intent(this, DeskLrcService.class));
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.calendar != null) {
                this.calendar = null;
            }
            // The pending flag is static, so it is reset here. Otherwise a later lock screen would
            // treat its first press as a second press.
            if (this.timer != null) {
                this.timer.cancel();
                headSetClickPending = false;
                this.timer = null;
            }
            // Removes each listener added in onCreate before dropping the manager reference.
            if (this.musicPlayManager != null) {
                this.musicPlayManager.removePlayModelChangeListener(this.playModelListener);
                this.musicPlayManager.removePlayStatusChangeListener(this);
                this.musicPlayManager.removeSongerImageChangeListener(this.songerImageListener);
                this.musicPlayManager.removePlayModeChangeListener(this);
                this.musicPlayManager = null;
            }
            // Drops a queued single-press action that the timer had already sent.
            if (this.headSetHandler != null) {
                this.headSetHandler.removeMessages(0);
                this.headSetHandler = null;
            }
            if (this.headSetTask != null) {
                this.headSetTask.cancel();
            }
            // This runs even if acquireWakeLock failed, since releaseWakeLock checks for null.
            releaseWakeLock();
            // This is in a try because the receiver is not registered when onCreate failed before
            // the registration.
            try {
                unregisterReceiver(this.finishReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PlayListManager.removeContext(this);
                MiniPlayerManager.removeContext(this);
                RadioManager.removeContext(this);
                ActivityQueueManager.getInstance().removeActivity(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pending lyric and picture runnables are removed before handler is set to null.
            // The callbacks that use handler check it for null.
            if (this.handler != null) {
                this.handler.removeCallbacks(this.lyricRunnable);
                this.handler.removeCallbacks(this.updateImageRunnable);
                this.handler = null;
            }

            // Cancels notification 10 again on Android 10, as onStart does.
            if (PermissionUtil.isAndroid10()) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(10);
            }
        }
    }

    /**
     * Updates the icon on the calling thread first, then posts the status so updateByStatus runs
     * on the main looper.
     */
    public void playStatusChange(Status status) {
        if (!PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 15959, new Class[]{Status.class}, Void.TYPE).isSupported) {
            if (status == Status.started) {
                showPauseIcon();
            } else if (status != Status.prepared) {
                showPlayIcon();
            }
            // handler is null before initHandler runs and after onDestroy. The status is dropped
            // then.
            if (this.handler != null) {
                this.handler.obtainMessage(UPDATE_PLAY_STATE, status).sendToTarget();
            }
        }
    }

    /**
     * Closes with the loading_out exit animation and no enter animation.
     */
    public void onBackPressed() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15960, new Class[0], Void.TYPE).isSupported) {
            super.onBackPressed();
            overridePendingTransition(0, R.anim.loading_out);
        }
    }

    /**
     * Takes a partial wake lock, which keeps the CPU running but not the screen, with no timeout.
     * It is taken only when none is held, so repeated calls do not stack.
     */
    private void acquireWakeLock() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15961, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.wakeLock == null) {
                    this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MY_WAKE_LOCK");
                    if (this.wakeLock != null) {
                        this.wakeLock.acquire();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling after release makes a second call do nothing.
     */
    private void releaseWakeLock() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15962, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.wakeLock != null) {
                    this.wakeLock.release();
                    this.wakeLock = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each touch is passed to TelecomAgent before normal dispatch, and the superclass result is
     * returned.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 15963, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        TelecomAgent.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Focus changes are passed to TelecomAgent after the superclass handles them.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15964, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            super.onWindowFocusChanged(hasFocus);
            TelecomAgent.onWindowFocusChanged(this, hasFocus);
        }
    }
}
