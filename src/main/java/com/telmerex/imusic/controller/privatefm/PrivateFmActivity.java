/*
 * Runs the private FM player screen: a pager of round cover images where moving forward skips to
 * another song, a short lyric view that expands to a full scrolling lyric layout, a seek bar, and
 * like, delete, next, share and more controls. At creation it either requests a private FM song
 * list through PrivateFmManager, with the reply coming back to the handler as message 0, or, when
 * the last player is already type 110, shows and resumes the current song. The main-thread handler
 * drives a 500 ms progress loop (message 100), hides the play/pause button after 5 s (201) and
 * applies play status changes (200). MusicPlayManager and FavoriteManager listeners feed changes
 * into the handler and runnables, and onDestroy removes them. lastPlayerType, currentPageIndex,
 * pageChangeEnabled and the playList copy are shared by the pager callbacks, the runnables and the
 * click handlers.
 */
package com.telmerex.imusic.controller.privatefm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.controller.viper.ViperConfigUtils;
import com.telmerex.imusic.controller.viper.ViperSoundEffectActivity;
import com.telmerex.imusic.controller.viper.ViperStateEvent;
import com.telmerex.imusic.controller.zeroflowpackage.UpdataFreeDateTagEvent;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.base.BaseFragmentActivity;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.SystemBarHelper;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LyricView;
import com.telmerex.iting.musiclib.cmd.cmd_get_privatefm_songs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayer;
import com.telmerex.net.Log;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.komi.slider.ISlider;
import com.komi.slider.SliderConfig;
import com.komi.slider.SliderUtils;
import com.komi.slider.position.SliderPosition;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener for its buttons and the short lyric view, and
 * LyricView.OnPlayerClickListener so that tapping a line in the full lyric view seeks playback to
 * that line's time.
 */
public class PrivateFmActivity extends BaseFragmentActivity implements OnClickListener, LyricView.OnPlayerClickListener{
    //顶部按钮
    private ImageView backButton, shareButton;
    //底部按钮
    private ImageView playPauseButton,deleteButton, likeButton, nextButton, moreButton;
    //拖动条
    private SeekBar progressSeekBar;
    //音效标记
    private TextView viperText;
    //免流标记
    private TextView freeDataText;

    private RelativeLayout parentLayout;
    private TextView songNameText , singerNameText , durationText , currentPositionText;
    private LyricView lyricView,scrollLyricView;
    //滑动播放器
    private ScrollLeftStackViewPager viewPager;
    /**
     * Supplies 400 fresh cover pages; the pager uses it only to let the user move forward, and the
     * song to play is chosen by refreshRunnable, not by the page index.
     */
    private ScrollLeftStackAdapter pagerAdapter;
    private Context context;
    //大图布局
    private RelativeLayout singerLayout;
    //歌词布局
    private RelativeLayout lrcLayout;
    //播放页滑动控件
    private ISlider slider;
    /**
     * Built once in onCreate; setIsScrollLyricViewVisible later changes its slidable flag through
     * slider.getConfig().
     */
    private SliderConfig sliderConfig;

    /**
     * Releases the wake lock ten minutes after the last keepScreenOn call; replaced on each call
     * and cancelled by releaseScreenOn.
     */
    private Timer screenTimer;
    /**
     * Created lazily by keepScreenOn and set back to null after release, so every keep/release
     * cycle uses a new lock.
     */
    private WakeLock wakeLock;

    /**
     * Songs from the latest private FM response, rebuilt by handler message 0; playPrivateFmSongs
     * hands them to the player, and refreshRunnable checks whether the current and next songs
     * still belong to it.
     */
    private List<PlayModel> privateFmSongs = new ArrayList<PlayModel>();
    /**
     * Copied from AppUtils.getLastPlayer in initPlayer. Message 0 starts playback only while this
     * is not 110 and then sets it to 110; refreshRunnable sets it to 100 before a new request so
     * that the reply starts playback again.
     */
    private int lastPlayerType;

    //copy of the player's current play list
    private List<PlayModel> playList = new ArrayList<PlayModel>();

    /**
     * Rotation shown on the play/pause button while a song is initialized or preparing; created
     * once and reused.
     */
    private Animation discAnimation;

    //record current pager position
    private int currentPageIndex = 0;
    /**
     * Set to false only by the delete button before it moves the pager, so onPageSelected skips
     * the notify that a normal swipe or next sends; each onPageSelected sets it back to true.
     */
    private boolean pageChangeEnabled = true;

