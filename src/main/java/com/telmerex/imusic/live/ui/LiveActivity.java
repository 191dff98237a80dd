/*
 * Plays a live video stream in an ijkplayer-backed video view and lays scrolling chat comments
 * (danmaku) over it, polled from the server. onCreate reads the stream URL, title, resource id and
 * a flag from the launching Intent. It then wires, in order, the title bar, the comment input
 * controls, two result handlers, the danmaku view with a 3-second polling timer, and finally the
 * video view. A small PlayState machine held in mPlayState drives the play/pause icon, the
 * auto-hiding media controller and audio focus. Fetched chats are spaced on the danmaku timeline
 * by the gaps between their creation times, on a worker thread that shares dateFormat and
 * danmakuTime with the timer thread under the dateFormat lock. Landscape acts as full screen and
 * turns the comment overlay on; portrait turns it off.
 */
package com.telmerex.imusic.live.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.diy.view.SwitchButton;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.CmdGetChatVideoLive;
import com.telmerex.iting.musiclib.model.Chat;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetLiveShare;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveActivity extends ProgressBaseActivity implements View.OnClickListener{
    /**
     * When true, pressing back out of this screen also launches the main activity (see
     * handleClickBack).
     */
    private boolean isLoadingImg = false;
    private DanmakuManager danmakuManager = null;
    private Context mContext;
    /**
     * Runs the polling task every 3000 ms on its own background thread, not the UI thread; it is
     * cancelled in onDestroy.
     */
    private final Timer timer = new Timer();
    /**
     * Seeded from the device clock on the first poll, then replaced by the server time of each
     * result. It is passed to getCurrentDanmaku on every poll.
     */
    private String localTime;
    private long resId;
    /**
     * Shared formatter that also serves as the lock object for the timer and worker threads.
     * Timestamps must match this exact pattern, including the colon before the milliseconds, or
     * parse throws ParseException.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Creation time of the chat placed just before, used as the baseline for the next gap. It is
     * only touched while holding the dateFormat lock.
     */
    private Date danmakuTime = null;
    private Handler getHandler;
    private Handler saveHandler;
    private TimerTask task;
    public DanmakuView danmuview;
    /**
     * True while the comment EditText has focus; it keeps the input row visible when the
     * controller hides.
     */
    private boolean isFource;
    /**
     * Time in ms of the last edit or focus loss. The input row is hidden only once more than 6000
     * ms have passed since this value.
     */
    private long exittextTime=0;
    private ImageView imageView_send;
    private EditText edittext;
    private SwitchButton switchBtn;
    private BaseDanmakuParser mParser;
    private DanmakuContext danmakuContext;
    private IDanmakuView mDanmakuView;
    private LinearLayout layout_controller;

    private WylVideoView mVideoView;//直播vedioView

    public LinearLayout danmuEditLayout;
    public WylMediaControl mediaControl;
    public RelativeLayout videoRl;
    private AudioManager audioManager;
    private String title;
    private String url;
    /**
     * Set only by setFullScreen, so it records the requested mode. isFullScreen instead reads the
     * actual orientation.
     */
    private boolean mIsFullScreenMode = false;
    private ImageButton halfFullIb;
    private ImageView playPauseIb;
    /**
     * What value of the delayed auto-hide message. Code that changes controller visibility removes
     * pending copies first, so an old timer cannot hide a freshly shown bar.
     */
    private static final int MESSAGE_HIDE_MEDIA_CONTROLLER = 501;
    private LinearLayout titleBarLayout=null;

    /**
     * Created during construction on the UI thread, so the delayed hide runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_HIDE_MEDIA_CONTROLLER:
                    showVideoControlBar(false);
                    break;
            }
        }
    };

    /**
     * Only a permanent focus loss pauses playback; transient losses and ducking requests are
     * ignored.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss of audio focus
                // Pause playback immediately
                pause();
            }
        }
    };

    /**
     * Starts as PLAYING because initVedioView starts playback straight away. Tapping play/pause
     * from here therefore pauses.
     */
    private PlayState mPlayState = PlayState.PLAYING;

    /**
     * Must run after findViews, because the danmaku click listener uses edittext, and after
     * mContext is set, which is needed for AUDIO_SERVICE. The native libraries are loaded before
     * the view is used, and profiling begun here is ended in onStop.
     */
    private void initVedioView() {
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mVideoView = (WylVideoView) findViewById(R.id.videoview);
        mediaControl = (WylMediaControl) findViewById(R.id.media_control);
        mVideoView.setMediaController(mediaControl);

        mVideoView.requestFocus();
        //准备完成后开始播放并请求音频焦点
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            // Preparation is asynchronous, so this fires after the rest of this method has
            // assigned playPauseIb. It shows the controller, schedules its hide 4000 ms later, and
            // requests music-stream focus.
            public void onPrepared(IMediaPlayer player) {
                System.out.println("==holder.setOnPreparedListener==");
                mVideoView.start();
                showPlayingState();
                mediaControl.show();
                sendDismissVideoControlBarDelay();
                audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        });

        // With a null URL no path is set, but start is still called.
        if(url!=null)
            mVideoView.setVideoPath(url);
        mVideoView.start();
        halfFullIb = (ImageButton) findViewById(R.id.mediacontroller_half_full_ib);
        halfFullIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isFull = isFullScreen();
                // Requests the opposite of the state derived from the current orientation; the
                // layout itself changes later in onConfigurationChanged.
                setFullScreen((isFull)?false:true);
            }
        });

        videoRl = (RelativeLayout) findViewById(R.id.video_rl);
        danmuEditLayout = (LinearLayout) findViewById(R.id.layout_controller);
        danmuview = (DanmakuView) findViewById(R.id.sv_danmaku);
        playPauseIb = (ImageView) findViewById(R.id.mediacontroller_play_pause);

        mVideoView.setOnGestureListener(new WylVideoView.OnGestureListener() {
            @Override
            public void onSingleTapConfirmed() {
                // A visible controller is slid away; a hidden or invisible one is slid in.
                boolean isShow = (mediaControl.getVisibility() == View.VISIBLE) ? true : false;
                showVideoControlBar(isShow ? false : true);
            }

            @Override
            public void onDoubleTap() {
                // Double tap acts like the play/pause button.
                handleStartPlayVideo();
            }
        });

        //点击弹幕区域切换控制栏显示隐藏
        if (danmuview != null) {
            danmuview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing focus fires the focus listener, which records exittextTime and
                    // schedules the input row check.
                    edittext.clearFocus();
                    boolean isShow = (mediaControl.getVisibility() == View.VISIBLE) ? true : false;
                    showVideoControlBar(isShow ? false : true);
                }
            });
        }
        playPauseIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleStartPlayVideo();
            }
        });
    }
    /**
     * Cancels any pending auto-hide, then forces the controller visible so the slide can be seen
     * in both directions. The final visibility is only applied in onAnimationEnd, 400 ms later.
     */
    private void showVideoControlBar(boolean isShow) {
        mHandler.removeMessages(MESSAGE_HIDE_MEDIA_CONTROLLER);
        mediaControl.setVisibility(View.VISIBLE);
        if (mIsFullScreenMode){
            AppUtils.hideInputKeyboard(this);
        }

        TranslateAnimation dismissAnimation;
        if(isShow) {
            // The Y offset runs 100 to 0 to slide up into place, or 0 to 100 to slide down out of
            // view.
            dismissAnimation = new TranslateAnimation(0, 0, 100, 0);
        }
        else {
            dismissAnimation = new TranslateAnimation(0, 0, 0, 100);
        }

        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShow) {
                    mediaControl.setVisibility(View.VISIBLE);
                    if (mIsFullScreenMode){
                        danmuEditLayout.setVisibility(View.VISIBLE);
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    // Restarts the 4000 ms auto-hide, so a shown controller disappears about 4400
                    // ms after the tap.
                    sendDismissVideoControlBarDelay();
                }
                else {
                    mediaControl.setVisibility(View.INVISIBLE);
                    if (mIsFullScreenMode){
                        titleBarLayout.setVisibility(View.INVISIBLE);
                    }
                    // Cases for the input row when hiding: empty and unfocused hides it; empty and
                    // focused keeps it. With text, it hides only when the last edit is older than
                    // 6000 ms, so text typed 2 s ago stays visible.
                    if ((edittext.getText().length() == 0)&&(!isFource)) {
                        danmuEditLayout.setVisibility(View.INVISIBLE);
                    }
                    else if ((edittext.getText().length() == 0)&&(isFource)){
                        danmuEditLayout.setVisibility(View.VISIBLE);
                    }
                    else if ((System.currentTimeMillis() - exittextTime) > (3000 * 2)) {
                        danmuEditLayout.setVisibility(View.INVISIBLE);
                    }
                    else{
                        danmuEditLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        dismissAnimation.setDuration(400);
        mediaControl.startAnimation(dismissAnimation);
    }
    /**
     * Posts a check 6000 ms later that hides the row only if no edit or focus loss happened since,
     * because each resets exittextTime. Example: edits at 0 s and 4 s mean the first check, at 6
     * s, sees 2 s elapsed and does nothing, while the second, at 10 s, hides the row. The local
     * Handler shadows the field, so removeMessages on mHandler does not cancel these posts.
     */
    private void hideDanmuEditLayout(){
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((System.currentTimeMillis() - exittextTime) > (3000 * 2)) {
                    if (danmuEditLayout.getVisibility()==View.VISIBLE){
                        danmuEditLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 3000 * 2);
    }
    /**
     * Does not remove earlier hide messages itself; showVideoControlBar clears them before calling
     * this.
     */
    private void sendDismissVideoControlBarDelay() {
        Message msg = mHandler.obtainMessage(MESSAGE_HIDE_MEDIA_CONTROLLER);
        mHandler.sendMessageDelayed(msg, 4000);
    }

    /**
     * INIT reloads the URL into a possibly GONE view and starts it. PAUSE regains focus and
     * resumes, and PLAYING pauses. PREPARE falls through with no action.
     */
    private void handleStartPlayVideo() {
        if (mPlayState == PlayState.INIT) {
            if ((mVideoView != null) && !TextUtils.isEmpty(url)) {
                if (mVideoView.getVisibility() != View.VISIBLE) {
                    mVideoView.setVisibility(View.VISIBLE);
                }
                mVideoView.setVideoPath(url);
                mVideoView.start();
            }
        } else if (mPlayState == PlayState.PAUSE) {
            showPlayingState();
            audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mVideoView.start();
        } else if (mPlayState == PlayState.PLAYING) {
            handlePauseVideo();
        }
    }

    private void handlePauseVideo() {
        showPauseState();
        mVideoView.pause();
    }

    /**
     * Called on permanent focus loss: PLAYING pauses, PREPARE stops fully, and INIT or PAUSE are
     * left as they are.
     */
    public void pause() {
        if (mPlayState == PlayState.PLAYING) {
            handlePauseVideo();
        } else if (mPlayState == PlayState.PREPARE){
            stop();
        }
    }

    public void stop(){
        if (!isInIdleState()) {
            stopVideo(mVideoView);
        }
    }

    /**
     * Hides and stops the view, then resets to INIT so the next play reloads the URL.
     */
    private void stopVideo(WylVideoView videoView) {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            videoView.stopPlayback();

            showInitStateState();
        }
    }

    /**
     * Also hides the controller and input row, and drops the pending auto-hide because nothing is
     * left to hide.
     */
    private void showInitStateState() {
        mPlayState = PlayState.INIT;
        playPauseIb.setImageResource(R.drawable.library_video_mediacontroller_play);
        mediaControl.setVisibility(View.INVISIBLE);
        danmuEditLayout.setVisibility(View.INVISIBLE);
        mHandler.removeMessages(MESSAGE_HIDE_MEDIA_CONTROLLER);
    }

    private boolean isInIdleState() {
        return mPlayState == PlayState.INIT;
    }

    private void showPlayingState() {
        mPlayState = PlayState.PLAYING;
        playPauseIb.setImageResource(R.drawable.library_video_mediacontroller_pause);
        sendDismissVideoControlBarDelay();
    }

    /**
     * Pausing keeps the controller visible with no auto-hide, so the play button stays reachable.
     */
    private void showPauseState() {
        mPlayState = PlayState.PAUSE;
        mediaControl.setVisibility(View.VISIBLE);
        playPauseIb.setImageResource(R.drawable.library_video_mediacontroller_play);
        mHandler.removeMessages(MESSAGE_HIDE_MEDIA_CONTROLLER);
    }

    private void setHalfFullScreenState(boolean isFullScreen) {
        if (isFullScreen) {
            halfFullIb.setImageResource(R.drawable.library_video_mediacontroller_to_half);
        } else {
            halfFullIb.setImageResource(R.drawable.library_video_mediacontroller_to_full);
        }
    }
    private enum PlayState {
        INIT, PREPARE, PLAYING, PAUSE
    }
    /**
     * Order matters. The extras are read before initLiveTitleBar, which shows the title. mContext
     * and findViews come before initData, whose timer fires immediately. initHandler runs before
     * initData so getHandler exists for the first poll.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity);
        try{
            if(getIntent()!=null){
                url = getIntent().getStringExtra("live_url");
                title= getIntent().getStringExtra("live_title");
                // Defaults to 0 when the extra is absent.
                resId=getIntent().getLongExtra("live_resid",0);
                isLoadingImg=getIntent().getBooleanExtra("live_is_loading_img", false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        initLiveTitleBar();

        mContext=this;
        danmakuManager = DanmakuManager.getInstance();
        findViews();
        initHandler();
        initData();
        initVedioView();
    }
    public long getLiveId(){
        return resId;
    }
    @Override
    public void initTitleBar(TitleBar titleBar) {}
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    private void initLiveTitleBar() {
        try{
            titleBarLayout=(LinearLayout)findViewById(R.id.title_bar_ll);
        }catch (Exception e){
            e.printStackTrace();
        }
        ImageButton backTitleBtn=(ImageButton)findViewById(R.id.title_icon);
        TextView titleTextView = (TextView) findViewById(R.id.title_textView);
        // Falls back to a fixed title when none was passed.
        titleTextView.setText(TextUtils.isEmpty(title)?"直播":title);
        backTitleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tilte_menu_drawable_tran));
        ImageButton shareTitleBtn=(ImageButton)findViewById(R.id.title_more);
        shareTitleBtn.setImageResource(R.drawable.live_share);
        backTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    handleClickBack();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        shareTitleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress indicator stays up until the request ends or fails; both callbacks
                // close it.
                showPregress("正获取分享地址...",true);
                CmdGetLiveShare share=new CmdGetLiveShare();
                // The catalog id depends on what AppUtil.isITingApp reports for this context.
                if (AppUtil.isITingApp(LiveActivity.this))
                    share.request.catalogId = 90037334;
                else
                    share.request.catalogId = 66732211;
                NetworkManager.getInstance().connector(LiveActivity.this, share,
                        new QuietHandler(LiveActivity.this) {
                            @Override
                            public void networkEnd(Object resultObj) {
                                closePregress();
                                // Only a result of the expected command type opens the share
                                // sheet; any other result just closes the progress.
                                if(resultObj instanceof CmdGetLiveShare){
                                    CmdGetLiveShare cmd = (CmdGetLiveShare) resultObj;
                                    String title=cmd.response.title;
                                    String desc=cmd.response.desc;
                                    String icon=cmd.response.picUrl;
                                    String url=cmd.response.shareUrl;
                                    ShareManager.showLiveShareWeb(LiveActivity.this,title,desc,url,icon);
                                }
                            }

                            @Override
                            public void networkError(Object resultObj, String code, String msg) {
                                super.networkError(resultObj, code, msg);
                                closePregress();
                                AppUtils.showToast(LiveActivity.this,"分享地址获取失败");
                            }
                        });
            }
        });
    }

    //初始化弹幕parser
    private BaseDanmakuParser createParser(InputStream stream) {
        // A null stream yields a parser that produces an empty Danmakus. Otherwise the stream goes
        // through the AcFun loader; a load error is printed and the parser gets whatever data
        // source the loader holds.
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                public Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new AcFunDanmakuParser();
        parser.load(loader.getDataSource());
        return parser;
    }
    private void findViews() {
        // Looks up the input row, the send button and the overlay switch. It also creates the
        // shared danmakuContext used by prepare and by every addDanmaku call.
        layout_controller = (LinearLayout) findViewById(R.id.layout_controller);
        edittext = (EditText) findViewById(R.id.edittext);
        imageView_send = (ImageView) findViewById(R.id.imageview_send);
        switchBtn = (SwitchButton) findViewById(R.id.switchBtn);

        imageView_send.setOnClickListener(this);

        // The field listener is assigned during construction, so it is non-null here.
        switchBtn
                .setOnCheckedChangeListener(switchBtnOnCheckedChangedListener);

        // 最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        // Default settings; the same context is passed to prepare and to every comment created
        // later.
        danmakuContext = DanmakuContext.create();

        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss, exittextTime is backdated by 1000 ms, so the check 6000 ms later
                // sees 7000 ms elapsed and hides the row unless text was typed in between.
                if(hasFocus){
                    isFource = true;
                }else{
                    isFource=false;
                    exittextTime=System.currentTimeMillis()-1000;
                    hideDanmuEditLayout();
                }
            }
        });

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // Each keystroke pushes the hide deadline back to 6000 ms from now.
                exittextTime = System.currentTimeMillis();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                hideDanmuEditLayout();
            }
        });
        //弹幕显示隐藏切换
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // Turning the switch on shows the row and overlay, then schedules the row to hide
                // after 6 s without edits.
                if(isChecked){
                    danmuEditLayout.setVisibility(View.VISIBLE);
                    danmuview.show();
                    hideDanmuEditLayout();
                }else{
                    danmuEditLayout.setVisibility(View.INVISIBLE);
                    danmuview.hide();
                }
            }
        });

    }

    /**
     * Prepares the danmaku view with an empty AcFun parser and keeps it hidden until landscape,
     * then starts polling.
     */
    private void initData() {

        if (mDanmakuView != null) {
            mParser = new AcFunDanmakuParser();
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {}
                @Override
                public void drawingFinished() {}
                @Override
                public void danmakuShown(BaseDanmaku danmaku) {}
                @Override
                public void prepared() {
                    // Drawing starts only once preparation finishes; onClick checks isPrepared
                    // before adding comments.
                    mDanmakuView.start();
                }
            });
            mDanmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {
                @Override
                public void onDanmakuClick(BaseDanmaku latest) {
                    Log.d("DFM", "onDanmakuClick text:" + latest.text);
                }

                @Override
                public void onDanmakuClick(IDanmakus danmakus) {
                    Log.d("DFM", "onDanmakuClick danmakus size:"+danmakus.size());
                }
            });

            mDanmakuView.prepare(mParser, danmakuContext);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
            mDanmakuView.hide();
            switchBtn.setVisibility(View.INVISIBLE);
            layout_controller.setVisibility(View.INVISIBLE);
        }

        // Runs on the Timer thread every 3000 ms, first at once. Results reach getHandler, which
        // was created on the UI thread, as message what 1.
        task = new TimerTask() {
            @Override
            public void run() {
                Date date = new Date();
                String dateStr;
                // The shared formatter is not thread-safe, so it is used only under its own lock.
                synchronized (dateFormat) {
                    dateStr = dateFormat.format(date);
                }

                // Uses a separate formatter, so this first-tick seeding needs no lock.
                if(localTime==null||localTime.equals("")){
                    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                    localTime=simpleDateFormat.format(date);
                }
                danmakuManager.getCurrentDanmaku(mContext, dateStr,2,localTime, getHandler);
            }
        };
        timer.schedule(task, 0, 3000);
    }

    /**
     * Both handlers are created here on the UI thread, so their callbacks can touch views.
     */
    private void initHandler() {
        /**
         * 获取弹幕结果
         */
        getHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        final CmdGetChatVideoLive cmd = (CmdGetChatVideoLive) msg.obj;
                        // The server's time replaces the local seed for the next poll.
                        localTime=cmd.response.serverTime;
                        final List<Chat> chatList = cmd.response.chatList;
                        System.out.println("===cmd.response.chatList=="+cmd.response.chatList);

                        if (chatList.size() > 0) {
                            // Chats are added on a separate thread. It shares danmakuTime and
                            // dateFormat with the timer task, and SimpleDateFormat is not
                            // thread-safe, so both are only used while holding the dateFormat
                            // lock.
                            Thread thread = new Thread() {
                                public void run() {
                                    // Takes a snapshot because onDestroy can set the field to null
                                    // while this thread runs.
                                    final IDanmakuView danmakuView = mDanmakuView;
                                    if (danmakuView == null) {
                                        return;
                                    }
                                    synchronized (dateFormat) {
                                    for (int i = 0; i < chatList.size(); i++) {
                                        // The first chat is placed at the view's current time, and
                                        // its creation time becomes the baseline.
                                        if (i == 0) {
                                            try {
                                                danmakuTime = dateFormat.parse(chatList.get(0).createdTime);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            danmakuView.addDanmaku(danmakuManager.addDanmaku(danmakuContext,chatList.get(i).content, danmakuView.getCurrentTime(), mParser,false));
                                        } else {
                                            Date createTime = null;
                                            try {
                                                createTime = dateFormat
                                                        .parse(chatList
                                                                .get(i)
                                                                .createdTime);
                                                if (danmakuTime == null) {
                                                    danmakuTime = createTime;
                                                }
                                                System.out
                                                        .println("--danmakuTime-"
                                                                + String.valueOf(danmakuTime));
                                                System.out
                                                        .println("--createTime-"
                                                                + String.valueOf(createTime));
                                                System.out
                                                        .println("--danmakuTime.getTime-"
                                                                + danmakuTime
                                                                .getTime());
                                                System.out
                                                        .println("--createTime.getTime-"
                                                                + createTime
                                                                .getTime());
                                                System.out
                                                        .println("--时间差-"
                                                                + (createTime.getTime() - danmakuTime
                                                                .getTime()));
                                                // Each chat is offset from the previous chat only,
                                                // and the current time is read again each time.
                                                // Example: chats at 12:00:00:000, 12:00:01:500 and
                                                // 12:00:03:000 get current+1500 for both the second
                                                // and third. Out-of-order times give a negative gap,
                                                // placing the chat before the current time.
                                                long t = danmakuView.getCurrentTime()
                                                        + (createTime.getTime() - danmakuTime
                                                        .getTime());
                                                System.out
                                                        .println("--t-"
                                                                + t);
                                                danmakuView.addDanmaku(danmakuManager.addDanmaku(danmakuContext,chatList.get(i).content, t, mParser,false));
                                                danmakuTime = createTime;
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    }
                                }
                            };
                            thread.start();

                        }
                        break;
                }
            }
        };

        /**
         * 保存弹幕结果
         */
        saveHandler = new Handler() {
            // Any reply to the save clears the input, whatever the message.
            public void handleMessage(Message msg) {
                edittext.setText("");
            }
        };
    }

    @Override
    public void onClick(View view) {

        // A missing user, or an account id that is null or not positive, opens LoginActivity and
        // does nothing else.
        UserInfo userInfo=UserInfoManager.getInstance().getUserInfo();
        if(userInfo==null||userInfo.loginAccountId==null||userInfo.loginAccountId<=0){
            mContext.startActivity(new Intent(mContext , LoginActivity.class));
            return;
        }
        // Comments can be added only after the danmaku view has prepared.
        if (mDanmakuView == null || !mDanmakuView.isPrepared()) {
            return;
        }

        if (view.getId() == R.id.imageview_send) {
            String text = edittext.getText().toString();
            // Whitespace-only text counts as non-empty and is sent.
            if(!text.equals("")){
                // The comment is shown locally at once at the current time, then saved with a
                // timestamp; saveHandler clears the box when the save returns.
                BaseDanmaku danmaku = danmakuManager.addDanmaku(danmakuContext, text, mDanmakuView.getCurrentTime(), mParser,false);
                mDanmakuView.addDanmaku(danmaku);
                Date date = new Date();
                String dateStr;
                synchronized (dateFormat) {
                    dateStr = dateFormat.format(date);
                }
                danmakuManager.saveCurrentDanmaku(mContext, text,dateStr,2, 0, 0, saveHandler);

            }else{
                AppUtils.showToast(mContext, "请输入弹幕内容");
                return ;
            }

        } else if (view == mDanmakuView) {
            // Clicking the overlay itself toggles the input row and the switch together.
            if (layout_controller.getVisibility() == View.VISIBLE) {
                layout_controller.setVisibility(View.INVISIBLE);
                switchBtn.setVisibility(View.INVISIBLE);
            } else {
                layout_controller.setVisibility(View.VISIBLE);
                switchBtn.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * Toggles the row and overlay as the main switch listener does, but schedules no delayed hide.
     */
    private CompoundButton.OnCheckedChangeListener switchBtnOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (isChecked) {
                layout_controller.setVisibility(View.VISIBLE);
                mDanmakuView.show();
            } else {
                layout_controller.setVisibility(View.INVISIBLE);
                mDanmakuView.hide();
            }

        }
    };

    /**
     * Only the overlay is paused here; video playback is stopped in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only an overlay that onPause actually paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops scheduling further polls; a task already running is not interrupted.
        if (timer != null) {
            timer.cancel();
        }
        mContext = null;
        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mVideoView != null) {
            // Playback is stopped and released in onStop, not onPause, so onRestart sets the
            // stream up again when returning from the background, unless the user had paused it.
            mVideoView.stopPlayback();
            // The player is released as well as stopped, so onRestart has to set the path again
            // before playing.
            mVideoView.release(true);
            IjkMediaPlayer.native_profileEnd();
            // Pairs with the focus requests made in onPrepared and when resuming from PAUSE.
            audioManager.abandonAudioFocus(afChangeListener);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // If the user had paused, the screen returns in INIT, and the play button reloads the URL.
        // Otherwise playback resumes unless already idle and with a URL present.
        if (mPlayState == PlayState.PAUSE) {
            showInitStateState();
        } else if (mVideoView != null && !isInIdleState() && !TextUtils.isEmpty(url)) {
            mVideoView.setVideoPath(url);
            mVideoView.start();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and consumed, so leaving full screen does not also close the
        // screen.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            handleClickBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * 回调方法，当屏幕方向等配置改变时调用
     */
    public void onConfigurationChanged(Configuration newConfig){
        // Reads the orientation from the current resources rather than newConfig. Landscape shows
        // the overlay and input row. Portrait hides them and forces the title bar visible, which
        // the hide animation may have made invisible.
        super.onConfigurationChanged(newConfig);
        // 检测屏幕方向
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            initHalfFullState(true);
            mDanmakuView.show();
            switchBtn.setVisibility(View.VISIBLE);
            layout_controller.setVisibility(View.VISIBLE);
        }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            initHalfFullState(false);
            mDanmakuView.hide();
            switchBtn.setVisibility(View.INVISIBLE);
            layout_controller.setVisibility(View.INVISIBLE);
            titleBarLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Resizes the video area first, then updates the system navigation bar for the mode.
     */
    private void initHalfFullState(boolean isFull) {
        setVideoViewLayout(isFull);
        showFullScreen(isFull);
    }
    private void showFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            hideNavigationBar();
        } else {
            showNavigationBar();
        }
    }
    /**
     * Records the mode and swaps the icon, then requests the orientation only when it differs from
     * the one already requested. The layout update follows through onConfigurationChanged.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.mIsFullScreenMode = isFullScreen;
        setHalfFullScreenState(isFullScreen);
        if (isFullScreen) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
    public boolean isFullScreen() {
        // Derived from the real configuration, so it reflects what is on screen even while a
        // requested change is pending.
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
    }
    private void showNavigationBar() {
    }
    public void hideNavigationBar() {
    }
    /**
     * Full mode makes the container fill its parent with no margins. Half mode sets a 202 dp
     * height aligned to the top with the margin dimension. Half mode does not set the width, so it
     * stays as it was after full mode.
     */
    private void setVideoViewLayout(boolean isHalfToFull) {
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoRl.getLayoutParams();
        RelativeLayout.LayoutParams videoControlParams = (RelativeLayout.LayoutParams) mediaControl.getLayoutParams();
        int marginTop = (int) getResources().getDimension(R.dimen.library_video_video_margin_top);
        if (isHalfToFull) {
            videoParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoParams.setMargins(0, 0, 0, 0);

            videoControlParams.setMargins(0, 0, 0, 0);
        } else {
            // Converts 202 dp to pixels for the current screen density.
            videoParams.height = ViewUtil.dip2px(this, 202);
            videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoParams.setMargins(0, marginTop, 0, 0);

            videoControlParams.setMargins(0, 0, 0, 0);
        }
        videoRl.setLayoutParams(videoParams);
        mediaControl.setLayoutParams(videoControlParams);
    }
    public void handleClickBack(){
            // In full screen, back only returns to portrait; otherwise it optionally opens the
            // main activity and then finishes.
            if(isFullScreen()){
                setFullScreen(false);
            }else {
                if(isLoadingImg)
                    toMain();
                finish();
            }
    }
    private void toMain(){
        Intent intent = new Intent();
        // Targets the main activity by class name string. FLAG_ACTIVITY_CLEAR_TOP closes any
        // activities above an existing instance of it in the task.
        intent.setComponent(new ComponentName(getPackageName(), "com.telmerex.imusic.controller.IMusicMainActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    };
}
