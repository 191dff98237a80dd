/*
 * Runs a karaoke recording screen: it gets an accompaniment, either from a cached file or by
 * asking the server and downloading it, decodes it into a .pcm file, then plays it while recording
 * the singer. Lyrics are parsed off the UI thread, and a background thread loads a per-song pitch
 * and volume reference file into AudioGain. Player callbacks report the playback time, which
 * scrolls the lyrics, drives the intro countdown and fetches the reference volume and pitch for
 * that moment. Recorder callbacks compare the singer against that reference, and a lyric-line
 * listener turns the running sum into a line score. The flags recording and recordFinished,
 * together with dialogTag and isPageAtBackground, decide what each tap, lifecycle event and dialog
 * button does. When recording ends, the activity opens KSongPreviewActivity with the scores and
 * file paths, then finishes.
 */
package com.telmerex.imusic.ksong;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.globalLibrary.util.HeadsetUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.diy.view.SwitchButton;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.ksong.Interface.VoicePlayerInterface;
import com.telmerex.imusic.ksong.Interface.VoiceRecorderOperateInterface;
import com.telmerex.imusic.ksong.common.AudioWaveView;
import com.telmerex.imusic.ksong.common.String2TimeUtils;
import com.telmerex.imusic.ksong.lyricparser.KSongLyricsParserUtil;
import com.telmerex.imusic.ksong.lyricparser.LyricsLineInfo;
import com.telmerex.imusic.ksong.lyricparser.LyricsManage;
import com.telmerex.imusic.ksong.player.AudioStreamPlayer;
import com.telmerex.imusic.ksong.player.OnAudioStreamInterface;
import com.telmerex.imusic.model.KSongMusic;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.KSongLyricView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.widget.CircleIndicator;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.CmdGetAccompaniment;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.karaoke.AudioGain;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.TreeMap;

/**
 * Acts as its own click listener, switch listener, player listener and recorder listener, so all
 * VoiceFunction and AudioStreamPlayer events land on this one instance and share its fields. Most
 * callbacks check context first, because onDestroy sets it to null; events that arrive after that
 * point then do nothing.
 */
public class KSongRecordActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, VoicePlayerInterface, VoiceRecorderOperateInterface, OnAudioStreamInterface{
    /**
     * Passed to every PatchProxy.proxy guard in this class. When the proxy reports isSupported,
     * the guarded method returns at once, or returns the proxy's result, and its own body does not
     * run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tag for every log line here, including those written from the inner SongSignSaveThread.
     */
    public final String TAG = "KSongRecordFragment";

    /**
     * Song being sung, first read from the "music" intent extra. requestAccompaniment replaces it
     * with the server's copy, and its song_id is the key for every KSongMusic row this screen
     * reads or writes.
     */
    private Accompaniment accompaniment;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private TextView currentTimeTextView;
    private TextView totalTimeTextView;
    private ImageView playPauseButton;
    private TextView rerecordButton;
    private TextView finishButton;

    private ProgressBar progressBar;
    private ProgressBar scoreProgressBar;
    /**
     * Length of the accompaniment in seconds; it is used as the progress bar maximum.
     * playVoiceBegin converts milliseconds into this value, while onAudioPlayerDuration stores its
     * argument as is.
     */
    private int totalSeconds;
    /**
     * Seconds recorded so far, taken as duration / 1000 in recordVoiceStateChanged, so 12 500 ms
     * gives 12. The finish dialog requires it to be above 9, and it is reset to 0 when decoding
     * starts and when the recorder begins.
     */
    private int recordSeconds;
    /**
     * Snapshot of recordSeconds taken in recordVoiceFinish. It is shown as the final time and lets
     * recordVoiceFail tell an empty take from a partial one.
     */
    private int recordedSeconds;

    /**
     * True while the accompaniment is audibly playing. It is set by both the AudioStreamPlayer and
     * the VoicePlayer callbacks, and scores only accrue in recordVoiceStateChanged while it is
     * true.
     */
    private boolean audioPlaying = false;
    /**
     * True from recordVoiceBegin until the take is finished, failed, reset or destroyed. Pause,
     * resume, exit and finish all branch on it.
     */
    private boolean recording;
    /**
     * Set once a take has ended. After that, play/pause controls playback of the result instead of
     * recording, and the finish button goes straight to the preview.
     */
    private boolean recordFinished = false;

    /**
     * Makes playVoiceBegin mute the original vocal only the first time playback starts, so later
     * restarts keep whatever the switch selected.
     */
    private boolean originalVoiceDisabled = false;
    /**
     * Never reassigned in this class, so every VoiceFunction recorder call that passes it receives
     * false.
     */
    private boolean recordVoiceEnabled = false;
    private KSongLyricView lyricView;
    /**
     * Lines from the parser, keyed as the parser returns them. They are only checked here for
     * emptiness before the lyric view is initialised.
     */
    private TreeMap<Integer, LyricsLineInfo> lyricLines;
    /**
     * Assigned on the AsyncTask worker thread and read in onPostExecute on the UI thread.
     */
    private KSongLyricsParserUtil lyricsParser;

    private SwitchButton originalVoiceSwitch;

    private CircleIndicator indicator;
    private RelativeLayout loadingLayout;

    private String2TimeUtils timeFormatter;

    /**
     * Set when the auto-start message arrives while the screen is in the background. onResume
     * consumes it and starts playback then.
     */
    private boolean resumePending;
    /**
     * True between onStop and onStart. It keeps the ENABLE_GESTURE message from starting audio on
     * a hidden screen.
     */
    public boolean isPageAtBackground = false;
    /**
     * Same object as this activity. onDestroy sets it to null, and callbacks arriving later test
     * it to skip UI and database work.
     */
    private Context context;

    private AudioWaveView waveView;
    private TextView scoreTextView;

    /**
     * Reference volume for the current playback moment, taken from AudioGain. A value of 0,
     * meaning no reference, switches scoring off for that callback.
     */
    int volume;
    /**
     * Reference pitch for the current moment. In recordVoiceStateChanged the parameter named pitch
     * shadows this field, so this.pitch is the reference.
     */
    int pitch;
    /**
     * Grows by one sample score per recorder callback while a lyric line is sung, is divided down
     * when the line ends, and is cleared at every line start.
     */
    private int roundScore; //每一段的得分
    /**
     * Sum of finished line scores; the score bar maximum is the line count times 100.
     */
    int totalScore; //总分数

    private RelativeLayout parentLayout;
    /**
     * Decoded by hand instead of through the layout so that onDestroy can recycle it.
     */
    private Bitmap backgroundBitmap = null;

    /**
     * Time of the last back press on the download dialog; a second press within 2 seconds of it
     * leaves the screen.
     */
    private long lastBackPressTime;
    /**
     * Recorder output file, read from VoiceFunction right after recording starts and handed to the
     * preview screen.
     */
    private String recordPath;

    /**
     * Decoded accompaniment: the cached file's base name with a .pcm extension, in the same
     * download directory.
     */
    private String pcmPath;
    /**
     * Absolute path of the downloaded or cached accompaniment. It is the source for decoding and
     * for playback.
     */
    private String localPath;
    /**
     * Progress dialog shown while the accompaniment downloads; it is closed when the download
     * finishes, fails or the decode completes.
     */
    private KSongUploadingDialog downloadDialog;
    /**
     * Name of the cached accompaniment file, derived from the accompaniment URL by
     * FileUtil.getValidFileName.
     */
    private String fileName;

    /**
     * Non-null while a confirm dialog from this screen is open. onResume and the auto-start
     * message leave audio alone while it is set, and every dialog exit path clears it.
     */
    private String dialogTag;

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * The layout supplies its own title bar (ksong_titlebar_layout), so the base activity's bar is
     * hidden.
     */
    @Override
     public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public boolean isUseTrasparentBackground() {
        return true;
    }


    /**
     * Number of points given to the intro countdown indicator.
     */
    private int indicatorPointCount = 5;

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every guarded method in this class follows this pattern: a patch that claims the call
        // replaces the whole body.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14940, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksong_record_fragment);
        // Kept in a field so that callbacks can detect destruction by finding it null.
        this.context = this;

        try {
            ((BaseActivity) context).setSwipeBackEnable(false);
            // From KitKat on, the title bar is padded by the status bar height so its content
            // starts below the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout titlebar = (LinearLayout)findViewById(R.id.ksong_titlebar_layout);
                titlebar.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
            }