    /**
     * True while the full lyric layout replaces the cover; onResume uses it to take the wake lock
     * again.
     */
    private boolean scrollLyricViewVisible = false;
    /**
     * Points at the bar inside the most recently inflated more menu; the menu's key listener reads
     * it to follow volume key presses.
     */
    private SeekBar volumeSeekBar;
    private AudioManager audioManager;
    /**
     * Created in initHandler from onCreate, so it runs on the main looper. onDestroy sets it to
     * null, which ends the message 100 loop and stops status messages; most callers check for null
     * first.
     */
    private Handler handler;
    private MusicPlayManager musicPlayManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two try blocks run in sequence, so a missing resource in the status bar or slider
        // setup does not stop the views and the player from starting.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privatefm_activity);
        context = this;
        // Tints the status bar transparent and attaches the slider library's swipe-to-close
        // gesture to this activity.
        try {
            // 沉浸式
            SystemBarHelper.tintStatusBar(this, context.getResources().getColor(R.color.transparent));
            // 滑动返回
            sliderConfig = new SliderConfig.Builder()
                    .primaryColor(0)
                    .secondaryColor(0)
                    .position(SliderPosition.TOP)
                    .edge(false)
                    .slideEnter(false)
                    .build();
            slider = SliderUtils.attachActivity(this, sliderConfig);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // The order matters: initViews finds the views that bindListeners uses, bindListeners sets
        // musicPlayManager, which initPlayer uses for savePlayModel, and initHandler must run
        // before initPlayer because initPlayer passes the handler to the song request and posts
        // updateCoverRunnable on it. An exception skips every later step, EventBus registration
        // included.
        try {
            initViews();
            bindListeners();
            initHandler();
            initPlayer();
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //控制暂停按钮显示 (201: hide play/pause button)
        if(handler != null) {
            // First scheduling of the 5 s auto-hide; updatePlayStatusIcon restarts it each time
            // playback starts again.
            handler.sendEmptyMessageDelayed(201, 5000);
        }
        try {
            CountlyAgent.onEvent(context,"activity_privatefm");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each connectivity change broadcast re-checks the free data tag through
            // networkReceiver; onDestroy unregisters the receiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up every view, sizes the pager, sets up the progress bar and sets the starting state
     * of the free data and sound effect tags.
     */
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.privatefm_back_btn);
        shareButton = (ImageView) findViewById(R.id.privatefm_share_btn);
        deleteButton = (ImageView) findViewById(R.id.privatefm_delete_btn);
        likeButton = (ImageView) findViewById(R.id.privatefm_like_btn);
        nextButton = (ImageView) findViewById(R.id.privatefm_next_btn);
        moreButton = (ImageView) findViewById(R.id.privatefm_more_btn);
        playPauseButton = (ImageView)findViewById(R.id.privatefm_play_pause);

        songNameText = (TextView)findViewById(R.id.privatefm_songname_textview);
        singerNameText = (TextView)findViewById(R.id.privatefm_singer_textview);
        viperText = (TextView)findViewById(R.id.player_viper_tx);
        currentPositionText = (TextView)findViewById(R.id.player_current_position_textView);
        durationText = (TextView)findViewById(R.id.player_duration_textView);
        lyricView = (LyricView)findViewById(R.id.privatefm_lyricView);
        viewPager = (ScrollLeftStackViewPager)findViewById(R.id.privatefm_viewpager);

        // make the pager square, using the shorter side
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if(viewPager == null)
                    return;
                // Before API 16 only the older removeGlobalOnLayoutListener name exists, so the
                // version check chooses the method to call.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else{
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if(viewPager.getWidth() > 0 && viewPager.getHeight() > 0) {
                    ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                    if(params != null) {
                        int length = 0;
                        if(viewPager.getWidth() > viewPager.getHeight()) {
                            length = viewPager.getHeight();
                        } else {
                            length = viewPager.getWidth();
                        }
                        params.height = length;
                        params.width = length;
                        viewPager.setLayoutParams(params);
                    }
                }
            }
        });

        singerLayout = (RelativeLayout)findViewById(R.id.privatefm_singer_layout);
        lrcLayout = (RelativeLayout)findViewById(R.id.player_lrc_layout);
        scrollLyricView = (LyricView)findViewById(R.id.player_scrolllyricView);
        // Lets a tap on a line in the full lyric view reach onPlayerClicked and seek to that line.
        scrollLyricView.setOnPlayerClickListener(this);

        progressSeekBar = (SeekBar) findViewById(R.id.player_seekbar);
        progressSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.player_seekbar));

        initSeekBar();
        parentLayout = (RelativeLayout)findViewById(R.id.privatefm_parent);
        // Adds top padding equal to the status bar height on API 19 and above, where the status
        // bar tinted in onCreate can overlap the layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            parentLayout.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        //初始化免流标记
        freeDataText = (TextView) findViewById(R.id.player_freedata_tx);
        updateFreeDataVisibility();

        // The tag is styled as active when either of the two sound effect modes is enabled; later
        // changes arrive as ViperStateEvent.
        ITingStyleUtil.setPlayerTagTextViewStyle(context, viperText, ViperConfigUtils.getInstance().isViperSoundEffectEnable() || ViperConfigUtils.getInstance().isViperNormalSoundEffectEnable());
    }

    /**
     * Connects the buttons to onClick and caches musicPlayManager. It also registers the favorite,
     * play model and play status listeners, which onDestroy removes again.
     */
    private void bindListeners(){
        viperText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        lyricView.setOnClickListener(this);
        // Until this line runs, musicPlayManager is null, and updateLyric, refreshProgress, the
        // seek bar and onPlayerClicked then do nothing.
        musicPlayManager = MusicPlayManager.getInstance(context);
        FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteChangeListener);
        MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelChangeListener);
        MusicPlayManager.getInstance(context).addPlayStatusChangeListener(playStatusChangeListener);

        // Tapping the full lyric view collapses it back to the cover and short lyric. It shares a
        // 500 ms debounce key with nothing else, so rapid taps are dropped.
        scrollLyricView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context == null) {
                    return;
                }
                Log.debug("lyric onClick scrollLyricView!");
                if(EventHelper.isRubbish(context,"player_center_page_click",500)){
                    android.util.Log.d("player_center_page",  " ignore click in 500ms ");
                    return;
                }
                // Turns the swipe gesture back on and releases the wake lock before the layouts
                // are switched.
                setIsScrollLyricViewVisible(false);
                lrcLayout.setVisibility(View.GONE);
                Animation animation = new AlphaAnimation(0.0f, 2.0f);
                animation.setDuration(500);
                singerLayout.startAnimation(animation);
                singerLayout.setVisibility(View.VISIBLE);
                lyricView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true for null, for a File that is missing or is a directory, and for an empty
     * String. Any other non-null object, a non-empty string or an existing file counts as usable
     * lyric content.
     */
    private boolean isEmptySource(Object source) {
        if(source == null){
            return true;
        }

        if(source instanceof File) {
            File file = (File)source;
            if(file == null || !file.exists() || file.isDirectory()) {
                return true;
            }
        } else if(source instanceof String) {
            String stringSource = (String)source;
            if(TextUtils.isEmpty(stringSource)){
                return true;
            }
        }
        return false;
    }

    /**
     * While the full lyric layout is shown, the swipe-to-close gesture is turned off and the
     * screen is kept on; hiding the layout reverses both. Failures are only printed, so the flag
     * may be set even when the slider update fails.
     */
    public void setIsScrollLyricViewVisible(boolean visible) {
        try {
            scrollLyricViewVisible = visible;

            if(scrollLyricViewVisible) {
                if(slider != null) {
                    slider.getConfig().setSlidable(false);
                    slider.updateConfig();
                }

                keepScreenOn();
            } else {
                if(slider != null) {
                    slider.getConfig().setSlidable(true);
                    slider.updateConfig();
                }

                releaseScreenOn();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The wake lock is dropped whenever the screen leaves the foreground; onResume takes it again
     * if the full lyric layout is still shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseScreenOn();
    }
    @Override
    public void onStop() {
        super.onStop();
        releaseScreenOn();
    }
    /**
     * Makes a bright screen wake lock with ON_AFTER_RELEASE on the first call, or reuses the
     * existing one, and acquires it if it is not held. It then starts a new 600000 ms (10*60*1000)
     * timer, so the lock is released ten minutes after the latest call. The timer task calls
     * releaseScreenOn on the timer's own thread.
     */
    private void keepScreenOn() {
        try {
            if(wakeLock == null) {
                PowerManager manager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
                wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "KeepScreen");

                if(!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            } else {
                if(!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
            if(screenTimer != null) {
                screenTimer.purge();
                screenTimer.cancel();
                screenTimer = null;
            }
            screenTimer = new Timer();
            screenTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    releaseScreenOn();
                }
            }, 10*60*1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The lock is set to null after release, so the next keepScreenOn creates a new one.
     * Cancelling the timer stops a pending ten-minute release.
     */
    private void releaseScreenOn() {
        try {
            if(wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
            if(screenTimer != null) {
                screenTimer.cancel();
                screenTimer.purge();
                screenTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the handler only once. Handler() with no looper binds to the calling thread, which
     * is the main thread because the call comes from onCreate.
     */
    private void initHandler(){
        if (handler == null) {
            handler = new Handler() {
                @Override
                @SuppressWarnings("deprecation")
                public void handleMessage(Message msg) {
                    try {
                        switch (msg.what) {

                            // private FM songs loaded
                            case 0:
                                // msg.obj is the command object from
                                // PrivateFmManager.getPrivateFmSongs. The list is cleared only
                                // when a response is present, so a reply without a response keeps
                                // the old songs.
                                cmd_get_privatefm_songs cmd = (cmd_get_privatefm_songs)msg.obj;
                                if(cmd != null) {
                                    if(cmd.response != null) {
                                        List<MySong> songs = cmd.response.songs;

                                        if(privateFmSongs == null) {
                                            privateFmSongs = new ArrayList<PlayModel>();
                                        }
                                        privateFmSongs.clear();

                                        if(songs != null && songs.size() > 0) {
                                            for(MySong song : songs) {
                                                addSongToList(song);
                                            }
                                        }
                                    }
                                }
                                // 110: private FM player
                                if(lastPlayerType != 110) {
                                    // Playback starts only on the first reply after the last
                                    // player was something else, or after refreshRunnable set the
                                    // type to 100. A reply that arrives while the type is already
                                    // 110, such as the refill asked for when the fourth song is
                                    // reached, only replaces privateFmSongs.
                                    lastPlayerType = 110;
                                    playPrivateFmSongs();

                                    // start refreshing the progress
                                    if(handler != null) {
                                        // Starts the progress loop; from then on refreshProgress
                                        // posts the next message 100 itself.
                                        handler.sendEmptyMessageDelayed(100, 500);
                                    }
                                }

                                break;

                            // refresh progress
                            case 100:
                                // refreshProgress schedules the following message 100 itself, so
                                // this case keeps running every 500 ms until the handler is set to
                                // null.
                                refreshProgress();
                                break;
                            // hide play/pause button
                            case 201: {
                                // Auto-hide target of the 5 s delays sent from onCreate,
                                // updatePlayStatusIcon and the cover click.
                                playPauseButton.setVisibility(View.GONE);
                                break;
                            }
                            // play status changed
                            case 200: {
                                // Sent by playStatusChangeListener with the new Status as obj;
                                // anything that is not a Status is ignored.
                                Object obj = msg.obj;
                                if (obj != null) {
                                    if (obj instanceof Status) {
                                        Status status = (Status) obj;
                                        updatePlayStatusIcon(status);
                                    }
                                }
                                break;
                            }
                            // play private FM songs
                            case 9: {
                                // Same start as message 0 but with no list update and no progress
                                // loop start.
                                if (lastPlayerType != 110) {
                                    lastPlayerType = 110;
                                    playPrivateFmSongs();
                                }

                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }
    /**
     * Saves the play model and creates the pager with its page listener. It then either asks for a
     * new private FM list (when the last player was not 110) or shows the current song and
     * resumes, replays or keeps it as it is.
     */
    private void initPlayer() {
        try {
            updateFavoriteState();
            if(musicPlayManager != null) {
                //record playmodel
                musicPlayManager.savePlayModel(context);
            }

            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            pagerAdapter = new ScrollLeftStackAdapter(context);

            // The pager shows neighbour pages only for the visual stacking effect; the choice of
            // song is made in onPageSelected.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
            // true reverses the drawing order, so DepthPageTransformer can draw the incoming
            // right-hand page behind the current one.
            viewPager.setPageTransformer(true, new DepthPageTransformer());

            // Each page selection, from a swipe, the next button, the delete button or a failed
            // load, leads to refreshRunnable choosing and playing another song.
            viewPager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int index) {
                    try {
                        // When another player owns playback, the page change is ignored and
                        // currentPageIndex is not updated.
                        if(110 != AppUtils.getLastPlayer(context)){
                            return;
                        }

                        if(pageChangeEnabled){
                            PlayModel current = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
                            if(current != null){
                                try{
                                    CountlyAgent.onEvent(context, "activity_fm_slide", current.resID+"");
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // The notify sends the played time in whole seconds: a position of
                                // 125400 ms becomes 125. Code 3 is used here; the delete button
                                // sends code 4 and turns this call off for its own page change.
                                long kgmid = NetConfig.getIntConfig("sid",0);
                                long duration = MusicPlayManager.getInstance(context).getCurrentPostion()/1000;
                                PrivateFmManager.getInstance().getPrivateFmNotify(context, "200", kgmid, 3, current.getContentId(), duration, null);
                            }

                        }
                        // Reset first so that the next page change notifies again, whatever set
                        // the flag to false.
                        pageChangeEnabled = true;
                        currentPageIndex = index;
                        // Removing a pending cover update stops it from loading into the old page
                        // index; removing refreshRunnable makes fast swipes choose only one new
                        // song.
                        handler.removeCallbacks(updateCoverRunnable);
                        handler.removeCallbacks(refreshRunnable);
                        handler.post(refreshRunnable);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
            // If the player was not private FM, songs are requested and handled in message 0;
            // otherwise the current song is shown and resumed.
            lastPlayerType = AppUtils.getLastPlayer(context);
            PlayModel currentPlayModel = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
            boolean isPlaying = MusicPlayManager.getInstance(context).isPlaying();
            setPlayIcon(isPlaying);
            if (lastPlayerType != 110) {
                PrivateFmManager.getInstance().getPrivateFmSongs(context, "privatefm_5", "200", 1, 1, handler);
            } else {
                // The cover is loaded 100 ms later rather than directly, because updateCover looks
                // up the page view for currentPageIndex.
                updateSongInfo(currentPlayModel);
                if (handler != null) {
                    handler.postDelayed(updateCoverRunnable, 100);
                }

                if (playList == null) {
                    playList = new ArrayList<PlayModel>();
                }
                playList.clear();
                playList.addAll(MusicPlayManager.getInstance(context).getPlayList());
                Status playStatus = MusicPlayManager.getInstance(context).getPlayStatus();
                // A paused song is resumed. A song that is preparing or playing is left alone, as
                // is the case with no current song. Only a stopped, ended or other idle song is
                // played again through playPrivateFm.
                if (playStatus == Status.paused) {
                    MusicPlayManager.getInstance(context).rePlay();
                    return;
                }
                if (playStatus == Status.preparing || isPlaying || currentPlayModel == null) {
                    return;
                }
                MusicPlayManager.getInstance(context).playPrivateFm(currentPlayModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null model shows a welcome title and subtitle chosen by which app build is running.
     */
    private void updateSongInfo(PlayModel playModel) {
        try {
            if (playModel != null) {
                songNameText.setText(playModel.musicName);
                singerNameText.setText(playModel.songerName);
            } else {
                if (AppUtil.isIMusicApp(this)) {
                    songNameText.setText("欢迎使用爱音乐");
                    singerNameText.setText("爱音乐 爱生活");
                } else {
                    songNameText.setText("欢迎使用爱听");
                    singerNameText.setText("爱听4G 免流量畅听");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String picUrl = null;
    private void updateCover(PlayModel playModel) {
        try {
            if (playModel != null && playModel.picInfos != null && playModel.picInfos.size() > 0) {
                picUrl = playModel.picInfos.get(0);
                if (!TextUtils.isEmpty(picUrl)) {
                    if (!StringUtil.isHttpUrl(picUrl)) {
                        picUrl = "file://" + picUrl;
                    }
                    IMSimpleDraweeView songImageView = (IMSimpleDraweeView) viewPager.findViewFromObject(currentPageIndex);
                    ImageLoaderUtils.load(this,songImageView,picUrl);
                }
            } else {
                IMSimpleDraweeView songImageView = (IMSimpleDraweeView) viewPager.findViewFromObject(currentPageIndex);
                ImageLoaderUtils.load(this,songImageView,"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every page selection to decide what to play next, in one of three ways: play the
     * player's next song, restart from privateFmSongs, or request a new list. Each way depends on
     * the play list that was just refreshed.
     */
    private Runnable refreshRunnable = new Runnable(){
        @Override
        public void run() {
            try {
                // Refreshes the manager's list first so that current, next and the playList copy
                // all describe the same list.
                MusicPlayManager.getInstance(context).refreshPlayList();
                PlayModel current = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
                PlayModel next = MusicPlayManager.getInstance(context).getNextPlayInfo(true, false);
                if (playList == null) {
                    playList = new ArrayList<PlayModel>();
                }

                playList.clear();
                playList.addAll(MusicPlayManager.getInstance(context).getPlayList());

                // Plays the next song only when both songs are in the list, differ from each
                // other, and next is not the first item. For example, when the current song is
                // last and next wraps around to item 0, this branch is skipped and the list is
                // reloaded instead.
                if (current != null && next != null
                        && playList != null && playList.size() > 0
                        && !next.equals(playList.get(0))
                        && playList.contains(current)
                        && playList.contains(next)
                        && !next.equals(current)) {

                    MusicPlayManager.getInstance(context).playPrivateFm(next);
                    try {
                        // Reaching the fourth item, index 3, asks for more songs; lastPlayerType
                        // stays 110, so the reply only refills privateFmSongs. A list shorter than
                        // four makes get(3) throw, and the inner catch catches it.
                        if(next.equals(playList.get(3))) {
                            PrivateFmManager.getInstance().getPrivateFmSongs(context, "privatefm_5", "200", 1, 1, handler);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if(privateFmSongs != null
                        && privateFmSongs.size() > 0
                        && (!privateFmSongs.contains(next) || !privateFmSongs.contains(current)) ) {
                    // The player's list no longer matches the fetched songs, so the fetched list
                    // is played again from its first song.
                    playPrivateFmSongs();
                } else {
                    // Requests within 800 ms of the previous one under this key are dropped.
                    if(EventHelper.isRubbish(context, "privatefm_player_viewpager", 800)){
                        return;
                    }
                    //播放私人FM的时候先加载列表。
                    lastPlayerType = 100;
                    // Setting the type to 100 first lets the reply in message 0 pass its not-110
                    // check and start playback.
                    PrivateFmManager.getInstance().getPrivateFmSongs(context, "privatefm_5", "200", 1, 1, handler);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private Runnable lyricUpdateRunnable = new Runnable(){
        @Override
        public void run() {
            try {
                updateLyric();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Uses getPlayModel, not getCurrentPlayInfo, to pick the cover; it is posted with a delay by
     * initPlayer and the play model listener, and the page change listener removes it.
     */
    private Runnable updateCoverRunnable = new Runnable(){
        @Override
        public void run() {
            try {
                PlayModel current = MusicPlayManager.getInstance(context).getPlayModel();
                updateCover(current);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Loads the current model's lrc into both lyric views with the model's offset and the current
     * position. lrc may be a File or any other object, and objects are read through toString.
     */
    public void updateLyric() {
        try {
            Object source = null;
            int offset = 0;
            int currentTime = 0;

            // Offset and time stay 0 when there is no manager, no model or no lyric, and the
            // placeholder line is then shown.
            if (musicPlayManager != null
                    && musicPlayManager.getPlayModel() != null
                    && musicPlayManager.getPlayModel().lrc != null) {
                source = musicPlayManager.getPlayModel().lrc;
                offset = musicPlayManager.getPlayModelLrcOffset();
                currentTime = musicPlayManager.getCurrentPostion();
            }

            if (lyricView != null) {
                if (source == null) {
                    // The placeholder is a single lyric line stamped at 00:00.00, so the views can
                    // parse it like a real lyric.
                    lyricView.setLyricStr("[00:00.00]暂无歌词");
                } else {
                    if (source instanceof File) {
                        File file = (File) source;

                        lyricView.setLyricFile(file);
                        lyricView.getLyricParser().setOffset(offset);
                        lyricView.setCurrentTimeMillis(currentTime);
                    } else {
                        String lrcText = source.toString();
                        // A rough LRC test: the text must contain "[", ":" and "]", as in
                        // "[01:02.50]line". Other text is replaced by the placeholder.
                        if (lrcText.contains("[")
                                && lrcText.contains(":")
                                && lrcText.contains("]")) {
                            lyricView.setLyricStr(source.toString());
                            lyricView.getLyricParser().setOffset(offset);
                            lyricView.setCurrentTimeMillis(currentTime);
                        } else {
                            lyricView.setLyricStr("[00:00.00]暂无歌词");
                        }
                    }
                }
            }

            //update scroll lyric
            if(isEmptySource(source)) {
                // The full lyric view uses isEmptySource, so an empty string or a missing file
                // also gets the placeholder here. The short view is not checked this way and is
                // passed a missing File as it is.
                try {
                    scrollLyricView.setLyricStr("");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                scrollLyricView.setLyricStr("[00:00.00]暂无歌词");
            } else {
                if(source instanceof File) {
                    File file = (File)source;

                    scrollLyricView.setLyricFile(file);
                    scrollLyricView.getLyricParser().setOffset(offset);
                    scrollLyricView.setCurrentTimeMillis(currentTime);
                } else {
                    String lrcText = source.toString();
                    if(lrcText.contains("[") && lrcText.contains(":") && lrcText.contains("]")) {
                        scrollLyricView.setLyricStr(source.toString());
                        scrollLyricView.getLyricParser().setOffset(offset);
                        scrollLyricView.setCurrentTimeMillis(currentTime);
                    } else {
                        scrollLyricView.setLyricStr("[00:00.00]暂无歌词");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //刷新时间
    private void refreshProgress() {
        // Updates the time texts, the seek bar, its buffered part and both lyric positions from
        // the player, then schedules the next run 500 ms later.
        try {
            if (musicPlayManager != null) {
                int currentPostion = musicPlayManager.getCurrentPostion();
                int duration = musicPlayManager.getDuration();
                PlayModel nowPlayModel = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
                if (nowPlayModel != null) {
                    // A song named as unknown shows 0 for both times and an empty bar.
                    boolean isUnknownSong = "未知".equals(nowPlayModel.musicName);
                    if(isUnknownSong){
                        duration = 0;
                        currentPostion = 0;
                    }
                }

                // Positions past the end or below zero are shown as the full duration: -1 with
                // duration 240000 shows 240000.
                if (currentPostion > duration || currentPostion < 0) {
                    currentPostion = duration;
                }
                String currentText = MusicPlayer.musicTimeFormat(currentPostion);
                String durationText = MusicPlayer.musicTimeFormat(duration);

                this.durationText.setText("" + durationText);
                this.currentPositionText.setText("" + currentText);

                int buffer = musicPlayManager.getBuffer();
                // getBuffer is a percentage that is turned into milliseconds for the secondary
                // progress: 50 with duration 240000 gives 120000.
                int bufferLength = buffer * duration / 100;
                if (progressSeekBar != null) {
                    progressSeekBar.setMax(duration);
                    progressSeekBar.setProgress(currentPostion);
                    progressSeekBar.setSecondaryProgress(bufferLength);
                }
                if (lyricView != null) {
                    lyricView.setCurrentTimeMillis(currentPostion);
                }

                if (scrollLyricView != null) {
                    scrollLyricView.setCurrentTimeMillis(currentPostion);
                }

                // Only the first message 100 comes from elsewhere; each run posts the next one, so
                // the loop ends when the handler is null or musicPlayManager is null.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(
                            100, 500);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Acts only when the drag ends. Moves during the drag are ignored, and the next
     * refreshProgress corrects the bar if the seek is refused.
     */
    private void initSeekBar() {
        if (progressSeekBar != null) {
            progressSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                // Seeks only if the song is local (musicType 1, set for downloaded songs) or the
                // target lies in the buffered range. With buffer 40 and duration 200000 the limit
                // is 80000, so a drag to 90000 is ignored.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        int progress = seekBar.getProgress();
                        if (musicPlayManager != null) {
                            PlayModel playModel = musicPlayManager.getPlayModel();
                            if (playModel != null) {
                                if (playModel.musicType == 1
                                        || (musicPlayManager.getBuffer() * musicPlayManager.getDuration() / 100 >= progress)) {
                                    // Coolpad 9970 只在缓冲完成后才能拖动
                                    if (Build.MODEL.equalsIgnoreCase("Coolpad 9970")) {
                                        // On this one device model, streaming songs can only be
                                        // seeked once they are fully buffered, even when the
                                        // target is inside the buffered range.
                                        int buffer = musicPlayManager.getBuffer();
                                        if (buffer < 100) {
                                            return;
                                        }
                                    }
                                    musicPlayManager.seekTo(progress);
                                    refreshTimeText();
                                }
                            } else {
                                // Without a play model the bar goes back to the start.
                                seekBar.setProgress(0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Updates the times at once after a seek, with the same clamping as refreshProgress but
     * without the unknown-song check. It moves only the short lyric view and leaves the seek bar
     * to the next progress refresh.
     */
    private void refreshTimeText() {
        try {
            if(musicPlayManager != null) {
                int currentPostion = musicPlayManager.getCurrentPostion();
                int duration = musicPlayManager.getDuration();
                if(currentPostion > duration || currentPostion < 0) {
                    currentPostion = duration;
                }
                String currentText = MusicPlayer.musicTimeFormat(currentPostion);
                String durationText = MusicPlayer.musicTimeFormat(duration);

                this.durationText.setText(""+durationText);
                this.currentPositionText.setText(""+currentText);

                if (lyricView != null) {
                    lyricView.setCurrentTimeMillis(currentPostion);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Maps play status to the center button: loading spinner for initialized or preparing, pause
     * icon for started, play icon for paused. Any other status leaves the button as it is.
     */
    private void updatePlayStatusIcon(Status status)
    {
        try
        {
            if ((status == Status.initialized) || (status == Status.preparing)) {
                playPauseButton.setImageResource(R.drawable.player_loading);
                playPauseButton.setVisibility(View.VISIBLE);
                if(discAnimation == null) {
                    // Full turn around the button's center every 500 ms, repeating until a started
                    // or paused status cancels it.
                    discAnimation = new RotateAnimation(0, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    discAnimation.setRepeatCount(RotateAnimation.INFINITE);
                    discAnimation.setDuration(500);
                }
                playPauseButton.clearAnimation();
                playPauseButton.setAnimation(discAnimation);
                discAnimation.start();

            }
            else if (status == Status.started) {
                // Playing again restarts the 5 s auto-hide, so the pause icon disappears only
                // after a full 5 s of playback.
                playPauseButton.setImageResource(R.drawable.privatefm_icon_pause);
                playPauseButton.setVisibility(View.VISIBLE);
                if (this.handler != null) {
                    this.handler.removeMessages(201);
                    this.handler.sendEmptyMessageDelayed(201, 5000L);
                }

                if(discAnimation != null) {
                    discAnimation.cancel();
                    playPauseButton.clearAnimation();
                }
            }
            else if (status == Status.paused) {
                // The pending hide is cancelled so the play icon stays visible while paused.
                if (this.handler != null) {
                    this.handler.removeMessages(201);
                }
                playPauseButton.setImageResource(R.drawable.privatefm_icon_play);
                playPauseButton.setVisibility(View.VISIBLE);

                if(discAnimation != null) {
                    discAnimation.cancel();
                    playPauseButton.clearAnimation();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Sets the icon and shows the button without touching the auto-hide timer or the spinner; used
     * once in initPlayer before any status message arrives.
     */
    private void setPlayIcon(boolean isPlay) {
        try{
            if (isPlay) {
                playPauseButton.setImageResource(R.drawable.privatefm_icon_pause);
                playPauseButton.setVisibility(View.VISIBLE);
            }else{
                playPauseButton.setImageResource(R.drawable.privatefm_icon_play);
                playPauseButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Progress and lyrics are refreshed only when private FM owns playback. The lyric update is
     * delayed 300 ms and any earlier pending one is removed first.
     */
    @Override
    public void onResume() {
        if(lastPlayerType == 110) {
            refreshProgress();

            // 延迟刷新歌词
            if (handler != null) {
                handler.removeCallbacks(lyricUpdateRunnable);
                handler.postDelayed(lyricUpdateRunnable, 300);
            }
        }
        if (scrollLyricViewVisible) {
            keepScreenOn();
        }

        super.onResume();
    }
    /**
     * Marks the first fetched song as playing, gives the whole list to the player, then copies the
     * player's refreshed list into playList. It does nothing when the list is null or empty, which
     * is the case after onDestroy.
     */
    private void playPrivateFmSongs() {
        try {
            if(privateFmSongs != null && privateFmSongs.size() > 0) {
                privateFmSongs.get(0).isPlaying = true;

                MusicPlayManager.getInstance(context).playPrivateFm(privateFmSongs);

                if(playList == null) {
                    playList = new ArrayList<PlayModel>();
                }
                MusicPlayManager.getInstance(context).refreshPlayList();
                playList.clear();
                playList.addAll(MusicPlayManager.getInstance(context).getPlayList());
                CountlyAgent.onEvent(context, "activity_source_online",  privateFmSongs.get(0).resID+"_私人FM_0");
                // Resets a shared static field that the analytics code reads.
                Umeng.position = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Turns a server song into a PlayModel and adds it to privateFmSongs. Any exception skips that
     * one song and leaves the others.
     */
    private void addSongToList(MySong song)
    {
        try {
            PlayModel playModel = new PlayModel();
            playModel.resID = song.resId;
            playModel.parentId = song.parentId;
            playModel.type = song.resType;
            // The flag JSON is built in its own try, so a failure there leaves flag unset but
            // still adds the song.
            try {
                Flag flag = new Flag();
                flag.mvFlag = song.mv_tag;
                flag.hqFlag = song.hq_tag;
                flag.sqFlag = song.sq_tag;
                flag.surpassFlag = song.surpass_tag;
                flag.contentId = song.content_id;
                playModel.flag=flag.toJSON(null).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playModel.musicName = song.song_name;
            playModel.songerName = song.singer_name;
            // Every private FM model gets parent path "200", the same value passed as the second
            // argument of every PrivateFmManager call here.
            playModel.parentPath = "200";
            boolean isDownload = DownloadManager.getInstance().isDoenload(context,song.song_name,song.singer_name);
            // A song found among downloads by name and singer gets musicType 1, which lets the
            // seek bar seek anywhere without checking the buffer.
            playModel.musicType = isDownload?1:0;
            SongManager.updatePlayModelUrlAndQuality(context, playModel ,song.m_qqlist);
            playModel.isPlaying = false;
            privateFmSongs.add(playModel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every click passes through a shared 500 ms debounce. All buttons except back also need a
     * current song and private FM as the last player, so the other buttons do nothing while
     * another player owns playback.
     */
    @Override
    public void onClick(View view) {
        try {
            if (EventHelper.isRubbish(context, "privatefm_player_click", 500)) {
                return;
            }
            PlayModel currentPlayModel = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
            if (view.getId() != R.id.privatefm_back_btn) {
                if (currentPlayModel == null
                        || 110 != AppUtils.getLastPlayer(context)) {
                    return;
                }
            }

            final int viewid = view.getId();
            // Shows the full lyric layout in place of the cover and short lyric, and starts the
            // wake lock and slider changes through setIsScrollLyricViewVisible.
            if (viewid == R.id.privatefm_lyricView) {
                setIsScrollLyricViewVisible(true);
                singerLayout.setVisibility(View.GONE);
                lyricView.setVisibility(View.GONE);

                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                lrcLayout.startAnimation(animation);
                lrcLayout.setVisibility(View.VISIBLE);
            } else if (viewid == R.id.privatefm_back_btn) {
                this.finish();
                overridePendingTransition(0, R.anim.top_to_bottom_anim);
            } else if (viewid == R.id.privatefm_share_btn) {
                if (currentPlayModel != null) {
                    try {
                        CountlyAgent.onEvent(context, "activity_fm_share", currentPlayModel.resID+"");
                    } catch (Exception ex) {}
                    ShareManager.showShareDialog(context, currentPlayModel.resID, currentPlayModel.type, currentPlayModel.musicName, currentPlayModel.songerName);
                }
            } else if (viewid == R.id.privatefm_delete_btn) {
                // Sends notify code 4 with the played seconds, then moves the pager with
                // pageChangeEnabled off so onPageSelected does not also send code 3.
                if(currentPlayModel != null) {
                    long kgmid = NetConfig.getIntConfig("sid",0);
                    long duration = MusicPlayManager.getInstance(context).getCurrentPostion()/1000;
                    PrivateFmManager.getInstance().getPrivateFmNotify(context, "200", kgmid, 4, currentPlayModel.getContentId(), duration, null);
                }

                pageChangeEnabled = false;
                viewPager.setCurrentItem(currentPageIndex + 1);
                try {
                    CountlyAgent.onEvent(context, "activity_fm_delete", currentPlayModel.resID+"");
                } catch (Exception ex) {}
            } else if (viewid == R.id.privatefm_like_btn) {
                // Liking needs a logged-in account with a positive id; otherwise the login screen
                // opens.
                UserInfo info = UserInfoManager.getInstance().getUserInfo();
                if (info == null || info.loginAccountId == null || info.loginAccountId <= 0) {
                    if (context != null) {
                        AppUtils.showToast(context, "您还未登录，请先登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    return;
                }

                // The button state is flipped at once and the favorite callbacks set it to the
                // final value: the new state on success, the old one on error.
                likeButton.setSelected(!likeButton.isSelected());
                toggleFavorite(currentPlayModel);
            } else if (viewid == R.id.privatefm_next_btn) {
                // Moves forward one page; onPageSelected then runs refreshRunnable, which picks
                // the song.
                viewPager.setCurrentItem(currentPageIndex + 1);
            } else if (viewid == R.id.privatefm_play_pause) {
                    //暂停播放
                    Status status = MusicPlayManager.getInstance(context).getPlayStatus();
                    // Started pauses, paused resumes, end or stopped plays the current song again,
                    // and error or initialized skips to the next page. Other statuses do nothing.
                    if (status == Status.started) {
                        MusicPlayManager.getInstance(context).pause();
                        playPauseButton.setImageResource(R.drawable.privatefm_icon_play);
                        playPauseButton.setVisibility(View.VISIBLE);
                        try {
                            CountlyAgent.onEvent(context, "activity_fm_stop", currentPlayModel.resID+"");
                        }catch (Exception ex){}
                    }else if(status == Status.paused){
                        //恢复播放
                        try {
                            CountlyAgent.onEvent(context, "activity_fm_play", currentPlayModel.resID+"");
                        }catch (Exception ex) {}
                        MusicPlayManager.getInstance(context).rePlay();
                        playPauseButton.setImageResource(R.drawable.privatefm_icon_pause);
                        playPauseButton.setVisibility(View.VISIBLE);
                    } else if(status == Status.end || status == Status.stopped) {
                        //重新播放
                        MusicPlayManager.getInstance(context).playPrivateFm(currentPlayModel);
                    }else if(status == Status.error||status == Status.initialized) {
                        // A song that failed or has not finished loading is skipped by moving the
                        // pager forward.
                        viewPager.setCurrentItem(currentPageIndex + 1);
                    }
            }else if(viewid == R.id.privatefm_more_btn){
                    // The more button opens the volume menu for the current play model.
                    showMoreMenu();
            } else if(viewid == R.id.player_viper_tx) {
            // Opens the sound effect screen; the tag style changes later through ViperStateEvent.
            startActivity(new Intent(this, ViperSoundEffectActivity.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //喜欢和取消喜欢
    private void toggleFavorite(PlayModel playModel) {
        // Checks the current favorite state in FavoriteManager and sends the opposite request. The
        // callbacks run on this thread's looper, which is the main thread when called from
        // onClick.
        if (playModel == null) {
            return;
        }

        FavoriteManager favMgr = FavoriteManager.getInstance(context);
        final boolean isFav = favMgr.playModelIsFav(playModel);

        if(isFav) {
            //取消喜欢
            MobclickAgent.onEvent(context, "activity_source_like_cancel", "音乐播放页");
            // On success removal sends notify code 5, and on error the button goes back to
            // selected.
            favMgr.delFavorite(playModel, new ServiceResultHandler(Looper.myLooper()) {

                @Override
                public void onStart() { }

                @Override
                public void onSuccessed(String action, String message, Object obj) {
                    try {
                        AppUtils.showToast(context, message);
                        likeButton.setSelected(false);

                        PlayModel currentPlayModel = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
                        if (currentPlayModel != null) {
                            long kgmid = NetConfig.getIntConfig("sid", 0);
                            long duration = MusicPlayManager.getInstance(context).getCurrentPostion() / 1000;
                            PrivateFmManager.getInstance().getPrivateFmNotify(context, "200", kgmid, 5, currentPlayModel.getContentId(), duration, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(String action, String message, Object obj) {
                    AppUtils.showToastWarn(context, message);
                    likeButton.setSelected(true);
                }
            });
        } else {
            //喜欢
            MobclickAgent.onEvent(context, "activity_source_like", "音乐播放页");
            // On success adding sends notify code 1, and on error the button goes back to
            // unselected.
            favMgr.favoritePlayModel(playModel, new ServiceResultHandler(Looper.myLooper()) {

                @Override
                public void onStart() { }

                @Override
                public void onSuccessed(String action, String message, Object obj) {
                    try {
                        AppUtils.showToast(context, message);
                        likeButton.setSelected(true);

                        PlayModel currentPlayModel = MusicPlayManager.getInstance(context).getCurrentPlayInfo(false);
                        if (currentPlayModel != null) {
                            long kgmid = NetConfig.getIntConfig("sid", 0);
                            long duration = MusicPlayManager.getInstance(context).getCurrentPostion() / 1000;
                            PrivateFmManager.getInstance().getPrivateFmNotify(context, "200", kgmid, 1, currentPlayModel.getContentId(), duration, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String action, String message, Object obj) {
                    AppUtils.showToastWarn(context, message);
                    likeButton.setSelected(false);
                }
            });
        }
    }

    /**
     * Sets the like button from FavoriteManager for getPlayModel; runs at start, on play model
     * changes and on favorite changes.
     */
    private void updateFavoriteState() {
        PlayModel currentPlayModel = MusicPlayManager.getInstance(context).getPlayModel();

        if(currentPlayModel == null || likeButton == null) {
            return;
        }

        boolean isFav = FavoriteManager.getInstance(context).playModelIsFav(currentPlayModel);
        likeButton.setSelected(isFav);
    }
    /**
     * With no song a toast is shown; songs with an advertisement get no menu at all.
     */
    private void showMoreMenu() {
        final PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
        if (playModel == null) {
            AppUtils.showToast(context, "暂无歌曲, 去在线音乐找找");
        } else if (!playModel.hasAdvertise()) {
            // A new volume view is inflated each time, and volumeSeekBar is pointed at it before
            // the menu opens.
            View view = View.inflate(this, R.layout.player_volume_view, null);
            initVolumeSeekBar(view);
            showVolumeMenu(playModel, view);
        }
    }

    /**
     * Opens the shared song menu with type 9 and the volume view added.
     */
    private void showVolumeMenu(final PlayModel playModel, View volumView) {
        MenuItemView mv = new MenuItemView(this) {
            @Override
            public MenuAttribute initAttribute() {
                MenuAttribute attribute = MenuConverter.getMenuAttribute(playModel);
                attribute.type = 9;
                return attribute;
            }
        };
        Umeng.source = "私人FM";
        // The key listener always returns false, so the dialog never consumes volume keys and the
        // system still changes the volume; the bar only copies the current music stream volume.
        mv.showMenu(false, volumView, new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // sync the volume bar, but let the key pass through
                boolean handle = false;
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    if (audioManager == null || volumeSeekBar == null) {
                        return handle;
                    }
                    try {
                        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeSeekBar.setProgress(currentVolume);
                        volumeSeekBar.invalidate();
                    } catch (IllegalArgumentException ex) {

                    }
                }

                return handle;
            }
        });

    }
    /**
     * Sets the bar's range to the music stream's maximum volume and its position to the current
     * volume. Dragging it sets the stream volume with flags 0, so no system volume UI appears.
     */
    void initVolumeSeekBar(View volumView) {
        volumeSeekBar = (SeekBar) volumView.findViewById(R.id.player_volume_seekbar);
        try {
            // audioManager is set in initPlayer; reading it here depends on that having run.
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setProgressDrawable(SkinManager.getInstance().getDrawable(R.drawable.player_volume_progress));
            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setProgress(currentVolume);
        } catch (IllegalArgumentException ex) {

        }
        volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume, so the setProgress calls from the key
                // listener do not feed back into the stream.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });
    }
    /**
     * Unregisters the three player and favorite listeners, the event bus and the network receiver,
     * and sets the handler and view fields to null. After this, handler callbacks and
     * playPrivateFmSongs do nothing because of their null checks.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Setting the handler to null ends the progress loop, because refreshProgress only
            // schedules the next run on a non-null handler.
            if(handler != null) {
                handler = null;
            }
            if(privateFmSongs != null) {
                privateFmSongs.clear();
                privateFmSongs = null;
            }

            if(playModelChangeListener != null) {
                MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
                playModelChangeListener = null;
            }


            if (playStatusChangeListener != null) {
                MusicPlayManager.getInstance(context).removePlayStatusChangeListener(playStatusChangeListener);
                playStatusChangeListener = null;
            }

            if(favoriteChangeListener != null) {
                FavoriteManager.getInstance(context).removeFavoriteChangeListener(favoriteChangeListener);
                favoriteChangeListener = null;
            }
            if(lyricView != null) {
                lyricView = null;
            }
            if(scrollLyricView != null) {
                scrollLyricView = null;
            }

            if(pagerAdapter != null) {
                pagerAdapter = null;
            }
            if(viewPager != null) {
                viewPager = null;
            }
            if(context != null) {
                context = null;
            }
            // Unregisters the event bus before the receiver; any exception before this point is
            // caught and skips the remaining cleanup.
            EventBus.getDefault().unregister(this);
            if(networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the slider's exit animation after the normal back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(slider != null) {
            slider.slideExit();
        }
    }

    /**
     * Only in one app build: the free data tag shows when the user is logged in with a positive
     * account id, the config value "iting4G" is 1, and the device is on a mobile network. In other
     * builds the tag is left as the layout set it.
     */
    @SuppressWarnings("deprecation")
    private void updateFreeDataVisibility() {
        try {
            if (AppUtil.isITingApp(this)) {
                if(freeDataText != null) {
                    UserInfo info = UserInfoManager.getInstance().getUserInfo();
                    if (info != null && info.loginAccountId != null && info.loginAccountId > 0
                            && NetConfig.getIntConfig("iting4G", 0) == 1 && NetworkUtil.isMobileNetwork(PrivateFmActivity.this)) {
                        freeDataText.setVisibility(View.VISIBLE);
                    } else {
                        freeDataText.setVisibility(View.GONE);
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Free data status changes posted on the event bus re-run the same visibility check on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdataFreeDateTagEvent event) {
        if(event == null) {
            return;
        }

        updateFreeDataVisibility();
    }

    /**
     * Connectivity changes re-check the free data tag; registered in onCreate for
     * CONNECTIVITY_ACTION.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateFreeDataVisibility();
        }
    };

    /**
     * Any favorite change reported by FavoriteManager refreshes the like button for the current
     * song.
     */
    private FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            updateFavoriteState();
        }
    };

    /**
     * A Scroller that ignores the duration callers pass in and always uses its own, 1500 ms unless
     * setmDuration changes it.
     */
    public class FixedSpeedScroller extends Scroller{
        private int duration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }
        public FixedSpeedScroller(Context context, Interpolator pInterpolator) {
            super(context, pInterpolator);
        }
        /**
         * The caller's duration is replaced by the field value.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
        /**
         * 设置滚动时长
         * @param time
         */
        public void setmDuration(int time) {
            duration = time;
        }

        /**
         * 获取滚动时长
         */
        public int getmDuration() {
            return duration;
        }
    }
    /**
     * Cover pages for the pager. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
     * recreates every page, and each page is registered with the pager so updateCover can find it
     * by index.
     */
    public class ScrollLeftStackAdapter extends PagerAdapter {

        private Context context;

        public ScrollLeftStackAdapter(Context context) {
            this.context = context;
        }

        /**
         * A fixed 400 pages, independent of the number of songs, so the user can keep moving
         * forward; the page index is used only to find the cover view.
         */
        @Override
        public int getCount() {
            return 400;
        }

        @Override
        public boolean isViewFromObject(View pView, Object pOther) {
            return pView == pOther;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View)
                container.removeView((View) object);
        }

        /**
         * Builds a circular cover with a 4 dp border and placeholder, adds it centered and full
         * size, and registers it for its position. If creation fails or memory runs out, null is
         * returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = null;
            try {
                IMSimpleDraweeView songImageView = new IMSimpleDraweeView(PrivateFmActivity.this.context);
                object = songImageView;
                songImageView.setRoundingBorderWidth(ViewUtil.dip2px(PrivateFmActivity.this.context, 4));
                songImageView.setRoundingBorderColor(PrivateFmActivity.this.context.getResources().getColor(R.color.player_split_color));
                songImageView.setRoundAsCircle(true);
                songImageView.setPlaceholderImageResourceId(R.drawable.player_default_singer);
                songImageView.setFadeDuration(300);
                ImageLoaderUtils.load(PrivateFmActivity.this,songImageView,"");
                songImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a cover works like the play/pause button but skips the click
                        // debounce and the current-song check; it is ignored when private FM is
                        // not the last player.
                        if(110 != AppUtils.getLastPlayer(PrivateFmActivity.this.context)){
                            return;
                        }

                        PlayModel current = MusicPlayManager.getInstance(PrivateFmActivity.this.context).getCurrentPlayInfo(false);
                        Status status = MusicPlayManager.getInstance(PrivateFmActivity.this.context).getPlayStatus();
                        // Pausing cancels the auto-hide and shows the play icon; resuming shows
                        // the pause icon and restarts the 5 s hide.
                        if (status == Status.started) {
                            if (handler != null) {
                                handler.removeMessages(201);
                            }

                            MusicPlayManager.getInstance(PrivateFmActivity.this.context).pause();
                            playPauseButton.setImageResource(R.drawable.privatefm_icon_play);
                            playPauseButton.setVisibility(View.VISIBLE);
                        } else if (status == Status.paused) {
                            MusicPlayManager.getInstance(PrivateFmActivity.this.context).rePlay();
                            playPauseButton.setImageResource(R.drawable.privatefm_icon_pause);
                            playPauseButton.setVisibility(View.VISIBLE);
                            if (handler != null) {
                                handler.removeMessages(201);
                                handler.sendEmptyMessageDelayed(201, 5000);
                            }
                        } else if (status == Status.end || status == Status.stopped) {
                            // After the song ends or stops, the current song is played again.
                            MusicPlayManager.getInstance(PrivateFmActivity.this.context).playPrivateFm(current);
                        } else if (status == Status.error ||
                                status == Status.initialized) {
                            // A failed or unfinished song is skipped by moving to the next page.
                            viewPager.setCurrentItem(currentPageIndex + 1);
                        }
                    }
                });

                // Adds the view with centered full-size layout params; if that throws, it is added
                // with default params instead.
                try {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    container.addView(songImageView,params);
                } catch (Exception ex) {
                    container.addView(songImageView);
                    ex.printStackTrace();
                }
                // Registers the page so viewPager.findViewFromObject(position) can return it for
                // cover loading.
                viewPager.setObjectForPosition(songImageView, position);
            } catch(Exception ex) {
                ex.printStackTrace();
            } catch(OutOfMemoryError error) {
                // Out of memory while building a page is caught here, and a null page object is
                // returned.
                error.printStackTrace();
            }

            return object;
        }
    }

    /**
     * Stacking effect: the current page slides left normally, while the page coming in from the
     * right stays in place behind it and grows and fades in.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            // position is the page's offset from the center in page widths; pages beyond one width
            // to the left are hidden.
            if (position < -1) { // [-Infinity,-1)
                ViewHelper.setAlpha(view, 0);
            } else if (position <= 0) { // [-1,0]
                // This page is moving out to the left
                ViewHelper.setAlpha(view, 1);
                ViewHelper.setTranslationX(view, 0);
                ViewHelper.setScaleX(view, 1);
                ViewHelper.setScaleY(view, 1);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                ViewHelper.setAlpha(view, 1 - position);
                // Counteract the default slide transition
                ViewHelper.setTranslationX(view, pageWidth * -position);
                // Scale the page down (between 0.68 and 1)
                float scaleFactor = 0.68f + 0.32f * (1 - position);
                // The incoming page is shifted back by its own slide distance so it stays in
                // place. At position 0.5 the alpha is 0.5 and the scale is 0.68 + 0.32 * 0.5 =
                // 0.84; at 1 the alpha is 0 and the scale is 0.68.
                ViewHelper.setScaleX(view, scaleFactor);
                ViewHelper.setScaleY(view, scaleFactor);
            } else { // (1,+Infinity]
                // Pages further right keep full alpha, while any scale and translation set earlier
                // stay on them.
                ViewHelper.setAlpha(view, 1);

            }
        }
    }

    /**
     * Sound effect changes posted on the event bus restyle the tag on the main thread; ignored
     * before the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViperStateEvent event) {
        if(event == null) {
            return;
        }

        if(viperText == null) {
            return;
        }
        ITingStyleUtil.setPlayerTagTextViewStyle(context, viperText, event.isViperOpen);
    }

    /**
     * May be called from any thread. UI work runs directly on the main thread or is sent there
     * through a new main-looper handler; either way the cover is reloaded after 200 ms and the
     * title and like state are refreshed.
     */
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel playModel) {
            if(AppUtils.isMainThread()) {
                try {
                    handler.removeCallbacks(updateCoverRunnable);
                    handler.postDelayed(updateCoverRunnable, 200);
                    updateSongInfo(playModel);
                    updateFavoriteState();
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // A one-shot handler bound to the main looper, so updateSongInfo and
                // updateFavoriteState run there even when the player calls back from another
                // thread.
                Handler mainHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            handler.removeCallbacks(updateCoverRunnable);
                            handler.postDelayed(updateCoverRunnable, 200);
                            updateSongInfo(playModel);
                            updateFavoriteState();
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                mainHandler.sendEmptyMessage(0);
            }

            try {
                // The lyric reload is posted 300 ms later from whatever thread calls, and any
                // earlier pending reload is removed; it runs on the activity handler's main
                // thread.
                handler.removeCallbacks(lyricUpdateRunnable);
                handler.postDelayed(lyricUpdateRunnable, 300);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Forwards each status as message 200 so updatePlayStatusIcon runs on the main thread;
     * statuses after onDestroy are dropped because the handler is null.
     */
    private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
        @Override
        public void playStatusChange(Status status) {
            if (handler != null) {
                Message msg = handler.obtainMessage(200, status);
                msg.sendToTarget();
            }
        }
    };

    // 歌词播放事件
    @Override
    public void onPlayerClicked(long progress, String lyricText) {
        // The clicked lyric time is cast to int milliseconds. Paused resumes and then seeks,
        // started only seeks, and prepared does nothing. Any other status plays the current model
        // and seeks 500 ms later, which gives playback time to start.
        try {
            if (musicPlayManager != null) {
                Status status = musicPlayManager.getPlayStatus();
                if (status == Status.paused) {
                    musicPlayManager.rePlay();
                    musicPlayManager.seekTo((int) progress);
                } else if (status == Status.started) {
                    musicPlayManager.seekTo((int) progress);
                } else if (status != Status.prepared) {
                    PlayModel playModel = musicPlayManager.getPlayModel();
                    if (playModel == null) {
                        AppUtils.showToastWarn(context, "请选择歌曲");
                    } else {
                        musicPlayManager.play(playModel);
                    }
                    // This new Handler binds to the looper of the calling thread; the delayed seek
                    // checks musicPlayManager again in case it was cleared.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (musicPlayManager != null) {
                                musicPlayManager.seekTo((int) progress);
                            }
                        }
                    }, 500);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
