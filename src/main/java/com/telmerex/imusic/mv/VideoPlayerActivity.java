/*
 * Plays one music video full screen from a path passed in the intent, with controls for play and
 * pause, seeking, definition switching, sharing and download. onCreate reads the extras, wires the
 * views and listeners, and gives the URI to the VideoView, rewritten through the local stream
 * proxy when it is active. onPrepared starts playback, and the self-reposting UPDATE_TIME_INFO
 * message then drives the seek bar, the time labels, the progress analytics and a single play
 * notification to the server. Playback intent lives in shared fields (playWhenReady, prepared,
 * pausedByNetwork, seekPosition) that startPlayback checks before it resumes and seeks. Network,
 * headset, telephone and audio-focus callbacks all pause or resume through the same startPlayback
 * and pausePlayback pair, and most view updates go through uiHandler messages.
 */
package com.telmerex.imusic.mv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.globalLibrary.util.HeadsetUtil;
import com.telmerex.globalLibrary.util.TelephoneListener.TelephoneMonitor;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.mv.utils.Util;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.base.BaseFragmentActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FreeDataUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayerConfig;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdMvPlayNotify;
import com.telmerex.net.imusic.util.IMStreamProxy;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Display VideoActivity
 */
public class VideoPlayerActivity extends BaseFragmentActivity implements
        OnClickListener {
    /**
     * Address of the current stream. A definition switch replaces it with the URL the server
     * returns, and the replay and error-recovery paths reload from it.
     */
    private String videoUrl = "";
    /**
     * Cover image URL from the intent. It is used only in the download request.
     */
    private String picUrl = "";
    /**
     * Position in milliseconds that startPlayback restores. updateProgress overwrites it with the
     * live position every tick, and definition switches, the speed dialog and error recovery
     * capture it before they pause or reload.
     */
    int seekPosition;
    private ImageView playPauseButton;
    private ImageView backButton;
    private ImageView shareButton;
    private SeekBar seekBar;

    private VideoView videoView = null;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView mvNameText;
    private TextView singerText;
    private TextView notificationText;
    private TextView sharpnessText;
    private RelativeLayout topControl;
    private LinearLayout footControl;
    private LinearLayout loadingLayout;
    private Handler uiHandler;
    /**
     * Set when playback stops near the buffered edge with no network. A reconnect then resumes
     * playback, and the play button refuses to start while the device is still offline.
     */
    private boolean pausedByNetwork = false;
    /**
     * Wanted state: true means playback should resume as soon as buffering allows. Buffer updates
     * and buffering end check it before calling startPlayback. User pauses, headset removal,
     * calls, onPause and the speed dialog clear it.
     */
    private boolean playWhenReady;
    /**
     * True from onPrepared until releasePlayer. While it is false, startPlayback and pausePlayback
     * leave the VideoView untouched.
     */
    private boolean prepared;
    private boolean pauseOnPrepared = false;
    /**
     * Position captured in onPause. The delayed task in onResume seeks back to it when it is above
     * zero, so the initial -1 means there is nothing to restore.
     */
    private int positionWhenPaused = -1;

    private boolean wasPlayingWhenPaused = false;

    /**
     * Reacts only to headset removal, by pausing the video; plugging a headset in does nothing.
     */
    private HeadsetUtil.IHeadsetState headsetListener = new HeadsetUtil.IHeadsetState() {
        @Override
        public void headsetPull(String s, boolean b) {
            if (videoView != null) {
                // Cleared also while a buffering stall holds playback, so no buffer update or
                // buffering end resumes it through the speaker.
                playWhenReady = false;
                if (videoView.isPlaying()) {
                    pausePlayback();
                }
            }
        }

        @Override
        public void headsetPlug(String s, boolean b) {
        }
    };

    String mvName = "";
    String mvSinger = "";
    /**
     * Message codes for uiHandler. The handler also takes literal codes 10001 to 10004 for control
     * visibility and the offline toast, and 10087 or 10088 for the result of the speed check.
     */
    public static final int UPDATE_BUFFER = 1;
    public static final int UPDATE_TIME_INFO = 2;
    public static final int SHOW_LOADING = 3;
    public static final int HIDE_LOADING = 4;
    public static final int UPDATE_PLAY_BUTTON = 5;
    public static final int RESET_PLAY_STANDARD = 6;

    /**
     * Period in milliseconds of the UPDATE_TIME_INFO loop, which reposts itself after each
     * updateProgress.
     */
    public static final int FRESH_UI_TIME = 1 * 1000;

    /**
     * Buffered position in seek-bar units, which are milliseconds. The field is static, so every
     * instance in the process shares one value. For example, a maximum of 200000 and a buffer
     * update of 40 percent give 80000.
     */
    private static int bufferedPosition = 0;

    private MusicPlayManager musicPlayManager;

    /**
     * Screen size in pixels, filled once by initScreenSize during onCreate. adjustVideoScale uses
     * it as the bounds for fitting the video.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    AudioManager audioManager = null;
    /**
     * Lets onError show the loading indicator only once per prepare. onPrepared sets it back to
     * true.
     */
    boolean loadingEnabled = true;
    /**
     * A local video skips the network reactions, the download button and the definition picker.
     */
    boolean localMv = false;
    Button superDefinitionButton;
    Button highDefinitionButton;
    Button normDefinitionButton;

    Long resId;
    Long parentId;
    /**
     * Definition picked in the popup: 2 for the super button, 1 for high and 0 for normal. It is
     * used to request a new URL and is copied into definitionLevel only after that URL arrives.
     */
    int definitionIndex = 0;
    /**
     * Definition of the stream actually loaded, first derived from the intent's type extra. A
     * nonzero level enables the stall-driven speed check and the fallback to normal definition
     * when the video has no size.
     */
    int definitionLevel;
    /**
     * Popup holding the three definition buttons. It stays null for a local video.
     */
    PopupWindow definitionPopup;

    /**
     * Result of the last connectivity callback. It gates the loading indicator, the speed check
     * and the offline pause near the buffered edge.
     */
    private boolean networkAvailable = true;
    private NetworkUtil.NetworkConnectivityChangeListener networkChangeListener = new NetworkUtil.NetworkConnectivityChangeListener() {
        // A reconnect resumes only playback that was paused for lack of network. A disconnect
        // while the loading indicator shows hides it and shows a toast instead, because the load
        // cannot finish.
        @Override
        public void networkConnectivityChange(boolean connectivity) {
            if (localMv) {
                return;
            }
            if (connectivity) {
                networkAvailable = true;
                if (pausedByNetwork) {
                    playWhenReady = true;
                    pausedByNetwork = false;
                    startPlayback();
                }
            } else {
                networkAvailable = false;
                if (loadingShown) {
                    AppUtils.showToast(VideoPlayerActivity.this, "当前网络已断开。");
                    hideLoading();
                }
            }
        }
    };
    /**
     * Counts buffering stalls that happen while playing at a nonzero definition. The second stall
     * with the network up resets the count and starts a speed check.
     */
    private int bufferingCount = 0;
    /**
     * Set by the speed-check thread and cleared in showSpeedDialog, so only one check runs until
     * its dialog has been shown.
     */
    private boolean netSpeedChecking = false;
    /**
     * HD is the threshold that checkNetSpeed compares with the measured speed divided by 1024.
     */
    public static int SD = 581;
    public static int HD = 255;
    TelephonyManager telephonyManager;
    NetworkTypeStateListenert phoneStateListener;

    /**
     * Extras are read before any player setup, because an empty mvPath finishes the activity at
     * once. uiHandler is created before showLoading and before the network listener is registered,
     * since both post to it. Any exception during setup is only printed, and the activity stays
     * open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.mv_videoview);
            AppUtils.addActivity(this);
            audioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initScreenSize();
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new NetworkTypeStateListenert();
            // Watches the data connection state so NetworkTypeStateListenert can show a toast with
            // the connection type.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY);
            HeadsetUtil.registHeadsetStateListener(VideoPlayerActivity.this, headsetListener);
            registerTelephoneListener();

            Bundle extras = getIntent().getExtras();
            mvName = (String) extras.get("mvName");
            mvSinger = (String) extras.get("mvSinger");
            videoUrl = (String) extras.get("mvPath");
            picUrl = (String) extras.get("picUrl");
            localMv = extras.getBoolean("localMv", false);
            // Type 1 maps to level 2, type 2 to level 1, and any other value to level 0. A missing
            // extra reads as 0 and also gives level 0.
            int type = extras.getInt("type");
            if (type == 1) {
                definitionLevel = 2;
            } else if (type == 2) {
                definitionLevel = 1;
            } else {
                definitionLevel = 0;
            }
            resId = (Long) extras.get("resId");
            parentId = (Long) extras.get("parentId");
            // A missing parentId becomes 0 before it goes into analytics strings and server
            // requests.
            if (parentId == null) {
                parentId = 0L;
            }
            // With no path there is nothing to play, so the activity closes before the views and
            // player are set up.
            if (TextUtils.isEmpty(videoUrl)) {
                finish();
                return;
            }

            initMusicPlayManager();

            initViews();

            initDefinitionPopup();

            setupVideoListeners();

            String playUrl = videoUrl;
            // While the stream proxy is active, the player reads the remote video through a local
            // URL from IMStreamProxy instead of the original address.
            if (IMProxyUtil.getInstance().isUsingProxy()) {
                playUrl = IMStreamProxy.getInstance().getLocalUrl(videoUrl);
            }
            videoView.setVideoURI(Uri.parse(playUrl));
            showTitle(mvName, mvSinger);
            initUiHandler();
            // Registered after initUiHandler, because the disconnect branch posts HIDE_LOADING to
            // uiHandler.
            com.telmerex.globalLibrary.util.NetworkUtil.registNetworkConnectivityChangeListener(this, networkChangeListener);
            showLoading();

            CountlyAgent.onEvent(this, "page_mv", mvName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMusicPlayManager() {
        musicPlayManager = MusicPlayManager.getInstance(this);
    }

    /**
     * For a local video the label is hidden and no popup is built, so definitionPopup and the
     * three buttons stay null. Otherwise the label shows the starting definition; level 0 keeps
     * the text from the layout.
     */
    private void initDefinitionPopup() {

        sharpnessText = (TextView) findViewById(R.id.sharpness);
        if (localMv) {
            sharpnessText.setVisibility(View.INVISIBLE);
        } else {
            sharpnessText.setBackgroundResource(R.drawable.mv_pop_shape);

            View contentView = getLayoutInflater().inflate(
                    R.layout.mv_popup, null);
            superDefinitionButton = (Button) contentView
                    .findViewById(R.id.super_definition);
            highDefinitionButton = (Button) contentView
                    .findViewById(R.id.hight_definition);
            normDefinitionButton = (Button) contentView
                    .findViewById(R.id.norm_definition);

            normDefinitionButton.setOnClickListener(this);
            superDefinitionButton.setOnClickListener(this);
            highDefinitionButton.setOnClickListener(this);

            if (definitionLevel == 2) {
                sharpnessText.setText("超清");
            } else if (definitionLevel == 1){
                sharpnessText.setText("高清");
            }

            definitionPopup = new PopupWindow(contentView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            definitionPopup.setFocusable(true);
            definitionPopup.setBackgroundDrawable(new BitmapDrawable());

            sharpnessText.setOnClickListener(this);
        }
    }


    /**
     * Handles clicks from the play button, the definition label, share, download and the three
     * popup buttons. Any other id reaches the last branch, which treats the click as a definition
     * choice.
     */
    @Override
    public void onClick(final View v) {

        int id = v.getId();

        if (id == R.id.play_pause_btn) {// 播放/暂停
            // Resets the stall counter, so a stall before a manual pause or resume does not count
            // toward the speed check.
            bufferingCount = 0;
            if (videoView.isPlaying()) {
                playWhenReady = false;
                pausePlayback();
                // Stopping the time loop freezes the seek bar and the progress events while
                // paused; the resume branch restarts the loop.
                uiHandler.removeMessages(UPDATE_TIME_INFO);
                try {
                    Umeng.MvPlayPause(VideoPlayerActivity.this, parentId + "",
                            sharpnessText.getText().toString(), mvName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // After an offline pause, resuming is refused until connectivity returns, because
                // the stream cannot load any further.
                if (pausedByNetwork && !com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(this)) {
                    AppUtils.showToast(this, "当前无网络,请检查网络连接。");
                } else {
                    playWhenReady = true;
                    startPlayback();
                    uiHandler.sendEmptyMessage(UPDATE_TIME_INFO);
                }
            }
        } else if (id == R.id.sharpness) {

            int[] location = new int[2];
            v.getLocationOnScreen(location);

            // Opens the picker above the label, raised by 140 dp converted to pixels.
            definitionPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                    location[1] - ViewUtil.dip2px(this, 140));

        } else if (id == R.id.imgshare) {
            try {
                ShareManager.showShareAlbumDialog(VideoPlayerActivity.this, resId, 1, mvName, mvSinger);
                try {
                    CountlyAgent.onEvent(VideoPlayerActivity.this, "activity_mv_share");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sharing pauses playback, so the video does not keep running behind the share
                // dialog.
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        playWhenReady = false;
                        pausePlayback();
                        uiHandler.removeMessages(UPDATE_TIME_INFO);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.download_btn) {
            try {
                DownloadManager.getInstance().downloadMv(VideoPlayerActivity.this, resId, "mv", picUrl, null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Each choice sets the label and definitionIndex; the stream changes only when the
            // server returns a URL.
            if (id == R.id.super_definition) {
                sharpnessText.setText("超清");
                superDefinitionButton.setTextColor(Color.WHITE);
                highDefinitionButton.setTextColor(Color.WHITE);
                normDefinitionButton.setTextColor(Color.WHITE);
                definitionIndex = 2;
            } else if (id == R.id.hight_definition) {
                sharpnessText.setText("高清");
                superDefinitionButton.setTextColor(Color.WHITE);
                highDefinitionButton.setTextColor(Color.WHITE);
                normDefinitionButton.setTextColor(Color.WHITE);
                definitionIndex = 1;
            } else if (id == R.id.norm_definition) {
                sharpnessText.setText("标清");
                superDefinitionButton.setTextColor(Color.WHITE);
                highDefinitionButton.setTextColor(Color.WHITE);
                normDefinitionButton.setTextColor(Color.WHITE);
                definitionIndex = 0;
            }

            // Closes the picker, then saves the position and pauses, so the reload resumes from
            // the same place. When the video is already paused, seekPosition still holds the value
            // from the last tick.
            if (definitionPopup != null && definitionPopup.isShowing()) {
                definitionPopup.dismiss();
            }

            if (videoView.isPlaying()) {
                seekPosition = videoView.getCurrentPosition();
                pausePlayback();
                uiHandler.removeMessages(UPDATE_TIME_INFO);
            }

            // A new URL can be requested only for a server resource, so without a nonzero resId
            // nothing is reloaded.
            if (resId != null && resId != 0) {
                AppUtils.getMvUrl(this, resId, parentId, definitionIndex, new AppUtils.MvNetworkEndInterface() {
                    @Override
                    public void onEnd(String url) {
                        // A null URL leaves the current stream and definitionLevel as they are.
                        // Setting the URI starts a fresh prepare, and its onPrepared resumes from
                        // seekPosition.
                        if (url != null) {
                            videoUrl = url;
                            definitionLevel = definitionIndex;
                            String playUrl = videoUrl;
                            if (IMProxyUtil.getInstance().isUsingProxy()) {
                                playUrl = IMStreamProxy.getInstance().getLocalUrl(videoUrl);
                            }
                            if (playUrl != null) {
                                videoView.setVideoURI(Uri.parse(playUrl));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs the blocking speed measurement on a new thread and reports back through uiHandler. It
     * returns early while a speed dialog is open or a check is already running.
     */
    private void checkNetSpeed() {
        if (speedDialog != null || netSpeedChecking) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                netSpeedChecking = true;
                double speed = com.telmerex.globalLibrary.util.NetworkUtil.getNetSpeed(VideoPlayerActivity.this);
                // Posts 10087 (suggest high) only when speed/1024 exceeds HD at level 2; every
                // other case posts 10088 (suggest normal). For example, a reading of 300000 gives
                // about 293, which is above 255, so high is suggested at level 2, while the same
                // reading at level 1 gives the normal suggestion.
                if (speed / 1024.0 > HD && definitionLevel == 2) {
                    uiHandler.obtainMessage(10087).sendToTarget();
                } else {
                    uiHandler.obtainMessage(10088).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Binds the controls and their listeners. For a local video the download button is hidden
     * instead of wired.
     */
    private void initViews() {
        playPauseButton = (ImageView) findViewById(R.id.play_pause_btn);
        playPauseButton.setImageResource(R.drawable.mv_play_selector);
        backButton = (ImageView) findViewById(R.id.back_btn);
        shareButton = (ImageView) findViewById(R.id.imgshare);
        shareButton.setOnClickListener(this);
        currentTimeText = (TextView) findViewById(R.id.current_time_textview);
        totalTimeText = (TextView) findViewById(R.id.total_time_textview);
        mvNameText = (TextView) findViewById(R.id.mv_name_textview);
        singerText = (TextView) findViewById(R.id.mv_singer_textview);
        notificationText = (TextView) findViewById(R.id.notification_textview);
        videoView = (VideoView) findViewById(R.id.mv_videoview);
        seekBar = (SeekBar) findViewById(R.id.mv_seekBar);
        if (localMv) {
            findViewById(R.id.download_btn).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.download_btn).setOnClickListener(this);
        }

        topControl = (RelativeLayout) findViewById(R.id.top_controll);
        topControl.setBackgroundResource(R.drawable.mv_top);
        footControl = (LinearLayout) findViewById(R.id.foot_controll_ll);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingProgress_ll);

        playPauseButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Every drag release posts SHOW_LOADING, which appears only while the network is up;
            // startPlayback or HIDE_LOADING removes it later.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("VideoPlayerActivity", "onStopTrackingTouch");
                // Progress is in milliseconds, because updateProgress sets the maximum to the
                // duration.
                int pos = seekBar.getProgress();
                uiHandler.obtainMessage(SHOW_LOADING).sendToTarget();
                // A seek goes through only after prepare, and becomes the place that
                // startPlayback resumes from.
                if (prepared) {
                    videoView.seekTo(pos);
                    seekPosition = pos;
                }
                // Dropping the thumb while paused and offline cancels any pending resume and tells
                // the user that the load failed.
                if (!localMv && !videoView.isPlaying() && !networkAvailable) {
                    playWhenReady = false;
                    AppUtils.showToast(VideoPlayerActivity.this, "当前无网络,加载失败。");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d("VideoPlayerActivity", "onStartTrackingTouch");
            }

            // Fires for user drags and for the progress that updateProgress sets each second, so
            // the buffer-edge check runs at least once per tick.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Log.d("VideoPlayerActivity", "onProgressChanged progress:" + progress);
                // A progress change while the video is actually playing shows that it is moving,
                // so a leftover loading indicator is removed.
                if (loadingShown && videoView.isPlaying()) {
                    hideLoading();
                }
                // A remote video that comes within 2000 ms of the buffered edge with no network is
                // paused and marked for resume on reconnect. With 80000 buffered, progress 78500
                // passes the test and 77000 does not.
                if (progress < durationMs && progress > bufferedPosition - 2000 && !localMv) {
                    if (videoView.isPlaying()) {
                        if (!networkAvailable) {
                            pausePlayback();
                            playWhenReady = false;
                            pausedByNetwork = true;
                            hideLoading();
                        }
                    }
                }
            }
        });
        // Releases the player before finish, so the stream and its queued UI messages stop at once
        // instead of waiting for onDestroy.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("VideoPlayerActivity", "click backBtn");
                releasePlayer();
                finish();
            }
        });
    }

    private boolean controlsVisible;
    boolean hideSuppressed = false;
    boolean autoHideDisabled = false;
    private boolean hideRequested = false;

    /**
     * A touch shows the controls, or hides them when a hide has been requested. Showing posts
     * 10003 after 500 ms, which sets hideRequested so the next touch hides; hiding posts 10004
     * after 500 ms, which clears it. 10001 after 2000 ms clears hideSuppressed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hideSuppressed) {
            if (!hideRequested) {
                showControls();
                uiHandler.sendEmptyMessageDelayed(10001, 2000);
                uiHandler.sendEmptyMessageDelayed(10003, 500);
            } else {
                hideControls();
                uiHandler.sendEmptyMessageDelayed(10004, 500);
            }
        }
        return super.onTouchEvent(event);
    }

    private void onControlsToggled(boolean isVisible) {
    }

    /**
     * All player callbacks are installed here, before the first URI is set, so the first prepare
     * already reaches them.
     */
    private void setupVideoListeners() {
        try {
            videoView.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width,
                                               int height) {
                    Log.d("VideoPlayerActivity", "OnVideoSizeChanged (" + width + ","
                            + height + ")");
                    // Each size change refits the view with aspect-preserving scaling.
                    adjustVideoScale(1);
                }
            });
            videoView.setOnPreparedListener(new VideoView.OnPreparedListener() {
                // prepared is set before startPlayback, because startPlayback does nothing until
                // it is true. progressMilestone is reset, so each new stream (a switch, a replay
                // or an error reload) can report the quarter events again.
                @Override
                public void onPrepared(MediaPlayer mp, final int width, final int height) {
                    Log.d("VideoPlayerActivity", "<<<<<<<<<<onPrepared");

                    progressMilestone = 0;
                    prepared = true;
                    adjustVideoScale(1);
                    startPlayback();
                    // Turns the one-time loading display back on for the next error.
                    loadingEnabled = true;
                    // Restarts the progress loop that pauses, switches and errors removed.
                    uiHandler.obtainMessage(UPDATE_TIME_INFO).sendToTarget();

                    // Set by the telephone handler when a call arrives before prepare. The video
                    // starts first and is then paused immediately.
                    if (pauseOnPrepared) {
                        pausePlayback();
                        pauseOnPrepared = false;
                    }
                }
            });
            // Records the end event, then offers a choice between replaying and leaving.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("VideoPlayerActivity", "onCompletion");
                    try {
                        Umeng.MvPlayEnd(VideoPlayerActivity.this, parentId + "", sharpnessText.getText().toString(), mvName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogManager.showAlertDialog(VideoPlayerActivity.this, "提示:", "当前播放已结束。", false, "重播", new DialogManager.IClickListener() {
                        // Replay clears seekPosition so startPlayback starts from zero. It also
                        // clears both notify flags, so the server play notification is sent again
                        // for the new run.
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            seekPosition = 0;
                            freshSent = false;
                            freshPending = false;
                            String playUrl = videoUrl;
                            if (IMProxyUtil.getInstance().isUsingProxy()) {
                                playUrl = IMStreamProxy.getInstance().getLocalUrl(videoUrl);
                            }
                            videoView.setVideoURI(Uri.parse(playUrl));
                            return true;
                        }
                    }, "返回", new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            releasePlayer();
                            finish();
                            return true;
                        }
                    });
                }

            });
            videoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Log.d("VideoPlayerActivity", "onBufferingUpdate percent:" + percent);
                    // Converts the percentage into seek-bar units, multiplying first: 99 percent
                    // of a 150000 maximum gives 148500.
                    uiHandler.obtainMessage(UPDATE_BUFFER,
                            seekBar.getMax() * percent / 100, 0).sendToTarget();
                }
            });
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            Log.d("VideoPlayerActivity", "MEDIA_INFO_BAD_INTERLEAVING");
                            break;
                        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            Log.d("VideoPlayerActivity", "MEDIA_INFO_METADATA_UPDATE");
                            break;
                        // A stall during playback pauses the player and sets playWhenReady, so
                        // buffering end or a later buffer update resumes it. The play icon is
                        // switched directly, since the player is now paused.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            showLoading();
                            if (videoView.isPlaying()) {
                                pausePlayback();
                                playWhenReady = true;
                                // Only nonzero definitions can be lowered, so only they count
                                // stalls toward the speed check.
                                if (definitionLevel != 0) {
                                    bufferingCount += 1;
                                    if (bufferingCount == 2 && networkAvailable) {
                                        bufferingCount = 0;
                                        checkNetSpeed();
                                    }
                                }
                                playPauseButton.setImageResource(R.drawable.mv_play_selector);
                            }
                            Log.d("VideoPlayerActivity", "MEDIA_INFO_BUFFERING_START");
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            // Resumes only when the stall paused playback and nothing has cleared
                            // playWhenReady since.
                            if (!videoView.isPlaying()) {
                                if (playWhenReady) {
                                    startPlayback();
                                }
                            }
                            hideLoading();
                            Log.d("VideoPlayerActivity", "MEDIA_INFO_BUFFERING_END");
                            break;
                    }
                    return true;
                }
            });
            // Recovery saves the current position, resets the player and reloads the same URL,
            // through the proxy when it is active. onPrepared then resumes at the saved position.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("VideoPlayerActivity", "OnErrorListener what:" + what + " extra:" + extra);
                    // Only the first error after a prepare shows the loading indicator; further
                    // errors during the reload do not post it again.
                    if (loadingEnabled) {
                        showLoading();
                        loadingEnabled = false;
                    }
                    seekPosition = videoView.getCurrentPosition();
                    videoView.reset();
                    uiHandler.removeMessages(UPDATE_TIME_INFO);
                    String playUrl = videoUrl;
                    if (IMProxyUtil.getInstance().isUsingProxy()) {
                        playUrl = IMStreamProxy.getInstance().getLocalUrl(videoUrl);
                    }
                    videoView.setVideoURI(Uri.parse(playUrl));
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for audio focus before each start. It acts only when the video is prepared and either
     * paused or behind seekPosition. For example, playing at 30000 after a drag to 45000 leads to
     * start, pause, seek to 45000 and start again. Afterwards it refreshes the play icon and hides
     * the loading indicator.
     */
    private void startPlayback() {
        try {
            if (prepared && (!videoView.isPlaying() || videoView.getCurrentPosition() < seekPosition)) {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                videoView.start();
                // Any saved position above zero triggers a pause, seek and start after the first
                // start. This restores the place after a definition switch, an error reload, a
                // speed dialog or a drag of the seek bar.
                if (seekPosition > 0) {
                    videoView.pause();
                    videoView.seekTo(seekPosition);
                    videoView.start();
                }
                uiHandler.obtainMessage(UPDATE_PLAY_BUTTON).sendToTarget();
                hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only a prepared player and ignores calls that come earlier; a call that rings before
     * prepare is therefore handled through pauseOnPrepared instead. The icon refresh goes through
     * a message.
     */
    private void pausePlayback() {
        if (prepared) {
            videoView.pause();
            uiHandler.obtainMessage(UPDATE_PLAY_BUTTON).sendToTarget();
        }
    }

    /**
     * Drops the pending buffer, time and loading messages and releases the player through clean.
     * Clearing prepared turns later startPlayback and pausePlayback calls into no-ops.
     */
    private void releasePlayer() {
        removeUiMessages();
        if (videoView != null) {
            videoView.clearFocus();
            videoView.clean();
        }
        prepared = false;

    }

    private void removeUiMessages() {
        if (uiHandler != null) {
            uiHandler.removeMessages(UPDATE_BUFFER);
            uiHandler.removeMessages(UPDATE_TIME_INFO);
            uiHandler.removeMessages(SHOW_LOADING);
            uiHandler.removeMessages(HIDE_LOADING);
        }
    }

    /**
     * An empty name or singer is shown as the placeholder label.
     */
    private void showTitle(String mvName, String singer) {
        if (TextUtils.isEmpty(mvName)) {
            mvName = "未知";
        }

        if (TextUtils.isEmpty(singer)) {
            singer = "未知";
        }

        mvNameText.setText(mvName);
        singerText.setText(singer);
    }

    /**
     * Duration read on every tick. It is both the seek-bar maximum and the limit of the
     * buffer-edge check.
     */
    int durationMs = 0;
    /**
     * freshPending stops repeat sends while the server notification is in flight. A failure clears
     * it, so the next tick tries again.
     */
    boolean freshPending = false;
    /**
     * Number of quarter events sent for the current stream, from 0 to 3.
     */
    int progressMilestone = 0;

    /**
     * Called once a second by the UPDATE_TIME_INFO loop. It copies the live position into
     * seekPosition, sets the seek-bar maximum to the duration, then checks the milestones and
     * updates the labels.
     */
    private void updateProgress() {
        if (prepared) {
            seekPosition = videoView.getCurrentPosition();
            {
                durationMs = videoView.getDuration();
                seekBar.setMax(durationMs);
                seekBar.setProgress(seekPosition);

                if (seekPosition > 0) {
                    if (seekPosition == 2) {
                        try {
                            Umeng.MvPlayStart(this, parentId + "", sharpnessText.getText().toString(), mvName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The quarter milestones compare the position with a quarter, half and three
                    // quarters of the duration. progressMilestone forces the order 25, 50, 75,
                    // each reported once per prepare.
                    if (seekPosition * 4 >= durationMs && seekPosition * 2 < durationMs) {
                        // With a duration of 200000, position 50000 gives 200000 ≥ 200000 and
                        // 100000 < 200000, so the 25 event fires; 100000 falls in the 50 band, and
                        // 150000 reaches the 75 band. A jump from 10 to 80 percent finds the
                        // milestone still at 0, so nothing is sent there.
                        if (progressMilestone == 0) {
                            try {
                                Umeng.MvPlay25(this, parentId + "", sharpnessText.getText().toString(), mvName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressMilestone = 1;
                        }
                    } else if (seekPosition * 2 >= durationMs && seekPosition * 4 < durationMs * 3) {
                        if (progressMilestone == 1) {
                            try {
                                Umeng.MvPlay50(this, parentId + "", sharpnessText.getText().toString(), mvName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressMilestone = 2;
                        }
                    } else if (seekPosition * 4 >= durationMs * 3) {
                        // The "75" event needs milestone 2 already reached.
                        if (progressMilestone == 2) {
                            try {
                                Umeng.MvPlay75(this, parentId + "", sharpnessText.getText().toString(), mvName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressMilestone = 3;
                        }
                    }
                }

                currentTimeText.setText(Util.getTimeStr(seekPosition));
                totalTimeText.setText(Util.getTimeStr(durationMs));
            }
        }
        // Separate from the prepared check: once the video is playing past position 0, the server
        // play notification starts, unless one has already succeeded or is pending.
        if (!freshSent && !freshPending && videoView.isPlaying() && videoView.getCurrentPosition() > 0) {
            freshPending = true;
            freshHandler.removeMessages(0);
            freshHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Set after the server accepts the play notification; replay clears it.
     */
    private boolean freshSent = false;

    /**
     * Builds a play notification for resId and parentId and sends it through NetworkManager.
     * Success removes queued sends and sets freshSent, so updateProgress stops starting new ones.
     */
    private Handler freshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CmdMvPlayNotify start = new CmdMvPlayNotify();
            start.request.resId = resId;
            start.request.parentId = parentId;
            NetworkManager.getInstance().connector(VideoPlayerActivity.this,
                    start, new QuietHandler(VideoPlayerActivity.this) {
                        @Override
                        public void networkEnd(Object output) {
                            Log.d("NetworkHandler", "freshTimeInfo  send message to notify server success!");
                            freshHandler.removeMessages(0);
                            freshSent = true;
                        }

                        // Clearing freshPending lets the next progress tick send the notification
                        // again.
                        @Override
                        public void networkError(Object returnObj,
                                                 String errorCode, String errorMessage) {
                            freshPending = false;
                            super.networkError(returnObj, errorCode, errorMessage);
                        }
                    });
            super.handleMessage(msg);
        }
    };

    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        // On permanent loss during playback, a music player that is preparing, in error, started
        // or initialized is stopped while the video keeps playing; in any other state the video
        // pauses. Transient loss is ignored, and regaining focus calls startPlayback, which still
        // requires prepared.
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (videoView.isPlaying()) {
                    if (musicPlayManager != null) {
                        Status status = musicPlayManager.getPlayStatus();
                        if (status == Status.preparing || status == Status.error
                                || status == Status.started
                                || status == Status.initialized) {
                            musicPlayManager.stopPlayMusic(false);
                        } else {
                            pausePlayback();
                        }
                    } else {
                        pausePlayback();
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                startPlayback();
            }
        }
    };

    boolean loadingShown = false;

    /**
     * Id of the open speed dialog from DialogManager. While it is set, new speed checks are
     * skipped, and showSpeedDialog uses it to close an older dialog.
     */
    private String speedDialog = null;

    /**
     * Does nothing while the indicator is already shown. When offline it posts 10002, which shows
     * a load-failed toast instead of the spinner.
     */
    private void showLoading() {
        if (!loadingShown) {
            if (!networkAvailable) {
                uiHandler.sendEmptyMessage(10002);
            } else {
                uiHandler.sendEmptyMessage(SHOW_LOADING);
            }
        }
    }

    private void hideLoading() {
        uiHandler.sendEmptyMessage(HIDE_LOADING);
    }

    /**
     * Created once on the thread that runs onCreate, so every case runs on the main thread,
     * including the results that the speed-check thread posts.
     */
    private void initUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.d("VideoPlayerActivity", "in uiHandler : msg.what" + msg.what);
                    switch (msg.what) {
                        case UPDATE_BUFFER:
                            // Only changed values are applied. A buffer that has grown past the
                            // current progress resumes playback that is waiting on playWhenReady;
                            // for example, 80000 buffered against progress 60000 resumes.
                            if (msg.arg1 != bufferedPosition) {
                                bufferedPosition = msg.arg1;
                                seekBar.setSecondaryProgress(bufferedPosition);
                                try {
                                    if (!videoView.isPlaying() && playWhenReady && bufferedPosition > seekBar.getProgress()) {
                                        startPlayback();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case UPDATE_TIME_INFO:

                            updateProgress();
                            // The loop reposts itself each time, so removing UPDATE_TIME_INFO
                            // stops it until something sends the message again.
                            uiHandler.sendEmptyMessageDelayed(UPDATE_TIME_INFO, FRESH_UI_TIME);
                            break;

                        case SHOW_LOADING:
                            // A request made while offline is dropped here as well.
                            if (loadingLayout != null && networkAvailable) {
                                loadingShown = true;
                                loadingLayout.setVisibility(View.VISIBLE);
                                if (playPauseButton != null) {
                                    uiHandler.obtainMessage(UPDATE_PLAY_BUTTON).sendToTarget();
                                }
                            }
                            break;

                        case HIDE_LOADING:
                            if (loadingLayout != null) {
                                loadingShown = false;
                                loadingLayout.setVisibility(View.GONE);
                            }
                            break;

                        case UPDATE_PLAY_BUTTON:
                            if (playPauseButton != null) {
                                if (videoView.isPlaying()) {
                                    playPauseButton.setImageResource(R.drawable.mv_pause_selector);
                                } else {
                                    playPauseButton.setImageResource(R.drawable.mv_play_selector);
                                }
                            }
                            break;
                        case RESET_PLAY_STANDARD:
                            // Sent two seconds after a stream at high or super definition reported
                            // no video size.
                            resetToNormDefinition();
                            break;
                        case 10001: {
                            hideSuppressed = false;
                            break;
                        }
                        case 10002:
                            AppUtils.showToast(VideoPlayerActivity.this, "当前无网络,加载失败。");
                            break;
                        case 10003: {
                            hideRequested = true;
                            break;
                        }
                        case 10004: {
                            hideRequested = false;
                            break;
                        }
                        // Both speed-check results reset the stall counter before showing the
                        // suggestion.
                        case 10087: {
                            bufferingCount = 0;
                            showSpeedDialog("HD");
                            break;
                        }
                        case 10088: {
                            bufferingCount = 0;
                            showSpeedDialog("ND");
                            break;
                        }
                    }
                }
            };
        }
    }

    /**
     * Saves the position, pauses and stops the progress loop while the user decides. Confirm sets
     * definitionIndex to 1 for "HD" and to 0 otherwise, then requests that stream. Any dismissal,
     * including the one after confirm, sets playWhenReady, calls startPlayback and restarts the
     * time loop.
     */
    private void showSpeedDialog(final String defTag) {
        String msg = null;
        if ("HD".equals(defTag)) {
            msg = "当前网速较差, 为了流畅播放, 建议切换到高清。";
        } else if ("ND".equals(defTag)) {
            msg = "当前网速较差, 为了流畅播放, 建议切换到标清。";
        }
        seekPosition = videoView.getCurrentPosition();
        pausePlayback();
        playWhenReady = false;
        uiHandler.removeMessages(UPDATE_TIME_INFO);
        if (speedDialog != null) {
            DialogManager.closeDialog(speedDialog);
        }
        speedDialog = DialogManager.showAlertDialog(VideoPlayerActivity.this, "提示", msg, true, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                if ("HD".equals(defTag)) {
                    sharpnessText.setText("高清");
                    superDefinitionButton.setTextColor(Color.WHITE);
                    highDefinitionButton.setTextColor(Color.WHITE);
                    normDefinitionButton.setTextColor(Color.WHITE);
                    definitionIndex = 1;
                } else {
                    sharpnessText.setText("标清");
                    superDefinitionButton.setTextColor(Color.WHITE);
                    highDefinitionButton.setTextColor(Color.WHITE);
                    normDefinitionButton.setTextColor(Color.WHITE);
                    definitionIndex = 0;
                }

                if (resId != null && resId != 0) {
                    AppUtils.getMvUrl(VideoPlayerActivity.this, resId, parentId, definitionIndex, new AppUtils.MvNetworkEndInterface() {
                        @Override
                        public void onEnd(String url) {
                            if (url != null) {
                                definitionLevel = definitionIndex;
                                // Setting the new URI runs a fresh prepare, and onPrepared resumes
                                // at seekPosition.
                                videoView.setVideoURI(Uri.parse(url));
                            }
                        }
                    });
                }
                speedDialog = null;
                dialog.dismiss();
                return true;
            }
        }, null, null, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                playWhenReady = true;
                startPlayback();
                speedDialog = null;
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(UPDATE_TIME_INFO);
                }
            }
        });
        // Cleared only after the dialog is shown, so a new check can start once this dialog is
        // dismissed.
        netSpeedChecking = false;
    }

    /**
     * Does nothing while the controls are already visible, so each show posts exactly one
     * auto-hide.
     */
    private void showControls() {
        if (controlsVisible) {
            return;
        }
        if (topControl != null) {
            topControl.setVisibility(View.VISIBLE);
        }
        if (footControl != null) {
            footControl.setVisibility(View.VISIBLE);
        }
        if (uiHandler != null) {
            // Auto-hides after 5000 ms, subject to hideSuppressed.
            uiHandler.postDelayed(hideControlsTask, 5000);
        }
        controlsVisible = true;
        onControlsToggled(controlsVisible);
    }

    /**
     * Hides both bars and cancels the pending auto-hide.
     */
    private void hideControls() {
        if (!controlsVisible) {
            return;
        }

        topControl.setVisibility(View.INVISIBLE);
        footControl.setVisibility(View.INVISIBLE);

        uiHandler.removeCallbacks(hideControlsTask);
        controlsVisible = false;
        onControlsToggled(controlsVisible);

    }

    /**
     * Posted on uiHandler. It reposts itself once a second until hideSuppressed is false, then
     * hides the controls.
     */
    Runnable hideControlsTask = new Runnable() {

        @Override
        public void run() {

            if (!hideSuppressed) {
                hideControls();
                hideRequested = false;
            } else if (uiHandler != null) {
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Time of the last back release that showed the exit toast.
     */
    private long lastBackPressTime = 0;

    /**
     * Records the position and play state, then pauses and clears playWhenReady, so buffer events
     * cannot restart the video in the background.
     */
    @Override
    public void onPause() {

        try {
            positionWhenPaused = videoView.getCurrentPosition();
            wasPlayingWhenPaused = videoView.isPlaying();
            Log.d("VideoPlayerActivity","onPause mPositionWhenPaused:" + positionWhenPaused);
            pausePlayback();
            playWhenReady = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Back needs two releases within 2000 ms. The first shows a toast and records the time, and a
     * second release inside the window finishes. Releases at t and t+1500 exit, while a release at
     * t+2500 shows the toast again.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                AppUtils.showToast(this, "再按一次退出MV播放");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Makes sure the start broadcast from onResume goes out only once per instance.
     */
    private boolean broadcastSent = false;
    /**
     * Sends the same broadcast action each time; onResume triggers it 300 ms after the first
     * resume, and onDestroy triggers it again.
     */
    private Handler broadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = new Intent("com.telmerex.imusic.mvprocessbroadcast");
            intent.putExtra("STARED", "STARED");
            sendBroadcast(intent);
            super.handleMessage(msg);
        }
    };

    /**
     * The work runs 1000 ms later on uiHandler: the first-time broadcast, showing the controls,
     * seeking back to the position saved in onPause, and showing the configured notice. Playback
     * is not restarted here; only the position moves.
     */
    @Override
    public void onResume() {
        try {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!broadcastSent) {
                        broadcastSent = true;
                        broadcastHandler.sendEmptyMessageDelayed(0, 300);
                    }
                    showControls();
                    uiHandler.sendEmptyMessageDelayed(10001, 2000);

                    if (positionWhenPaused > 0) {
                        videoView.seekTo(positionWhenPaused);
                    }
                    NetConfig.init(VideoPlayerActivity.this);
                    // An optional notice comes from the network config key toastText; an empty
                    // value leaves the text view unchanged.
                    String videoNotify = NetConfig.getStringConfig("toastText","");
                    if (!TextUtils.isEmpty(videoNotify)) {
                        notificationText.requestFocus();
                        notificationText.setText(videoNotify);
                    }
                    Log.d("VideoPlayerActivity","onResume...mWasPlayingWhenPaused:" + wasPlayingWhenPaused);

                }
            }, 1000);

            FreeDataUtils.getInstance().showPlayMVFreeDataToast(VideoPlayerActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Logs the exit event, then abandons audio focus, unregisters the listeners, releases the
     * player and sends the broadcast. Each group has its own try block, so a failure in one does
     * not skip the groups that follow.
     */
    @Override
    public void onDestroy() {

        try {
            Umeng.MvPlayExit(VideoPlayerActivity.this, parentId + "", sharpnessText.getText().toString(), mvName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppUtils.removeActivity(this);
            Log.d("VideoPlayerActivity","onDestroy...");
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager = null;
            }
            HeadsetUtil.unregistHeadsetStateListener(this, headsetListener);
            releasePlayer();
            com.telmerex.globalLibrary.util.NetworkUtil.unRegisterNetworkConnectivityChangeListener(this, networkChangeListener);
            unregisterTelephoneListener();
            broadcastHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            // cleanup failures must not keep the rest of onDestroy from running
        }
        try {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        freshHandler.removeMessages(0);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    /**
     * Reads the display size once; later rotations or size changes do not update it.
     */
    @SuppressWarnings("deprecation")
    private void initScreenSize() {
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Fits the video inside the screen bounds. Missing video dimensions trigger the definition
     * fallback or an audio-only notice.
     */
    private void adjustVideoScale(int scaleType) {
        try {
            int videoWidth = videoView.getVideoWidth();
            int videoHeight = videoView.getVideoHeight();

            switch (scaleType) {
                case 0: {
                    if (videoWidth == 0 && videoHeight == 0 && (definitionLevel == 1 || definitionLevel == 2)) {
                        if (uiHandler != null) {
                            AppUtils.showToast(VideoPlayerActivity.this, "当前视频仅支持更高级的设备播放，正为您切换标清音质", Toast.LENGTH_LONG);
                            uiHandler.sendEmptyMessageDelayed(RESET_PLAY_STANDARD, 2000);
                        }
                        return;
                    } else {
                        AppUtils.showToast(VideoPlayerActivity.this, "本视频仅支持更高级的设备播放，现播放音频数据", Toast.LENGTH_LONG);
                    }
                    Log.d("VideoPlayerActivity", "screenWidth: " + screenWidth + " screenHeight: " + screenHeight);
                    videoView.setVideoScale(screenWidth, screenHeight);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    break;
                }

                case 1: {

                    // Fits the video into screen width × (height − 10) and keeps its aspect. On a
                    // 1280×720 screen the box is 1280×710; for 640×360 video, 640·710 = 454400 <
                    // 1280·360 = 460800, so the width becomes 710·640/360 = 1262 and the height
                    // stays 710.
                    int width = screenWidth;
                    int height = screenHeight - 10;

                    if (videoWidth > 0 && videoHeight > 0) {
                        if (videoWidth * height > width * videoHeight) {
                            height = width * videoHeight / videoWidth;
                        } else if (videoWidth * height < width * videoHeight) {
                            width = height * videoWidth / videoHeight;
                        }
                    } else {
                        // When there are no dimensions at high or super definition, a switch to
                        // normal follows after 2000 ms. At normal definition the audio keeps
                        // playing and a toast says so.
                        if ((videoWidth == 0 && videoHeight == 0) && (definitionLevel == 1 || definitionLevel == 2)) {
                            if (uiHandler != null) {
                                AppUtils.showToast(VideoPlayerActivity.this, "当前视频仅支持更高级的设备播放，正为您切换标清音质", Toast.LENGTH_LONG);
                                uiHandler.sendEmptyMessageDelayed(RESET_PLAY_STANDARD, 2000);
                            }
                            return;
                        } else {
                            AppUtils.showToast(VideoPlayerActivity.this, "当前视频仅支持更高级的设备播放，现播放音频数据", Toast.LENGTH_LONG);
                        }
                    }
                    videoView.setVideoScale(width, height);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as choosing the normal button: it sets the label, saves the position and
     * pauses when playing, and then requests the normal stream.
     */
    private void resetToNormDefinition() {
        if (sharpnessText != null) {
            sharpnessText.setText("标清");
        }
        definitionIndex = 0;
        if (videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            pausePlayback();
            uiHandler.removeMessages(UPDATE_TIME_INFO);
        }

        if (resId != null && resId != 0) {
            AppUtils.getMvUrl(this, resId, parentId, definitionIndex, new AppUtils.MvNetworkEndInterface() {
                @Override
                public void onEnd(String url) {
                    if (url != null) {
                        videoUrl = url;
                        definitionLevel = definitionIndex;
                        videoView.setVideoURI(Uri.parse(url));
                    }
                }
            });
        }
    }

    /**
     * When data connects, shows a toast with the connection type; the 3G check is tested before
     * the WAP check.
     */
    private class NetworkTypeStateListenert extends PhoneStateListener {
        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            if (state == TelephonyManager.DATA_CONNECTED) {
                if (com.telmerex.globalLibrary.util.NetworkUtil.is3GConnectivity(VideoPlayerActivity.this)) {
                    AppUtils.showToast(VideoPlayerActivity.this, "当前为3G网络连接。");
                } else if (com.telmerex.globalLibrary.util.NetworkUtil.isCTWapConnectivity(VideoPlayerActivity.this)) {
                    AppUtils.showToast(VideoPlayerActivity.this, "当前为2G网络连接。");
                }
            }
            super.onDataConnectionStateChanged(state, networkType);
        }
    }

    /**
     * 注册电话监听
     */
    private void registerTelephoneListener() {
        // A ringing (0) or answered (1) call from the telephone monitor pauses at once when
        // prepared, otherwise marks a pause for onPrepared.
        AtomicReference<Handler> mHandler = new AtomicReference<>(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                    case 1:
                        if (prepared) {
                            pausePlayback();
                            playWhenReady = false;
                        } else {
                            pauseOnPrepared = true;
                        }
                        break;
                }
            }
        });
        // The user agent that the telephone monitor needs comes from the player config key "ua".
        String userAgent = MusicPlayerConfig.getString("ua");
        TelephoneMonitor.registTelephoneListener(this, userAgent, mHandler.get());
    }

    /**
     * 注销电话监听
     */
    private void unregisterTelephoneListener() {
        // Called from onDestroy and pairs with registerTelephoneListener in onCreate.
        TelephoneMonitor.unregisTelephoneListener(this);
    }
}
