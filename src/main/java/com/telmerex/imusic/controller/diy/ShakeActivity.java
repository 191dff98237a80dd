/*
 * Runs a shake-to-discover screen for DIY ring tones. Each accepted shake starts the shake
 * animation and pauses shake detection. It also vibrates, plays a sound effect and fetches one
 * random ring through CmdCrDiyGetRandom, whose result fills the player panel and is kept in cmd
 * for the buttons. Preview playback shares one MediaPlayer field among play, stop, the audio-focus
 * listener and the lifecycle methods, while crHander redraws the round progress bar once a second.
 * The alarm button downloads the ring on a worker thread and reports to downloadHandler. The
 * ring-back button needs login and a fresh permission check before it calls setDiyCustomConfig.
 */
package com.telmerex.imusic.controller.diy;

import com.telmerex.imusic.controller.ShakeListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.crdiy_0.util.BitmapUtil;
import com.telmerex.imusic.controller.diy.record.PTTJDownLoadUtil;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.tools.CircleImageView;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.controller.diy.utils.QLAsyncImage;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyGetRandom;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own click listener for the goodCount and set_cr views, which initView registers.
 */
public class ShakeActivity extends DiyBaseFragmentActivity implements View.OnClickListener {
    /**
     * Created in onCreate and started in onResume; each accepted shake stops it, and a delayed
     * task on shakeHandler starts it again one second later.
     */
    ShakeListener mShakeListener = null;// 摇晃感应类
    /**
     * Written only by mUserPermissionHandler: a crDiyOpen flag of 0 gives false and any other
     * value gives true.
     */
    private boolean isOpenDiy;// 是为该用户开通DIY权限
    /**
     * Written only by mUserPermissionHandler from the crOpen flag, with the same 0 means false
     * rule.
     */
    private boolean isOpenCr;// 是为该用户开通彩铃权限

    private RelativeLayout title_ll;
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    private ImageView backBtn;
    private CircleImageView userImg;
    private ImageView shakeImg;
    private ImageView playImg;
    private RoundProgressBar playingpb;
    private TextView userName;
    private TextView songName;
    private TextView shakeText;
    private TextView goodCounts;//调用铃声
    private TextView crCounts;//设置彩铃
    private QLAsyncImage asyncImage;
    private View playLayout, layoutPlay;
    private CmdCrDiyGetRandom cmd;
    MediaPlayer mediaPlayer;
    private PTTJDownLoadUtil downloadUtil;
    private ProgressBar progressbar;
    private SoundPool sp;// 声音池
    private int music;
    private AudioManager mAm;
    private Bitmap bm;
    /**
     * Passed on to DiyCompletedDialogHelper.setRingtone once a download succeeds; the goodCount
     * click sets it to 4 before each download.
     */
    private int ringType = 4;
    /**
     * One cancelable spinner dialog, shared by setRing, downloadFile and both result handlers that
     * dismiss it.
     */
    private FullScreenTransProgressDlg fullScreenTransProgressDlg = null;

