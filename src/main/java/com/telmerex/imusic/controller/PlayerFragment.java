/*
 * Drives the player screen: a three-page ViewPager whose left, center and right page views are
 * cached in soft references, plus shared controls whose widgets are handed in through the set...
 * methods. MusicPlayManager listeners registered in initPlayerControls turn model, mode, status
 * and singer-image changes into Handler messages or delayed Runnables, so that UI refreshes run on
 * the handler's thread and changes in quick succession collapse into one. Message 0 drives a
 * self-rescheduling progress loop that also reports a finished listen and enforces a play limit.
 * Lyrics come from the play model, a local .lrc file or a network request. A wake lock with a
 * ten-minute timer keeps the screen on while the center page is current and the scroll lyric flag
 * is set. createView must run initHandler before the setup that posts to the handler, and
 * onDestroy removes listeners and callbacks before it clears fields.
 */
package com.telmerex.imusic.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.analytics.ClientAgent;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.PlayerPageBase;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.playerpage.PlayerCenterPageView;
import com.telmerex.imusic.controller.playerpage.PlayerLeftPageView;
import com.telmerex.imusic.controller.playerpage.PlayerRightPageView;
import com.telmerex.imusic.controller.playerpage.lrc.LyricGesture;
import com.telmerex.imusic.controller.playerpage.lrc.LyricParser;
import com.telmerex.imusic.controller.playerpage.lrc.MarqueeLyricView;
import com.telmerex.imusic.controller.playerpage.lrc.ScrollLyricView;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.controller.vip.IMusicMemberCenterActivity;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.SystemBarHelper;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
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
import com.telmerex.net.imusic.element.MusicPlayList;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.komi.slider.ISlider;
import com.komi.slider.SliderListenerAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Message codes for the handler built in initHandler, which handles 4, 5 and 6 together with 0
     * (progress tick) and 8 (fetched song list).
     */
    public static final int UPDATE_PLAY_STATE = 5;
    public static final int UPDATE_MUSIC_INFO = 4;
    public static final int UPDATE_PLAY_MODE = 6;
    public static final int UPDATE_LYRICS = 7;
    /**
     * Page count and page indices, shared by the adapter, the pageViews keys and the indicators;
     * PAGE_CENTER is also the only page on which the screen is held on.
     */
    public static final int PAGE_COUNT = 3;
    public static final int PAGE_LEFT = 0;
    public static final int PAGE_CENTER = 1;
    public static final int PAGE_RIGHT = 2;
    /**
     * Hook checked at the top of each method: when PatchProxy.isSupport reports a replacement for
     * the method's number, accessDispatch runs it instead and the body is skipped. Each anonymous
     * class declares its own field of this name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Host activity, captured in createView and set to null in onDestroy, so it is valid only
     * between those two calls.
     */
    private Context context;
    /**
     * Screen wake lock, created lazily by keepScreenOn and set back to null on release, so each
     * hold after a release builds a new lock.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Timer whose single task releases the wake lock ten minutes after the latest keepScreenOn;
     * replaced on each keepScreenOn and cancelled on release.
     */
    private Timer timer;

    /**
     * Callback run by notifyEnterAnimEnd; while it is null nothing is notified.
     */
    private OnEnterAnimEndListener enterAnimEndListener;
    /**
     * Source of the four transition animations; getFragmentAnimator hands out new instances built
     * from it.
     */
    private FragmentAnimator fragmentAnimator = new DefaultVerticalAnimator();
    /**
     * Holds the Animation objects built from fragmentAnimator; created in initAnimator and read by
     * onCreateAnimation, so it is null until createView has run.
     */
    private AnimatorHelper animatorHelper;


    /**
     * Returns a new FragmentAnimator on each call, built from the enter, exit, pop-enter and
     * pop-exit values of fragmentAnimator, rather than the field itself.
     */
    public FragmentAnimator getFragmentAnimator() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6022, new Class[0], FragmentAnimator.class)) {
            return (FragmentAnimator) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6022, new Class[0], FragmentAnimator.class);
        }
        return new FragmentAnimator(fragmentAnimator.getEnter(), fragmentAnimator
                .getExit(), fragmentAnimator.getPopEnter(), fragmentAnimator
                .getPopExit());
    }

    /**
     * Builds the animation set from the host activity and fragmentAnimator and attaches a
     * DebounceAnimListener, given this fragment, to the enter animation. Must run before
     * onCreateAnimation, which dereferences animatorHelper without a null check.
     */
    private void initAnimator() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6023, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6023, new Class[0], Void.TYPE);
            return;
        }
        animatorHelper = new AnimatorHelper(getActivity(), fragmentAnimator);
        animatorHelper.enterAnim.setAnimationListener(new DebounceAnimListener(this));
    }

    /**
     * Forwards the end of the enter animation to enterAnimEndListener when one is set; declared
     * final so subclasses cannot change the forwarding.
     */
    public final void notifyEnterAnimEnd() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6021, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6021, new Class[0], Void.TYPE);
            return;
        }
        if (this.enterAnimEndListener != null) {
            this.enterAnimEndListener.onAnimationEnd();
        }
    }

    /**
     * Chooses the transition animation: transit 4097 returns the enter animation when entering and
     * the pop-exit one otherwise, 8194 returns pop-enter or exit, any other leaving transition
     * with no enter transition set gets the exit animation, and the rest go to the superclass. For
     * example transit 8194 with enter false yields animatorHelper.exitAnim.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (PatchProxy.isSupport(new Object[]{new Integer(transit), new Byte(enter ? (byte) 1 : (byte) 0), new Integer(nextAnim)}, this, changeQuickRedirect, false, 6024, new Class[]{Integer.TYPE, Boolean.TYPE, Integer.TYPE}, Animation.class)) {
            return (Animation) PatchProxy.accessDispatch(new Object[]{new Integer(transit), new Byte(enter ? (byte) 1 : (byte) 0), new Integer(nextAnim)}, this, changeQuickRedirect, false, 6024, new Class[]{Integer.TYPE, Boolean.TYPE, Integer.TYPE}, Animation.class);
        } else if (transit == 4097) {
            return enter ? animatorHelper.enterAnim : animatorHelper.popExitAnim;
        } else if (transit == 8194) {
            return enter ? animatorHelper.popEnterAnim : animatorHelper.exitAnim;
        } else if (!enter && getEnterTransition() == null) {
            return animatorHelper.exitAnim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }


    /**
     * Sets up the page in a fixed order: context and animations, a transparent status bar tint,
     * the inflated layout, then the handler before views and controls, because initPlayerControls
     * posts coverUpdater through the handler. Any exception in the last four steps is printed and
     * the partly initialised root view is still returned.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6025, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6025, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        context = getActivity();
        initAnimator();
        // The status bar is tinted transparent here; initViews offsets the main layout by the
        // status bar height on KitKat and later.
        SystemBarHelper.tintStatusBar(getActivity(), context.getResources().getColor(R.color.transparent));
        rootView = inflater.inflate(R.layout.player_activity,container,false);
        try {
            initHandler();
            initViews(rootView);

            initSeekBarListener();
            initPlayerControls();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Returns false for the base class's title bar check; initTitleBar below has nothing to
     * configure.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Slider whose slidable flag setIsScrollLyricViewVisible toggles; each use of it is
     * null-checked.
     */
    private ISlider slider;

    private ViewPager viewPager;
    /**
     * Inflated layout, kept so that message 8 can rerun initViews on the same tree.
     */
    private View rootView = null;
    private RelativeLayout mainLayout;
    private IMSimpleDraweeView backgroundImage;
    private ImageView playModeButton, shareButton, playPauseButton, backButton, hqImage;
    private ImageView leftIndicator, centerIndicator, rightIndicator;
    private ScrollLyricView scrollLyricView;
    private MarqueeLyricView marqueeLyricView;
    private TextView songNameView, singerView, durationView, currentTimeView;
    private SeekBar seekBar;
    /**
     * Page views keyed by page index and held through SoftReference, so the garbage collector may
     * drop them under memory pressure; every reader checks both the map entry and get() for null,
     * and the adapter rebuilds a dropped page.
     */
    private HashMap<Integer, SoftReference<View>> pageViews = new HashMap<Integer, SoftReference<View>>();
    /**
     * Handler bound to the looper of the thread that ran initHandler; replaced when message 8
     * rebuilds the setup and set to null in onDestroy.
     */
    private Handler handler;
    /**
     * Endless spin applied to the play/pause button while the status is initialized; cancelled by
     * showPlayIcon and showPauseIcon.
     */
    private Animation rotateAnimation;
    private MusicPlayManager musicPlayManager;
    /**
     * Listeners registered with the shared MusicPlayManager in initPlayerControls and unregistered
     * by removeManagerListeners; kept as fields so the same instances can be removed.
     */
    private MusicPlayManager.PlayModelChangeListener playModelListener;
    private MusicPlayManager.PlayModeChangeListener playModeListener;
    private MusicPlayManager.PlayStatusChangeListener playStatusListener;
    private MusicPlayManager.SongerImageChangeListener songerImageListener;
    private AudioManager audioManager;
    /**
     * Set by setIsScrollLyricViewVisible; together with the center page being current it decides
     * whether the screen is held on.
     */
    private boolean scrollLyricVisible = false;
    /**
     * Checked in onResume: the refresh and lyric setup there run only while this is null or empty.
     */
    private String songIds = null;
    /**
     * Root path read from AppUtils in initViews and passed on to purchaseCRBT3.
     */
    private String rootPath;
    /**
     * Tag that updateSongInfo shows only for one last-player value.
     */
    private RelativeLayout radioTagLayout;

    /**
     * Tests whether a touch lies inside a view's on-screen rectangle, edges included, by comparing
     * the event's raw screen coordinates with getLocationOnScreen plus width and height. Example:
     * a view at (0, 300) sized 1080 by 900 accepts raw y from 300 to 1200 and rejects 1201. Being
     * static, its hook is checked with a null receiver.
     */
    public static boolean inRangeOfView(View view, MotionEvent ev){
        if (PatchProxy.isSupport(new Object[]{view, ev}, null, changeQuickRedirect, true, 6026, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{view, ev}, null, changeQuickRedirect, true, 6026, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if(ev.getRawX() < x
                || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y
                || ev.getRawY() > (y + view.getHeight())){
            return false;
        }
        return true;
    }


    /**
     * Lets the slider start a slide only when the touch falls inside the center page view; any
     * failure, such as no center page cached yet, counts as not slidable.
     */
    private SliderListenerAdapter sliderListener = new SliderListenerAdapter() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public boolean customSlidable(MotionEvent motionEvent) {
            if (PatchProxy.isSupport(new Object[]{motionEvent}, this, changeQuickRedirect, false, 5999, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
                return ((Boolean) PatchProxy.accessDispatch(new Object[]{motionEvent}, this, changeQuickRedirect, false, 5999, new Class[]{MotionEvent.class}, Boolean.TYPE)).booleanValue();
            }
            try {
                return PlayerFragment.inRangeOfView(pageViews.get(PAGE_CENTER).get(), motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    };
    /**
     * When no songIds are pending, refreshes everything driven by playback state: labels and
     * icons, a paused position, a new progress loop, each cached page's onResume, a LyricGesture
     * on the scroll lyric view and a lyric update 200 ms later. The wake lock is then held or
     * released for the current page whatever songIds holds. Exceptions are printed and ignored.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6027, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6027, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        try {

            // songIds starts as null, so by default this branch runs.
            if ( TextUtils.isEmpty(songIds) ) {

                refreshAllViews();
                updatePausedProgress();
                // Starts a progress chain that reschedules itself through message 0;
                // refreshProgressLoop sets its delays.
                refreshProgressLoop();

                for (Integer i : pageViews.keySet()) {
                    if (pageViews.get(i) != null && pageViews.get(i).get() != null) {
                        ((PlayerPageBase) pageViews.get(i).get()).onResume();
                    }
                }

                if (scrollLyricView != null) {
                    scrollLyricView.setOnTouchListener(new LyricGesture(context));
                }
                handler.postDelayed(lyricUpdater, 200);
            }

            if (viewPager != null && viewPager.getCurrentItem() == PAGE_CENTER && scrollLyricVisible) {
                keepScreenOn();
            } else {
                releaseScreenLock();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the screen lock when the fragment leaves the foreground; onResume decides again
     * whether to take it.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6028, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6028, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        releaseScreenLock();
    }

    /**
     * Releases again on stop; releaseScreenLock does nothing when neither lock nor timer is held,
     * so the repeat after onPause has no effect.
     */
    @Override
    public void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6029, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6029, new Class[0], Void.TYPE);
            return;
        }
        super.onStop();
        releaseScreenLock();
    }


    /**
     * Holds a bright-screen wake lock and restarts a 10 * 60000 = 600000 ms timer whose task
     * releases it, so the screen stays on for ten minutes after the latest call. Both branches
     * acquire only when the lock is not already held, so repeated calls never stack acquisitions.
     * Exceptions are printed and swallowed.
     */
    private void keepScreenOn() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6030, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6030, new Class[0], Void.TYPE);
            return;
        }
        try {
            if ( wakeLock == null ) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; ON_AFTER_RELEASE
                // keeps it lit for a short while after the lock is released.
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        "KeepScreen");
                if ( !wakeLock.isHeld() ) {
                    wakeLock.acquire();
                }
            } else {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
            // Any earlier timer is cancelled first, so only the latest ten-minute deadline
            // applies.
            if ( timer != null ) {
                timer.purge();
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6010, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6010, new Class[0], Void.TYPE);
                        return;
                    }
                    // Runs on the Timer's own thread, not on the UI thread.
                    releaseScreenLock();
                }
            }, 10 * 60000 );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the wake lock only if it is held, then nulls it so that keepScreenOn builds a fresh
     * one; also cancels the pending release timer. Calling it with nothing held does nothing.
     */
    private void releaseScreenLock() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6031, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6031, new Class[0], Void.TYPE);
            return;
        }
        try {
            if ( wakeLock != null && wakeLock.isHeld() ) {
                wakeLock.release();
                wakeLock = null;
            }
            if ( timer != null ) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the fixed widgets of the player layout; the controls that belong to the pages
     * arrive later through the set... methods. On KitKat and later the main layout gets top
     * padding equal to the status bar height.
     */
    private void initViews(View view){
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 6032, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 6032, new Class[]{View.class}, Void.TYPE);
            return;
        }
        viewPager = (ViewPager)view.findViewById(R.id.player_viewpager);
        // Has an effect only when playPauseButton is already set, as in a rerun from message 8; on
        // the first run the field is still null.
        showPlayIcon();
        leftIndicator = (ImageView)view.findViewById(R.id.player_page_left_indicator_img);
        centerIndicator = (ImageView)view.findViewById(R.id.player_page_center_indicator_img);
        rightIndicator = (ImageView)view.findViewById(R.id.player_page_right_indicator_img);
        shareButton = (ImageView)view.findViewById(R.id.player_share_btn);
        backgroundImage = (IMSimpleDraweeView) view.findViewById(R.id.player_background_img);
        songNameView = (TextView)view.findViewById(R.id.player_songname_textview);
        singerView = (TextView)view.findViewById(R.id.player_singer_textview);
        backButton = (ImageView) view.findViewById(R.id.player_back_btn);
        hqImage = (ImageView) view.findViewById(R.id.hq_img);
        radioTagLayout = (RelativeLayout)view.findViewById(R.id.player_radio_tag_rel);
        mainLayout = (RelativeLayout)view.findViewById(R.id.player_main_layout);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mainLayout.setPadding(0,AppUtils.getStatusBarHeight(context),0,0);
        }

        rootPath = AppUtils.playerRootPath;
    }


    /**
     * Shows the play drawable and stops any loading spin; does nothing until setPlayAndPauseBtn
     * has supplied the button.
     */
    private void showPlayIcon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6033, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6033, new Class[0], Void.TYPE);
            return;
        }
        if ( playPauseButton != null ) {
            playPauseButton.setImageResource(R.drawable.player_play_btn_selector);
            try {
                if(rotateAnimation != null) {
                    rotateAnimation.cancel();
                    playPauseButton.clearAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as showPlayIcon but with the pause drawable, used while audio is playing.
     */
    private void showPauseIcon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6034, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6034, new Class[0], Void.TYPE);
            return;
        }
        if ( playPauseButton != null ) {
            playPauseButton.setImageResource(R.drawable.player_pause_btn_selector);
            try {
                if(rotateAnimation != null) {
                    rotateAnimation.cancel();
                    playPauseButton.clearAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wires clicks and the pager, restores the last page, builds and registers the four manager
     * listeners, prepares the loading spin, sets the share button for the current model and
     * schedules the first cover load after 100 ms. Needs the handler from initHandler; if any step
     * throws, the remaining steps are skipped and the exception printed.
     */
    private void initPlayerControls() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6035, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6035, new Class[0], Void.TYPE);
            return;
        }
        try {
            hqImage.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            // The adapter is set before setCurrentItem so the pager has pages to move to.
            MyViewPagerAdapter adapter = new MyViewPagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);
            // Last page saved by onDestroy through AppUtils.setLastPage.
            int lastPage = AppUtils.getLastPage(context);
            viewPager.setCurrentItem(lastPage);
            updateIndicators(lastPage);

            musicPlayManager = MusicPlayManager.getInstance(context);
            // On a new play model: posts UPDATE_MUSIC_INFO, forwards the model to each cached
            // page, then reschedules cover (1000 ms), lyric (300 ms) and HQ badge (200 ms)
            // refreshes. removeCallbacks before each postDelayed means several changes in quick
            // succession run each refresh once, timed from the last change.
            playModelListener = new MusicPlayManager.PlayModelChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void playModelChange(PlayModel playModel) {
                    if (PatchProxy.isSupport(new Object[]{playModel}, this, changeQuickRedirect, false, 6012, new Class[]{PlayModel.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{playModel}, this, changeQuickRedirect, false, 6012, new Class[]{PlayModel.class}, Void.TYPE);
                        return;
                    }
                    try {
                        if ( handler != null ) {
                            handler.sendEmptyMessage(UPDATE_MUSIC_INFO);
                        }

                        // Each cached page gets the new model; pages dropped from the soft cache
                        // are skipped.
                        for (Integer i : pageViews.keySet()) {
                            if (pageViews.get(i) != null && pageViews.get(i).get() != null) {
                                ((PlayerPageBase) pageViews.get(i).get()).PlayModelChange(playModel);
                            }
                        }

                        handler.removeCallbacks(coverUpdater);
                        handler.postDelayed(coverUpdater, 1000);


                        handler.removeCallbacks(lyricUpdater);
                        handler.postDelayed(lyricUpdater, 300);

                        handler.removeCallbacks(hqIconUpdater);
                        handler.postDelayed(hqIconUpdater, 200);

                        // Share is enabled only for a non-null model without advertising, with
                        // resID of at least 1 and none of the three source checks (isSoundRaido,
                        // isXimalaya, isRadio) true; resID 0, for example, leaves it disabled.
                        // Visibility is decided separately: those three sources hide it, others
                        // show it, and a null model leaves visibility as it was.
                        if (playModel == null){
                            shareButton.setEnabled(false);
                        }else {
                            if (playModel.hasAdvertise()){
                                shareButton.setEnabled(false);
                            }else{
                                if ( playModel.resID < 1
                                        || playModel.isSoundRaido()
                                        || playModel.isXimalaya()
                                        ||playModel.isRadio()) {
                                    shareButton.setEnabled(false);
                                } else {
                                    shareButton.setEnabled(true);
                                }
                            }
                            if (playModel.isSoundRaido()
                                    || playModel.isXimalaya()
                                    ||playModel.isRadio()) {
                                shareButton.setVisibility(View.GONE);
                            } else {
                                shareButton.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Forwards mode changes as UPDATE_PLAY_MODE so the icon is redrawn on the handler's
            // thread.
            playModeListener = new MusicPlayManager.PlayModeChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void playModeChange() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6013, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6013, new Class[0], Void.TYPE);
                        return;
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(UPDATE_PLAY_MODE);
                    }
                }
            };

            // Reloads the background cover 1000 ms after the last singer image change, dropping
            // any reload already waiting.
            songerImageListener = new MusicPlayManager.SongerImageChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void songerImageChange() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6014, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6014, new Class[0], Void.TYPE);
                        return;
                    }
                    try {
                        handler.removeCallbacks(coverUpdater);
                        handler.postDelayed(coverUpdater, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Passes the new Status as the message object; the handler reads it back in its
            // UPDATE_PLAY_STATE case.
            playStatusListener = new MusicPlayManager.PlayStatusChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void playStatusChange(Status status) {
                    if (PatchProxy.isSupport(new Object[]{status}, this, changeQuickRedirect, false, 6015, new Class[]{Status.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{status}, this, changeQuickRedirect, false, 6015, new Class[]{Status.class}, Void.TYPE);
                        return;
                    }
                    if ( handler != null ) {
                        handler.obtainMessage(UPDATE_PLAY_STATE, status).sendToTarget();
                    }
                }
            };

            // Kept for initVolumeBar, which reads and sets the music stream volume.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Registered with the shared manager instance; removeManagerListeners takes these same
            // instances out again.
            musicPlayManager.addPlayModelChangeListener(playModelListener);
            musicPlayManager.addPlayModeChangeListener(playModeListener);
            musicPlayManager.addPlayStatusChangeListener(playStatusListener);
            musicPlayManager.addSongerImageChangeListener(songerImageListener);

            // Full turn about the view's center (0 to 359 degrees) every 500 ms, repeated without
            // end; started in updatePlayStatusUi for the initialized status.
            rotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF,0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(500);

            // Applies the same share button rules as the model listener, to the model that is
            // already loaded when the page opens.
            try {
                PlayModel playModel = musicPlayManager.getPlayModel();
                if (playModel == null){
                    shareButton.setEnabled(false);
                }else {
                    if (playModel.hasAdvertise()){
                        shareButton.setEnabled(false);
                    }else{
                            if ( playModel.resID < 1
                                    || playModel.isSoundRaido()
                                    || playModel.isXimalaya()
                                    ||playModel.isRadio()) {
                                shareButton.setEnabled(false);
                            } else {
                                shareButton.setEnabled(true);
                            }
                    }
                    if (playModel.isSoundRaido()
                            || playModel.isXimalaya()
                            ||playModel.isRadio()) {
                        shareButton.setVisibility(View.GONE);
                    } else {
                        shareButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // First cover load, 100 ms after setup.
            handler.postDelayed(coverUpdater, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the handler with the no-argument constructor, so it is bound to the looper of the
     * calling thread and runs every case there. Case 0 runs one progress tick, UPDATE_MUSIC_INFO
     * refreshes titles, UPDATE_PLAY_STATE updates the button from the carried Status,
     * UPDATE_PLAY_MODE redraws the mode icon and 8 carries a fetched song list.
     */
    private void initHandler(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6036, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6036, new Class[0], Void.TYPE);
            return;
        }
        handler = new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6016, new Class[]{Message.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6016, new Class[]{Message.class}, Void.TYPE);
                    return;
                }
                super.handleMessage(msg);
                switch ( msg.what ) {
                    // Progress tick, posted by refreshProgressLoop itself.
                    case 0:
                        refreshProgressLoop();
                        break;
                    case UPDATE_MUSIC_INFO:
                        updateSongInfo();
                        break;
                    case UPDATE_PLAY_STATE:
                        Object obj = msg.obj;
                        // A message without a Status object falls back to asking the manager
                        // through updatePlayButtonState.
                        if ( obj != null && ( obj instanceof Status) ) {
                            updatePlayStatusUi((Status) obj);
                        } else {
                            updatePlayButtonState();
                        }
                        break;
                    case UPDATE_PLAY_MODE:
                        updatePlayModeIcon(false);
                        break;
                    case 8:
                        // Message 8 starts the fetched list and then reruns the full view
                        // initialisation. The earlier manager listeners are removed before new
                        // ones are registered, and this handler is replaced. Messages already
                        // queued still arrive here.
                        List<MySong> list = (List<MySong>)msg.obj;
                        if(list!=null) {
                            playAllMusic(list);

                            initViews(rootView);
                            initSeekBarListener();
                            removeManagerListeners();
                            initPlayerControls();
                            initHandler();

                            for (Integer i : pageViews.keySet()) {
                                if (pageViews.get(i) != null && pageViews.get(i).get() != null) {
                                    ((PlayerPageBase) pageViews.get(i).get()).onResume();
                                }
                            }

                            if (scrollLyricView != null) {
                                scrollLyricView.setOnTouchListener(new LyricGesture(context));
                            }
                            handler.postDelayed(lyricUpdater, 200);

                            // The refresh and the progress loop run last, after initHandler, so
                            // the loop's message 0 goes to the new handler.
                            refreshAllViews();
                            refreshProgressLoop();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Attaches the seek handler to seekBar if one has been supplied; setSeekBar calls this again
     * when the bar arrives later. Only the end of a drag seeks; progress changes during the drag
     * do nothing.
     */
    private void initSeekBarListener() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6037, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6037, new Class[0], Void.TYPE);
            return;
        }
        if ( seekBar != null ) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (PatchProxy.isSupport(new Object[]{seekBar}, this, changeQuickRedirect, false, 6017, new Class[]{SeekBar.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{seekBar}, this, changeQuickRedirect, false, 6017, new Class[]{SeekBar.class}, Void.TYPE);
                        return;
                    }
                    try {
                        // A drag is honoured when musicType is 1, or when the buffered position
                        // covers the target: buffer 50 on a 240000 ms track covers 120000, so a
                        // drop at 150000 does not seek. A refused drag leaves the thumb where it
                        // was dropped until the next progress tick redraws it.
                        int progress = seekBar.getProgress();
                        if ( musicPlayManager != null ) {
                            PlayModel playModel = musicPlayManager.getPlayModel();
                            if ( playModel != null ) {
                                if(playModel.musicType == 1 || (musicPlayManager.getBuffer() * musicPlayManager.getDuration() / 100 >= progress)) {
                                    // One device model, matched case-insensitively, further needs
                                    // the buffer at 100 before any seek.
                                    if(!Build.MODEL.equalsIgnoreCase("Coolpad 9970") || (musicPlayManager.getBuffer() >= 100)) {
                                        musicPlayManager.seekTo(progress);
                                        updateTimeText();
                                    }
                                }
                            } else {
                                // With no model loaded the bar is reset to zero.
                                seekBar.setProgress(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }
    }

    /**
     * Writes the formatted position and duration to the time labels; a position above 60,000,000
     * ms while the duration is 0 is logged and shown as 00:00 instead.
     */
    private void updateTimeText() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6038, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6038, new Class[0], Void.TYPE);
            return;
        }
        if ( musicPlayManager != null ) {
            int current = musicPlayManager.getCurrentPostion();
            int duration = musicPlayManager.getDuration();

            String now = MusicPlayer.musicTimeFormat(current);
            if(current > 60 * 1000 * 1000 && duration == 0) {
                Log.i("PlayerActivity", "PlayerActivity >>>> getCurrentPosition Error");
                now = "00:00";
            }
            String total = MusicPlayer.musicTimeFormat(duration);
            if ( currentTimeView != null ) {
                currentTimeView.setText(now);
            }
            if ( durationView != null ) {
                durationView.setText(total);
            }
        }
    }

    /**
     * Redraws position, duration, buffer, play button and both lyric views, but only while the
     * status is paused; other states are left to the progress loop.
     */
    void updatePausedProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6039, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6039, new Class[0], Void.TYPE);
            return;
        }

        if ( musicPlayManager != null && musicPlayManager.getPlayStatus() == Status.paused ) {
            int now = musicPlayManager.getCurrentPostion();
            int duration = musicPlayManager.getDuration();
            // getBuffer() is treated as a percentage of duration: 30 on a 200000 ms track gives a
            // secondary progress of 60000.
            int buffer = musicPlayManager.getBuffer() * duration / 100;
            // An out-of-range position is pinned to the duration: -1 or 210000 on a 200000 ms
            // track both become 200000.
            if ( now > duration || now < 0 ) {
                now = duration;
            }
            String current = MusicPlayer.musicTimeFormat(now);
            String total = MusicPlayer.musicTimeFormat(duration);
            if ( currentTimeView != null ) {
                currentTimeView.setText(current);
            }
            if ( durationView != null ) {
                durationView.setText(total);
            }
            if ( seekBar != null ) {
                seekBar.setMax(duration);
                seekBar.setProgress(now);
                seekBar.setSecondaryProgress(buffer);
            }

            // Button and lyric positions are refreshed at the same paused position.
            updatePlayButtonState();
            if(marqueeLyricView != null) {
                marqueeLyricView.setMusicTime(now);
            }
            if ( scrollLyricView != null ) {
                scrollLyricView.setMusicTime(now);
            }

        }
    }

    /**
     * One tick of the progress loop driven by message 0: it redraws time, seek bar, button and
     * lyric positions, handles listen reporting and the play limit, then posts the next message 0
     * itself. The delay is 2000 ms when the status is neither started nor paused (nothing is
     * drawn), 500 ms while playing and 2000 ms while paused. Once onDestroy has nulled
     * musicPlayManager, a queued tick does nothing and the chain stops.
     */
    void refreshProgressLoop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6040, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6040, new Class[0], Void.TYPE);
            return;
        }
        if ( musicPlayManager != null ) {
            if ( musicPlayManager.getPlayStatus() != Status.started &&
                    musicPlayManager.getPlayStatus() != Status.paused ) {
                handler.sendEmptyMessageDelayed(0, 2000);
                return;
            }

            PlayModel playModel = musicPlayManager.getPlayModel();
            int now = musicPlayManager.getCurrentPostion();
            int duration = musicPlayManager.getDuration();
            // Same percentage rule as updatePausedProgress: buffer 50 on a 180000 ms track gives
            // 90000.
            int buffer = musicPlayManager.getBuffer() * duration / 100;
            if ( now > duration || now < 0 ) {
                now = duration;
            }
            String current = MusicPlayer.musicTimeFormat(now);
            String total = MusicPlayer.musicTimeFormat(duration);
            if ( currentTimeView != null ) {
                currentTimeView.setText(current);
            }
            if ( durationView != null ) {
                durationView.setText(total);
            }
            if ( seekBar != null ) {

                seekBar.setMax(duration);
                seekBar.setProgress(now);
                seekBar.setSecondaryProgress(buffer);
            }
            updatePlayButtonState();
            if ( marqueeLyricView != null ) {
                marqueeLyricView.setMusicTime(now);
            }
            if ( scrollLyricView != null ) {
                scrollLyricView.setMusicTime(now);
            }

            if ( musicPlayManager.isPlaying() ) {

                // Only models with musicType 0 take part in listen reporting and the play limit;
                // isSendPlaySuccessMsg makes the report happen once per model object.
                if ( playModel != null && playModel.musicType == 0 ) {
                    if ( !playModel.isSendPlaySuccessMsg ) {
                        // A listen counts when, without a finishTime, the position is within the
                        // last 1000 ms (duration 200000 with now 199500 qualifies, now 0 does
                        // not), or, with a finishTime in seconds, when the position reaches it
                        // (finishTime 30 needs now of at least 30000).
                        if ( ( playModel.finishTime <= 0
                                && now > 0
                                && duration - now <= 1000
                                && duration - now >= 0 )
                                || ( playModel.finishTime > 0 && now >= ( playModel.finishTime * 1000 ) ) ) {
                            playModel.isSendPlaySuccessMsg = true;
                            // When the listen-and-cache setting is on, the free-space threshold is
                            // 50 MB if a tenth of the free space is under 100 MB, and 100 MB
                            // otherwise. Example: 600 MB free gives a tenth of 60 MB, so the
                            // threshold is 50 MB and no warning appears; 40 MB free shows the
                            // warning.
                            if ( SettingManager.getInstance().getListensaveCheck(context) ) {
                                long memory = PhoneUtil.getAvailableExternalMemorySize(context);
                                long alertMemory = 50 * 1024 * 1024;
                                if ( (long)(memory * 0.1 ) < 100 * 1024 * 1024) {
                                    alertMemory = 50 * 1024 * 1024;
                                } else {
                                    alertMemory = 100 * 1024 * 1024;
                                }
                                if(memory < alertMemory) {
                                    AppUtils.showToast(context,"亲，手机存储空间不足，不能边听边缓存歌曲，请及时清理！");
                                }
                            }
                            try {
                                // Sends a CmdResPlayNotify with the position in whole seconds; a
                                // failure here is printed and does not stop the analytics and
                                // history steps below.
                                CmdResPlayNotify notify = new  CmdResPlayNotify();
                                notify.request.parentPath = playModel.parentPath;
                                notify.request.resId = playModel.resID;
                                notify.request.resType = playModel.type;
                                notify.request.playTime = now / 1000;
                                notify.request.playType = 1;
                                NetworkManager.getInstance().connector(context,notify,null);
                            }catch (Exception e){e.printStackTrace();}

                            // The event value joins resID, duration in whole seconds and an
                            // automatic-finish marker with underscores.
                            MobclickAgent.onEvent(context, "player_next_btn", playModel.resID + "_" + (duration / 1000) + "_自动");

                            // Listen history is skipped for models carrying advertising.
                            if(!playModel.hasAdvertise()) {
                                ListenHistoryService.getInstance(context).syncAddListenHistory(playModel, null);

                            }

                        }

                    }
                    // limitTime caps playback in seconds: with limitTime 30 any tick at now of
                    // 30000 or more pauses and shows a toast. The check runs on every tick while
                    // playing.
                    if ( playModel.limitTime > 0 ) {
                        if ( playModel.limitTime * 1000 <= now ) {
                            musicPlayManager.pause();
                            AppUtils.showToast(context,"当前歌曲播放已达到允许播放的最大时长："
                                    + playModel.limitTime + "秒，现暂停播放");
                        }
                    }
                }

                handler.sendEmptyMessageDelayed(0, 500);
            }else{
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * Takes the mode button from its caller and draws the current mode without a toast.
     */
    public void setPlayModeBtn(ImageView btn) {
        if (PatchProxy.isSupport(new Object[]{btn}, this, changeQuickRedirect, false, 6041, new Class[]{ImageView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{btn}, this, changeQuickRedirect, false, 6041, new Class[]{ImageView.class}, Void.TYPE);
            return;
        }
        playModeButton = btn;
        updatePlayModeIcon(false);
    }

    /**
     * Takes the play/pause button and draws it for the current status.
     */
    public void setPlayAndPauseBtn(ImageView btn) {
        if (PatchProxy.isSupport(new Object[]{btn}, this, changeQuickRedirect, false, 6042, new Class[]{ImageView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{btn}, this, changeQuickRedirect, false, 6042, new Class[]{ImageView.class}, Void.TYPE);
            return;
        }
        playPauseButton = btn;
        updatePlayButtonState();
    }

    /**
     * The time labels refresh only once both have been supplied, whichever setter comes last.
     */
    public void setCurrentPositionTextView(TextView tv) {
        if (PatchProxy.isSupport(new Object[]{tv}, this, changeQuickRedirect, false, 6043, new Class[]{TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tv}, this, changeQuickRedirect, false, 6043, new Class[]{TextView.class}, Void.TYPE);
            return;
        }
        currentTimeView = tv;
        if ( currentTimeView != null && durationView != null ) {
            updateTimeText();
        }
    }

    /**
     * Counterpart of setCurrentPositionTextView; the second of the two to arrive triggers
     * updateTimeText.
     */
    public void setDurationTextView(TextView tv) {
        if (PatchProxy.isSupport(new Object[]{tv}, this, changeQuickRedirect, false, 6044, new Class[]{TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tv}, this, changeQuickRedirect, false, 6044, new Class[]{TextView.class}, Void.TYPE);
            return;
        }
        durationView = tv;
        if ( currentTimeView != null && durationView != null ) {
            updateTimeText();
        }
    }


    /**
     * Stores the bar, hooks up seeking and applies the paused-state sync, then sets max, progress
     * and buffer from the manager in any state and without the range clamp, so those raw values
     * are the ones left on the bar.
     */
    public void setSeekBar(SeekBar bar) {
        if (PatchProxy.isSupport(new Object[]{bar}, this, changeQuickRedirect, false, 6045, new Class[]{SeekBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bar}, this, changeQuickRedirect, false, 6045, new Class[]{SeekBar.class}, Void.TYPE);
            return;
        }
        seekBar = bar;
        initSeekBarListener();
        syncSeekBarProgress();

        if ( musicPlayManager != null ) {
            int now = musicPlayManager.getCurrentPostion();
            int duration = musicPlayManager.getDuration();
            int buffer = musicPlayManager.getBuffer() * duration / 100;
            if ( seekBar != null ) {
                seekBar.setMax(duration);
                seekBar.setProgress(now);
                seekBar.setSecondaryProgress(buffer);
            }
        }
    }

    /**
     * Stores the lyric view and schedules updateLyric after 700 ms, replacing any pending run, so
     * setting both lyric views close together leads to one update.
     */
    public void setRightPageScrollLyricView(ScrollLyricView sv) {
        if (PatchProxy.isSupport(new Object[]{sv}, this, changeQuickRedirect, false, 6046, new Class[]{ScrollLyricView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sv}, this, changeQuickRedirect, false, 6046, new Class[]{ScrollLyricView.class}, Void.TYPE);
            return;
        }
        scrollLyricView = sv;
        if ( handler != null ) {
            handler.removeCallbacks(lyricUpdater);
            handler.postDelayed(lyricUpdater, 700);
        }

    }

    /**
     * Same scheduling as setRightPageScrollLyricView, for the center page's marquee lyric view.
     */
    public void setCenterPageLyricView(MarqueeLyricView tv) {
        if (PatchProxy.isSupport(new Object[]{tv}, this, changeQuickRedirect, false, 6047, new Class[]{MarqueeLyricView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tv}, this, changeQuickRedirect, false, 6047, new Class[]{MarqueeLyricView.class}, Void.TYPE);
            return;
        }
        marqueeLyricView = tv;
        if ( handler != null ) {
            handler.removeCallbacks(lyricUpdater);
            handler.postDelayed(lyricUpdater, 700);
        }
    }

    /**
     * Runnable form of updateLyric so it can be posted, delayed and removed as one callback.
     */
    private Runnable lyricUpdater = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6018, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6018, new Class[0], Void.TYPE);
                return;
            }
            updateLyric();
        }
    };

    /**
     * Feeds the current model's lyric, offset and position to both lyric views. An empty lyric
     * puts a no-lyrics placeholder in each view and calls getLyric, which may store a found lyric
     * in the model and call back here; that call then takes the non-empty branch, so the recursion
     * stops.
     */
    public void updateLyric() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6048, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6048, new Class[0], Void.TYPE);
            return;
        }
        Object lyrics = null;
        int offset = 0;
        int currentTime = 0;
        // With no manager, model or lrc, lyrics stay null and both offset and time stay 0.
        if ( musicPlayManager != null && musicPlayManager.getPlayModel() != null
                && musicPlayManager.getPlayModel().lrc != null) {
            // lrc is read from the model on each call, so a lyric stored by getLyric is picked up
            // on the next call.
            lyrics = musicPlayManager.getPlayModel().lrc;
            offset = musicPlayManager.getPlayModelLrcOffset();
            currentTime = musicPlayManager.getCurrentPostion();
        }

        if(scrollLyricView != null) {
            boolean lyricEmpty = isLyricEmpty(lyrics);
            if( !lyricEmpty ) {
                // A File goes to the File overload; a String or any other type goes in as text
                // through toString.
                if(lyrics instanceof File) {
                    scrollLyricView.setLyric((File)lyrics);
                } else {
                    scrollLyricView.setLyric(lyrics.toString());
                }


                scrollLyricView.getLyricParser().setOffset(offset);
                scrollLyricView.setMusicTime(currentTime);
            } else {
                // The view is first cleared with an empty lyric, any failure ignored, before the
                // placeholder text is set.
                try {
                    scrollLyricView.setLyric("");
                }catch (Exception e){e.printStackTrace();}
                scrollLyricView.setLyric("[00:00.00]暂无歌词[00:00.01]点下方的歌词搜索按钮试试~");
            }
        }

        if ( marqueeLyricView != null ) {
            boolean lyricEmpty = isLyricEmpty(lyrics);
            if( !lyricEmpty ) {
                if(lyrics instanceof File) {
                    marqueeLyricView.setLyric((File)lyrics);
                } else {
                    marqueeLyricView.setLyric(lyrics.toString());
                }

                marqueeLyricView.getLyricParser().setOffset(offset);
                marqueeLyricView.setMusicTime(currentTime);
            }  else {
                // The center view gets a shorter placeholder without the search hint.
                marqueeLyricView.setLyric("[00:00.00]暂无歌词");
            }
        }

        // Each empty result starts getLyric again, so every call without lyrics may trigger
        // another file lookup or network request.
        if ( isLyricEmpty(lyrics) ) {
            getLyric(context);
        }
    }

    /**
     * Empty means null, a File that is missing or is a directory, or an empty String; any other
     * object counts as present.
     */
    private boolean isLyricEmpty( Object lyrics ) {
        if (PatchProxy.isSupport(new Object[]{lyrics}, this, changeQuickRedirect, false, 6049, new Class[]{Object.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{lyrics}, this, changeQuickRedirect, false, 6049, new Class[]{Object.class}, Boolean.TYPE)).booleanValue();
        }
        boolean lyricEmpty = false;
        if (lyrics == null) {
            lyricEmpty = true;
        } else if(lyrics instanceof File) {
            File lrcFile = (File) lyrics;
            if ( lrcFile == null
                    || !lrcFile.exists()
                    || lrcFile.isDirectory() ) {
                lyricEmpty = true;
            }
        } else if(lyrics instanceof String) {
            String lyricsText = (String) lyrics;
            if(TextUtils.isEmpty(lyricsText)) {
                lyricEmpty = true;
            }
        }

        return lyricEmpty;
    }


    private Runnable coverUpdater = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6000, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6000, new Class[0], Void.TYPE);
                return;
            }
            try {
                PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
                if ( playModel != null && playModel.picInfos != null
                        && playModel.picInfos.size() > 0 ) {
                    String url = playModel.picInfos.get(0);
                    if(!url.startsWith("http:") && !url.startsWith("https:")) {
                        url = "file://" + url;
                    }
                    ImageLoaderUtils.load(PlayerFragment.this,backgroundImage,url,true);
                } else {
                    ImageLoaderUtils.load(PlayerFragment.this,backgroundImage,"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posted form of updateHqIcon, delayed after model changes.
     */
    private Runnable hqIconUpdater = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6001, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6001, new Class[0], Void.TYPE);
                return;
            }
            updateHqIcon();
        }
    };


    /**
     * Shows the model's song and singer names when both name views are set and, when the bar and
     * both labels are also set, zeroes progress, buffer and both times for the new track. The
     * radio tag is shown only when AppUtils.getLastPlayer returns 130.
     */
    private void updateSongInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6050, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6050, new Class[0], Void.TYPE);
            return;
        }
        if ( musicPlayManager != null ) {
            PlayModel playModel = musicPlayManager.getPlayModel();
            if ( playModel != null
                    && songNameView != null
                    && singerView != null ) {
                songNameView.setText(playModel.musicName);
                singerView.setText(playModel.songerName);

                if ( seekBar != null && currentTimeView != null
                        && durationView != null ) {
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    String current = MusicPlayer.musicTimeFormat(0);
                    String total = MusicPlayer.musicTimeFormat(0);
                    currentTimeView.setText(current);
                    durationView.setText(total);
                }
            }
        }
        if ( radioTagLayout != null && context != null ) {
            if(AppUtils.getLastPlayer(context) == 130) {
                radioTagLayout.setVisibility(View.VISIBLE);
            } else {
                radioTagLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pause icon while the manager reports playing; otherwise the play icon, with the time display
     * also reset when the status is end. Needs both the manager and the button.
     */
    private void updatePlayButtonState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6051, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6051, new Class[0], Void.TYPE);
            return;
        }
        if ( musicPlayManager != null && playPauseButton != null ) {
            if ( musicPlayManager.isPlaying() ) {
                showPauseIcon();
            } else {
                if ( musicPlayManager.getPlayStatus() == Status.end ) {
                    showPlayIcon();
                    resetTimeDisplay();
                } else {
                    showPlayIcon();
                }
            }
        }
    }

    /**
     * Maps a status delivered by the listener to the button: null shows play; initialized shows
     * the loading drawable and starts the spin; started shows pause; paused, stopped, end, error
     * and idle show play, resetting the times if the manager's current status, not the delivered
     * one, is end. Any other status, preparing for example, leaves the button as it is.
     */
    private void updatePlayStatusUi(Status state) {
        if (PatchProxy.isSupport(new Object[]{state}, this, changeQuickRedirect, false, 6052, new Class[]{Status.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{state}, this, changeQuickRedirect, false, 6052, new Class[]{Status.class}, Void.TYPE);
            return;
        }
        if(state == null) {
            showPlayIcon();
        } else if(state == Status.initialized) {
            if (playPauseButton != null) {
                playPauseButton.setImageResource(R.drawable.player_loading);
                if(rotateAnimation != null) {
                    try {
                        playPauseButton.clearAnimation();
                        playPauseButton.setAnimation(rotateAnimation);
                        rotateAnimation.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if(state == Status.started) {
            showPauseIcon();
        } else if(state == Status.paused||state == Status.stopped ||
                state == Status.end||state == Status.error||state == Status.idle) {
            if ( musicPlayManager != null
                    && musicPlayManager.getPlayStatus() == Status.end ) {
                showPlayIcon();
                resetTimeDisplay();
            } else {
                showPlayIcon();
            }
        }
    }

    /**
     * Formats zero for both labels and zeroes the bar's progress and secondary progress.
     */
    private void resetTimeDisplay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6053, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6053, new Class[0], Void.TYPE);
            return;
        }
        String current = MusicPlayer.musicTimeFormat(0);
        String total = MusicPlayer.musicTimeFormat(0);

        if ( currentTimeView != null ) {
            currentTimeView.setText(current);
        }
        if ( durationView != null ) {
            durationView.setText(total);
        }
        if ( seekBar != null ) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * Paused-only copy of the seek bar part of updatePausedProgress, with the same clamp and
     * buffer percentage.
     */
    private void syncSeekBarProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6054, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6054, new Class[0], Void.TYPE);
            return;
        }
        if ( musicPlayManager != null
                && musicPlayManager.getPlayStatus() == Status.paused ) {
            int now = musicPlayManager.getCurrentPostion();
            int duration = musicPlayManager.getDuration();
            int buffer = musicPlayManager.getBuffer() * duration / 100;
            if ( now > duration || now < 0 ) {
                now = duration;
            }
            if ( seekBar != null ) {
                seekBar.setMax(duration);
                seekBar.setProgress(now);
                seekBar.setSecondaryProgress(buffer);
            }
        }
    }

    /**
     * Maps modes 0, 1 and 2 to the list-loop, random and single-loop drawables and toast texts;
     * any other mode leaves resource 0 and empty text. The toast is shown only when isShowMsg is
     * true, as from switchPlayMode.
     */
    private void updatePlayModeIcon(boolean isShowMsg) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isShowMsg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6056, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isShowMsg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6056, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if ( musicPlayManager != null && playModeButton != null ) {
            int int_img = 0;
            String text = "";
            int mode = musicPlayManager.getPlayMode();

            switch ( mode ) {
                case 0:
                    int_img = R.drawable.player_mode_list_selector;
                    text = "列表循环";
                    break;
                case 1:
                    int_img = R.drawable.player_mode_random_selector;
                    text = "随机播放";
                    break;
                case 2:
                    int_img = R.drawable.player_mode_single_selector;
                    text = "单曲循环";
                    break;
            }
            if ( playModeButton != null ) {
                playModeButton.setImageResource(int_img);
            }
            if ( isShowMsg ) {
                AppUtils.showToast(context,text);
            }
        }
    }

    /**
     * Picks one badge by priority: a lossless URL first, then SQ, then HQ, otherwise the badge is
     * made invisible with its space kept. SQ uses the normal drawable when isShowListenHq is set
     * or musicType is 1 and the deep one otherwise; HQ uses the normal one only for musicType 1.
     */
    private void updateHqIcon() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6057, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6057, new Class[0], Void.TYPE);
            return;
        }
        if ( musicPlayManager != null ) {
            PlayModel pm = musicPlayManager.getPlayModel();
            if ( pm != null && isLosslessUrl(pm.musicUrl)) {
                hqImage.setVisibility(View.VISIBLE);
                hqImage.setImageResource(R.drawable.lossless_icon);
            } else if(pm != null && pm.hasSQ() ) {
                hqImage.setVisibility(View.VISIBLE);
                if(pm.isShowListenHq || pm.musicType == 1) {
                    hqImage.setImageResource(R.drawable.sq_icon);
                } else {
                    hqImage.setImageResource(R.drawable.sq_icon_deep);
                }
            } else if ( pm != null && pm.hasHQ() ) {
                hqImage.setVisibility(View.VISIBLE);
                if(pm.musicType == 1) {
                    hqImage.setImageResource(R.drawable.hq_icon);
                } else {
                    hqImage.setImageResource(R.drawable.hq_icon_deep);
                }
            } else {
                hqImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean isLosslessUrl(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 6058, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 6058, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        if(!TextUtils.isEmpty(url)) {
            if(url.contains(".flac") || url.contains(".ape") || url.contains(".wav")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the moving flag to the scroll lyric view; on true it restarts a 3000 ms countdown
     * after which lrcMoveEndTask clears the flag, so a stream of true calls keeps it set until
     * three seconds after the last one. A false call does not cancel a pending countdown.
     */
    public void setLrcMoving(boolean lrcMoving) {
        if (PatchProxy.isSupport(new Object[]{new Byte(lrcMoving ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6059, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(lrcMoving ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6059, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if(scrollLyricView != null) {
            scrollLyricView.setLrcMoveing(lrcMoving);
            if ( lrcMoving ) {
                handler.removeCallbacks(lrcMoveEndTask);
                handler.postDelayed(lrcMoveEndTask, 3 * 1000);
            }
        }
    }

    /**
     * Clears the scroll view's moving flag once the countdown from setLrcMoving ends.
     */
    Runnable lrcMoveEndTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6002, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6002, new Class[0], Void.TYPE);
                return;
            }
            if ( scrollLyricView != null ) {
                scrollLyricView.setLrcMoveing(false);
            }
        }
    } ;

    /**
     * Steps through the three modes in order and wraps: mode 2 becomes (2 + 1) % 3 = 0. The icon
     * update then shows a toast naming the new mode.
     */
    private void switchPlayMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6060, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6060, new Class[0], Void.TYPE);
            return;
        }
        if ( musicPlayManager != null ) {
            int preMode = musicPlayManager.getPlayMode();
            int nextMode = ( preMode + 1 ) % 3;
            musicPlayManager.setPlayMode(nextMode);
            updatePlayModeIcon(true);
        }
    }

    /**
     * Refreshes text, play button, mode icon and HQ badge from the manager's current state, in
     * that order.
     */
    private void refreshAllViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6061, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6061, new Class[0], Void.TYPE);
            return;
        }
        updateSongInfo();
        updatePlayButtonState();
        updatePlayModeIcon(false);
        updateHqIcon();
    }

    /**
     * Unregisters each listener field that is set. It runs before initPlayerControls registers
     * fresh ones in message 8, and in onDestroy before the fields are cleared, so no listener
     * stays registered twice.
     */
    private void removeManagerListeners() {
        if ( playModelListener != null ) {
            MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
        }
        if ( playModeListener != null ) {
            MusicPlayManager.getInstance(context).removePlayModeChangeListener(playModeListener);
        }
        if ( playStatusListener != null ) {
            MusicPlayManager.getInstance(context).removePlayStatusChangeListener(playStatusListener);
        }
        if ( songerImageListener != null ) {
            MusicPlayManager.getInstance(context).removeSongerImageChangeListener(songerImageListener);
        }
    }

    /**
     * Tears down in dependency order: page views, listener removal while context is still set,
     * widget and listener fields, posted callbacks and the handler, the saved page before context
     * is nulled, and finally the screen lock. A replacement from the hook takes over the whole
     * body, super.onDestroy included; an exception part way skips the remaining steps, but
     * super.onDestroy still runs.
     */
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6062, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6062, new Class[0], Void.TYPE);
        } else {
            try {
                // Each surviving page view gets onDestroy before the map is cleared.
                for ( Integer i : pageViews.keySet() ) {
                    if ( pageViews.get(i) != null && pageViews.get(i).get() != null ) {
                        ((PlayerPageBase) pageViews.get(i).get()).onDestroy();
                    }
                }
                pageViews.clear();
                // Done while context is still set, since removal goes through
                // MusicPlayManager.getInstance(context).
                removeManagerListeners();
                scrollLyricView = null;
                marqueeLyricView = null;
                playPauseButton = null;
                playModeButton = null;
                currentTimeView = null;
                durationView = null;
                seekBar = null;
                playModelListener = null;
                playModeListener = null;
                playStatusListener = null;
                if ( handler != null ) {
                    // Only posted Runnables are removed; a queued message 0 still reaches
                    // refreshProgressLoop, which returns at once because musicPlayManager is null
                    // by then.
                    handler.removeCallbacks(lyricUpdater);
                    handler.removeCallbacks(hqIconUpdater);
                    handler.removeCallbacks(coverUpdater);
                    handler.removeCallbacks(lrcMoveEndTask);
                    handler = null;
                }
                musicPlayManager = null;
                // Saved before context is cleared; initPlayerControls restores it the next time
                // the page is built.
                AppUtils.setLastPage(context,viewPager.getCurrentItem());
                context = null;
                releaseScreenLock();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            super.onDestroy();
        }
    }

    /**
     * The back key calls exitPage; the event goes on to the superclass in every case.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (PatchProxy.isSupport(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 6063, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 6063, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
        }
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            try {
                exitPage();
            } catch ( IllegalStateException e ) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Routes clicks by view id. Share, previous and next are filtered through
     * EventHelper.isRubbish with their own key and interval and ignored when it returns true.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6064, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6064, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = v.getId();
        if ( id == R.id.player_back_btn ) {
            exitPage();
        } else if ( id == R.id.player_share_btn ) {
            if ( !EventHelper.isRubbish(context, "player_share", 700) ) {
                PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
                if ( playModel != null ) {
                    if (!playModel.hasAdvertise()) {
                        ShareManager.showShareDialog(context, playModel.resID, playModel.type, playModel.musicName,
                                playModel.songerName);
                    }
                }
            }
        }else if ( id == R.id.player_more_btn ) {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            if ( playModel != null ) {
                // The three source checks each lead to a toast instead of the menu; other sources
                // open it.
                if(playModel.isSoundRaido()) {
                    AppUtils.showToast(context,"有声电台音源不支持歌曲信息操作");
                } else if(playModel.isXimalaya()) {
                    AppUtils.showToast(context,"喜马拉雅音源不支持歌曲信息操作");
                } else if(playModel.isRadio()) {
                    AppUtils.showToast(context,"收音机音源不支持歌曲信息操作");
                } else {
                    showMoreMenu();
                }
            }
        } else if ( id == R.id.player_pre_btn ) {
            // playPre(false) runs only when the click is not filtered.
            if ( !EventHelper.isRubbish(context, "player_pre_btn", 500) ) {
                musicPlayManager.playPre(false);


            }
        } else if ( id == R.id.player_play_pause_btn ) {
            togglePlayPause();
        } else if ( id == R.id.player_next_btn ) {
            if ( !EventHelper.isRubbish(context, "player_next_btn", 500) ) {

                // The analytics event is sent on a separate thread and only while something is
                // started or paused; playNext runs either way.
                if(musicPlayManager != null && (musicPlayManager.getPlayStatus() == Status.started ||
                        musicPlayManager.getPlayStatus() == Status.paused))
                {
                    new Thread() {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6003, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6003, new Class[0], Void.TYPE);
                                return;
                            }
                            try {
                                PlayModel pm = musicPlayManager.getPlayModel();
                                if ( pm != null ) {
                                    // Holds the current position in whole seconds, so 83500 ms
                                    // gives 83.
                                    int duration = musicPlayManager.getCurrentPostion() / 1000;
                                    MobclickAgent.onEvent(context, "player_next_btn", pm.resID + "_" + duration + "_手动");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                musicPlayManager.playNext(false);
            }
        } else if ( id == R.id.player_mode_btn ) {
            switchPlayMode();
        } else if ( id == R.id.player_music_img ) {
            // Tapping the cover opens the menu only for sources that pass none of the three
            // checks, with no message otherwise.
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            if ( playModel != null ) {
                if(!playModel.isSoundRaido()
                        && !playModel.isXimalaya()
                        && !playModel.isRadio()) {
                    showMoreMenu();
                }
            }
        } else if(v.getId() == R.id.hq_img || v.getId() == R.id.player_hq_imageview) {
            onHqClick();
        }
    }



    /**
     * Returns at once unless the model has SQ, isShowListenHq is false, the URL is not lossless
     * and musicType is not 1; then requires a connected, usable network, with a toast only for no
     * connection. Where AppUtil.isIMusicApp is true, member type 1 or 2, VIP type 1 or
     * isSubscribeHQ get the switch dialog, and others get the VIP dialog only when mobileSource is
     * 0. Otherwise the same membership decides canSwitch; the repeated SQ test there always holds,
     * given the guard above.
     */
    private void onHqClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6065, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6065, new Class[0], Void.TYPE);
            return;
        }
        PlayModel playModel = musicPlayManager.getPlayModel();
        if(playModel == null) {
            return;
        }
        if(playModel.hasSQ()
                && !playModel.isShowListenHq) {
            if(isLosslessUrl(playModel.musicUrl)) {
                return;
            } else if(playModel.hasSQ() && playModel.musicType == 1) {
                return;
            }
        } else {
            return;
        }
        if(!NetworkUtil.isNetworkConnectivity(context)){
            AppUtils.showToast(context,"无可用网络连接");
            return;
        }
        if(!NetworkUtil.canUsingNetwork(context)) {
            return;
        }
        if(AppUtil.isIMusicApp(context)) {
            if(UserInfoManager.getInstance().getMemberType() != 2
                    && UserInfoManager.getInstance().getMemberType() != 1
                    && UserInfoManager.getInstance().getVipType() != 1
                    && !playModel.isSubscribeHQ) {
                UserInfo info = UserInfoManager.getInstance().getUserInfo();
                if(info.mobileSource == 0) {
                    showVipDialog();
                }
            } else {
                showQualityDialog(true,playModel);
            }
        } else {
            int type = UserInfoManager.getInstance().getVipType();
            if(playModel.hasSQ() && !playModel.isShowListenHq) {
                if(type == 1 || UserInfoManager.getInstance().getMemberType() == 2 || UserInfoManager.getInstance().getMemberType() == 1) {
                    showQualityDialog(true,playModel);
                } else {
                    showQualityDialog(false,playModel);
                }
            }
        }
    }

    /**
     * With canSwitch false the dialog advertises VIP and its button opens the VIP page tagged
     * PlayerHQ. With canSwitch true the text names the current level from the Wi-Fi or mobile
     * quality setting (0, 1 and 3 have their own wording, any other level the generic one) and the
     * button handler only returns true.
     */
    private void showQualityDialog(final boolean canSwitch,PlayModel playModel) {
        if (PatchProxy.isSupport(new Object[]{new Byte(canSwitch ? (byte) 1 : (byte) 0), playModel}, this, changeQuickRedirect, false, 6066, new Class[]{Boolean.TYPE, PlayModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(canSwitch ? (byte) 1 : (byte) 0), playModel}, this, changeQuickRedirect, false, 6066, new Class[]{Boolean.TYPE, PlayModel.class}, Void.TYPE);
            return;
        }
        String title = "";
        String content = "";
        String button = "";
        if(!canSwitch) {
            title = "爱听VIP";
            content = "超清音质试听是爱听VIP会员享有的权益。";
            button = "查看详情";
        } else {
            title = "超高音质切换";
            int level;
            // The Wi-Fi setting is used only when getNetworkType returns exactly wifi; every other
            // type reads the mobile setting.
            if("wifi".equals(NetworkUtil.getNetworkType(context))) {
                level = SettingManager.getInstance().getWifiListenSoundQuality(context);
            } else {
                level = SettingManager.getInstance().getMobListenSoundQuality(context);
            }
            switch (level) {
                case 0:
                    content = "当前播放为标准品质,是否切换到超高品质?";
                    break;
                case 1:
                    content = "当前播放为高品质,是否切换到超高品质?";
                    break;
                case 3:
                    content = "当前播放为流畅品质,是否切换到超高品质?";
                    break;
                default:
                    content = "当前播放为非超清音质,是否切换到超清音质?";
                    break;
            }
            button = "立即切换";
        }


        DialogManager.showAlertDialog(context, title, content, true, button,
                new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public boolean click(Dialog dialog, View description) {
                        if (PatchProxy.isSupport(new Object[]{dialog, description}, this, changeQuickRedirect, false, 6004, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, description}, this, changeQuickRedirect, false, 6004, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
                        }
                        if (!canSwitch) {
                            VipMainActivity.startVipActivity(context,"PlayerHQ");
                        }
                        return true;
                    }
                }, null, null);
    }


    /**
     * Membership prompt whose button opens the member center with a null second argument.
     */
    private void showVipDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6067, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6067, new Class[0], Void.TYPE);
            return;
        }
        String title = "爱音乐钻石会员";

        String desc = "超清音质试听是钻石会员享有的权益。";


        DialogManager.showAlertDialog(context, title, desc, true, "查看详情",
                new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public boolean click(Dialog dialog, View description) {
                        if (PatchProxy.isSupport(new Object[]{dialog, description}, this, changeQuickRedirect, false, 6005, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, description}, this, changeQuickRedirect, false, 6005, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
                        } else {
                            IMusicMemberCenterActivity.startVipActivity(
                                    context, null);
                        }
                        return true;
                    }
                }, null, null);
    }

    /**
     * Needs a model without advertising: a null model gives a toast and an advertising one returns
     * silently. The menu is shown together with a volume bar view inflated for it.
     */
    private void showMoreMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6068, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6068, new Class[0], Void.TYPE);
            return;
        }
        final PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
        if ( playModel == null ) {
            AppUtils.showToast(context,"暂无歌曲，去在线音乐找找");
        } else {
            if (playModel.hasAdvertise()){
                return;
            }

            // The volume view is built fresh for each menu, so its bar starts from the current
            // stream volume.
            View view = View.inflate(context, R.layout.player_volume_view, null);
            initVolumeBar(view);
            showMenuView(playModel, view);
        }
    }

    /**
     * The menu item view computes its attribute from the given model through MenuConverter;
     * Umeng.source is set to the player page label before the menu is shown.
     */
    private void showMenuView(final PlayModel playModel, View view) {
        if (PatchProxy.isSupport(new Object[]{playModel, view}, this, changeQuickRedirect, false, 6069, new Class[]{PlayModel.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{playModel, view}, this, changeQuickRedirect, false, 6069, new Class[]{PlayModel.class, View.class}, Void.TYPE);
            return;
        }
        MenuItemView mMenuItemView = new MenuItemView(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public MenuAttribute initAttribute() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6006, new Class[0], MenuAttribute.class)) {
                    return (MenuAttribute) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6006, new Class[0], MenuAttribute.class);
                }
                MenuAttribute attribute = MenuConverter.getMenuAttribute(playModel);
                return attribute;
            }
        };
        Umeng.source = "播放器页";
        mMenuItemView.showMenu(false, view);
    }

    /**
     * Ranges the bar over the music stream's volume steps and starts it at the current step;
     * relies on audioManager from initPlayerControls.
     */
    void initVolumeBar(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 6070, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 6070, new Class[]{View.class}, Void.TYPE);
            return;
        }
        SeekBar volumeBar = (SeekBar) view.findViewById(R.id.player_volume_seekbar);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_volume_progress));
        volumeBar.setMax(max);
        volumeBar.setProgress(current);

        volumeBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (PatchProxy.isSupport(new Object[]{seekBar}, this, changeQuickRedirect, false, 6008, new Class[]{SeekBar.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{seekBar}, this, changeQuickRedirect, false, 6008, new Class[]{SeekBar.class}, Void.TYPE);
                            return;
                        }
                        // Applies the final position once more when the drag ends; flags 0
                        // requests no volume UI and no sound.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (PatchProxy.isSupport(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6007, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6007, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
                            return;
                        }

                        // Programmatic changes, such as setProgress in initVolumeBar, leave the
                        // volume alone.
                        if (fromUser) {
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    }
                });
    }

    private void exitPage() {
    }

    /**
     * Started pauses, paused resumes through rePlay, and any remaining state plays the current
     * model or warns when none is loaded. The icon is switched at once unless AppUtils.isCalling
     * reports a call.
     */
    private void togglePlayPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6071, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6071, new Class[0], Void.TYPE);
            return;
        }
        if ( musicPlayManager != null ) {
            Status status = musicPlayManager.getPlayStatus();
            if ( status == Status.started ) {
                musicPlayManager.pause();
                if(!AppUtils.isCalling(context)) {
                    showPlayIcon();
                }
            } else if ( status == Status.paused ) {
                musicPlayManager.rePlay();
                if(!AppUtils.isCalling(context)) {
                    showPauseIcon();
                }
            } else if ( status != Status.preparing ) {
                // a track that is still preparing is left alone
                PlayModel playModel = musicPlayManager.getPlayModel();
                if ( playModel == null ) {
                    AppUtils.showToastWarn(context,"请选择歌曲");
                } else {
                    musicPlayManager.play(playModel);
                }
            }
        }
    }

    /**
     * Needs a model and NetUnits.checkNetworkState(context, 0); models without an MV get a toast.
     * The JSON carries resource id, parent id and path, name and singer; a JSONException leaves
     * the later keys out. The callback stores the MV URL on the same model.
     */
    public void openMV(PlayModel pm) {
        if (PatchProxy.isSupport(new Object[]{pm}, this, changeQuickRedirect, false, 6072, new Class[]{PlayModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pm}, this, changeQuickRedirect, false, 6072, new Class[]{PlayModel.class}, Void.TYPE);
            return;
        }
        if (pm == null) {
            AppUtils.showToast(context,"暂无歌曲，去在线音乐找找");
        } else if (NetUnits.checkNetworkState(context, 0)) {
            if (pm.hasMv()) {
                ClientAgent.onEvent(context, "mainPlayer", "MV");
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("resId", pm.resID);
                    jsonObj.put("parentId", pm.parentId);
                    jsonObj.put("parentPath", pm.parentPath);
                    jsonObj.put("resName", pm.musicName);
                    jsonObj.put("singer", pm.songerName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppUtils.openMv(context, jsonObj, "player", new AppUtils.MvNetworkEndInterface() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    public void onEnd(String mvUrl) {
                        pm.mvUrl = mvUrl;
                    }
                });
            } else {
                AppUtils.showToast(context,"此歌曲暂无MV资源");
            }
        }
    }

    /**
     * Filtered by isRubbish with a 1000 interval under its own key. A user counts as logged in
     * with a positive loginAccountId or a non-empty mobile; otherwise, or with no user info at
     * all, the login screen opens.
     */
    public void purchaseCRBT(PlayModel pm) {
        if (PatchProxy.isSupport(new Object[]{pm}, this, changeQuickRedirect, false, 6073, new Class[]{PlayModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pm}, this, changeQuickRedirect, false, 6073, new Class[]{PlayModel.class}, Void.TYPE);
            return;
        }
        if (pm == null) {
            AppUtils.showToast(context,"暂无歌曲，去在线音乐找找");
        } else if (!EventHelper.isRubbish(context, "Player_CRBT_click", 1000)) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo != null) {
                if ((userInfo.loginAccountId != null && userInfo.loginAccountId > 0 )
                        || (!TextUtils.isEmpty(userInfo.mobile))) {
                    ServiceManager.getInstance().purchaseCRBT3(context, pm.resID, rootPath);
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            } else {
                startActivity(new Intent(context, LoginActivity.class));
            }
        }
    }
    /**
     * Requests songs for the id string and hands a non-empty result to the handler as message 8,
     * which plays it and rebuilds the page setup. Network errors and empty lists are ignored.
     */
    public void getSongsListById(String ids) {
        if (PatchProxy.isSupport(new Object[]{ids}, this, changeQuickRedirect, false, 6074, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{ids}, this, changeQuickRedirect, false, 6074, new Class[]{String.class}, Void.TYPE);
            return;
        }
        CMDGetSongsById cmd = new CMDGetSongsById();
        cmd.request.ids = ids;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void networkError(Object tag, String error, String message) {
            }

            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 6009, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 6009, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                if (result instanceof CMDGetSongsById) {
                    CMDGetSongsById songsById = (CMDGetSongsById) result;
                    if (songsById.response.songlist != null && songsById.response.songlist.size() > 0) {

                        // Posted through whichever handler is current when the response arrives;
                        // the list is the message object read back in case 8.
                        PlayerFragment.this.handler.obtainMessage(8,songsById.response.songlist).sendToTarget();
                    }

                }

            }
        });
    }
    /**
     * Builds a DownloadInfo from the model for musicType 0 only; other types get a toast saying
     * local songs need no download. The artist is copied only when non-empty, and for the three
     * source checks the stream URL replaces downloadUrl.
     */
    public void download(PlayModel pm) {
        if (PatchProxy.isSupport(new Object[]{pm}, this, changeQuickRedirect, false, 6075, new Class[]{PlayModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pm}, this, changeQuickRedirect, false, 6075, new Class[]{PlayModel.class}, Void.TYPE);
            return;
        }
        if (pm == null) {
            AppUtils.showToast(context,"暂无歌曲，去在线音乐找找");
        } else if (pm.musicType == 0) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.musicName = pm.musicName;
            if (!TextUtils.isEmpty(pm.songerName)) {
                downloadInfo.artist = pm.songerName;
            }
            downloadInfo.resID = pm.resID;
            downloadInfo.downloadUrl = pm.downloadUrl;
            downloadInfo.resType = pm.type;
            if(pm.isSoundRaido()
                    || pm.isXimalaya()
                    ||pm.isRadio()) {
                downloadInfo.downloadUrl = pm.musicUrl;
            }
            downloadInfo.parentId = pm.parentId;
            downloadInfo.parentPath = pm.parentPath;
            DownloadManager.getInstance().download(context,downloadInfo);

        } else {
            AppUtils.showToast(context,"本地歌曲无需下载");
        }
    }

    /**
     * Opens the main activity with a singer action and a Bundle of singer id and name, then calls
     * exitPage; a null model does nothing.
     */
    public void gotoSinger(PlayModel pm) {
        if (PatchProxy.isSupport(new Object[]{pm}, this, changeQuickRedirect, false, 6076, new Class[]{PlayModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pm}, this, changeQuickRedirect, false, 6076, new Class[]{PlayModel.class}, Void.TYPE);
            return;
        }
        if(pm== null) {

            return;
        }
        Intent intent = new Intent(context,IMusicMainActivity.class);
        intent.setAction("action_goto_singer");
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        Bundle b = new Bundle();
        b.putLong("singer_id_extra", pm.singerId);
        b.putString("singer_name_extra",pm.songerName);
        intent.putExtra("singer_obj_extra",b);
        startActivity(intent);
        exitPage();
    }

    /**
     * Needs a positive albumId, otherwise a toast; the album name extra is added only when
     * present.
     */
    public void gotoAlbum(PlayModel pm) {
        if (PatchProxy.isSupport(new Object[]{pm}, this, changeQuickRedirect, false, 6077, new Class[]{PlayModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pm}, this, changeQuickRedirect, false, 6077, new Class[]{PlayModel.class}, Void.TYPE);
            return;
        }
        if(pm== null || pm.albumId <= 0) {
            AppUtils.showToast(context,"未获取到相关专辑信息");
            return;
        }
        Intent intent = new Intent(context,IMusicMainActivity.class);
        intent.setAction("action_goto_album");
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("albumId", pm.albumId);
        intent.putExtra("pic", pm.albumPic);
        if(pm.album != null) {
            intent.putExtra("albumName", pm.album);
        }
        startActivity(intent);
        exitPage();
    }

    /**
     * Needs a positive playlist resid and sends only that id to the main activity's list action.
     */
    public void gotoMusicList(MusicPlayList pl) {
        if (PatchProxy.isSupport(new Object[]{pl}, this, changeQuickRedirect, false, 6078, new Class[]{MusicPlayList.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pl}, this, changeQuickRedirect, false, 6078, new Class[]{MusicPlayList.class}, Void.TYPE);
            return;
        }
        if(pl== null || pl.resid <= 0) {
            AppUtils.showToast(context,"未获取到相关歌单信息");
            return;
        }
        Intent intent = new Intent(context,IMusicMainActivity.class);
        intent.setAction("action_goto_music_list");
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.putExtra("resId", pl.resid);
        startActivity(intent);
        exitPage();
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * Selecting the left page asks its view to select the playing song, if the cached view still
     * exists. The indicators follow the position, and the screen lock is held only when the center
     * page is current and the scroll lyric flag is set, and released otherwise.
     */
    public void onPageSelected(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6079, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6079, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        try {
            if ( position == PAGE_LEFT && pageViews != null ) {
                if ( pageViews.get(PAGE_LEFT) != null && pageViews.get(PAGE_LEFT).get() != null ) {
                    ((PlayerLeftPageView)pageViews.get(PAGE_LEFT).get()).selectPlayingMusic();
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        updateIndicators(position);
        if ( viewPager != null && viewPager.getCurrentItem() == PAGE_CENTER && scrollLyricVisible ) {
            keepScreenOn();
        } else {
            releaseScreenLock();
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
    /**
     * Marks exactly the indicator for the given position; a position outside 0 to 2 deselects all
     * three.
     */
    private void updateIndicators(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6080, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6080, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if ( leftIndicator != null ) {
            leftIndicator.setSelected( position == PAGE_LEFT );
        }
        if ( centerIndicator != null ) {
            centerIndicator.setSelected( position == PAGE_CENTER );
        }
        if ( rightIndicator != null ) {
            rightIndicator.setSelected( position == PAGE_RIGHT );
        }
    }

    /**
     * offset 0 resets the lyric offset to 0; any other value is added, in milliseconds, to the
     * scroll parser's current offset. The result must stay within plus or minus 240 s: 239800 plus
     * 500 gives 240.3 s and is refused, with a toast only when isShowMsg. An accepted value goes
     * to both parsers and to the manager, where updateLyric reads it back. The toast shows
     * absolute seconds, so -1500 reads as a 1.5 s delay.
     */
    public void setOffsetTime( int offset, boolean isShowMsg ) {
        if (PatchProxy.isSupport(new Object[]{new Integer(offset), new Byte(isShowMsg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6081, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(offset), new Byte(isShowMsg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6081, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Start value, replaced whenever the scroll parser exists.
        int newOffset = -2147483647 ;
        LyricParser parser = scrollLyricView.getLyricParser();
        LyricParser marqueeParser = marqueeLyricView.getLyricParser();
        if ( parser != null ) {
            if(offset == 0) {
                newOffset = 0;
            } else {
                newOffset = parser.getOffset() + offset;
            }

            // Compared as float seconds, so -240000 ms is exactly -240.0 and still accepted.
            if ( ( newOffset / 1000.0f) < -240.0f) {
                if ( isShowMsg ) {
                    AppUtils.showToastWarn(context,"已超过歌词延后最大值 -240秒");
                }
                return ;
            }
            if ( ( newOffset / 1000.0f) > 240.0f ) {
                if ( isShowMsg ) {
                    AppUtils.showToastWarn(context,"已超过歌词提前的最大值 240秒");
                }
                return ;
            }
            parser.setOffset(newOffset);
            if ( marqueeParser != null ) {
                marqueeParser.setOffset(newOffset);
            }
            MusicPlayManager.getInstance(context).setPlayModelLrcOffset(newOffset);
        }
        if ( isShowMsg ) {
            float time = ( (float) newOffset ) / 1000.0f;
            time = Math.abs(time);
            String txt = "歌词还原";
            if ( newOffset < 0 ) {
                txt = "歌词延后 " + time + " 秒";
            } else if ( newOffset > 0 ) {
                txt = "歌词提前 " + time + " 秒";
            }
            AppUtils.showToast(context,txt);
        }
    }

    /**
     * Stores the flag; visible turns off sliding and holds the screen on, hidden turns sliding
     * back on and releases the lock. Unlike onPageSelected, this does not check which page is
     * current.
     */
    public void setIsScrollLyricViewVisible(boolean isVisible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6082, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6082, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        try {
            scrollLyricVisible = isVisible;

            if ( scrollLyricVisible ) {
                if(slider!= null) {
                    slider.getConfig().setSlidable(false);
                    slider.updateConfig();
                }
                keepScreenOn();
            } else {
                if(slider!= null) {
                    slider.getConfig().setSlidable(true);
                    slider.updateConfig();
                }
                releaseScreenLock();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each MySong into a PlayModel with its ids, type, names and a flag JSON, and
     * SongManager fills URL and quality from song.m_qqlist. Each model is marked musicType 0 and
     * not playing, then the first is marked playing and the list is passed to playAll with true.
     * An empty input gives a toast; any exception abandons the whole list.
     */
    public void playAllMusic(List<MySong> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 6083, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 6083, new Class[]{List.class}, Void.TYPE);
            return;
        }
        try {
            List<PlayModel> playList = new ArrayList<PlayModel>();
            for (MySong song : list) {
                PlayModel model = new PlayModel();
                model.resID = song.resId;
                model.parentId = song.parentId;
                model.type = song.resType;
                Flag flag = new Flag();
                flag.mvFlag = song.mv_tag;
                flag.hqFlag = song.hq_tag;
                flag.sqFlag = song.sq_tag;
                flag.surpassFlag = song.surpass_tag;
                flag.subscribe_tag = song.subscribe_tag;
                flag.listen_subscribe_tag = song.listen_subscribe_tag;
                flag.crFlag = song.crFlag;
                // The flag fields are copied and stored on the model as a JSON string.
                model.flag = flag.toJSON(null).toString();
                model.musicName = song.song_name;
                model.songerName = song.singer_name;

                SongManager.updatePlayModelUrlAndQuality(context, model, song.m_qqlist);

                model.musicType = 0;
                model.isPlaying = false;
                playList.add(model);
            }
            if (playList.size() == 0) {
                AppUtils.showToast(context,"没有可播放的歌曲");
            } else {
                playList.get(0).isPlaying = true;
                MusicPlayManager.getInstance(context).playAll(playList, true);
                // Reports the first song's resID with the player-page source label and index 0;
                // Umeng.position is reset to 0 to match.
                CountlyAgent.onEvent(context, "activity_source_online", playList.get(0).resID + "_播放页_0");
                Umeng.position = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for lyrics in three places and stops at the first hit: a .lrc named after the music
     * URL's file name in the download folder, then one named song-singer.lrc there, then a network
     * request. Song and singer names must both be non-empty or nothing happens. A local hit sets
     * the model's lrc to the File and calls updateLyric.
     */
    public void getLyric(Context context_) {
        if (PatchProxy.isSupport(new Object[]{context_}, this, changeQuickRedirect, false, 6084, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context_}, this, changeQuickRedirect, false, 6084, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        final PlayModel playModel = MusicPlayManager.getInstance(context_).getPlayModel();
        if ( playModel == null ) {
            return ;
        }
        try {
            final String songName = playModel.musicName;
            final String singerName = playModel.songerName;
            if(!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(singerName)) {
                String mp3Url = playModel.musicUrl;
                String curPath = null;
                try {
                    if ( mp3Url.length() > 0 ) {
                        if ( mp3Url.contains(".") && mp3Url.contains("/") ) {
                            curPath = FileUtils.getMusicDownloadPath(context) +
                                    mp3Url.substring(mp3Url.lastIndexOf("/"), mp3Url.lastIndexOf("."))+ ".lrc";
                        } else if ( !"".equals(mp3Url.trim()) ){
                            curPath = mp3Url.trim() + ".lrc";
                        }
                    }
                    if( curPath != null ) {
                        File lrcFile = new File(curPath);
                        if (lrcFile != null
                                && lrcFile.exists()
                                && lrcFile.isFile()) {
                            playModel.lrc = lrcFile;
                            updateLyric();
                            return;
                        }
                    }

                    // Second place: song name and singer joined by a hyphen, the same name the
                    // network branch writes.
                    curPath = FileUtils.getMusicDownloadPath(context) + "/"
                            + playModel.musicName + "-" + playModel.songerName+ ".lrc";
                    File experienceFileI = new File(curPath);
                    if ( experienceFileI != null
                            && experienceFileI.exists()
                            && experienceFileI.isFile() ) {
                        playModel.lrc = experienceFileI;
                        updateLyric();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Fetches by song and singer name when connectivity is reported; errors are
                // ignored.
                if ( NetConfig.isNetworkConnectivity(context_) ) {
                    CmdGetLyric getLyric = new CmdGetLyric();
                    getLyric.request.song_name = songName;
                    getLyric.request.singer_name = singerName;
                    NetworkManager.getInstance().connector(context_, getLyric, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        public void networkEnd(Object result1) {
                            if (PatchProxy.isSupport(new Object[]{result1}, this, changeQuickRedirect, false, 6011, new Class[]{Object.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{result1}, this, changeQuickRedirect, false, 6011, new Class[]{Object.class}, Void.TYPE);
                                return;
                            }
                            try {
                                if (result1 instanceof CmdGetLyric) {
                                    CmdGetLyric resultObj = (CmdGetLyric) result1;
                                    String lyric = resultObj.response.lyric;
                                    if (!TextUtils.isEmpty(lyric)) {
                                        // A non-empty result is stored as a String on the captured
                                        // model, shown, and written to song-singer.lrc unless that
                                        // file already exists, so the second local lookup finds it
                                        // next time.
                                        playModel.lrc = lyric;
                                        PlayerFragment.this.updateLyric();
                                        String lyricPath = FileUtils.getMusicDownloadPath(PlayerFragment.this.context) + "/"
                                                + songName + "-" + singerName + ".lrc";
                                        if (new File(lyricPath).exists() == false && !TextUtils.isEmpty(lyric)) {
                                            FileUtil.createFile(lyricPath, lyric);
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void networkError(Object tag, String error, String message) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the three page views from pageViews, creating one only when its cache entry is
     * missing or cleared. destroyItem only detaches the view, so a page that survives in the cache
     * is reattached, state and all, when the pager needs it again.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public int getCount() {
            return PAGE_COUNT;
        }

        /**
         * Pages are returned as their own views, so an identity comparison is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 6019, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{container, new Integer(position)}, this, changeQuickRedirect, false, 6019, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
            }
            // Each position builds its own page class with the activity context.
            switch (position) {
                case PAGE_LEFT:
                    if (pageViews.get(PAGE_LEFT) == null
                            || pageViews.get(PAGE_LEFT).get()  == null) {
                        pageViews.put(PAGE_LEFT,
                                new SoftReference<View>(new PlayerLeftPageView(context)));
                    }
                    break;
                case PAGE_CENTER:
                    if (pageViews.get(PAGE_CENTER) == null
                            || pageViews.get(PAGE_CENTER).get() == null) {
                        pageViews.put(PAGE_CENTER,
                                new SoftReference<View>(new PlayerCenterPageView(context)));
                    }
                    break;
                case PAGE_RIGHT:
                    if (pageViews.get(PAGE_RIGHT) == null
                            || pageViews.get(PAGE_RIGHT).get() == null) {
                        pageViews.put(PAGE_RIGHT,
                                new SoftReference<View>(new PlayerRightPageView(context)));
                    }
                    break;
                default:
                    break;
            }
            View view = pageViews.get(position).get();
            if (view != null) {
                container.addView(view);
            }
            // The returned view is the object the pager later passes to isViewFromObject and
            // destroyItem.
            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.isSupport(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 6020, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{container, new Integer(position), object}, this, changeQuickRedirect, false, 6020, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE);
                return;
            }
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }


}
