/*
 * Runs the full-screen FM player for two modes, chosen by AppUtils.getLastPlayer: 111 shows an
 * album pager with a seek bar, and 122 shows a radio station with favorite and program buttons.
 * onCreate must call initViews, initListeners and initViewPager in that order, because listeners
 * attach to the found views, initListeners sets musicPlayManager, and initViewPager reads it and
 * creates the handler. Play-model changes reach the UI as UPDATE_MUSIC_INFO messages on the
 * handler. The what-code 0 drives a self-rescheduling progress loop started in onResume. Artwork
 * runnables load images into the pager page at currentPageIndex. onDestroy removes the runnables,
 * the listeners and the EventBus registration, and clears the shared fields.
 */
package com.telmerex.imusic.controller.fm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.zeroflowpackage.UpdataFreeDateTagEvent;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseFragmentActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.SystemBarHelper;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.scalableimageview.ScalableType;
import com.telmerex.imusic.view.scalableimageview.SquareScalableImageView;
import com.telmerex.iting.musiclib.radio.Ctrl_RadioProgramActivity;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayer;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.imusic.CmdResPlayNotify;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.komi.slider.ISlider;
import com.komi.slider.SliderConfig;
import com.komi.slider.SliderUtils;
import com.komi.slider.position.SliderPosition;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * FM 播放
 */