            // Keeps the display awake for the whole session, since singing involves no touches.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } catch (Exception e) {
            // A failure in this window setup is only logged; creation continues.
            e.printStackTrace();
        }
        // Pauses the app's main music player so its audio does not play over the accompaniment or
        // get picked up by the recorder.
        MusicPlayManager player = MusicPlayManager.getInstance(context);
        if (player != null && player.isPlaying()) {
            player.pause();
        }

        AppUtils.getLastPlayer(context);
        timeFormatter = new String2TimeUtils();
        // The intent must carry this extra; the log line below already dereferences it.
        accompaniment = (Accompaniment) getIntent().getSerializableExtra("music");

        IMLog.d(TAG, "音准文件 url:" + accompaniment.song_sign_code_url);

        // Views must exist before prepareMusic, because its lyric and decode paths write to them.
        initViews();
        prepareMusic();

    }

    /**
     * Binds views, fills the header with song, singer and avatar, and installs the lyric-line
     * scoring listener. The play/pause button gets no click listener here; it is wired only once
     * decoding has started.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14941, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        parentLayout = (RelativeLayout) findViewById(R.id.rl_ksong_parent);
        // Decoding the full background can run out of memory. In that case the resource drawable
        // is set directly, and backgroundBitmap stays null so onDestroy skips the recycle.
        try {
            backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ksong_record_bg);
            parentLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            parentLayout.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.ksong_record_bg));
        }

        ImageView titleBack = (ImageView) findViewById(R.id.title_icon_back);
        titleBack.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_music);

        titleTextView = (TextView) findViewById(R.id.ksong_titlebar_title_textview);
        subtitleTextView = (TextView) findViewById(R.id.ksong_titlebar_title_sub);

        titleTextView.setText(accompaniment.song_name);
        subtitleTextView.setText(accompaniment.singer_name);

        currentTimeTextView = (TextView) findViewById(R.id.tv_current_time);
        totalTimeTextView = (TextView) findViewById(R.id.tv_total_time);

        lyricView = (KSongLyricView) findViewById(R.id.ksongLineLyricsView);
        progressBar = (ProgressBar) findViewById(R.id.progress_playing);
        playPauseButton = (ImageView) findViewById(R.id.player_play_pause_btn);
        rerecordButton = (TextView) findViewById(R.id.player_rerecord_btn);
        finishButton = (TextView) findViewById(R.id.player_finish_btn);
        rerecordButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        waveView = (AudioWaveView) findViewById(R.id.view_wave);
        // The offset is later read back through getLyricOffset and added to the playback time, so
        // the wave is drawn ahead of the current position.
        waveView.setOffset(10);
        scoreTextView = (TextView) findViewById(R.id.ksong_score_textview);
        scoreProgressBar = (ProgressBar) findViewById(R.id.progressbar_score);

        IMSimpleDraweeView headImg = (IMSimpleDraweeView) findViewById(R.id.iv_user_headimg);
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The avatar loads only for a logged-in user, meaning a positive loginAccountId, whose
        // headImage is an http URL. Every other case, such as a local path or no user, passes an
        // empty URL to the loader.
        if (userInfo != null && (userInfo.loginAccountId != null && userInfo.loginAccountId > 0)
                && (!TextUtils.isEmpty(userInfo.headImage))) {
            //check whether from net or sd card
            if (URLUtils.isHttpUrl(userInfo.headImage) && ((userInfo.loginAccountId != null
                    && userInfo.loginAccountId > 0) || (userInfo.mobile != null && userInfo.mobile.length() == 11))) {
                ImageLoaderUtils.load(this, headImg, userInfo.headImage);
            } else {
                ImageLoaderUtils.load(this, headImg, "");
            }
        } else {
            ImageLoaderUtils.load(this, headImg, "");
        }

        // The lyric view calls playFirstWordIndex when a line starts and playLastWordIndex when
        // its last word plays. Between the two, recordVoiceStateChanged adds sample scores to
        // roundScore, and this listener turns the sum into one line score.
        lyricView.setLastWordListener(new KSongLyricView.LyricLastWordListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Guards against scoring a line twice if the last-word callback fires again before the
            // next line starts.
            private boolean lastWordPlayed = false;
            // Holds the start time of the line until the last word arrives, then holds the line's
            // length in ms.
            long firstWordTime = 0;

            @Override
            public void playLastWordIndex(long time) {
                if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 14983, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (!lastWordPlayed) {
                    // Line length is the end time minus the start time. For example, a start at 40
                    // 000 and an end at 43 300 gives 3300 ms.
                    firstWordTime = time - firstWordTime;

                    lastWordPlayed = true;
                    // Lines of 1 second or less are not scored, but roundScore is still cleared
                    // below.
                    if (firstWordTime > 1000) {
                        // Normalises the sum by line length, one unit per 220 ms of whole-number
                        // division. A 3300 ms line gives 3300 / 220 = 15, so a sum of 1275 becomes
                        // a line score of 85.
                        roundScore = (int) (roundScore / Double.valueOf((firstWordTime / 220)));
                        totalScore += roundScore;

                        scoreTextView.setText(totalScore + "分");
                        int score = roundScore;
                        if (waveView != null) {
                            waveView.setRecordScore(score);
                        }
                        // The bar maximum is lines × 100, so the bar shows the total against the
                        // best possible score.
                        scoreProgressBar.setProgress(totalScore);
                    }
                    // Clears the sum whether or not the line was scored, so sample scores never
                    // carry over into the next line.
                    roundScore = 0;
                }
            }

            @Override
            public void playFirstWordIndex(long time) {
                if (PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 14984, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                lastWordPlayed = false;

                roundScore = 0;
                if (waveView != null) {
                    // A score of -1 is passed to the wave view at each line start, while the line
                    // has no score yet.
                    waveView.setRecordScore(-1);
                }
                // Only the start time is stored here; playLastWordIndex turns it into a length.
                firstWordTime = time;
            }
        });

        originalVoiceSwitch = (SwitchButton) findViewById(R.id.ksong_switch);

        // Checking or unchecking the switch toggles the original vocal through onCheckedChanged.
        originalVoiceSwitch.setOnCheckedChangeListener(this);

        indicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        indicator.setInitPointCount(indicatorPointCount);
        // The countdown starts empty; the playback callbacks set it during the five seconds before
        // the lyrics begin.
        indicator.setCount(0);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14942, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        // Re-record needs microphone permission. Without it the tap only asks for the permission,
        // and the user must tap again after granting it.
        if (v.getId() == R.id.player_rerecord_btn) {
            //判断授权是否成功
            if (PermissionUtil.hasSelfPermission(context, Manifest.permission.RECORD_AUDIO)){
                if (recording) {
                    // The take is paused before the dialog opens so nothing is recorded while the
                    // user decides.
                    pauseRecording();
                }
                // The returned tag marks the dialog as open until one of its listeners clears it.
                dialogTag = DialogManager.showAlertDialog(context, "重新录制", "确定删除已录制作品，重新录制？", true, "确定", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dlg, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dlg, v}, this, changeQuickRedirect, false, 14994, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }

                        dialogTag = null;
                        // Clean the UI.
                        resetUi();

                        // After a one-second delay, togglePlayPause sees recording and
                        // recordFinished both false and so starts playback and a fresh recording
                        // from the start.
                        new Handler().postDelayed(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14995, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                togglePlayPause();

                                // A new take begins with the original vocal muted, both on the
                                // switch and in the player.
                                if (originalVoiceSwitch != null && originalVoiceSwitch.getVisibility() == View.VISIBLE) {
                                    originalVoiceSwitch.setChecked(false);
                                    IMLog.d(TAG, "VoiceFunction.disableOriginalVoice");
                                    VoiceFunction.disableOriginalVoice(context);
                                }
                            }
                        }, 1000);
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 15005, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }

                        dialogTag = null;
                        // Cancelling continues the paused take; resumeRecording does nothing
                        // unless a take is recording and paused.
                        resumeRecording();
                        return true;
                    }
                }, new DialogInterface.OnDismissListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 15006, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        dialogTag = null;
                        // Dismissing the dialog by any route also tries to resume, under the same
                        // recording-and-paused condition.
                        resumeRecording();
                    }
                });
            }else {  //动态请求录音权限
                try {
                    // Request code 123 is the one onRequestPermissionsResult handles.
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 123);
                }catch (Exception e){
                }
            }

        } else if (v.getId() == R.id.player_finish_btn) {
            // A finished take goes straight to the preview, without a dialog.
            if (recordFinished) {
                onPlaybackCompleted();

                int avgScore;
                if (lyricView.getLineNumber() != 0) {
                    // Average score is the whole-number division of the total by the line count.
                    // For example, 2550 over 30 lines gives 85, and a song with no lyric lines
                    // gives 0.
                    avgScore = totalScore / lyricView.getLineNumber();
                } else {
                    avgScore = 0;
                }

                KSongPreviewActivity.show(this.context,accompaniment,  avgScore, totalScore, pcmPath, recordPath);

                finish();
            } else if (recording) {
                pauseRecording();
                dialogTag = DialogManager.showAlertDialog(context, "完成录制", "确定要完成录制吗？", true, "确定", new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dlg, View v) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dlg, v}, this, changeQuickRedirect, false, 15007, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }

                        dialogTag = null;
                        // Needs at least 10 whole seconds, since recordSeconds of 10 passes the >
                        // 9 test. Otherwise a toast appears and the take stays paused.
                        if (recordSeconds > 9) {
                            // Stops both the recorder and the accompaniment player.
                            VoiceFunction.stopRecordVoice(recordVoiceEnabled);
                            VoiceFunction.stopVoice(context);
                        } else {
                            AppUtils.showToast(context, "录音时间要大于10秒钟");
                        }
                        return true;
                    }
                }, "取消",
                        new DialogManager.IClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public boolean click(Dialog dialog, View v) {
                                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 15008, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                if (result.isSupported) {
                                    return (Boolean) result.result;
                                }

                                dialogTag = null;
                                resumeRecording();
                                return true;
                            }
                        }, new DialogInterface.OnDismissListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 15009, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        dialogTag = null;
                        resumeRecording();
                    }
                });
            }

            try {
                // Logged on every finish tap, whatever state the take is in.
                CountlyAgent.onEvent(context,"activity_k_rec", Umeng.toKsongKey);
            } catch (Exception e){
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.player_play_pause_btn) {
            togglePlayPause();
        } else if (v.getId() == R.id.title_icon_back) {
            confirmExit();
        }
    }

    /**
     * Pauses the recorder before the player and shows the play icon. The take stays marked as
     * recording, so resumeRecording can continue it.
     */
    private void pauseRecording() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14943, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        VoiceFunction.pauseRecordVoice(recordVoiceEnabled);
        playPauseButton.setImageResource(R.drawable.player_play_btn_selector);
        VoiceFunction.pauseVoice(context);
    }

    /**
     * One button, three roles. Before any take it starts playback and recording together. During a
     * take it pauses or resumes both. After the take is finished it pauses or plays the
     * accompaniment, and taps during a still-recording finished take are ignored.
     */
    private void togglePlayPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14944, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (PermissionUtil.hasSelfPermission(context, Manifest.permission.RECORD_AUDIO)){
            if (recordFinished) {
                if (recording) {
                    //do nothing
                } else {
                    if (VoiceFunction.isPlaying(context)) {
                        VoiceFunction.pauseVoice(context);
                        playPauseButton.setImageResource(R.drawable.player_play_btn_selector);
                    } else {
                        VoiceFunction.startPlayVoice(context);
                        playPauseButton.setImageResource(R.drawable.player_pause_btn_selector);
                    }
                }
            } else {
                if (recording) {
                    // A paused recorder is restarted before the accompaniment resumes, so the
                    // voice and the music continue together.
                    if (VoiceFunction.isPauseRecordVoice(recordVoiceEnabled)) {
                        VoiceFunction.restartRecording(recordVoiceEnabled);
                        playPauseButton.setImageResource(R.drawable.player_pause_btn_selector);
                        VoiceFunction.startPlayVoice(context);
                    } else {
                        pauseRecording();
                    }
                } else {
                    // Starts the accompaniment from localPath with this activity as the player
                    // listener, then starts the recorder with this activity as both its listeners.
                    // The recorder's path is read only after it starts.
                    VoiceFunction.playToggleVoice(localPath, context, this);
                    VoiceFunction.startRecordVoice(this, this);
                    recordPath = VoiceFunction.getRecorderPath();

                    playPauseButton.setImageResource(R.drawable.player_pause_btn_selector);
                }
            }
        }else{  //动态请求录音权限
            try {
                // Same permission request as the re-record button, with code 123.
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 123);
            }catch (Exception e){
            }
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14945, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onPause();
        IMLog.d(TAG, "onPause");

        // Leaving the screen pauses an ongoing take; onResume continues it if no dialog is open.
        if (recording) {
            pauseRecording();
        }
    }

    /**
     * Order matters: the wave view stops, the flags are cleared so late callbacks take no
     * recording paths, then the recorder, player, gain task and decoder are shut down. Pending
     * handler messages are dropped so that no decode or auto-start runs, context is set to null so
     * async callbacks return early, and finally the background bitmap is recycled.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14946, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // waveView is set to null right after stopping, and the UI callbacks check it for null
        // before touching it.
        waveView.stopView();
        waveView = null;
        recording = false;
        resumePending = false;
        VoiceFunction.stopRecordVoice(recordVoiceEnabled);
        VoiceFunction.stopVoice(context);
        VoiceFunction.resetVoice(context);
        VoiceFunction.releaseVoicePlayerInterface(context);
        AudioGain.getInstance().freeAudioGainTask();
        KSongUtil.interrputDecode();

        // Removing the callbacks clears any pending DECODE_MUSIC or delayed ENABLE_GESTURE
        // message; setting the handler to null keeps later posts from being queued.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        context = null;

        if (parentLayout != null) { //释放背景图
            // Only a bitmap decoded in initViews is recycled; the resource fallback leaves this
            // field null.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            if (parentLayout != null) {
                if (parentLayout.getBackground() != null) {
                    // Detaches the background drawable's callback from the view before the layout
                    // is torn down.
                    parentLayout.getBackground().setCallback(null);
                }
            }
            parentLayout.destroyDrawingCache();
            parentLayout.removeAllViews();
            parentLayout = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();


    }

    /**
     * If the audio file has been downloaded before, decode and play it. Otherwise, request it from the server.
     */
    private void prepareMusic() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14947, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // A missing accompaniment, playback URL or pitch-file URL sends the screen to the server
        // for full details.
        if (accompaniment == null || TextUtils.isEmpty(accompaniment.url) || TextUtils.isEmpty(accompaniment.song_sign_code_url)) {

            requestAccompaniment();
            return;
        }

        URI uri = URI.create(accompaniment.url);
        // The cache file name comes from the URL, so the same URL always maps to the same cached
        // file.
        fileName = FileUtil.getValidFileName(uri);
        File dstFile = new File(FileUtils.getKSongMusicDownloadPath(context), fileName);

        // With a cached file, lyrics load and decoding starts at once; otherwise
        // requestAccompaniment fetches the details and downloads the file.
        if (dstFile.exists()) {
            loadLyrics(String.valueOf(accompaniment.song_id), accompaniment.lyric, false);
            prepareLocalMusic(dstFile);
        } else {
            requestAccompaniment();
        }
    }

    /**
     * Records the path first, because the DECODE_MUSIC handler reads localPath instead of taking
     * an argument.
     */
    private void prepareLocalMusic(File dstFile) {
        if (PatchProxy.proxy(new Object[]{dstFile}, this, changeQuickRedirect, false, 14948, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }

        localPath = dstFile.getAbsolutePath();
        // uiHandler is a field initialiser, so it already exists when this runs from onCreate. It
        // is null only after onDestroy.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(DECODE_MUSIC);
        }
    }

    private void requestAccompaniment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14949, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // When external storage is full, only a toast is shown and nothing is requested.
        if (context != null && PhoneUtil.isExternalDiskFull(context)) {
            AppUtils.showToast(context, "亲, 手机存储空间不足, 不能缓存伴奏");
        } else {
            CmdGetAccompaniment cmd = new CmdGetAccompaniment();
            // The request identifies the song by id, with the singer and song names sent as well.
            cmd.request.resid = accompaniment.song_id;
            cmd.request.singerName = accompaniment.singer_name;
            cmd.request.songName = accompaniment.song_name;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object element) {
                    if (PatchProxy.proxy(new Object[]{element}, this, changeQuickRedirect, false, 15010, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // The reply may arrive after onDestroy has set context to null; it is then
                    // ignored.
                    if (context == null) {
                        return;
                    }
                    CmdGetAccompaniment cmd = (CmdGetAccompaniment) element;
                    if (cmd.response == null)
                        return;
                    // The server's accompaniment replaces the intent's, so later uses, such as the
                    // preview and the pitch thread, see the server's fields.
                    accompaniment = cmd.response.accompaniment;
                    if (accompaniment != null) {
                        // Lyrics and the pitch thread start as soon as the reply arrives, even if
                        // the audio still has to be downloaded.
                        loadLyrics(String.valueOf(accompaniment.song_id), accompaniment.lyric, false);
                        // Without a playback URL there is nothing to download or decode, so the
                        // screen stays on its loading layout.
                        if (TextUtils.isEmpty(accompaniment.url)) {
                            return;
                        }
                        URI uri = URI.create(accompaniment.url);
                        fileName = FileUtil.getValidFileName(uri);
                        File dstFile = new File(FileUtils.getKSongMusicDownloadPath(context), fileName);
                        if (dstFile.exists()) {
                            prepareLocalMusic(dstFile);
                        } else {
                            // The database row is written before downloading begins: isdecode -1
                            // and state 0 mark a file not yet downloaded or decoded. The
                            // DOWNLOAD_FINISH handler later sets state to 1 with the local path.
                            KSongMusic ksongMusic = new KSongMusic();
                            ksongMusic.song_id = accompaniment.song_id;
                            ksongMusic.song_name = accompaniment.song_name;
                            ksongMusic.singer_name = accompaniment.singer_name;
                            ksongMusic.pic_url = accompaniment.pic_url;
                            ksongMusic.url = accompaniment.url;
                            ksongMusic.song_sign_code_url = accompaniment.song_sign_code_url;
                            ksongMusic.lyric = accompaniment.lyric;
                            ksongMusic.song_url = accompaniment.song_url;
                            ksongMusic.quku_songid = accompaniment.quku_songid;
                            ksongMusic.isdecode = -1;
                            ksongMusic.downloadtime = System.currentTimeMillis();
                            ksongMusic.kSongtime = System.currentTimeMillis();
                            ksongMusic.state = 0;//downloading
                            DefaultDAO dao = new DefaultDAO(context);
                            // Updates the row matched by song_id or inserts one, so repeat visits
                            // do not create duplicates.
                            dao.insertOrUpdate(ksongMusic, null, "song_id = ? ", new String[] { String.valueOf(accompaniment.song_id) });
                            downloadAccompaniment(accompaniment.url, fileName);

                        }
                    }
                }
            });
        }
    }

    /**
     * source is the lyric text itself when isFile is false, and a file path when it is true; both
     * calls in this class pass text. Each call also starts a new pitch-file thread for the current
     * accompaniment.
     */
    private void loadLyrics(final String songId, final String source, final boolean isFile) {
        if (PatchProxy.proxy(new Object[]{songId, source, new Byte(isFile ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14950, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Runs alongside the lyric parse; the pitch reference must be loaded before the scoring
        // lookups in the playback callbacks return any features.
        SongSignSaveThread songSignSaveThread = new SongSignSaveThread(context, accompaniment.song_name, accompaniment.singer_name, accompaniment.song_sign_code_url, 0);
        songSignSaveThread.start();

        new AsyncTask<String, Integer, String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String doInBackground(String... params) { //后台加载解析歌词文件
                PatchProxyResult result = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 15011, new Class[]{String[].class}, String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }

                if (isFile) {
                    // Parsing runs on the AsyncTask worker so large lyric files do not block the
                    // UI; the result reaches the UI thread through the lyricsParser field.
                    lyricsParser = LyricsManage.getLyricsParser(songId, new File(source));
                } else {
                    lyricsParser = LyricsManage.getLyricsParser(songId, source);
                }
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 15012, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                lyricLines = lyricsParser.getDefLyricsLineTreeMap(); //处理歌词，转换成TreeMap
                // With no lyric lines the view is never initialised, so getHasLrc stays as it was,
                // and the lyric and countdown code in the playback callbacks is skipped.
                if (lyricLines != null && lyricLines.size() != 0) { //执行初始化加载歌词 UI操作
                    lyricView.init(lyricsParser);
                    lyricView.setHasLrc(true);
                    // Each line can add at most 100 to the total, so 30 lines give a bar maximum
                    // of 3000.
                    scoreProgressBar.setMax(lyricView.getLineNumber() * 100);
                }
            }
        }.execute("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 14951, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            switch (requestCode) {
                case 123:
                    // A denial is only logged; the record buttons ask again on their next tap.
                    if (PermissionUtil.hasSelfPermission(this, new String[] {Manifest.permission.RECORD_AUDIO})) {
                        IMLog.d("CaptureActivity","hasSelfPermission" + 123);   //成功
                    } else {  //权限申请失败
                        IMLog.d("CaptureActivity", "!hasSelfPermission" + 123);
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called by the recorder once capture starts.
     */
    @Override
    public void recordVoiceBegin() {//开始录音
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14952, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "recordVoiceBegin");
        // Only the first begin of a take resets the seconds, so a begin report arriving while a
        // take is already running keeps its count.
        if (!recording) {
            recording = true;
            recordSeconds = 0;
            currentTimeTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called repeatedly while recording, with the singer's level, detected pitch and elapsed
     * milliseconds. It adds a sample score to roundScore and feeds the live wave.
     */
    @Override
    public void recordVoiceStateChanged(int volumeLevel, int pitch, long duration) { //更新录音时间
        if (PatchProxy.proxy(new Object[]{new Integer(volumeLevel), new Integer(pitch), new Long(duration)}, this, changeQuickRedirect, false, 14953, new Class[]{Integer.TYPE, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Reports with zero elapsed time are ignored entirely, including for the wave display.
        if (duration > 0) {
            if (audioPlaying) {
                // A sample is scored only while the accompaniment plays and a reference volume
                // exists for this moment.
                if (volume > 0) {
                    int scoreVolume;
                    // Singer levels of 14 or below count as silence and earn no volume score.
                    // Above that, the score is 100 minus the distance to the reference; for
                    // example, a level of 60 against a reference of 50 gives 90.
                    if (volumeLevel <= 14) {
                        scoreVolume = 0;
                    } else {
                        scoreVolume = 100 - Math.abs(volumeLevel - volume);
                    }
                    int scorePitch;
                    // A negative detected pitch earns no pitch score.
                    if (pitch < 0) {
                        scorePitch = 0;
                    } else {
                        // Every 10 units of pitch distance costs one point, and distances above
                        // 1000 cost all 100. For example, 1200 against a reference of 1000 is a
                        // distance of 200, which costs 20 points and leaves 80.
                        scorePitch = Math.abs(100 - (Math.abs(pitch - this.pitch) > 1000 ? 100 : (Math.abs(pitch - this.pitch) / 10)));
                    }
                    if (scorePitch > 100) {
                        scorePitch = 100;
                    }
                    // With a pitch score of 0 the volume score counts alone; otherwise pitch
                    // weighs 70% and volume 30%. From the examples, 0.3 × 90 + 0.7 × 80 = 83 is
                    // added to the line sum.
                    roundScore += scorePitch == 0 ? scoreVolume : (int) (scoreVolume * 0.3 + scorePitch * 0.7);
                }
            }
            // Whole seconds are kept; the finish dialog checks this value.
            recordSeconds = (int) (duration / 1000);
            if (waveView != null) {
                // The wave gets 0 below level 14, so background noise draws as silence.
                waveView.setRecordVolume(volumeLevel >= 14 ? volumeLevel : 0);
            }
        }
    }

    /**
     * These give-up notifications are only logged; confirmExit's dialogs handle the screen itself.
     */
    @Override
    public void prepareGiveUpRecordVoice() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14954, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "prepareGiveUpRecordVoice");
    }

    @Override
    public void recoverRecordVoice() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14955, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "recoverRecordVoice");
    }

    @Override
    public void giveUpRecordVoice() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14956, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "giveUpRecordVoice");
    }

    /**
     * 录音失败
     */
    @Override
    public void recordVoiceFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14957, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "recordVoiceFail");
        // A take that fails with no seconds saved is simply dropped. Otherwise the saved length is
        // shown, and the take stops counting as recording without being marked finished.
        if (recording) {
            if (recordedSeconds == 0) {
                cancelRecording();
            } else {
                recording = false;
                currentTimeTextView.setText(timeFormatter.stringForTimeS(recordedSeconds));
                progressBar.setProgress(recordedSeconds);
            }
        }
    }

    /**
     * 录音完成
     */
    @Override
    public void recordVoiceFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14958, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "recordVoiceFinish");
        // Handles only the first finish of an active take; a duplicate report, or one after a
        // reset, is ignored.
        if (recording && !recordFinished) {
            recordedSeconds = recordSeconds;
            onRecordFinished();
        }
    }

    /**
     * Called by the AudioStreamPlayer. Scoring uses audioPlaying right away, while the view
     * changes go through runOnUiThread so they happen on the UI thread whichever thread the player
     * calls from.
     */
    @Override
    public void onAudioPlayerStart(AudioStreamPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 14959, new Class[]{AudioStreamPlayer.class}, Void.TYPE).isSupported) {
            return;
        }

        audioPlaying = true;
        if (context != null) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14985, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    // The wave view is started in single-wave mode, with alpha following volume
                    // and no base line drawn.
                    if (waveView != null) { //清除当前view的波形数据
                        waveView.setDrawBase(false);
                        waveView.setAlphaByVolume(true);
                        waveView.setWaveCount(1);
                        waveView.startView();
                    }
                }
            });
        }
    }

    @Override
    public void onAudioPlayerPause(AudioStreamPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 14960, new Class[]{AudioStreamPlayer.class}, Void.TYPE).isSupported) {
            return;
        }

        // Scoring in recordVoiceStateChanged stops while the player is paused.
        audioPlaying = false;
        if (context != null) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onAudioPlayerStop(AudioStreamPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 14961, new Class[]{AudioStreamPlayer.class}, Void.TYPE).isSupported) {
            return;
        }

        audioPlaying = false;
        if (context != null) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14986, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    // Only a finished take reacts to the player stopping, by restoring the play
                    // icon.
                    if (recordFinished) {
                        playPauseButton.setImageResource(R.drawable.player_play_btn_selector);
                        onPlaybackCompleted();
                    }
                }
            });
        }
    }

    @Override
    public void onAudioPlayerError(AudioStreamPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 14962, new Class[]{AudioStreamPlayer.class}, Void.TYPE).isSupported) {
            return;
        }

        if (context != null) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onAudioPlayerBuffering(AudioStreamPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, 14963, new Class[]{AudioStreamPlayer.class}, Void.TYPE).isSupported) {
            return;
        }

        if (context != null) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Applies a positive duration as the total time and the progress maximum; a zero or negative
     * value leaves both unchanged.
     */
    @Override
    public void onAudioPlayerDuration(final int duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(duration)}, this, changeQuickRedirect, false, 14964, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (context != null) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14987, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    if (duration > 0) {
                        totalSeconds = duration;
                        totalTimeTextView.setText(timeFormatter.stringForTimeS(duration));
                        progressBar.setMax(totalSeconds);
                    }
                }
            });
        }
    }

    /**
     * Playback-time callback from the AudioStreamPlayer, in milliseconds. It moves progress only
     * after a take is finished, but always drives lyrics, the countdown, the scoring reference and
     * the wave.
     */
    @Override
    public void onAudioPlayerCurrentTime(final long currentTime) {
        if (PatchProxy.proxy(new Object[]{new Long(currentTime)}, this, changeQuickRedirect, false, 14965, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (context != null) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14988, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    if (recordFinished) {
                        // After a take, the total shown is the recorded length instead of the song
                        // length.
                        totalTimeTextView.setText(timeFormatter.stringForTimeS(recordSeconds));
                        if (currentTime > 0) {
                            currentTimeTextView.setText(timeFormatter.stringForTimeS((int) (currentTime / 1000)));
                            progressBar.setProgress((int) (currentTime / 1000));
                        }
                    }

                    if (lyricView != null && lyricView.getHasLrc()) {
                        lyricView.showLrc((int) currentTime);
                        // Whole seconds until the lyrics start. With lyrics at 8000 ms and
                        // playback at 3500 ms, the result is 4500 / 1000 = 4. Just after the
                        // start, for example at 8500 ms, the division truncates -500 / 1000 to 0.
                        int countDown = (lyricView.getLyricsStartTime() - (int) currentTime) / 1000;
                        // The indicator changes only during the last five seconds of the intro,
                        // and only when the number differs, so it is not reset on every tick.
                        if (countDown <= 5 && countDown >= 0) { //控制前奏指示灯
                            if (indicator.getCount() != countDown) {
                                indicator.setCount(countDown);
                            }
                        }
                    }

                    try {
                        // Looks up the reference volume and pitch for this time and lyric line. A
                        // null result zeroes them, which turns scoring off until a feature is
                        // found.
                        AudioGain.AudioFeature currentAudioFeature = AudioGain.getInstance().getScoreByTime(
                                currentTime, lyricView.getCurrentLyricInfo());
                        if (currentAudioFeature != null) { //歌曲的分数
                            volume = currentAudioFeature._volume;
                            pitch = currentAudioFeature._pitch;
                        } else {
                            volume = 0;
                            pitch = 0;
                        }

                        if (waveView != null) {
                            // The wave is fed the original track's gain at a time shifted by the
                            // view's offset.
                            long seekTime = currentTime + waveView.getLyricOffset();
                            int value = AudioGain.getInstance().getOriginalGainByTime(
                                    seekTime, lyricView.getCurrentLyricInfo());
                            waveView.sendData(value, seekTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Ends a take: it shows the saved length, sets recordFinished, and leaves for the preview at
     * once.
     */
    private void onRecordFinished() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14966, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        recording = false;
        currentTimeTextView.setText(timeFormatter.stringForTimeS(recordedSeconds));
        progressBar.setProgress(recordedSeconds);
        recordFinished = true;
        showPreviewAndFinish();
    }

    /**
     * Computes the same average as the finish button and opens the preview with both scores, the
     * decoded accompaniment and the recording.
     */
    private void showPreviewAndFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14967, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        int avgScore;
        if (lyricView.getLineNumber() != 0) {
            avgScore = totalScore / lyricView.getLineNumber();
        } else {
            avgScore = 0;
        }

        KSongPreviewActivity.show(this.context,accompaniment,  avgScore, totalScore, pcmPath, recordPath);

        // Skips finish if onDestroy has already run.
        if (this.context != null) {
            finish();
        }
    }

    /**
     * Drops a take with nothing saved; the UI is left as it is.
     */
    private void cancelRecording() {
        recording = false;
    }

    /**
     * 重新录制
     */
    private void resetUi() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14968, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Puts the screen back to the state before any take: play icon, zero progress, time and
        // score. Both scores are cleared here, but roundScore and the lyric view are left alone.
        playPauseButton.setImageResource(R.drawable.player_play_btn_selector);
        progressBar.setProgress(0);
        currentTimeTextView.setText("00:00");
        scoreProgressBar.setProgress(0);
        scoreTextView.setText("0分");
        totalScore = 0;
        recordedSeconds = 0;
        recordFinished = false;
        // Clearing recording before stopping the recorder means callbacks arriving during the stop
        // see no active take.
        recording = false;

        if (waveView != null) { //恢复参数
            waveView.stopView();
        }
        // Stops the recorder, stops the player and resets it, so the next togglePlayPause starts
        // from the beginning of the song.
        VoiceFunction.stopRecordVoice(recordVoiceEnabled);
        VoiceFunction.stopVoice(context);
        VoiceFunction.resetVoice(context);
        // Empties the intro countdown indicator.
        indicator.setCount(0);
    }

    private void onPlaybackCompleted() {
    }

    /**
     * Message codes for the download handler below and for the pitch-file handler in
     * SongSignSaveThread.
     */
    private static final int DOWNLOAD_FINISH = 1;
    private static final int DOWNLOAD_FAIL = 2;
    private static final int DOWNLOAD_PROGRESS = 0;
    private static final int DELETE_LOCAL_FILE = 3;
    private static final int DOWNLOAD_POOR_NETWORK = 4;
    /**
     * Codes handled by uiHandler; they are kept well apart from the download codes because both
     * kinds are sent to Handlers in this class.
     */
    private static final int DECODE_MUSIC = 101;
    private static final int ENABLE_GESTURE = 102;
    /**
     * Return value of DownloadFileUtil.download, used to cancel that download task once it
     * finishes.
     */
    String downloadUrl;
    /**
     * Counts decoder buffer callbacks and is logged when decoding finishes. It is never reset, so
     * a second decode on this screen keeps adding to it.
     */
    long decodedFrameCount = 0;

    /**
     * Created when the activity object is built, so it runs on the thread that created the
     * activity. It runs the decode and, after a delay, enables and auto-starts playback.
     */
    Handler uiHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14996, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }

            switch (msg.what) {
                case DECODE_MUSIC:
                    // Decodes the file at localPath, which prepareLocalMusic or the
                    // DOWNLOAD_FINISH handler has just set.
                    decodeAndSaveMusic(localPath);
                    break;
                case ENABLE_GESTURE:
                    // Hides the loading layout and only now wires the play/pause button, so it
                    // cannot be tapped before decoding begins.
                    loadingLayout.setVisibility(View.GONE);
                    // decoding has started, enable the play/pause button
                    playPauseButton.setOnClickListener(KSongRecordActivity.this);
                    // While hidden, auto-start is postponed until onResume.
                    if (isPageAtBackground) {
                        resumePending = true;
                        return;
                    }
                    // An open dialog also blocks auto-start, and nothing records the postponement
                    // in that case.
                    if (TextUtils.isEmpty(dialogTag) && !isPageAtBackground) {
                        togglePlayPause();
                        IMLog.d(TAG, "handleMessage playOrPauseRecord");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the loading layout, derives pcmPath, starts KSongUtil decoding, and marks the song's
     * row as decoding (isdecode 0), inserting a full row if none exists. Then it schedules
     * ENABLE_GESTURE after 1200 ms. The decoder's onFinish sets isdecode to 1 and closes any
     * download dialog.
     */
    private void decodeAndSaveMusic(final String localFilePath) {
        if (PatchProxy.proxy(new Object[]{localFilePath}, this, changeQuickRedirect, false, 14969, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Returns early if the activity is finishing or destroyed, for example when a download
        // completes after the user left.
        if (context == null || isFinishing()) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        try {
            // A fileName without a dot is its own base name.
            int dot = fileName.lastIndexOf('.');
            // For "hit.song.mp3" the last dot is chosen, which gives "hit.song", so pcmPath ends
            // in "hit.song.pcm".
            String baseName = dot < 0 ? fileName : fileName.substring(0, dot);
            pcmPath = FileUtils.getKSongMusicDownloadPath(context) + "/" + baseName + ".pcm";
            System.currentTimeMillis();
            // The listener ignores buffer contents; the decoder writes them to pcmPath itself.
            KSongUtil.decodeFile(localFilePath, pcmPath, new KSongUtil.OnKSongDecoderListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onBuffer(byte[] buffer, int size) {
                    decodedFrameCount++;
                }

                @Override
                public void onFinish() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14989, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    IMLog.d(TAG, "decodeFile length:" + decodedFrameCount);
                    // The download dialog may still be showing when the file was downloaded on
                    // this visit.
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    // Marks the row as decoded with a timestamp; only the isdecode and decodetime
                    // columns are written.
                    List list = new DefaultDAO(context).queryToModel(KSongMusic.class, true, "song_id=?", new String[] { String.valueOf(accompaniment.song_id) }, null);
                    if (list != null && list.size() > 0) {
                        KSongMusic ksongMusic = (KSongMusic) list.get(0);
                        ksongMusic.isdecode = 1;
                        ksongMusic.decodetime = System.currentTimeMillis();
                        DefaultDAO dao = new DefaultDAO(context);
                        dao.insertOrUpdate(ksongMusic, new String[] { "isdecode", "decodetime" }, "song_id=?", new String[] { String.valueOf(ksongMusic.song_id) });
                    }
                    System.gc();
                }

                @Override
                public void onFail() {
                }
            });
            // Rows come from earlier downloads or earlier visits. An existing row has only its
            // decode flag and times updated, while a missing one is created with every field and
            // state 1.
            List list = new DefaultDAO(context).queryToModel(KSongMusic.class, true, "song_id=?", new String[] { String.valueOf(accompaniment.song_id) }, null);
            if (list != null && list.size() > 0) {
                KSongMusic ksongMusic = (KSongMusic) list.get(0);
                ksongMusic.isdecode = 0;
                ksongMusic.decodetime = System.currentTimeMillis();
                ksongMusic.kSongtime = System.currentTimeMillis();
                DefaultDAO dao = new DefaultDAO(context);
                dao.insertOrUpdate(ksongMusic, new String[] { "isdecode", "decodetime", "kSongtime" }, "song_id=?", new String[] { String.valueOf(ksongMusic.song_id) });
            } else {
                KSongMusic ksongMusic = new KSongMusic();
                ksongMusic.song_id = accompaniment.song_id;
                ksongMusic.song_name = accompaniment.song_name;
                ksongMusic.singer_name = accompaniment.singer_name;
                ksongMusic.pic_url = accompaniment.pic_url;
                ksongMusic.url = accompaniment.url;
                ksongMusic.song_url = accompaniment.song_url;
                ksongMusic.song_sign_code_url = accompaniment.song_sign_code_url;
                ksongMusic.lyric = accompaniment.lyric;
                ksongMusic.quku_songid = accompaniment.quku_songid;
                ksongMusic.isdecode = 0;
                ksongMusic.downloadtime = System.currentTimeMillis();
                ksongMusic.kSongtime = System.currentTimeMillis();
                ksongMusic.decodetime = System.currentTimeMillis();
                ksongMusic.localFilePath = localFilePath;
                ksongMusic.state = 1;
                DefaultDAO dao = new DefaultDAO(context);
                dao.insert(ksongMusic);
            }
            // recordSeconds is reset before a take can start.
            recordSeconds = 0;
            if (uiHandler != null) {
                // The 1200 ms delay is when play/pause gets wired and auto-start runs;
                // ENABLE_GESTURE does not wait for onFinish.
                uiHandler.sendEmptyMessageDelayed(ENABLE_GESTURE, 1200);
            }
        } catch (Exception e) {
            // If setup fails, the loading layout is hidden and the button is wired anyway, with no
            // auto-start.
            e.printStackTrace();
            recordSeconds = 0;
            loadingLayout.setVisibility(View.GONE);
            playPauseButton.setOnClickListener(KSongRecordActivity.this);
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and downloads url to the download directory
     * under fileName. Handler messages then update progress, start decoding on success, or offer a
     * retry on failure.
     */
    private void downloadAccompaniment(final String url, final String fileName) {
        if (PatchProxy.proxy(new Object[]{url, fileName}, this, changeQuickRedirect, false, 14970, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        downloadDialog = new KSongUploadingDialog(context);
        // Cancelling is disabled; only the double back press in the key listener can abandon the
        // download.
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);

        downloadDialog.setTitle("伴奏下载中...");
        // Returning true consumes the key, so every key except the second back press is swallowed
        // while the dialog shows.
        downloadDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() { //监听拦截按键
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 14990, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }

                if ((downloadDialog != null && downloadDialog.isShowing())
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // The first back press, or one more than 2 seconds after the last, only shows
                    // a toast and records the time; a second press within 2 seconds closes the
                    // dialog and the screen. For example, presses at 0 s and 1.5 s exit, while
                    // presses at 0 s and 2.5 s only show the toast twice.
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        AppUtils.showToast(context, "再按一次退出下载");
                        lastBackPressTime = System.currentTimeMillis();
                        return true;
                    } else {
                        dialog.dismiss();
                        finish();
                    }

                    return false;
                }

                return true;
            }
        });
        downloadDialog.show();
        File f = new File(FileUtils.getKSongMusicDownloadPath(context));
        // The download directory is created if it is missing.
        if (!f.exists()) {
            f.mkdirs();
        }
        final String localFilePath = FileUtils.getKSongMusicDownloadPath(context) + "/" + fileName;
        // The handler is created on the caller's thread, so progress and result messages are
        // handled there.
        downloadUrl = DownloadFileUtil.download(context, url, localFilePath, new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14991, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }

                switch (msg.what) {
                    case DOWNLOAD_PROGRESS: {
                        // Progress as a whole-number percentage; 512 000 of 2 048 000 bytes gives
                        // 25.
                        int progress = msg.arg1 * 100 / msg.arg2;
                        downloadDialog.setProgress(progress);
                        break;
                    }
                    case DOWNLOAD_FINISH:
                        // The dialog is cancelled only while the context is alive; a failure to
                        // cancel is logged.
                        if (context != null && !context.isRestricted()) {
                            if (downloadDialog != null) {
                                try {
                                    downloadDialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Cancels the finished task by the URL DownloadFileUtil returned.
                        DownloadFileUtil.cancelDownloadTaskByUrl(downloadUrl);
                        if (context != null) {
                            // The file name is rebuilt from the current accompaniment URL, and
                            // decoding proceeds only if that file now exists.
                            URI uri = URI.create(accompaniment.url);
                            KSongRecordActivity.this.fileName = FileUtil.getValidFileName(uri);
                            File dstFile = new File(FileUtils.getKSongMusicDownloadPath(context), KSongRecordActivity.this.fileName);
                            if (dstFile.exists()) {
                                localPath = dstFile.getAbsolutePath();
                                KSongMusic ksongMusic = new KSongMusic();
                                ksongMusic.song_id = accompaniment.song_id;
                                ksongMusic.state = 1;
                                ksongMusic.localFilePath = localPath;
                                DefaultDAO dao = new DefaultDAO(context);
                                // Only state and localFilePath are written; state 1 marks the file
                                // as downloaded.
                                dao.insertOrUpdate(ksongMusic, new String[] { "state", "localFilePath" }, "song_id = ? ", new String[] { String.valueOf(accompaniment.song_id) });
                                if (uiHandler != null) {
                                    uiHandler.sendEmptyMessage(DECODE_MUSIC);
                                }
                            }
                        }
                        break;
                    case DOWNLOAD_FAIL:
                    // Failure and file deletion are handled the same way: the partial file is
                    // removed, then a retry or cancel dialog is shown.
                    case DELETE_LOCAL_FILE:
                        if (context != null && !context.isRestricted()) {
                            if (downloadDialog != null) {
                                try {
                                    downloadDialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // 删除不完整文件
                        FileUtil.deleteFile(localFilePath);
                        if (context != null) {
                            // This dialog is not stored in dialogTag, so onResume and the
                            // auto-start check do not see it.
                            DialogManager.showAlertDialog(context, "提示", "下载伴奏失败", "重试", new DialogManager.IClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public boolean click(Dialog dlg, View v) {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dlg, v}, this, changeQuickRedirect, false, 14992, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    if (result.isSupported) {
                                        return (Boolean) result.result;
                                    }

                                    try {
                                        dlg.dismiss();
                                        if (!NetworkUtil.isNetworkConnectivity(context)) {
                                            AppUtils.showToast(context, "当前无网络");
                                        }
                                        // Retry calls this method again with the same URL and
                                        // name, creating a new progress dialog and a new download
                                        // even when the network check above has failed.
                                        downloadAccompaniment(url, fileName);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            }, "取消", new DialogManager.IClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 14993, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    if (result.isSupported) {
                                        return (Boolean) result.result;
                                    }

                                    try {
                                        // Cancel closes the whole screen, because there is nothing
                                        // to sing without the accompaniment.
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            });
                        }
                        break;
                    case DOWNLOAD_POOR_NETWORK:
                        if (context != null) {
                            // A poor-network notice only informs the user; it does not close the
                            // download dialog or retry.
                            DialogManager.showAlertDialog(context, "提示", "当前网络不稳定，歌曲加载失败了！", "确定", null, null, null);
                        }
                        break;

                }
            }
        });
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14971, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onStart();
        // Cleared so ENABLE_GESTURE may auto-start again.
        isPageAtBackground = false;
        IMLog.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14972, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onStop();
        // Set before any delayed ENABLE_GESTURE can fire, so auto-start waits for onResume. The
        // wave view stops drawing while hidden.
        isPageAtBackground = true;
        if (waveView != null) {
            waveView.stopView();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 14973, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Back is handled on key-up and always consumed; it opens the exit dialog instead of
        // finishing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            confirmExit();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Asks before leaving. Confirming gives up the recording and finishes the screen. Cancelling
     * or dismissing resumes a paused take; if no take was running, it calls togglePlayPause
     * instead.
     */
    private void confirmExit() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14974, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // An ongoing take is paused before the question is shown.
        if (recording) {
            pauseRecording();
            dialogTag = DialogManager.showAlertDialog(context, "提示", "录音还没结束,确定要退出吗？", true, "确定", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dlg, View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dlg, v}, this, changeQuickRedirect, false, 14997, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }

                    dialogTag = null;
                    // Tells the recorder to give up the take before the screen finishes.
                    VoiceFunction.giveUpRecordVoice(recordVoiceEnabled);

                    finish();
                    return true;
                }
            }, "取消", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dlg, View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dlg, v}, this, changeQuickRedirect, false, 14998, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }

                    dialogTag = null;

                    resumeRecording();
                    return true;
                }
            }, new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 14999, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    dialogTag = null;
                    resumeRecording();
                }
            });
        } else {
            // Used before any take starts and after a take finishes. The text and the confirm
            // action are the same as during recording.
            dialogTag  = DialogManager.showAlertDialog(context, "提示", "录音还没结束,确定要退出吗？", true, "确定", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dlg, View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dlg, v}, this, changeQuickRedirect, false, 15000, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }

                    dialogTag = null;

                    VoiceFunction.giveUpRecordVoice(recordVoiceEnabled);

                    finish();
                    return true;
                }
            }, "取消", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dlg, View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dlg, v}, this, changeQuickRedirect, false, 15001, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }

                    dialogTag = null;
                    // With no take running, togglePlayPause starts playback and a new take; with a
                    // finished take, it toggles playback.
                    togglePlayPause();
                    return true;
                }

            }, new DialogInterface.OnDismissListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 15002, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    dialogTag = null;
                    togglePlayPause();
                }
            });
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14975, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onResume();

        IMLog.d(TAG, "onResume");
        // Clears all media-button listeners each time the screen returns.
        HeadsetUtil.unregistAllMediaButtonStateListener();

        // Nothing restarts while a dialog from this screen is open; its own buttons resume the
        // take.
        if (dialogTag == null) { //记录之前的状态
            // A postponed auto-start takes priority over resuming a take.
            if (resumePending) {
                resumePending = false;
                togglePlayPause();
            } else {
                // If there is any dialog shown, do not restart the recording immediately when onResume.
                if (recording) {
                    resumeRecording();
                }
            }
        }

    }

    /**
     * Continues a paused take, restarting the recorder before the player. It does nothing when no
     * take is running or the recorder is not paused, which lets every dialog exit call it
     * unconditionally.
     */
    private void resumeRecording() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14976, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (recording
                && VoiceFunction.isPauseRecordVoice(recordVoiceEnabled)) {
            VoiceFunction.restartRecording(recordVoiceEnabled);
            playPauseButton.setImageResource(R.drawable.player_pause_btn_selector);
            VoiceFunction.startPlayVoice(context);
        }
    }

    /**
     * Called when VoiceFunction playback starts, with the total length in milliseconds.
     */
    @Override
    public void playVoiceBegin(long totalDuration) {
        if (PatchProxy.proxy(new Object[]{new Long(totalDuration)}, this, changeQuickRedirect, false, 14977, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (!originalVoiceDisabled) {
            VoiceFunction.disableOriginalVoice(context);
            originalVoiceDisabled = true;
        }

        // The switch is revealed only while it is INVISIBLE, and only if the player reports at
        // least 2 audio tracks; with fewer it stays hidden.
        if (originalVoiceSwitch != null && originalVoiceSwitch.getVisibility() == View.INVISIBLE) {
            if (VoiceFunction.getAudioTrackCount(context) < 2) {
                originalVoiceSwitch.setVisibility(View.INVISIBLE);
            } else {
                originalVoiceSwitch.setVisibility(View.VISIBLE);
            }
        }
        audioPlaying = true;
        if (totalDuration > 0) {
            // Converts milliseconds to whole seconds; 245 000 ms gives 245 as the progress
            // maximum.
            totalSeconds = (int) (totalDuration / 1000);
            totalTimeTextView.setText(timeFormatter.stringForTimeS(totalSeconds));
            progressBar.setMax(totalSeconds);
        }

        // Wave setup goes through runOnUiThread, as in onAudioPlayerStart, so it runs on the UI
        // thread.
        if (context != null) {
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15003, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    if (waveView != null) { //清除当前view的波形数据
                        waveView.setDrawBase(false);
                        waveView.setAlphaByVolume(true);
                        waveView.setWaveCount(1);
                        waveView.startView();
                    }
                }
            });
        }
    }

    @Override
    public void playVoiceFail() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14978, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "playVoiceFail");
    }

    /**
     * Tick from VoiceFunction playback in milliseconds. Unlike onAudioPlayerCurrentTime, it moves
     * the time and progress during a take as well, and the gain lookups are not wrapped in a try.
     */
    @Override
    public void playVoiceStateChanged(final long currentPlayTime) {//播放歌曲出来时间，歌词
        if (PatchProxy.proxy(new Object[]{new Long(currentPlayTime)}, this, changeQuickRedirect, false, 14979, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        final long position = currentPlayTime;
        if (context != null) {
            audioPlaying = true;
            runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15004, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }

                    // After a take, the total shows the recorded seconds.
                    if (recordFinished) {
                        totalTimeTextView.setText(timeFormatter.stringForTimeS(recordSeconds));
                    }
                    // Position 0 leaves the time and progress untouched, so a first tick at zero
                    // does not overwrite a reset display.
                    if (position > 0) {
                        currentTimeTextView.setText(timeFormatter.stringForTimeS((int) (position / 1000)));
                        progressBar.setProgress((int) (position / 1000));
                    }
                    if (lyricView != null && lyricView.getHasLrc()) {
                        lyricView.showLrc((int) position); //轮询显示歌词
                        // Same intro countdown as in onAudioPlayerCurrentTime: lyrics at 8000 ms
                        // and playback at 3500 ms show 4.
                        int countDown = (lyricView.getLyricsStartTime() - (int) position) / 1000;
                        if (countDown <= 5 && countDown >= 0) {
                            if (indicator.getCount() != countDown) { //显示前奏
                                indicator.setCount(countDown);
                            }
                        }
                    }

                    // Refreshes the reference volume and pitch that the next recorder callbacks
                    // compare against.
                    AudioGain.AudioFeature currentAudioFeature = AudioGain.getInstance().getScoreByTime(position, lyricView.getCurrentLyricInfo());
                    if (currentAudioFeature != null) {
                        volume = currentAudioFeature._volume;
                        pitch = currentAudioFeature._pitch;
                    } else {
                        volume = 0;
                        pitch = 0;
                    }

                    if (waveView != null) {
                        long seekTime = position + waveView.getLyricOffset();
                        int value = AudioGain.getInstance().getOriginalGainByTime(
                                seekTime, lyricView.getCurrentLyricInfo());
                        waveView.sendData(value, seekTime);
                    }
                }
            });
        }
    }

    @Override
    public void playVoicePause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14980, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "playVoicePause");
        // Recorder callbacks stop adding to roundScore until playback reports again.
        audioPlaying = false;
    }

    @Override
    public void playVoiceFinish() {//播放完毕
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14981, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        IMLog.d(TAG, "playVoiceFinish");
        audioPlaying = false;
        // The play icon is restored only after a take; during a take the recorder stop below ends
        // it.
        if (recordFinished) {
            playPauseButton.setImageResource(R.drawable.player_play_btn_selector);
        }

        // When the song ends with a known length and some recorded seconds, the recorder is
        // stopped, which ends the take.
        if (totalSeconds > 0 && recordSeconds > 0) {
            VoiceFunction.stopRecordVoice(recordVoiceEnabled);
        }
    }

    /**
     * The switch mutes or plays the original vocal during playback.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14982, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (isChecked) {
            VoiceFunction.enableOriginalVoice(context);
        } else {
            VoiceFunction.disableOriginalVoice(context);
        }
    }

    /**
     * Background thread that makes sure the song's pitch and volume reference file,
     * "<song>-<singer>.dat" in the download directory, exists locally and then loads its records
     * into AudioGain. A missing file is downloaded first and loaded when the download finishes.
     */
    private class SongSignSaveThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String songName = "";
        private String singerName = "";
        private String signCodeUrl = "";
        /**
         * Starts as an empty string and is never assigned a URL in this class, so the finish
         * handler passes the empty string to cancelDownloadTaskByUrl once and then clears it to
         * null.
         */
        private String pendingDownloadUrl = "";
        /**
         * Only appears in the download failure log; the one caller passes 0.
         */
        private int attemptIndex = 0;
        /**
         * Captured when the thread is created; the finish handler checks the activity's own
         * context field instead, so loading stops once onDestroy has run.
         */
        private final Context context;

        private SongSignSaveThread(Context context, String songName, String singerName, String signCodeUrl, int attemptIndex) {
            this.context = context;
            this.songName = songName;
            this.singerName = singerName;
            this.signCodeUrl = signCodeUrl;
            this.attemptIndex = attemptIndex;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15013, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            try {
                String path = FileUtils.getKSongMusicDownloadPath(context);
                IMLog.d(TAG, "音准文件下载存储位置:"  + path + " url:" + signCodeUrl);
                // Without a pitch-file URL nothing is downloaded or loaded, and scoring finds no
                // reference.
                if (!TextUtils.isEmpty(signCodeUrl)) {
                    File dir = new File(path);
                    String songSignCodePath;
                    // The directory is created if missing; a plain file in its place is deleted.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    } else if (!dir.isDirectory()) {
                        dir.delete();
                    }
                    // A null result means the song and singer names resolve outside the download
                    // directory; the thread then stops.
                    File dstFile = resolveSongSignFile(path);
                    if (dstFile == null) {
                        return;
                    }
                    songSignCodePath = dstFile.getPath();
                    if (!dstFile.exists()) {
                        // The handler is bound to the main looper because this plain thread has no
                        // Looper of its own, so DOWNLOAD_FINISH is handled on the main thread.
                        DownloadFileUtil.download(context, signCodeUrl, songSignCodePath, new Handler(Looper.getMainLooper()) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void handleMessage(Message msg) {
                                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 15015, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                    return;
                                }

                                if (msg.what == DOWNLOAD_FINISH) {
                                    if (KSongRecordActivity.this.context != null) {
                                        // The file is loaded only if the activity has not been
                                        // destroyed while downloading.
                                        applySongSign();
                                        if (pendingDownloadUrl != null) {
                                            DownloadFileUtil.cancelDownloadTaskByUrl(pendingDownloadUrl);
                                            pendingDownloadUrl = null;
                                        }
                                    }
                                } else if (msg.what == DOWNLOAD_FAIL) {
                                    IMLog.d(TAG, "下载文件出错，第：" + attemptIndex);
                                }
                            }
                        });
                    } else {
                        // An already cached file is loaded straight away on this thread.
                        applySongSign();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Resets AudioGain with a new task, then feeds it every 4-byte record of the pitch file in
         * order, so lookups by time see this song's reference.
         */
        private void applySongSign() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15014, new Class[0], Void.TYPE).isSupported) {
                return;
            }

            AudioGain.getInstance().createAudioGainTask(null);
            try {
                int count = 0;
                int pitchRatio;
                int pitchValue;
                byte volumeValue;
                // The same name check as in run, so a name that escapes the directory is never
                // read.
                File songSignFile = resolveSongSignFile(FileUtils.getKSongMusicDownloadPath(KSongRecordActivity.this.context));
                if (songSignFile == null) {
                    return;
                }
                String songSignCodePath = songSignFile.getPath();
                InputStream songSignStream = new FileInputStream(songSignFile);
                IMLog.d(TAG, " songSignCodePath:"  + songSignCodePath);
                // each 4-byte record: pitch in bytes 0-1 (big-endian), volume in byte 2
                byte buffer[] = new byte[4];
                // Reads until the end of the stream; each loop passes one record's pitch and
                // volume to AudioGain.
                while (songSignStream.read(buffer) != -1) {
                    count++;
                    // The first two bytes form an unsigned big-endian value from 0 to 65 535; for
                    // example, bytes 0x01 and 0x2C give 256 + 44 = 300.
                    pitchRatio = (buffer[0] << 8)  & 0xFF00;
                    pitchRatio += (buffer[1] & 0xff);
                    // The third byte is passed as the Java signed byte, and the fourth byte is not
                    // used.
                    volumeValue = buffer[2];
                    pitchValue = pitchRatio;
                    AudioGain.getInstance().setSongPitchAndVolum(volumeValue, pitchValue);
                }
                songSignStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds "<songName>-<singerName>.dat" under basePath and returns it only when its
         * canonical path stays inside basePath's canonical path; otherwise it returns null.
         */
        private File resolveSongSignFile(String basePath) throws IOException {
            File base = new File(basePath);
            File file = new File(base, songName + "-" + singerName + ".dat");
            String baseCanonical = base.getCanonicalPath();
            // Adding the separator stops a sibling such as "/x/ksong2" from matching the prefix
            // "/x/ksong".
            if (!baseCanonical.endsWith(File.separator)) {
                baseCanonical = baseCanonical + File.separator;
            }
            // A name containing "../" resolves to a canonical path outside the directory, fails
            // this test and gives null.
            if (!file.getCanonicalPath().startsWith(baseCanonical)) {
                return null;
            }
            return file;
        }
    }
}
