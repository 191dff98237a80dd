package com.telmerex.imusic.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenberen.common.R;
import com.telmerex.imusic.utils.AppUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * A video player view: one at a time plays (VideoPlayerManager holds it). The start button
 * starts, pauses and resumes; the seek bar seeks; the full-screen button turns the screen to
 * landscape and back (the back key leaves full screen first). Subclasses give the layout and
 * show each state (setUiWitStateAndScreen). The user action listener hears what happens.
 */
public abstract class VideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener, SurfaceHolder.Callback {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;

    public static final int EVENT_PREPARE = 0;
    public static final int EVENT_CLICK_PAUSE = 3;
    public static final int EVENT_CLICK_RESUME = 4;
    public static final int EVENT_AUTO_COMPLETE = 6;
    public static final int EVENT_ENTER_FULLSCREEN = 7;
    public static final int EVENT_QUIT_FULLSCREEN = 8;

    /** Kind of list being played (0 short videos, 1 MVs), as the list screen sets it. */
    public static int videoType;
    private static UserActionStandard userAction;

    public int currentState = -1;
    public int currentScreen = -1;
    public String url = "";
    public Object[] objects;

    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;
    public ViewGroup textureViewContainer;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceView surface;
    private int screenBeforeFullscreen = SCREEN_LAYOUT_LIST;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                setProgressAndText();
                handler.postDelayed(this, 300);
            }
        }
    };

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public static void setJcUserAction(UserActionStandard action) {
        userAction = action;
    }

    public static void removeJcUserAction() {
        userAction = null;
    }

    /** Stops the video that plays, if any. */
    public static void releaseAllVideos() {
        VideoPlayer current = VideoPlayerManager.getCurrentVideo();
        if (current != null) {
            current.release();
            current.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
            VideoPlayerManager.setCurrentVideo(null);
        }
    }

    /** Leaves full screen if the playing video is in it; true when it did. */
    public static boolean backPress() {
        VideoPlayer current = VideoPlayerManager.getCurrentVideo();
        if (current != null && current.currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            current.onFullScreenClicked();
            return true;
        }
        return false;
    }

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        currentTimeTextView = (TextView) findViewById(R.id.current);
        totalTimeTextView = (TextView) findViewById(R.id.total);
        textureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        topContainer = (ViewGroup) findViewById(R.id.layout_top);
        bottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        textureViewContainer.setOnTouchListener(this);
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url == null ? "" : url;
        this.currentScreen = screen;
        this.objects = objects;
        if (VideoPlayerManager.getCurrentVideo() != this) {
            setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
    }

    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        handler.removeCallbacks(progressTicker);
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE) {
            handler.post(progressTicker);
        } else if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR) {
            resetProgressAndTime();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            onStartButtonClicked();
        } else if (v.getId() == R.id.fullscreen) {
            onFullScreenClicked();
        }
    }

    /** Starts the video, or pauses or resumes it. */
    public void onStartButtonClicked() {
        if (TextUtils.isEmpty(url)) {
            AppUtils.showToast(getContext(), "播放地址无效");
            return;
        }
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                if (player != null) {
                    player.pause();
                }
                onEvent(EVENT_CLICK_PAUSE);
                setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                if (player != null) {
                    player.start();
                }
                onEvent(EVENT_CLICK_RESUME);
                setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPAREING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                break;
            default:
                startVideo();
                break;
        }
    }

    /** Enters full screen (landscape), or leaves it. */
    public void onFullScreenClicked() {
        Context context = getContext();
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            currentScreen = screenBeforeFullscreen;
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            onEvent(EVENT_QUIT_FULLSCREEN);
        } else {
            screenBeforeFullscreen = currentScreen;
            currentScreen = SCREEN_WINDOW_FULLSCREEN;
            if (context instanceof Activity) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            onEvent(EVENT_ENTER_FULLSCREEN);
        }
        setUiWitStateAndScreen(currentState);
    }

    protected void startVideo() {
        VideoPlayer current = VideoPlayerManager.getCurrentVideo();
        if (current != null && current != this) {
            current.release();
            current.setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        }
        release();
        VideoPlayerManager.setCurrentVideo(this);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                VideoPlayer.this.onPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onAutoCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                setUiWitStateAndScreen(CURRENT_STATE_ERROR);
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                setBufferProgress(percent);
            }
        });
        surface = new SurfaceView(getContext());
        surface.getHolder().addCallback(this);
        textureViewContainer.removeAllViews();
        textureViewContainer.addView(surface, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            player.setDataSource(url);
            player.prepareAsync();
            setUiWitStateAndScreen(CURRENT_STATE_PREPAREING);
            onEvent(EVENT_PREPARE);
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            release();
            setUiWitStateAndScreen(CURRENT_STATE_ERROR);
        }
    }

    public void onPrepared() {
        if (player == null) {
            return;
        }
        player.start();
        setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
    }

    /** The video played to its end. */
    public void onAutoCompletion() {
        onEvent(EVENT_AUTO_COMPLETE);
        release();
        setUiWitStateAndScreen(CURRENT_STATE_AUTO_COMPLETE);
    }

    protected void release() {
        handler.removeCallbacks(progressTicker);
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            textureViewContainer.removeView(surface);
            surface = null;
        }
    }

    public int getDuration() {
        return player != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)
                ? player.getDuration() : 0;
    }

    public int getCurrentPositionWhenPlaying() {
        return player != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)
                ? player.getCurrentPosition() : 0;
    }

    public void setProgressAndText() {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        progressBar.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
        currentTimeTextView.setText(stringForTime(position));
        totalTimeTextView.setText(stringForTime(duration));
    }

    public void setBufferProgress(int percent) {
        progressBar.setSecondaryProgress(percent);
    }

    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeTextView.setText(stringForTime(0));
        totalTimeTextView.setText(stringForTime(0));
    }

    /** Tells the user action listener, if one is set. */
    public void onEvent(int type) {
        if (userAction != null) {
            userAction.onEvent(type, url, currentScreen, objects == null ? new Object[0] : objects);
        }
    }

    static String stringForTime(int ms) {
        int s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        handler.removeCallbacks(progressTicker);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            player.seekTo((int) ((long) seekBar.getProgress() * getDuration() / 100));
            handler.post(progressTicker);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