public class FMPlayerActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * What-code handled by refreshPlayInfo; the play-model listener sends it so title, page and
     * artwork are redrawn through the handler rather than inside the listener callback.
     */
    public static final int UPDATE_MUSIC_INFO = 4;

    /**
     * What-code whose obj, when it is a Status, is passed to updatePlayStatus; any other obj falls
     * back to updatePlayButton, which reads the status from the manager.
     */
    public static final int UPDATE_PLAY_STATE = 5;

    /**
     * Built in onCreate with transparent colors and a top slide position; the attached slider is
     * used again only in onBackPressed.
     */
    private SliderConfig sliderConfig;
    private ISlider slider;

    // 歌曲播放
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener;
    /**
     * Unlike the model listener, this one calls updatePlayStatus directly instead of posting to
     * the handler.
     */
    private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener;// 播放状态监听器

    /**
     * The activity itself, kept as a field; onDestroy sets it to null, so code reached after
     * destruction sees a null context.
     */
    private Context context;
    // 默认播放器首页
    private ImageView backButton, timeButton, previousButton, playPauseButton, nextButton, favButton;
    private ImageView programButton;
    private TextView freeDataTextView, songNameTextView, singerTextView;
    private LinearLayout seekBarLayout;
    /**
     * Custom pager whose setObjectForPosition and findViewFromObject let loadPicture find the
     * image view created for a given page index.
     */
    private DisableTouchViewPager viewPager;
    private DisableTouchPageAdapter pageAdapter;
    /**
     * Set in initViewPager by reflection so page changes animate with a fixed duration.
     */
    private FixedSpeedScroller scroller = null;
    /**
     * Page that artwork is loaded into; onPageSelected and the play model's position in the list
     * both update it.
     */
    private int currentPageIndex = 0;
    AudioManager audioManager;
    private RelativeLayout playerParent;
    private List<Track> trackList = new ArrayList<Track>();
    private List<PlayModel> playModelList = new ArrayList<PlayModel>();

    // 歌曲播放
    private MusicPlayManager musicPlayManager;

    // 播放进度
    private TextView currentPositionTextView, durationTextView;
    private SeekBar seekBar;
    /**
     * Created inside initViewPager and set to null in onDestroy, so every user outside the handler
     * itself checks it for null first.
     */
    private Handler handler;

    private boolean active = true;

    /**
     * Status bar tinting and slider setup come first and may fail without stopping the screen from
     * being built; EventBus registration comes last, after the views it updates exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_player_activity);
        this.context = this;

        // Both Exception and OutOfMemoryError are caught, so a failure in the tint or the slider
        // leaves the screen running without them.
        try {
            SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.transparent));

            // The slider is attached from the top with transparent colors; edge(false) and
            // slideEnter(false) are passed to the builder as-is.
            sliderConfig = new SliderConfig.Builder().primaryColor(Color.TRANSPARENT).secondaryColor(Color.TRANSPARENT).position(SliderPosition.TOP).edge(false).slideEnter(false).build();
            slider = SliderUtils.attachActivity(this, sliderConfig);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // 初始化界面
        initViews();
        // 初始化监听器
        initListeners();
        // 初始化viewpager 适配器
        initViewPager();

        // Pairs with the unregister call in onDestroy; delivers UpdataFreeDateTagEvent to
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.fm_back_btn);
        favButton = (ImageView) findViewById(R.id.fm_fav_btn);
        programButton = (ImageView) findViewById(R.id.fm_program_btn);
        timeButton = (ImageView) findViewById(R.id.fm_time_btn);
        previousButton = (ImageView) findViewById(R.id.fm_previous_btn);
        playPauseButton = (ImageView) findViewById(R.id.fm_play_pause);
        nextButton = (ImageView) findViewById(R.id.fm_next_btn);
        songNameTextView = (TextView) findViewById(R.id.fm_songname_textview);
        singerTextView = (TextView) findViewById(R.id.fm_singer_textview);
        viewPager = (DisableTouchViewPager) findViewById(R.id.fm_viewpager);

        this.seekBarLayout = (LinearLayout) findViewById(R.id.fm_seekbar_layout);
        playerParent = (RelativeLayout) findViewById(R.id.fm_player_parent);
        // 适配状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && playerParent != null) {
            playerParent.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }

        this.currentPositionTextView = (TextView) findViewById(R.id.fm_current_position_textView);
        this.durationTextView = (TextView) findViewById(R.id.fm_duration_textView);
        this.seekBar = (SeekBar) findViewById(R.id.fm_seekbar);

        freeDataTextView = (TextView) findViewById(R.id.player_freedata_tx);
        // Must run after freeDataTextView is assigned; the method returns without changes while
        // that view is null.
        updateFreeDataVisibility();

    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        programButton.setOnClickListener(this);

        // seekbar 拖动监听
        this.seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // Singleton used by every later method; they test it for null because onDestroy clears
        // this field.
        musicPlayManager = MusicPlayManager.getInstance(context);

        // 播放模式改变监听
        this.playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {

            @Override
            public void playModelChange(PlayModel model) {
                // The handler is created later in initViewPager and nulled in onDestroy, so
                // notifications before or after that window are dropped.
                if (null != handler) {
                    handler.sendEmptyMessage(UPDATE_MUSIC_INFO);
                }
            }
        };
        // 播放状态改变监听
        this.playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {

            @Override
            public void playStatusChange(Status status) {
                updatePlayStatus(status);
            }
        };

        // Both listeners are removed in onDestroy using these same instances, so they must not be
        // replaced without removing the old ones.
        musicPlayManager.addPlayModelChangeListener(playModelChangeListener);
        musicPlayManager.addPlayStatusChangeListener(playStatusChangeListener);

    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Must run before the postDelayed calls below, which need a non-null handler.
            initHandler();
            pageAdapter = new DisableTouchPageAdapter(context);
            // 初始化viewpager
            viewPager.setAdapter(pageAdapter);
            // Keeps four pages on each side of the current one alive, so nearby indices still have
            // a view for findViewFromObject.
            viewPager.setOffscreenPageLimit(4);
            // 监听viewpager滑动事件
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Tracks swipes and setCurrentItem calls so loadPicture targets the page
                    // actually showing.
                    currentPageIndex = position;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // 设置viewpager翻页的速度
            try {
                // Swaps ViewPager's private mScroller field for a FixedSpeedScroller, so
                // setCurrentItem changes animate over 600 ms with an accelerating interpolator; if
                // the lookup or set fails, the exception is caught and the default scroller stays.
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateInterpolator());
                scroller.setmDuration(600);
                mScroller.set(viewPager, scroller);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The stored last-player value selects the mode; the comment below names both values.
            int currentPlayType = AppUtils.getLastPlayer(context);
            // 111：喜马拉雅，122：收音机
            if (currentPlayType == 111 && musicPlayManager != null) {
                singerTextView.setText("喜马拉雅");
                // In this mode the seek bar is shown, while the favorite and program buttons keep
                // their layout visibility.
                seekBarLayout.setVisibility(View.VISIBLE);
                PlayModel playModel = musicPlayManager.getPlayModel();
                showSongName(playModel);
                updatePlayButton();

                // 显示当前歌曲所在的位置
                currentPageIndex = musicPlayManager.getPlayModelPositionInList();
                viewPager.setCurrentItem(currentPageIndex);
                // 加载专辑图片
                if (handler != null) {
                    // The 200 ms delay gives the pager time to create the page at
                    // currentPageIndex; loadPicture silently skips the load when no view is found
                    // for that index.
                    handler.postDelayed(albumPicTask, 200);
                }

                // Treats a zero position or zero duration as nothing played yet, which also keeps
                // the division below from seeing a zero duration.
                boolean isNoPlay = musicPlayManager == null || musicPlayManager.getCurrentPostion() == 0 || musicPlayManager.getDuration() == 0;
                if (!isNoPlay) {
                    try {
                        int mCurrentPosition = musicPlayManager.getCurrentPostion();
                        int mDuration = musicPlayManager.getDuration();
                        if (seekBar != null)
                            seekBar.setProgress((int) ((float) (mCurrentPosition * 100) / mDuration));
                        if (currentPositionTextView != null)
                            currentPositionTextView.setText(MusicPlayer.musicTimeFormat(mCurrentPosition));
                        if (durationTextView != null)
                            durationTextView.setText(MusicPlayer.musicTimeFormat(mDuration));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (currentPlayType == 122 && musicPlayManager != null) {
                // Radio mode shows favorite and program buttons and puts the model's songerName on
                // the title line instead of musicName.
                singerTextView.setText("收音机");
                favButton.setVisibility(View.VISIBLE);
                programButton.setVisibility(View.VISIBLE);
                PlayModel playModel = musicPlayManager.getPlayModel();
                if (playModel != null) {
                    songNameTextView.setText(playModel.songerName);
                }
                // The favorite icon reflects RadioManager.queryIsFav for the current model's
                // resID.
                if (musicPlayManager.getPlayModel() != null && RadioManager.getInstance(context).queryIsFav(playModel.resID)) {
                    favButton.setImageResource(R.drawable.fm_fav_btn_yes_selector);
                } else {
                    favButton.setImageResource(R.drawable.fm_fav_btn_selector);
                }

                // The seek bar is shown only when the model, converted to a radio, has the kind
                // "schedule"; otherwise it keeps its layout visibility.
                if (musicPlayManager.getPlayModel() != null && !TextUtils.isEmpty(DataConverter.playModelToRadio(musicPlayManager.getPlayModel()).getKind()) && DataConverter.playModelToRadio(musicPlayManager.getPlayModel()).getKind().equals("schedule")) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
                updatePlayButton();
                // 加载专辑图片
                if (handler != null) {
                    // singerPicTask loads only for models of type 85, so other radio models keep
                    // the default page image.
                    handler.postDelayed(singerPicTask, 200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, which is the main thread when
     * called from onCreate, so every handled message may touch views.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_MUSIC_INFO: {
                        // 更新播放信息
                        refreshPlayInfo();
                        break;
                    }
                    case UPDATE_PLAY_STATE: {
                        // 修改播放按钮
                        if (msg.obj != null && (msg.obj instanceof Status)) {
                            updatePlayStatus((Status) msg.obj);
                        } else {
                            updatePlayButton();
                        }
                        break;
                    }
                    case 0: {
                        // What-code 0 is the progress tick: updateProgress posts the next one
                        // itself, so a single call keeps the loop going.
                        updateProgress();
                        break;
                    }
                }
            }
        };
    }

    /**
     * 刷新播放信息
     */
    private void refreshPlayInfo() {
        try {
            int currentPlayType = AppUtils.getLastPlayer(context);
            if (currentPlayType == 111) {
                // 喜马拉雅
                PlayModel playModel = musicPlayManager.getPlayModel();
                showSongName(playModel);

                // 显示当前歌曲所在位置
                currentPageIndex = musicPlayManager.getPlayModelPositionInList();
                viewPager.setCurrentItem(currentPageIndex);
                // 加载专辑图片
                if (handler != null) {
                    // Posted without delay, since the pager already exists at this point.
                    handler.post(albumPicTask);
                }
            } else {
                // 电台
                if (musicPlayManager.getPlayModel() != null) {
                    songNameTextView.setText(musicPlayManager.getPlayModel().songerName);
                }
                // 加载专辑图片
                if (handler != null) {
                    handler.post(singerPicTask);
                }
                // In radio mode this path always hides the seek bar, whatever the model's kind.
                seekBarLayout.setVisibility(View.GONE);
                if (musicPlayManager.getPlayModel() != null && RadioManager.getInstance(context).queryIsFav(musicPlayManager.getPlayModel().resID)) {
                    favButton.setImageResource(R.drawable.fm_fav_btn_yes_selector);
                } else {
                    favButton.setImageResource(R.drawable.fm_fav_btn_selector);
                }
            }

            // 重置播放进度信息
            boolean isResetProgress = seekBar != null && currentPositionTextView != null && durationTextView != null;
            if (isResetProgress) {
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                String currentDuration = MusicPlayer.musicTimeFormat(0);
                String duration = MusicPlayer.musicTimeFormat(0);
                currentPositionTextView.setText(currentDuration);
                durationTextView.setText(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the release of a drag acts; the progress the user chose is applied in
     * onStopTrackingTouch.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                // EventHelper.isRubbish is checked with this key and a 300 ms window, and a true
                // result drops this release.
                if (EventHelper.isRubbish(context, "player_seekbar_touch", 300L)) {
                    return;
                }

                // Progress is in the units of the bar's current max, which updateProgress sets to
                // the duration in milliseconds, so it compares directly with the buffered length.
                int position = seekBar.getProgress();
                if (musicPlayManager != null && musicPlayManager.getPlayStatus() != Status.error) {
                    PlayModel playModel = musicPlayManager.getPlayModel();

                    if (playModel != null) {
                        // Type-1 models can seek anywhere; others only within the buffered part,
                        // e.g. buffer 40 and duration 200000 allow targets up to 80000, so 90000
                        // is refused and nothing happens.
                        boolean isOK = playModel.musicType == 1
                                || position <= musicPlayManager.getBuffer() * musicPlayManager.getDuration() / 100;
                        // On one specific device model, seeking also requires the buffer to report
                        // 100.
                        isOK = isOK && (!android.os.Build.MODEL.equalsIgnoreCase("Coolpad 9970") || musicPlayManager.getBuffer() >= 100);
                        if (isOK) {
                            musicPlayManager.seekTo(position);
                            // Refreshes the time labels at once instead of waiting for the next
                            // progress tick.
                            updateTimeDisplay();
                        }
                    } else {
                        // With no play model the thumb snaps back to zero.
                        seekBar.setProgress(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * 更新歌曲进度
     */
    void updateProgress() {
        if (musicPlayManager == null) {
            return;
        }

        Status status = musicPlayManager.getPlayStatus();
        // A status other than started or paused leaves the UI untouched and only schedules a
        // retry.
        if (status != Status.started && musicPlayManager.getPlayStatus() != Status.paused) {
            handler.sendEmptyMessageDelayed(0, 2000);
            return;
        }

        PlayModel playModel = musicPlayManager.getPlayModel();
        int mCurrentPosition = musicPlayManager.getCurrentPostion();
        int mDuration = musicPlayManager.getDuration();
        int buffer = musicPlayManager.getBuffer();
        // Buffer is a percentage turned into milliseconds, e.g. 50 with duration 240000 gives
        // 120000 for the secondary bar.
        int secondaryProgress = buffer * mDuration / 100;

        // An out-of-range position, negative or past the end, is clamped to the duration before it
        // is shown.
        if (mCurrentPosition > mDuration || mCurrentPosition < 0) {
            mCurrentPosition = mDuration;
        }
        // 格式化歌曲时间
        String currentDuration = MusicPlayer.musicTimeFormat(mCurrentPosition);
        String duration = MusicPlayer.musicTimeFormat(mDuration);
        if (currentPositionTextView != null) {
            currentPositionTextView.setText(currentDuration);
        }
        if (durationTextView != null) {
            durationTextView.setText(duration);
        }
        if (seekBar != null) {
            // Setting max to the duration makes progress and secondary progress millisecond
            // values, which the seek listener's buffer check relies on.
            seekBar.setMax(mDuration);
            seekBar.setProgress(mCurrentPosition);
            seekBar.setSecondaryProgress(secondaryProgress);
        }

        // 更新播放按钮
        updatePlayButton();

        if (musicPlayManager.isPlaying()) {
            if (playModel != null && playModel.musicType == 0) {
                boolean isSend = false;
                // isSendPlaySuccessMsg makes the report fire once per play model.
                if (!playModel.isSendPlaySuccessMsg) {
                    // With no finishTime the report fires in the last second, e.g. duration 180000
                    // and position 179200 leave 800 ≤ 1000; with finishTime 30 (seconds) it fires
                    // once position reaches 30000 ms.
                    isSend |= playModel.finishTime <= 0 && mCurrentPosition > 0 && mDuration - mCurrentPosition <= 1000 && mDuration - mCurrentPosition >= 0;
                    isSend |= playModel.finishTime > 0 && mCurrentPosition >= (playModel.finishTime * 1000);
                }
                if (isSend) {
                    playModel.isSendPlaySuccessMsg = true;
                    // The disk-full toast only appears when the listen-and-save setting is on; the
                    // report below goes out either way.
                    boolean isOpenSaveCache = SettingManager.getInstance().getListensaveCheck(context);
                    if (isOpenSaveCache) {

                        boolean isExternalDiskFull = PhoneUtil.isExternalDiskFull(context);
                        if (isExternalDiskFull) {
                            AppUtils.showToast(context, "亲，手机存储空间不足，不能边听边缓存歌曲，请及时清理！");
                        }
                    }
                    try {
                        CmdResPlayNotify cmdPlayNotify = new CmdResPlayNotify();
                        cmdPlayNotify.request.parentPath = playModel.parentPath;
                        cmdPlayNotify.request.resId = playModel.resID;
                        cmdPlayNotify.request.resType = playModel.type;
                        // Reported in whole seconds by integer division, e.g. 179200 ms becomes
                        // 179.
                        cmdPlayNotify.request.playTime = mCurrentPosition / 1000;
                        cmdPlayNotify.request.playType = 1;
                        NetworkManager.getInstance().connector(context, cmdPlayNotify, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The analytics label is the resource id, the duration in seconds and a fixed
                    // suffix joined by underscores.
                    MobclickAgent.onEvent(context, "player_next_btn", "" + playModel.resID + "_" + (mDuration / 1000) + "_自动");

                    // Listen history is only updated for models without an advertisement.
                    if (!playModel.hasAdvertise()) {
                        // 更新听过列表
                        ListenHistoryService.getInstance(context).syncAddListenHistory(playModel, null);
                    }
                }

                // 判断播放是否超过限定时长
                if (playModel.limitTime > 0) {
                    if ((playModel.limitTime * 1000) <= mCurrentPosition) {
                        musicPlayManager.pause();
                        AppUtils.showToast(context, "当前歌曲播放已达到允许播放的最大时长：" + playModel.limitTime + "秒，现暂停播放");
                    }
                }
            }
            // The faster half-second tick runs only while the manager reports playing.
            handler.sendEmptyMessageDelayed(0, 500);
        } else {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * A null model leaves the previous title in place.
     */
    private void showSongName(PlayModel playModel) {
        if (playModel == null) {
            return;
        }

        songNameTextView.setText(playModel.musicName);
    }

    /**
     * 重置进度条
     */
    private void resetProgress() {
        String currentDuration = MusicPlayer.musicTimeFormat(0);
        String duration = MusicPlayer.musicTimeFormat(0);
        if (currentPositionTextView != null) {
            currentPositionTextView.setText(currentDuration);
        }
        if (durationTextView != null)
            durationTextView.setText(duration);
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
    }

    /**
     * 更新时间
     */
    private void updateTimeDisplay() {
        boolean canUpdateTime = musicPlayManager != null;
        if (canUpdateTime) {
            int currentPosition = musicPlayManager.getCurrentPostion();
            int duration = musicPlayManager.getDuration();
            String currentDetailTime = MusicPlayer.musicTimeFormat(currentPosition);
            if (currentPosition > (60000 * 1000) && duration == 0) {
                Log.i("FMPlayerActivity", "FMPlayerActivity >>>> getCurrentPosition Error");
                currentDetailTime = "00:00";
            }
            String durationTime = MusicPlayer.musicTimeFormat(duration);
            if (currentPositionTextView != null) {
                currentPositionTextView.setText(currentDetailTime);
            }
            if (durationTextView != null) {
                durationTextView.setText(durationTime);
            }
        }
    }

    /**
     * One shared 500 ms check on the key "fm_player_click" covers every button, and all branches
     * run inside one try so a failure in one action is only printed.
     */
    @Override
    public void onClick(View v) {
        try {
            if (EventHelper.isRubbish(context, "fm_player_click", 500L)) {
                return;
            }

            if (v.getId() == R.id.fm_back_btn) {
                finish();
                // Exits with no enter animation and the top-to-bottom exit animation.
                overridePendingTransition(0, R.anim.top_to_bottom_anim);
            } else if (v.getId() == R.id.fm_time_btn) {
                // 定时关闭
                ActivityFunctionManager.showSleepTimingSet(context);
            } else if (v.getId() == R.id.fm_previous_btn) {
                // 上一首
                if (musicPlayManager != null) {
                    int type = AppUtils.getLastPlayer(context);
                    // Radio mode steps through the play list itself: it finds the current model by
                    // equals, and the step before index 0 wraps to the last, e.g. 5 stations at
                    // index 0 go to 4.
                    if (type == 122) {
                        musicPlayManager.getPlayModel();
                        List<PlayModel> playList = MusicPlayManager.getInstance(context).getPlayList();// 电台列表
                        if (playList != null && playList.size() > 0) {
                            for (int i = 0; i < playList.size(); i++) {
                                if (playList.get(i).equals(musicPlayManager.getPlayModel())) {
                                    int index = i - 1;
                                    if (index < 0) {
                                        index = playList.size() - 1;
                                    }
                                    // 播放
                                    List<PlayModel> mlist = new ArrayList<PlayModel>();
                                    // Only the chosen station is flagged isPlaying and the whole
                                    // list is handed to play(), which sets it as the model; the
                                    // flag is set on the shared list entries themselves.
                                    for (int j = 0; j < playList.size(); j++) {
                                        playList.get(j).isPlaying = j == index;
                                        mlist.add(playList.get(j));
                                    }
                                    musicPlayManager.play(mlist);

                                    // Title and favorite icon are set straight from the chosen
                                    // entry instead of waiting for the model-change listener.
                                    if (playList.get(index) != null) {
                                        songNameTextView.setText(playList.get(index).songerName);
                                    }
                                    if (RadioManager.getInstance(context).queryIsFav(playList.get(index).resID)) {
                                        favButton.setImageResource(R.drawable.fm_fav_btn_yes_selector);
                                    } else {
                                        favButton.setImageResource(R.drawable.fm_fav_btn_selector);
                                    }
                                    // Stops after the first match; if the current model is not in
                                    // the list, nothing is played.
                                    break;
                                }
                            }
                        }
                    } else {
                        // Other modes delegate to playPre, and only when the play list is
                        // non-empty.
                        if (musicPlayManager.getPlayList() != null && musicPlayManager.getPlayList().size() > 0) {
                            musicPlayManager.playPre(false);
                        }
                    }
                }
            } else if (v.getId() == R.id.fm_play_pause) {
                // 播放与暂停
                togglePlayPause();
            } else if (v.getId() == R.id.fm_next_btn) {
                // 下一首
                if (musicPlayManager != null) {
                    int type = AppUtils.getLastPlayer(context);
                    if (type == 122) {
                        musicPlayManager.getPlayModel();
                        List<PlayModel> playList = MusicPlayManager.getInstance(context).getPlayList();// 电台列表
                        if (playList != null && playList.size() > 0) {
                            for (int i = 0; i < playList.size(); i++) {
                                if (playList.get(i).equals(musicPlayManager.getPlayModel())) {
                                    // Example: with 5 stations and the current one at index 4,
                                    // index becomes 5 and is reset to 0.
                                    int index = i + 1;
                                    // Stepping past the last station wraps around to the first.
                                    if (index >= playList.size()) {
                                        index = 0;
                                    }
                                    // 播放
                                    List<PlayModel> mlist = new ArrayList<PlayModel>();
                                    for (int j = 0; j < playList.size(); j++) {
                                        playList.get(j).isPlaying = j == index;
                                        mlist.add(playList.get(j));
                                    }
                                    musicPlayManager.play(mlist);
                                    if (playList.get(index) != null) {
                                        songNameTextView.setText(playList.get(index).songerName);
                                    }
                                    if (RadioManager.getInstance(context).queryIsFav(playList.get(index).resID)) {
                                        favButton.setImageResource(R.drawable.fm_fav_btn_yes_selector);
                                    } else {
                                        favButton.setImageResource(R.drawable.fm_fav_btn_selector);
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Delegates directly to playNext, with no list check before the call.
                        musicPlayManager.playNext(false);
                    }
                }
            } else if (v.getId() == R.id.fm_fav_btn) {
                // Favoriting needs a logged-in account: a null or non-positive account id shows a
                // toast, opens the login screen and returns before the model is touched.
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
                    AppUtils.showToast(context, "您还未登录，请先登录");
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                PlayModel playModel = musicPlayManager.getPlayModel();
                if (playModel != null) {
                    // favOrCancel returns 1 to show the unfavorited icon and 2 to show the
                    // favorited one; any other value leaves the icon as it was.
                    int i = RadioManager.getInstance(context).favOrCancel(playModel);
                    if (i == 1) {
                        favButton.setImageResource(R.drawable.fm_fav_btn_selector);
                    } else if (i == 2) {
                        favButton.setImageResource(R.drawable.fm_fav_btn_yes_selector);
                    }
                }

            } else if (v.getId() == R.id.fm_program_btn) {
                startActivity(new Intent(context, Ctrl_RadioProgramActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示播放按钮
     */
    private void showPlayButton() {
        try {
            playPauseButton.setImageResource(R.drawable.player_play_btn_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示暂停按钮
     */
    private void showPauseButton() {
        try {
            playPauseButton.setImageResource(R.drawable.player_pause_btn_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新播放按钮
     */
    private void updatePlayButton() {
        try {
            boolean canUpdate = musicPlayManager != null && playPauseButton != null;
            if (canUpdate) {
                if (musicPlayManager.isPlaying()) {
                    showPauseButton();
                } else {
                    if (musicPlayManager.getPlayStatus() == Status.end) {
                        showPlayButton();
                        resetProgress();
                    } else {
                        showPlayButton();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新播放状态
     *
     * @param status
     */
    private void updatePlayStatus(Status status) {
        try {
            if (status == null) {
                showPlayButton();
            } else if (status == Status.initialized) {
                if (playPauseButton != null)
                    playPauseButton.setImageResource(R.drawable.player_loading);
            } else if (status == Status.started) {
                showPauseButton();
            } else if (status == Status.paused || status == Status.stopped || status == Status.end || status == Status.error || status == Status.idle) {
                // Checks the manager's current status rather than the status passed in before
                // deciding to reset the progress.
                if (musicPlayManager != null && musicPlayManager.getPlayStatus() == Status.end) {
                    showPlayButton();
                    resetProgress();
                } else {
                    showPlayButton();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载专辑图片
     */
    private Runnable albumPicTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (musicPlayManager != null) {
                    PlayModel playModel = musicPlayManager.getPlayModel();
                    loadPicture(playModel.picInfos.get(1));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads the current model's singerPic, only for models of type 85.
     */
    private Runnable singerPicTask = new Runnable() {

        @Override
        public void run() {
            try {
                if (musicPlayManager.getPlayModel() != null) {
                    if (musicPlayManager.getPlayModel().type == 85) {
                        // 电台FM的才是收音机
                        PlayModel playModel = musicPlayManager.getPlayModel();
                        loadPicture(playModel.singerPic);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 图片下载
     *
     * @param url
     */
    private void loadPicture(String url) {
        try {
            boolean needSetImage = !TextUtils.isEmpty(url);
            if (needSetImage) {
                url = StringUtil.isHttpUrl(url) ? url : "file://" + url;
                url = AppUtils.setUrlDomainProxy(url);

                if (viewPager != null) {
                    SquareScalableImageView imageView = (SquareScalableImageView) viewPager.findViewFromObject(currentPageIndex);
                    if (imageView != null) {
                        ImageLoaderUtils.load(FMPlayerActivity.this, imageView, url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放 || 暂停
     */
    private void togglePlayPause() {
        if (musicPlayManager != null) {
            Status status = musicPlayManager.getPlayStatus();
            if (status == Status.started) {
                musicPlayManager.pause();
                // During a phone call the icon is left alone after pausing or resuming.
                if (!AppUtils.isCalling(this)) {
                    // 不是打电话的时候才显示
                    showPlayButton();
                }

                try {
                    PlayModel playModel = musicPlayManager.getPlayModel();
                    CountlyAgent.onEvent(context, "activity_songs_stop", playModel.resID + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (status == Status.paused) {
                musicPlayManager.rePlay();
                if (!AppUtils.isCalling(this)) {
                    showPauseButton();
                }
                try {
                    PlayModel playModel = musicPlayManager.getPlayModel();
                    CountlyAgent.onEvent(context, "activity_songs_play", playModel.resID + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (status == Status.preparing) {

            } else {
                PlayModel playModel = musicPlayManager.getPlayModel();
                if (playModel == null) {
                    AppUtils.showToastWarn(context, "请选择歌曲");
                } else {
                    musicPlayManager.play(playModel);
                    try {
                        CountlyAgent.onEvent(context, "activity_songs_play", playModel.resID + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * viewpager自定义适配器
     */
    public class DisableTouchPageAdapter extends PagerAdapter {
        private Context context;

        public DisableTouchPageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 400;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only View objects are removed, so a null returned by instantiateItem is ignored
            // here.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SquareScalableImageView imageView = null;
            try {
                imageView = new SquareScalableImageView(context);
                imageView.setScalableType(ScalableType.FIT_CENTER);
                imageView.setImageResource(R.drawable.player_default_singer);
                // Pads 128 dp left and right and 100 dp at the bottom, shrinking the square image
                // area within the page.
                imageView.setPadding(ViewUtil.dip2px(context, 128), 0, ViewUtil.dip2px(context, 128), ViewUtil.dip2px(context, 100));
                try {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // Full-size layout params centered in the parent; if building them fails, the
                    // view is added with default params instead.
                    container.addView(imageView, rl);
                } catch (Exception e) {
                    // 布局参数不可用时直接添加
                    container.addView(imageView);
                    e.printStackTrace();
                }
                // Records the view for its position so loadPicture can find it through
                // findViewFromObject.
                viewPager.setObjectForPosition(imageView, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // May return null if construction failed; that page then holds no view.
            return imageView;
        }
    }

    /**
     * 控制ViewPager页面滑动切换速度
     *
     */
    public class FixedSpeedScroller extends Scroller {
        private int duration = 1000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public void setmDuration(int duration) {
            this.duration = duration;
        }

        public int getmDuration() {
            return duration;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The artwork runnables are removed from the queue before the handler reference is
            // dropped, so a pending delayed load does not run after destruction.
            handler.removeCallbacks(albumPicTask);
            handler.removeCallbacks(singerPicTask);
            albumPicTask = null;
            singerPicTask = null;
            handler = null;
        }
        if (playModelChangeListener != null) {
            // Removed through the singleton using the same listener instances that initListeners
            // added.
            MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
            playModelChangeListener = null;
        }
        if (playStatusChangeListener != null) {
            MusicPlayManager.getInstance(context).removePlayStatusChangeListener(playStatusChangeListener);
            playStatusChangeListener = null;
        }

        // Cleared after the listeners are removed; later null checks on this field then return
        // early.
        musicPlayManager = null;
        context = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Redraws the paused position first, then starts a progress tick.
        super.onResume();

        refreshPlayProgress();
        updateProgress();
    }

    /**
     * 暂停状态下刷新播放进度
     */
    void refreshPlayProgress() {
        if (musicPlayManager == null) {
            return;
        }

        Status status = musicPlayManager.getPlayStatus();
        if (status != Status.paused) {
            return;
        }

        int mCurrentPosition = musicPlayManager.getCurrentPostion();
        int mDuration = musicPlayManager.getDuration();
        int buffer = musicPlayManager.getBuffer();
        int secondaryProgress = buffer * mDuration / 100;

        if (mCurrentPosition > mDuration || mCurrentPosition < 0) {
            mCurrentPosition = mDuration;
        }
        // 格式化歌曲时间
        String currentDuration = MusicPlayer.musicTimeFormat(mCurrentPosition);
        String duration = MusicPlayer.musicTimeFormat(mDuration);
        if (currentPositionTextView != null) {
            currentPositionTextView.setText(currentDuration);
        }
        if (durationTextView != null) {
            durationTextView.setText(duration);
        }
        if (seekBar != null) {
            seekBar.setMax(mDuration);
            seekBar.setProgress(mCurrentPosition);
            seekBar.setSecondaryProgress(secondaryProgress);
        }

        // 更新播放按钮
        updatePlayButton();
    }

    @Override
    public void onBackPressed() {
        // The activity is finished by super first, then the slider runs its exit.
        super.onBackPressed();
        if (slider != null) {
            slider.slideExit();
        }
    }

    /**
     * Has effect only in the iTing app build; the label shows when an account with a positive id
     * is logged in and the "iting4G" config, default 0, equals 1, and is hidden otherwise.
     */
    private void updateFreeDataVisibility() {
        try {
            if (AppUtil.isITingApp(this) && freeDataTextView != null) {
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                if (userInfo != null && userInfo.loginAccountId != null
                        && userInfo.loginAccountId > 0
                        && NetConfig.getIntConfig("iting4G",
                        0) == 1) {
                    freeDataTextView.setVisibility(View.VISIBLE);
                } else {
                    freeDataTextView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the visibility change can touch the view directly; a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdataFreeDateTagEvent event) {
        if (event == null) {
            return;
        }
        updateFreeDataVisibility();
    }

}