    /**
     * Asks for lasting focus on the music stream and returns true only when the request is
     * granted.
     */
    private boolean requestAudioFocus() {
        int result = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * A permanent loss gives focus back and stops playback, while both transient losses, including
     * the one that allows ducking, only stop playback and keep the focus request. A gain does
     * nothing, so playback never resumes on its own.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mAm.abandonAudioFocus(afChangeListener);
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                stop();

            }
        }
    };
    /**
     * Gets the DiyOpenCheck result started in onCreate; message 0 must carry a CmdCrDiyIsOpen in
     * obj, and other message codes are ignored.
     */
    private Handler mUserPermissionHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    CmdCrDiyIsOpen cmdCrDiyIsOpen = (CmdCrDiyIsOpen) msg.obj;
                    // When both flags are 1 both fields become true; otherwise each field follows
                    // its own flag.
                    if (cmdCrDiyIsOpen.response.crDiyOpen == 1 && cmdCrDiyIsOpen.response.crOpen == 1) {
                        ShakeActivity.this.isOpenCr = true;
                        ShakeActivity.this.isOpenDiy = true;
                    } else {
                        if (cmdCrDiyIsOpen.response.crOpen == 0) {
                            ShakeActivity.this.isOpenCr = false;
                        } else {
                            ShakeActivity.this.isOpenCr = true;
                        }
                        if (cmdCrDiyIsOpen.response.crDiyOpen == 0) {
                            ShakeActivity.this.isOpenDiy = false;
                        } else {
                            ShakeActivity.this.isOpenDiy = true;
                        }
                    }
                }
                break;
            }
        }
    };

    Vibrator mVibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android accepts a window feature only before content is added, so this must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_shake_activity);
        downloadUtil = new PTTJDownLoadUtil(this);
        // The permission result arrives later, on mUserPermissionHandler.
        DIYManager.getInstance().DiyOpenCheck(this, mUserPermissionHandler);
        DIYManager.getInstance().addActivity(this);
        initView();
        // Taken from the application context, so the vibrator does not hold a reference to this
        // activity.
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // 在Activity里获得ShakeListener 对象
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // With the Wi-Fi-only setting on and no Wi-Fi, the shake is dropped and isOnlyWifi
                // has already queued a toast.
                if (isOnlyWifi()) {
                    return;
                }
                // lastOnShakeTime is stamped when detection is re-armed, so a shake in the first
                // 500 ms after that is ignored; re-armed at 10000 ms, a shake at 10300 ms gives
                // 300, below 500, and is dropped.
                if((System.currentTimeMillis() - lastOnShakeTime) < 500){
                    return;
                }
                // The image must be set to the animation resource first, so that getDrawable
                // returns the AnimationDrawable that is started next.
                shakeImg.setImageResource(R.anim.shake_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) shakeImg.getDrawable();
                animationDrawable.start();
                playLayout.setVisibility(View.GONE);
                // Stops detection so one physical shake cannot fire several fetches; the delayed
                // task below turns it back on.
                mShakeListener.stop();
                // Ends any preview of the previous ring before a new one is fetched.
                stop();
                startVibrato(); // 开始 震动
                // Uses the sound id loaded in initView; SoundPool loads in the background, so a
                // shake before loading finishes may play nothing.
                sp.play(music, 1, // 左耳道音量【0~1】
                        1, // 右耳道音量【0~1】
                        0, // 播放优先级【0表示最低优先级】
                        0, // 循环模式【0表示循环一次，-1表示一直循环，其他表示数字+1表示当前数字对应的循环次数】
                        1 // 播放速度【1是正常，范围从0~2】
                );
                // The prompt stays hidden until getData's success or error callback shows it
                // again, and from then on it reads as a prompt to shake again.
                shakeText.setVisibility(View.INVISIBLE);
                shakeText.setText("不满意？继续摇！");

                getData();
                Handler handler = shakeHandler;
                // Removed by onPause through removeCallbacksAndMessages, so a pending re-arm never
                // runs while the screen is paused.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The pattern in startVibrato lasts 1400 ms, so cancelling at 1000 ms
                        // falls in its second 500 ms pause (700 to 1200 ms) and the second buzz
                        // never starts.
                        mVibrator.cancel();// 停止震动
                        mShakeListener.start();// 开始监听摇一摇
                        lastOnShakeTime = System.currentTimeMillis();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Starts at 0, so the first shake always passes the 500 ms check.
     */
    private long lastOnShakeTime;
    private Handler shakeHandler = new Handler();

    /**
     * Binds the views and prepares the placeholder avatar, sound effect and progress dialog; it
     * must run before the shake listener exists, because onShake uses these fields.
     */
    private void initView() {
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText("摇一摇");
        title_ll = (RelativeLayout) findViewById(R.id.title_ll);
        backBtn = (ImageView) findViewById(R.id.diy_back);
        userImg = (CircleImageView) findViewById(R.id.userImg);
        playImg = (ImageView) findViewById(R.id.diy_play);
        shakeText = (TextView) findViewById(R.id.shakeText);
        userName = (TextView) findViewById(R.id.userName);
        songName = (TextView) findViewById(R.id.songName);
        goodCounts = (TextView) findViewById(R.id.goodCount);
        crCounts = (TextView) findViewById(R.id.set_cr);
        asyncImage = new QLAsyncImage(this);
        playLayout = findViewById(R.id.player_layout);
        layoutPlay = findViewById(R.id.play_layout);
        shakeImg = (ImageView) findViewById(R.id.shakeImg);
        playingpb = (RoundProgressBar) findViewById(R.id.playingpb);
        crCounts.setOnClickListener(this);
        goodCounts.setOnClickListener(this);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The default avatar is scaled once to 60 dp square and reused as the placeholder for
        // every result.
        bm = BitmapUtil.zoomImg(
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.diy_default_photo_icon), BitmapUtil.dip2px(this, 60),
                BitmapUtil.dip2px(this, 60));
        mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Up to 10 streams at once, played on the system stream, not the music stream used for
        // previews.
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
        // The returned sound id is what onShake passes to play.
        music = sp.load(this, R.raw.shake, 1); // 把摇一摇的声音赋值给music资
        fullScreenTransProgressDlg = new FullScreenTransProgressDlg(this);
        fullScreenTransProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        fullScreenTransProgressDlg.setCancelable(true);
        fullScreenTransProgressDlg.setIndeterminate(false);
        initTheme();
    }

    /**
     * Each call sends a new command; both the success and error callbacks put back the still shake
     * image and show the prompt again, so the animation never keeps running after a reply.
     */
    private void getData() {
        CmdCrDiyGetRandom cmdData = new CmdCrDiyGetRandom();
        NetworkManager.getInstance().connector(this, cmdData, new QuietHandler(this) {
            @Override
            protected void networkEnd(Object cmdData) {
                shakeText.setVisibility(View.VISIBLE);
                if (shakeImg != null) {
                    // Stops the animation only while the drawable is still the AnimationDrawable
                    // set by onShake.
                    if (shakeImg.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) shakeImg.getDrawable()).stop();
                    }
                    shakeImg.setImageResource(R.drawable.diy_shake1);
                }
                // Only a CmdCrDiyGetRandom reply fills the panel; cmd keeps the newest one and is
                // read by the play button and both action buttons.
                if (cmdData instanceof CmdCrDiyGetRandom) {
                    playLayout.setVisibility(View.VISIBLE);
                    cmd = (CmdCrDiyGetRandom) cmdData;
                    userName.setText(cmd.response.userName);
                    // Drops the ".mp3" text from the shown name, so "song.mp3" is shown as "song".
                    songName.setText(cmd.response.diyName.replace(".mp3", ""));
                    // A count of 0 shows the label text; any other count is shown as the number,
                    // for example 12 becomes "12".
                    crCounts.setText(cmd.response.crs == 0 ? "设彩铃" : cmd.response.crs + "");
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_diy_ring_press_green);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    // Shows the placeholder at once, so an earlier user's photo is not left on
                    // screen while the new one loads.
                    userImg.setImageBitmap(bm);
                    // Skips both a null value and the literal text "null" that the response can
                    // hold.
                    if (cmd.response.userImg != null && !cmd.response.userImg.equals("null")) {
                        asyncImage.loadImage(cmd.response.userImg, userImg, new QLAsyncImage.ImageCallback() {
                            @Override
                            public void imageLoaded(Bitmap bm, String ImageId) {
                                // A failed load returns a null bitmap, in which case the
                                // placeholder stays.
                                if (bm != null) {
                                    userImg.setImageBitmap(BitmapUtil.zoomImg(bm, BitmapUtil.dip2px(ShakeActivity.this, 60),
                                            BitmapUtil.dip2px(ShakeActivity.this, 60)));
                                }
                            }
                        });
                    }
                    // The listener is set again on every result, so a click always plays the
                    // newest cmd.response.diyUrl.
                    playImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // While playing, a click stops and releases the player at once and
                                // resets the icon and progress.
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    MobclickAgent.onEvent(ShakeActivity.this, "activity_diy_stop", "摇一摇");// 友盟
                                    CountlyAgent.onEvent(ShakeActivity.this, "activity_diy_stop", "摇一摇");// Countly
                                    playingpb.setVisibility(View.INVISIBLE);
                                    if (DIYMainActivity.mTheme == 0) {
                                        playImg.setBackgroundResource(R.drawable.diy_play_red);
                                    } else {
                                        playImg.setBackgroundResource(R.drawable.diy_play_green);
                                    }
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                    mediaPlayer = null;
                                    playingpb.setProgress(0);
                                } else {
                                    // Otherwise the spinner replaces the button until play's
                                    // onPrepared shows the button again.
                                    playingpb.setProgress(0);
                                    progressbar.setVisibility(View.VISIBLE);
                                    playImg.setVisibility(View.INVISIBLE);
                                    if (DIYMainActivity.mTheme == 0) {
                                        playImg.setBackgroundResource(R.drawable.diy_stop_red);
                                    } else {
                                        playImg.setBackgroundResource(R.drawable.diy_stop_green);
                                    }
                                    play(cmd.response.diyUrl);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    layoutPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click on the wider layout is passed on to playImg only when
                            // EventHelper.isRubbish returns false for this key.
                            if (EventHelper.isRubbish(ShakeActivity.this, "diy_play_mini", 400)) {
                                return;
                            }
                            playImg.performClick();
                        }
                    });
                }
            }

            @Override
            protected void networkError(Object cmdData, String errCode, String errMessage) {
                shakeText.setVisibility(View.VISIBLE);
                if (shakeImg != null) {
                    if (shakeImg.getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) shakeImg.getDrawable()).stop();
                    }
                    shakeImg.setImageResource(R.drawable.diy_shake1);
                }
                playLayout.setVisibility(View.GONE);
                AppUtils.showToast(ShakeActivity.this, "数据加载失败！");
            }
        });
    }

    /*
     * 移动图片
     */
    public void startAnim() {// 定义摇一摇动画动画
        AnimationSet animUp = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(1000);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(1000);
        mytranslateanimup1.setStartOffset(1000);
        animUp.addAnimation(mytranslateanimup0);
        animUp.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animUp);

        AnimationSet animDn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(1000);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(1000);
        mytranslateanimdn1.setStartOffset(1000);
        animDn.addAnimation(mytranslateanimdn0);
        animDn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animDn);
    }

    /*
     * 震动
     */
    public void startVibrato() {
        // Android reads the first value as a delay before the motor turns on, so the sequence is
        // off 500, on 200, off 500, on 200.
        long[] pattern = {500, 200, 500, 200}; // 停止 开启 停止 开启
        mVibrator.vibrate(pattern, -1); // -1表示不重复
    }

    @Override
    protected void onPause() {
        // Ends the preview and shake detection, and drops the pending re-arm so the listener is
        // not restarted in the background.
        stop();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        shakeHandler.removeCallbacksAndMessages(null);
        // Gives up focus even with nothing playing, because play requests it on every start.
        mAm.abandonAudioFocus(afChangeListener);
        super.onPause();
    }


    @Override
    protected void onResume() {
        if (mShakeListener != null) {
            // Restarts detection directly, because onPause removed the delayed re-arm.
            mShakeListener.start();
        }
        super.onResume();
    }

    /**
     * Theme 0 uses the red title bar, icons and progress color, and any other theme value uses the
     * green set.
     */
    private void initTheme() {
        if (DIYMainActivity.mTheme == 0) {
            title_ll.setBackgroundResource(R.color.iting_v2_red_bg);
            backBtn.setBackgroundResource(R.drawable.tilte_menu_drawable);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_diy_ring_press_red);
            // Bounds must be set by hand because setCompoundDrawables draws a drawable only within
            // its bounds.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            crCounts.setCompoundDrawables(null, drawable, null, null);
            Drawable selRing = getResources().getDrawable(R.drawable.ic_diy_setring_red);
            if (selRing != null) {
                selRing.setBounds(0, 0, selRing.getMinimumWidth(), selRing.getMinimumHeight());
            }
            Drawable drawableBg = getResources().getDrawable(R.drawable.ic_diy_alarm_red);
            if (drawableBg != null) {
                drawableBg.setBounds(0, 0, drawableBg.getMinimumWidth(), drawableBg.getMinimumHeight());
            }
            goodCounts.setCompoundDrawables(null, drawableBg, null, null);
            playingpb.setCricleProgressColor(getResources().getColor(R.color.diy_main_color));
        } else {
            title_ll.setBackgroundResource(R.color.diy_title_green_color);
            backBtn.setBackgroundResource(R.drawable.diy_titlebar_selector);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_diy_ring_press_green);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            crCounts.setCompoundDrawables(null, drawable, null, null);

            Drawable selRing = getResources().getDrawable(R.drawable.ic_diy_setring_green);
            if (selRing != null) {
                selRing.setBounds(0, 0, selRing.getMinimumWidth(), selRing.getMinimumHeight());
            }

            Drawable drawableBg = getResources().getDrawable(R.drawable.ic_diy_alarm_green);
            if (drawableBg != null) {
                drawableBg.setBounds(0, 0, drawableBg.getMinimumWidth(), drawableBg.getMinimumHeight());
            }

            goodCounts.setCompoundDrawables(null, drawableBg, null, null);
            playingpb.setCricleProgressColor(getResources().getColor(R.color.diy_title_green_color));
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the player and focus before the sound pool, and the sound pool cannot be used
        // after sp.release.
        stop();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        mAm.abandonAudioFocus(afChangeListener);
        sp.release();
        super.onDestroy();
    }

    /**
     * False while a player is preparing or after stop; the progress callbacks use it to tell
     * whether getCurrentPosition and getDuration may be read.
     */
    boolean isValid = true;
    int duration = 0;
    /**
     * Progress in percent, 0 to 100, shared by the buffering callback and updateTime.
     */
    int progress = 0;

    /**
     * Releases any current player, whether playing or not, and then builds a new one. Preparation
     * is asynchronous, and onPrepared starts playback, swaps the spinner for the stop icon and
     * starts the one-second progress ticks.
     */
    void play(String ringUrl) {
        MobclickAgent.onEvent(this, "activity_diy_play", "摇一摇");
        if (mediaPlayer != null) {
            if (DIYMainActivity.mTheme == 0) {
                playImg.setBackgroundResource(R.drawable.diy_play_red);
            } else {
                playImg.setBackgroundResource(R.drawable.diy_play_green);
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Focus is requested on every start; the result is not checked, so playback goes ahead
        // even when the request is denied.
        requestAudioFocus();
        mediaPlayer = new AutoProxyMediaPlayer();
        try {
            // Cleared before the data source is set so that neither progress path reads a player
            // that is not prepared yet.
            isValid = false;
            System.out.println("diyurl:" + ringUrl);
            mediaPlayer.setDataSource(ringUrl);
            mediaPlayer.prepareAsync();
            // The listeners are added after prepareAsync, but prepareAsync returns at once and its
            // callbacks come later on the main thread, so they are in place in time.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isValid = true;
                    mp.start();
                    playingpb.setVisibility(View.VISIBLE);
                    if (DIYMainActivity.mTheme == 0) {
                        playImg.setBackgroundResource(R.drawable.diy_stop_red);
                    } else {
                        playImg.setBackgroundResource(R.drawable.diy_stop_green);
                    }
                    playImg.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.INVISIBLE);
                    if (crHander != null) {
                        // Message 1 makes crHander call updateTime, which then posts itself again
                        // every second.
                        crHander.sendEmptyMessage(1);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (DIYMainActivity.mTheme == 0) {
                        playImg.setBackgroundResource(R.drawable.diy_play_red);
                    } else {
                        playImg.setBackgroundResource(R.drawable.diy_play_green);
                    }
                    // stop releases the finished player, so a later click on the button starts a
                    // new preparation.
                    stop();
                    mAm.abandonAudioFocus(afChangeListener);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (isValid) {
                        duration = mp.getDuration();
                        // A duration of 0 would divide by zero, so the last progress is kept
                        // instead; with position 15000 ms and duration 60000 ms, progress is
                        // 15000*100/60000 = 25.
                        if (duration != 0) {
                            progress = mp.getCurrentPosition() * 100 / duration;
                        }
                        playingpb.setProgress(progress);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // Both argument and state errors put back the play button and hide the spinner; the
            // new player is still kept in mediaPlayer, and the next play or stop releases it.
            progressbar.setVisibility(View.GONE);
            playImg.setVisibility(View.VISIBLE);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            progressbar.setVisibility(View.GONE);
            playImg.setVisibility(View.VISIBLE);
            e.printStackTrace();
        } catch (IOException e) {
            // An I/O error releases the player at once and leaves the spinner as it was.
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        }
    }

    /**
     * Can be called at any time, also with no player: it clears isValid and drops pending ticks so
     * updateTime stops its chain, and it releases the player whether playing or not.
     */
    void stop() {
        isValid = false;
        if (crHander != null) {
            crHander.removeMessages(1);
        }
        if (mediaPlayer != null) {
            if (DIYMainActivity.mTheme == 0) {
                playImg.setBackgroundResource(R.drawable.diy_play_red);
            } else {
                playImg.setBackgroundResource(R.drawable.diy_play_green);
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        playingpb.setVisibility(View.GONE);
        progressbar.setVisibility(View.GONE);
        playImg.setVisibility(View.VISIBLE);
    }

    /**
     * Only message 1 is handled; it drives updateTime, and stop removes any message 1 still
     * waiting.
     */
    public Handler crHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    updateTime();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts itself every 1000 ms while isValid holds and a player exists, so stop, a completion or
     * a failed start ends the chain.
     */
    protected void updateTime() {
        if (crHander != null && mediaPlayer != null) {
            if (isValid) {
                int timellis = mediaPlayer.getCurrentPosition();
                int durationt = mediaPlayer.getDuration();
                // Skips the redraw while the position or duration is 0; 30000 ms of 120000 ms
                // gives 30000*100/120000 = 25.
                if (durationt != 0 && timellis != 0) {
                    progress = timellis * 100 / durationt;
                    playingpb.setProgress(progress);
                }
                crHander.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goodCount) {
            // 调用铃声
            MobclickAgent.onEvent(ShakeActivity.this, "activity_diy_set_alarmtone", "摇一摇");
            CountlyAgent.onEvent(ShakeActivity.this, "activity_diy_set_alarmtone", "摇一摇");
            // Sets the type that downloadHandler hands to setRingtone after the download.
            ringType = 4;
            // The URL is passed both as diyId and diyUrl, so setRing's local-file check tests a
            // path equal to the URL text.
            setRing(cmd.response.diyUrl,
                    cmd.response.diyUrl, cmd.response.diyName);
        } else if (v.getId() == R.id.set_cr) {
            // 设彩铃
            MobclickAgent.onEvent(ShakeActivity.this, "activity_diy_set_rbt", "摇一摇");
            CountlyAgent.onEvent(ShakeActivity.this, "activity_diy_set_rbt", "摇一摇");
            // Login comes first, and permissions are then fetched again rather than read from
            // isOpenCr and isOpenDiy.
            new FunctionUtil().callLogin(ShakeActivity.this, new FunctionUtil.CallBack() {
                @Override
                public void success() {
                    DIYManager.getInstance().DiyOpenCheck(ShakeActivity.this,
                            new DIYManager.CallBackIsOpenDataImpl() {
                                @Override
                                public void errorBack(String type) {
                                    AppUtils.showToast(ShakeActivity.this, "请您检查网络再试！");
                                }

                                @Override
                                public void callBackSuccess(CmdCrDiyIsOpen data) {
                                    // Only with both services open does the user get the confirm
                                    // dialog; confirming calls setDiyCustomConfig with 1, and
                                    // setDiyHandler shows the reply.
                                    if (data.response.crOpen == 1 && data.response.crDiyOpen == 1) {
                                        try {
                                            DialogManager.showAlertDialog(ShakeActivity.this, "DIY提示",
                                                    "是否把 \"" + cmd.response.diyName + "\" 设置为彩铃？",
                                                    "确定", new DialogManager.IClickListener() {
                                                        @Override
                                                        public boolean click(Dialog dialog, View view) {
                                                            MobclickAgent.onEvent(ShakeActivity.this, "activity_diy_set_rbt_1", "1|摇一摇");
                                                            CountlyAgent.onEvent(ShakeActivity.this, "activity_diy_set_rbt_1", "1|摇一摇");
                                                            DIYManager.getInstance().setDiyCustomConfig(ShakeActivity.this, cmd.response.diyId,
                                                                    1, setDiyHandler);
                                                            return true;
                                                        }
                                                    }, "取消", new DialogManager.IClickListener() {
                                                        @Override
                                                        public boolean click(Dialog dialog, View view) {
                                                            dialog.dismiss();
                                                            return true;
                                                        }
                                                    }
                                            );
                                        } catch (Exception e) {
                                            AppUtils.showToastWarn(ShakeActivity.this, e.getMessage());
                                        }
                                    } else {
                                        // Without both services, the description dialog gets true
                                        // when crOpen is 0 and false when only the DIY service is
                                        // missing.
                                        if (data.response.crOpen == 0) {
                                            CrDIYCutManager.showDIYDescDialog(ShakeActivity.this, cmd.response.diyId + "",
                                                    "", true, "取消");
                                        } else {
                                            CrDIYCutManager.showDIYDescDialog(ShakeActivity.this, cmd.response.diyId + "",
                                                    "", false, "取消");
                                        }
                                    }
                                }

                                @Override
                                public void callBackfaile(String type) {
                                    // When the check fails this way, the dialog is shown as in the
                                    // crOpen 0 case.
                                    CrDIYCutManager.showDIYDescDialog(ShakeActivity.this, cmd.response.diyId + "",
                                            "", true, "取消");
                                }
                            });
                }
            });

        }
    }

    /**
     * 设置铃声
     * 铃声名称
     */
    void setRing(String diyId, String diyUrl, String ringName) {
        if (diyUrl == null) {
            return;
        }

        if (!diyUrl.contains("http://") && !diyUrl.contains("https://")) {
            System.out.println("====地址不正确" + diyUrl);
        } else {
            try {
                File file = new File(diyId);
                if (file.exists()) {// 首先判断路径有没文件
                    System.out.println("~~~~~file.path:" + file.getPath());
                    DiyCompletedDialogHelper helper = new DiyCompletedDialogHelper();
                    helper.setDiyTipDialog(ShakeActivity.this, file, "设置为");
                } else {
                    // The extension is ".mp3" when the URL contains ".mp3" anywhere and ".wav" in
                    // all other cases.
                    String fileType = diyUrl.contains(".mp3") ? ".mp3" : ".wav";// 尝试下载
                    // With ringName "a/b/song" and an mp3 URL the target is the ringtone path plus
                    // "song.mp3"; a null ringName makes the string join give "null.mp3".
                    String fileName = fileNameOf(ringName);
                    File ringFile = new File(Settings.getRingtonePath(ShakeActivity.this) + fileName + fileType);
                    // An older file of the same name is deleted first, and both branches then show
                    // the dialog and start the same download.
                    if (ringFile.isFile()) {
                        ringFile.delete();
                        if (fullScreenTransProgressDlg != null && !fullScreenTransProgressDlg.isShowing()) {
                            fullScreenTransProgressDlg.setTitle("下载中，请稍等...");
                            fullScreenTransProgressDlg.show();
                        }
                        downloadFile(diyUrl, fileType, downloadHandler, fileName);
                    } else {
                        if (fullScreenTransProgressDlg != null && !fullScreenTransProgressDlg.isShowing()) {
                            fullScreenTransProgressDlg.setTitle("下载中，请稍等...");
                            fullScreenTransProgressDlg.show();
                        }
                        downloadFile(diyUrl, fileType, downloadHandler, fileName);
                    }
                }
            } catch (Exception e) {
                AppUtils.showToastWarn(ShakeActivity.this, e.getMessage());
            }
        }
    }

    /**
     * Keeps only the last path part, so "a/b/song" becomes "song"; null stays null.
     */
    private static String fileNameOf(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Runs on the main thread. It first dismisses the progress dialog; on what 0, obj must hold
     * the saved file path, which is applied with ringType, and any other code shows a failure
     * toast.
     */
    Handler downloadHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (fullScreenTransProgressDlg != null && fullScreenTransProgressDlg.isShowing()) {
                fullScreenTransProgressDlg.dismiss();
            }
            if (msg.what == 0) {
                System.out.println("~~~~~~msg.obj:" + msg.obj);
                File file = new File(msg.obj.toString());
                DiyCompletedDialogHelper helper = new DiyCompletedDialogHelper();
                DiyCompletedDialogHelper.setRingtone(ShakeActivity.this, ringType, file);
            } else {
                AppUtils.showToast(ShakeActivity.this, "抱歉，铃音下载失败");
            }

        }
    };

    /**
     * When setRing has already shown the dialog, the isShowing check keeps its downloading title
     * instead of replacing it with this one.
     */
    private void downloadFile(final String fpath, final String fix, final Handler handler,
                              final String fileName) {

        if (fullScreenTransProgressDlg != null && !fullScreenTransProgressDlg.isShowing()) {
            fullScreenTransProgressDlg.setTitle("请稍等...");
            fullScreenTransProgressDlg.show();
        }
        // The worker thread gets its own Looper because downFiletoSDCard may need one. The looper
        // is quit before Looper.loop, so this thread ends after the download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                downloadUtil.downFiletoSDCard(fpath, Settings.getRingtonePath(ShakeActivity.this), fileName + fix,
                        handler);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Gets the setDiyCustomConfig reply: it dismisses the dialog if shown and shows obj's text as
     * a toast, so obj must not be null.
     */
    Handler setDiyHandler = new Handler() {
        public void handleMessage(final Message msg) {
            if (fullScreenTransProgressDlg != null && fullScreenTransProgressDlg.isShowing()) {
                fullScreenTransProgressDlg.dismiss();
            }
            AppUtils.showToast(ShakeActivity.this, msg.obj.toString());
        }
    };

    /**
     * wifi开关开启与关闭的问题
     */
    private boolean isOnlyWifi() {
        boolean isOnly = false;
        if (SettingManager.getInstance().getNetworkCheck(this)) {// switch,开启
            if (!NetworkUtil.isWifiConnectivity(this)) {
                isOnly = true;
                new Handler(getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // The check is case-sensitive, so only a manufacturer string containing
                        // lowercase "samsung" gets the WLAN wording.
                        if (Build.MANUFACTURER.contains("samsung")) {
                            AppUtils.showToast(ShakeActivity.this, "仅限WLAN联网");
                        } else {
                            AppUtils.showToast(ShakeActivity.this, "仅限WIFI联网");
                        }
                    }
                }.sendEmptyMessage(0);
            }
        }
        return isOnly;
    }
}
