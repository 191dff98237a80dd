/*
 * Runs a screen that records the user's voice over an optional background track, then plays the
 * take back, saves it and uploads it. A long press on the record button starts the track and the
 * encode client under a 48-second countdown. Releasing the button or the countdown running out
 * stops both, and the take's path is read from Settings.filePath. A chosen background is
 * downloaded to a local file, then parsed into a waveform and preloaded into the shared
 * MediaPlayer on worker threads, with UI work posted back to the main thread. The flags isStart,
 * isLocal, isChanged, isPlayMusic, canComfirm and recording are shared by the touch, playback,
 * stop and restart paths, so the order in which they are set matters.
 */
package com.telmerex.imusic.controller.diy.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.BackgoundOnlineActivity;
import com.telmerex.imusic.controller.diy.DIYMainActivity;
import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.crdiy_0.FullScreenTransProgressDlg;
import com.telmerex.imusic.controller.diy.crdiy_0.SeekTest;
import com.telmerex.imusic.controller.diy.crdiy_0.util.DIYSetManager;
import com.telmerex.imusic.controller.diy.crdiy_0.util.ResourceUtil;
import com.telmerex.imusic.controller.diy.db.DIYCoRing;
import com.telmerex.imusic.controller.diy.db.DIYCoRingTable;
import com.telmerex.imusic.controller.diy.db.IMusicDataBase;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.net.util.MD5Util;
import com.telmerex.imusic.controller.diy.utils.UserInfoManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdCrDiyBackgoundMusicList;
import com.telmerex.net.imusic.CmdCrDiyRecordUploadSave;
import com.telmerex.net.imusic.element.BackgroundMusic;
import com.telmerex.net.imusic.element.BackgroundMusicAndType;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.imusicdiy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * A support-library Fragment that is also the click listener for its buttons and the touch
 * listener for the record button. mContext holds the host activity and is cast to Activity
 * wherever window access or activity results are needed.
 */
public class RecordMainActivity extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private Button button_play, button_stop;
    private ImageView button_record, button_record_stop, imageview_refresh;
    private View layoutCount;
    private ImageView imageview_left, imageview_right;
    private Button imageview_restart;
    private Button imageview_finish;
    private TextView BtnAddBg;
    private RadioButton radiobutton1, radiobutton2, radiobutton3;
    private TextView loadingText;
    private ImageView imageview_diy_back;
    private RadioGroup radiogroup;
    private LinearLayout layout_select_music, layout_textdesc;
    private TextView textview_hit, textview_count, textview_completed,
            textview_symbol, textview_selected, textview_saidDesc,
            textview_saidTitle;
    private Chronometer chronometer;
    private LinearInterpolator lin;;
    private View loadingView;
    private View mView;
    private Context mContext;
    private MyPhoneListener phoneListener;
    /**
     * One encoder client for the fragment's whole life. start() begins a take and stop() ends it,
     * after which stop(false) reads the take's path from Settings.filePath.
     */
    private Mp3EncodeClient mp3EncodeClient = new Mp3EncodeClient();
    /**
     * Set by playMusic and cleared by stopMusic. stopMusic pauses the player only while this is
     * set, and a long press that finds it set records over the track already playing instead of
     * starting it.
     */
    private boolean isPlayMusic = false;
    private MediaPlayer mMediaPlayer = null;// 播放器
    private String playName = "未命名";
    /**
     * Static, so every instance shares it. It holds the remote background URL until the download
     * completes, then the local file path; onCreateView and onDestroy both reset it to empty.
     */
    public static String playUrl;
    /**
     * Path of the last finished take, set by stop(false) and cleared by reStart. An empty value
     * means there is no take to play, save or delete.
     */
    private String filePath = "";
    /**
     * Path that save() moved the take to; playLocalMusic falls back to it once filePath no longer
     * names a file.
     */
    private String savePath = "";
    private boolean isSave = false;
    /**
     * True from the long press that starts a take until any stop(). stopToAll uses it to tell a
     * take in progress from an idle screen.
     */
    private boolean isStart = false;
    /**
     * When set and not playing locally, playMusic starts the background player as loaded instead
     * of rewinding it to zero. reStart sets it and stopMusic clears it.
     */
    private boolean isChanged = false;
    /**
     * True while a finished take is being played back. It is passed to stop() and playMusic so
     * they choose playback handling over recording handling.
     */
    public boolean isLocal = false;
    /**
     * Main-thread handlers built in initHandler; each one receives the replies of one kind of
     * request.
     */
    private Handler dubHandler, uploadHandler, timeHandler, backgoundHandler;
    private Handler playHandler;
    // 本地数据库
    private SqliteUtil sqlUtil = null;
    /**
     * Before each change, oldState is read back from SqliteUtil, and currentState is written there
     * afterwards, so the previous call state outlives a single listener call.
     */
    private int oldState = 0;
    private int currentState = CALL_TYPE_IDEL;
    public final static int CALL_TYPE_IDEL = 0;
    public final static int CALL_TYPE_CALLING = 1;
    public final static int CALL_TYPE_RING = 2;
    /**
     * Hold time in ms before a press on the record button counts as a long press and starts
     * recording. ACTION_UP uses the same bound to tell a tap from a hold.
     */
    private final static long LONG_PRESS_TIME = 500L;
    private ClickPressedThread mPrevClickThread;
    private LongPressedThread mLongPressedThread;
    public static boolean pagerSelected = false;
    /**
     * baselist holds the speaking templates returned by the dubbing list request, and
     * randomOneDesc reads from it.
     */
    private List<ResBase> baselist, reflist;
    /**
     * Counts countdown ticks during a take. It is reset to 0 whenever a take or a playback starts
     * or stops.
     */
    private int timeCount = 0;
    private TextView tvModify;
    private RelativeLayout title_ll;
    /**
     * Set only by stop(). The save button refuses with a toast until a take has been stopped, and
     * reStart and each new take clear it again.
     */
    private boolean canComfirm = false;
    /**
     * True while the encoder is running. Together with isChanged it decides which refusal toast
     * the save button shows.
     */
    private boolean recording = false;
    private Animation operatingAnim;
    private View setRingLayout;
    private ImageView setringimagview;
    /**
     * State of the set-ring toggle, flipped by the setring layout. It is passed to the open flow
     * and checked before an upload result is applied as a custom ring config.
     */
    private boolean isSetring = true;
    protected static final String MSG_NAME = "MSG_NAME";
    protected static final String MSG_URL = "MSG_URL";
    private String fileReName;
    private String resId;
    private AudioManager mAm;

    private long mCurrentClickTime;
    /**
     * Delay in ms before a short tap's ClickPressedThread resets the click counter.
     */
    private static final long CLICK_SPACING_TIME = 30L;

    /**
     * Incremented on each press and reset to 0 by either the click runnable or the long-press
     * runnable.
     */
    private int mClickCount = 0;

    /**
     * Set by LongPressedThread to the animations it started. ACTION_UP stops them and the take
     * only when both are non-null, which means a long press has fired at least once.
     */
    AnimationDrawable animation_left_tmp;
    AnimationDrawable animation_right_tmp;

    /**
     * Main-thread handler that runs the long-press and click runnables and posts the
     * changed-background playMusic call.
     */
    private Handler mBaseHandler = new Handler();
    private AnimationDrawable animation_left, animation_right;
    /**
     * True from the start of a download until HdlDownloadCompleted sees it complete.
     */
    private boolean isDownloading;

    private CheapSoundFile mSoundFile;
    /**
     * Local background file, set from playUrl in loadFromFile and read by the player, the parser
     * and onPlay.
     */
    private File mFile;
    private RecordWaveformView mWaveformView;
    /**
     * Width of the waveform in pixels at the current zoom. It is read from the view after the
     * sound file is set and again after zooming.
     */
    private int mMaxPos;
    /**
     * mOffset is the waveform's current horizontal scroll in pixels and mOffsetGoal is the scroll
     * it moves toward; updateDisplay closes the gap a step at a time.
     */
    private int mOffset;
    private int mOffsetGoal;
    /**
     * Screen width at first, later replaced on each draw by the view's measured width; half of it
     * is used to centre the playhead.
     */
    private int mWidth;

    private long mLoadingStartTime;
    private long mLoadingLastUpdateTime;
    /**
     * Shared by the download step and the parse step. Each step creates a new dialog here, so the
     * field refers to the most recent one.
     */
    private FullScreenTransProgressDlg mProgressDialog;
    /**
     * Cleared when the parse progress dialog is cancelled. The parse listener returns it, so false
     * asks CheapSoundFile to stop, and the parse thread then skips finishOpeningSoundFile.
     */
    private boolean mLoadingKeepGoing;
    /**
     * Created on the main thread in loadFromFile, so the worker threads there can post UI work and
     * player release back to it.
     */
    private Handler mHandler;
    /**
     * Result of the seek test run in loadFromFile. When true, playMusic re-prepares from mFile and
     * onPlay may play a byte range.
     */
    private boolean mCanSeekAccurately;

    /**
     * Request 0 comes from the background picker started in onClick: its name and URL extras
     * replace playName and playUrl, and the track is downloaded. Request 1 with an OK result shows
     * the loading view, runs the set-ring call with the uploadclass fields and handles the reply
     * on the main thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Activity mContext = (Activity) this.mContext;
        if (requestCode == 0 && resultCode == mContext.RESULT_OK) {
            playName = intent.getExtras().getString(MSG_NAME);
            playUrl = intent.getExtras().getString(MSG_URL);
            loadFromNetwork();
            // Returns straight after calling super, so the shared super call at the end of the
            // method is not made a second time.
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        } else if (requestCode == 1) {
            if (resultCode == mContext.RESULT_OK) {
                loadingView.setVisibility(View.VISIBLE);
                DIYSetManager.CrDIYIsOpenforSet(mContext, uploadclass.md5,
                        uploadclass.ringName, uploadclass.startPos,
                        uploadclass.fileSize, uploadclass.uploadFile,
                        uploadclass.uploadFilePath, new Handler() {
                            public void handleMessage(android.os.Message msg) {
                                loadingView.setVisibility(View.GONE);
                                switch (msg.what) {
                                    case 1:
                                        // what 1 carries a map. Its uploadFilePath entry is
                                        // written to the wavLoc column of the row whose name is
                                        // the ring name plus ".mp3", and then resInfo is shown.
                                        HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                                        // 这里保存返回是否开通成功的状态
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("wavLoc", hashMap.get(
                                                "uploadFilePath")
                                                .toString());
                                        DIYCoRingTable.update(
                                                new IMusicDataBase(mContext)
                                                        .getReadableDatabase(),
                                                contentValues, "name=?",
                                                new String[]{uploadclass.ringName
                                                        + ".mp3"});
                                        String uploadStatus = hashMap.get(
                                                "uploadStatus").toString();
                                        String configStatus = hashMap.get(
                                                "configStatus").toString();
                                        String resInfo = hashMap.get("resInfo")
                                                .toString();
                                        // Every combination of upload and config status shows
                                        // resInfo in the same alert; the status strings are only
                                        // compared here.
                                        if ("1".equals(uploadStatus)) {
                                            if ("1".equals(configStatus)) {
                                                DialogManager
                                                        .showAlertDialog(
                                                                mContext, "提示",
                                                                resInfo,
                                                                "确定", null, null,
                                                                null);
                                            } else {
                                                DialogManager
                                                        .showAlertDialog(
                                                                mContext, "提示",
                                                                resInfo,
                                                                "确定", null, null,
                                                                null);
                                            }
                                        } else {
                                            DialogManager.showAlertDialog(
                                                    mContext, "提示", resInfo,
                                                    "确定", null, null, null);
                                        }
                                        break;
                                    // what 2 carries a text that is shown unchanged.
                                    case 2:
                                        DialogManager.showAlertDialog(mContext,
                                                "提示", msg.obj.toString(),
                                                "确定", null, null, null);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        });
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Plain holder for the upload parameters read by the request-1 result path.
     */
    class uploadClass {
        public int startPos;
        public int fileSize;
        public String md5;
        public String ringName;
        public String uploadFile;
        public String uploadFilePath;
        public String path;

    }

    private uploadClass uploadclass;

    /**
     * Order matters: the view must be inflated and mContext set before initSDCard and initView
     * run. Handlers must exist before initData, whose list request replies on dubHandler. The
     * method also takes audio focus, starts listening to call state and registers the receiver
     * that onDestroy unregisters.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.diy_record_main, null);
        mContext = getActivity();
        initSDCard();
        initView();
        initHandler();
        initData();
        mAm = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        requestAudioFocus();
        TelephonyManager systemService = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        sqlUtil = new SqliteUtil(mContext);
        phoneListener = new MyPhoneListener();
        systemService.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // playUrl is static, so any value left by an earlier instance is cleared before this
        // screen can use it.
        playUrl = "";
        filePath = "";
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenberen.diy.isCRUser");
        mContext.registerReceiver(receiver, filter);
        return mView;
    }

    /**
     * Maps each telephony call state to a CALL_TYPE constant and compares it with the previous
     * state kept in SqliteUtil to log answer, hang-up, dial and unanswered transitions. It then
     * stores the new state for the next change and requests audio focus again on every change.
     */
    public class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            oldState = sqlUtil.getOldState();
            requestAudioFocus();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    currentState = CALL_TYPE_IDEL;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    currentState = CALL_TYPE_RING;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    currentState = CALL_TYPE_CALLING;
                    break;
            }
            // Example: ringing followed by off-hook is logged as answered, and ringing followed by
            // idle as an automatic hang-up.
            if (oldState == CALL_TYPE_RING
                    && currentState == CALL_TYPE_CALLING) {
                System.out.println("----接听");
            } else if (oldState == CALL_TYPE_CALLING
                    && currentState == CALL_TYPE_IDEL) {
                System.out.println("----挂断");
            }
            if (oldState == CALL_TYPE_IDEL
                    && currentState == CALL_TYPE_CALLING) {
                System.out.println("----拨号");

            }
            if (oldState == CALL_TYPE_RING && currentState == CALL_TYPE_IDEL) {
                System.out.println("----自动挂断");

            }
            // 更新原始状态
            sqlUtil.updateState(currentState);
        }
    }

    /**
     * On the registered broadcast, shows the set-ring toggle for a DIY user and hides it
     * otherwise. This happens only once a background is chosen, matching what loadFromFile does.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (playUrl != null && !"".equals(playUrl)) {
                if (CrDIYCutManager.isDiyUser) {
                    setRingLayout.setVisibility(View.VISIBLE);
                } else {
                    setRingLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    /**
     * Deletes any unsaved take before calling stopToAll. It then abandons focus, releases the
     * player, stops call-state listening and unregisters the receiver from onCreateView; playUrl
     * is cleared because it is static.
     */
    public void onDestroy() {
        super.onDestroy();
        deleteFile();
        stopToAll();
        mAm.abandonAudioFocus(afChangeListener);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        playUrl = "";
        filePath = "";
        mContext.unregisterReceiver(receiver);
        System.out.println(">>>>>>Destroy：");
    }

    /**
     * Creates the recording folder only when external storage is mounted. mkdir makes a single
     * level, so the parent folder must already exist.
     */
    protected void initSDCard() {
        // 初始化目录文件夹
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sddir = new File(Settings.getRecordingPath(mContext));
            if (!sddir.isDirectory()) {
                sddir.mkdir();// 创建文件夹
            }
        } else {
            // 需要sdcard的支持
            Log.d("imusic", "sdcard no found!");
        }
    }

    /**
     * Finds and wires the views, builds the 48-second countdown and hooks up the waveform
     * listener. The add-background and modify buttons get a red or green background depending on
     * DIYMainActivity.mTheme.
     */
    @SuppressLint("ResourceAsColor")
    protected void initView() {
        imageview_refresh = (ImageView) mView.findViewById(R.id.said_refresh);
        imageview_restart = (Button) mView.findViewById(R.id.imageview_restart);
        imageview_finish = (Button) mView.findViewById(R.id.save);
        BtnAddBg = (TextView) mView.findViewById(R.id.add_bg_music);
        BtnAddBg.setOnClickListener(this);
        tvModify = (TextView) mView.findViewById(R.id.tv_modify);
        title_ll = (RelativeLayout) mView.findViewById(R.id.title_ll);
        radiogroup = (RadioGroup) mView.findViewById(R.id.radiogroup);
        radiobutton1 = (RadioButton) mView.findViewById(R.id.radiobutton1);
        radiobutton2 = (RadioButton) mView.findViewById(R.id.radiobutton2);
        radiobutton3 = (RadioButton) mView.findViewById(R.id.radiobutton3);
        // 加载动画资源
        operatingAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.diy_rotate);
        lin = new LinearInterpolator();
        imageview_diy_back = (ImageView) mView
                .findViewById(R.id.imageview_diy_back);
        chronometer = (Chronometer) mView.findViewById(R.id.chronometer);
        layoutCount = mView.findViewById(R.id.layout_count);
        textview_count = (TextView) mView.findViewById(R.id.textview_count);
        textview_symbol = (TextView) mView.findViewById(R.id.textview_symbol);
        textview_completed = (TextView) mView
                .findViewById(R.id.textview_completed);
        textview_selected = (TextView) mView
                .findViewById(R.id.textview_selected);
        textview_saidDesc = (TextView) mView
                .findViewById(R.id.textview_saidDesc);
        textview_saidTitle = (TextView) mView
                .findViewById(R.id.textview_saidTitle);
        layout_select_music = (LinearLayout) mView
                .findViewById(R.id.layout_select_music);
        layout_select_music.setVisibility(View.INVISIBLE);
        layout_textdesc = (LinearLayout) mView
                .findViewById(R.id.layout_textdesc);
        button_record = (ImageView) mView.findViewById(R.id.button_record);
        imageview_left = (ImageView) mView.findViewById(R.id.imageview_left);
        imageview_right = (ImageView) mView.findViewById(R.id.imageview_right);
        imageview_left.setBackgroundResource(R.drawable.diy_voice_left1);
        imageview_right.setBackgroundResource(R.drawable.diy_voice_right1);
        button_stop = (Button) mView.findViewById(R.id.button_stop);
        button_play = (Button) mView.findViewById(R.id.button_play);
        button_record_stop = (ImageView) mView
                .findViewById(R.id.button_stop_record);
        loadingView = (View) mView.findViewById(R.id.loading_layout);
        loadingText = (TextView) mView.findViewById(R.id.loading_progress_txt);
        setringimagview = (ImageView) mView.findViewById(R.id.setring_imageview);
        setRingLayout = (View) mView.findViewById(R.id.setring_layout);

        imageview_restart.setOnClickListener(this);
        imageview_finish.setOnClickListener(this);
        imageview_refresh.setOnClickListener(this);
        imageview_diy_back.setOnClickListener(this);
        layout_select_music.setOnClickListener(this);
        button_record.setOnTouchListener(this);
        button_play.setOnClickListener(this);
        button_stop.setOnClickListener(this);
        textview_completed.setOnClickListener(this);
        setRingLayout.setOnClickListener(this);
        radiobutton1.setOnClickListener(this);
        radiobutton2.setOnClickListener(this);
        radiobutton3.setOnClickListener(this);

        // Runs for 48.2 s with 1 s ticks. The first tick comes at about 48200 ms and shows 48; at
        // 7300 ms it shows "07". Below 2000 ms it shows 01 and posts a message to timeHandler a
        // second later so the counter reaches 00. Each tick also adds one to timeCount.
        timer = new CountDownTimer(48200, 1000) {
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 2000) {
                    textview_count.setText("01");
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Message.obtain(timeHandler, 1).sendToTarget();
                        }
                    }, 1000);
                } else if (millisUntilFinished / 1000 < 10) {
                    textview_count.setText("0" + millisUntilFinished / 1000);

                } else
                    textview_count.setText(millisUntilFinished / 1000 + "");
                Log.e("CountDown", millisUntilFinished + "");
                timeCount++;

                System.out.println("-----timeCount:" + timeCount);
            }

            // When the countdown ends, the take is stopped as a recording, not as a playback.
            public void onFinish() {
                stop(false);
            }
        };
        mWaveformView = (RecordWaveformView) mView.findViewById(R.id.waveform);
        mWaveformView.setListener(listener);
        // mMaxPos stays 0 until a sound file is loaded, which makes setOffsetGoalNoUpdate clamp
        // the scroll to zero.
        mMaxPos = 0;

        if (DIYMainActivity.mTheme == 0) {
            BtnAddBg.setBackgroundResource(R.drawable.diy_cut_music_red);
            tvModify.setBackgroundResource(R.drawable.diy_cut_music_red);
        } else {
            BtnAddBg.setBackgroundResource(R.drawable.diy_cut_music_green);
            tvModify.setBackgroundResource(R.drawable.diy_cut_music_green);
        }
    }

    /**
     * Turns presses on the record button into start and stop. A press schedules LongPressedThread
     * after LONG_PRESS_TIME, a release within that time cancels it, and a later release stops the
     * take. Returning true keeps the button receiving the rest of the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // 按下
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press time is kept to measure the hold on release, and any pending click
                // reset is dropped so the counter keeps this press.
                mCurrentClickTime = Calendar.getInstance().getTimeInMillis();
                mClickCount++;
                if (mPrevClickThread != null) {
                    mBaseHandler.removeCallbacks(mPrevClickThread);
                }
                mLongPressedThread = new LongPressedThread();
                mBaseHandler.postDelayed(mLongPressedThread, LONG_PRESS_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Example: a release after 300 ms cancels the pending long press, so nothing is
                // recorded; a release after 2 s stops the animations and the take.
                if (Calendar.getInstance().getTimeInMillis() - mCurrentClickTime <= LONG_PRESS_TIME) {
                    mBaseHandler.removeCallbacks(mLongPressedThread);
                    mPrevClickThread = new ClickPressedThread();
                    mBaseHandler.postDelayed(mPrevClickThread, CLICK_SPACING_TIME);
                } else if (animation_left_tmp != null
                        && animation_right_tmp != null) {
                    animation_left_tmp.stop();
                    animation_right_tmp.stop();
                    stop(isLocal);
                }
                // A release while the counter still shows 48, as during the first second of a
                // take, stops the track and resets the screen, which discards that take.
                if (textview_count.getText().toString().equals("48")) {
                    stopMusic();

                    if (mLongPressedThread != null) {
                        mBaseHandler.removeCallbacks(mLongPressedThread);
                        reStart();
                        isChanged = false;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Fetches the speaking templates once per pager selection when none are cached: the flag
        // is cleared first and the list arrives later on dubHandler. Otherwise a random template
        // is shown from the list already held, which does nothing while the list is null.
        try {
            if (pagerSelected && baselist == null) {
                pagerSelected = false;
                DIYManager.getInstance().getDubbingList(mContext, 63827683,
                        dubHandler);
            } else {
                randomOneDesc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the main-thread handlers that requests and playback reply to; each must exist before
     * the request that uses it is made.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // 缓冲
        playHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                System.out.println("---------closePregress");
                loadingView.setVisibility(View.GONE);
                super.handleMessage(msg);
            }
        };

        // Shows 00 one second after the countdown's last visible tick.
        timeHandler = new Handler() {
            public void handleMessage(Message msg) {
                textview_count.setText("00");
                super.handleMessage(msg);
            }
        };
        // what 0 carries the template list; any other reply leaves baselist unchanged.
        dubHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    baselist = (List<ResBase>) msg.obj;
                    randomOneDesc();
                }
                super.handleMessage(msg);
            }
        };

        // Reply to updloadRecordAndSave. what 0 shows the server's resInfo, or a local-save
        // message when obj is null, and hides the save button; any other code shows obj as text.
        uploadHandler = new Handler() {
            public void handleMessage(Message msg) {
                loadingView.setVisibility(View.GONE);
                if (msg.what == 0) {
                    CmdCrDiyRecordUploadSave result = (CmdCrDiyRecordUploadSave) msg.obj;
                    AppUtils.showToast(mContext, msg.obj != null ? ((CmdCrDiyRecordUploadSave) msg.obj).response.resInfo.toString() : "本地录音文件保存成功");
                    imageview_finish.setVisibility(View.INVISIBLE);
                    // For a DIY user with the set-ring toggle on, the uploaded take's diyId is
                    // applied as a custom config. That call's reply only shows the returned text.
                    if (CrDIYCutManager.isDiyUser && isSetring && result != null) {
                        DIYManager.getInstance().setDiyCustomConfig(mContext,
                                Long.valueOf(result.response.diyId), 1,
                                new Handler() {
                                    public void handleMessage(android.os.Message msg) {
                                        if (msg.obj != null) {
                                            AppUtils.showToast(mContext, msg.obj.toString());
                                        }
                                        if (msg.what == 0) {
                                        }
                                        super.handleMessage(msg);
                                    }
                                });
                    }
                    // In one host package, a successful save closes this activity and opens that
                    // package's own DIY list activity by class name.
                    if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
                        ((Activity) mContext).finish();
                        Intent intent = new Intent();
                        intent.setClassName(mContext, "com.fenberen.ishang.mine.diy.MineDiyActivity");
                        startActivity(intent);
                    }
                } else {
                    AppUtils.showToast(mContext, msg.obj.toString());
                }
                super.handleMessage(msg);
            }
        };

        // Picks the first track of the first type from a background music list reply and downloads
        // it. Empty lists or other reply types leave the current selection unchanged.
        backgoundHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        Object object = msg.obj;
                        if (object instanceof CmdCrDiyBackgoundMusicList) {
                            CmdCrDiyBackgoundMusicList data = (CmdCrDiyBackgoundMusicList) object;
                            List<BackgroundMusicAndType> backgroundMusicAndTypes = data.response.backgroundMusicAndTypes;
                            if (backgroundMusicAndTypes != null && backgroundMusicAndTypes.size() > 0) {
                                List<BackgroundMusic> backgroundMusics = backgroundMusicAndTypes.get(0).backgroundMusics;
                                if (backgroundMusics != null && backgroundMusics.size() > 0) {
                                    BackgroundMusic backgroundMusic = backgroundMusics.get(0);
                                    playName = backgroundMusic.bgMusicName;
                                    playUrl = backgroundMusic.bgMusicUrl;
                                    loadFromNetwork();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 随机获取说话模板
     */
    private void randomOneDesc() {
        // Shows one random template's description and name, using the same index for both so they
        // match. An empty or null list leaves the text as it was.
        int randomNumber;
        if (baselist != null && baselist.size() > 0) {
            randomNumber = new Random().nextInt(baselist.size());
            textview_saidDesc.setText(baselist.get(randomNumber).resDesc);
            textview_saidTitle.setText("示例：" + baselist.get(randomNumber).resName);
        }
    }

    /**
     * Dispatches every clickable view. Back does nothing here; play, stop, add background, save,
     * restart and the set-ring toggle each lead into the flows below.
     */
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_diy_back:
                break;
            case R.id.said_refresh:
                randomOneDesc();
                break;
            case R.id.button_play:
                CountlyAgent.onEvent(mContext, "activity_diy_record_play");
                MobclickAgent.onEvent(mContext, "activity_diy_record_play");
                playLocalMusic();
                break;
            case R.id.button_stop:
                stop(isLocal);
                break;
            // Stops the track first so nothing plays under the picker. The result comes back to
            // onActivityResult with request code 0.
            case R.id.layout_select_music:
            case R.id.add_bg_music:
                stopMusic();
                AppUtils.onUMengEvent(mContext, "activity_diy_add_backgroud", "录一段");
                Intent intent = new Intent();
                intent.setClass(mContext, BackgoundOnlineActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.textview_completed:
            case R.id.save:
                MobclickAgent.onEvent(mContext, "activity_diy_do_save_record");
                CountlyAgent.onEvent(mContext, "activity_diy_do_save_record");
                // Saving needs a stopped take (canComfirm) and a non-empty filePath; without a
                // take path the click does nothing.
                if (canComfirm) {
                    if (filePath != null && !filePath.equals("")) {
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
                        if (userInfo != null) {
                            long loginAccountId = userInfo.loginAccountId;
                            String nickName = userInfo.nickName;
                            String mobile = userInfo.mobile;
                            int mobileSource = userInfo.mobileSource;
                            // A phone-number account has loginAccountId above 0, mobileSource 0
                            // and a number of at least 11 characters. Outside the one host package
                            // that requires membership, the open flow decides, and its reply goes
                            // to mSaveHandler, which calls save().
                            if (loginAccountId > 0 && mobileSource == 0 && mobile != null && mobile.length() >= 11) { //手机用户
                                if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
                                    // 爱上只有VIP用户才可以制作铃声
                                    if (userInfo.member == 1) {
                                        save();
                                    } else {
                                        Intent intent1 = new Intent();
                                        intent1.setClassName(mContext, "com.fenberen.ishang.more.vip.VipActivity");
                                        startActivity(intent1);
                                    }
                                } else
                                    CrDIYCutManager.DIYUserToOpen(mContext, "000", true, isSetring, "录一段", mSaveHandler);
                            } else if ((mobile != null && mobile.length() >= 11) || UserInfoManager.getInstance().isLogin()) {
                                if ("com.fenberen.ishang".equals(mContext.getPackageName())) {
                                    // 爱上只有VIP用户才可以制作铃声
                                    if (userInfo.member == 1) {
                                        save();
                                    } else {
                                        Intent intent1 = new Intent();
                                        intent1.setClassName(mContext, "com.fenberen.ishang.more.vip.VipActivity");
                                        startActivity(intent1);
                                    }
                                } else
                                    CrDIYCutManager.DIYUserToOpen(mContext, "000", true, isSetring, "录一段", mSaveHandler);
                            } else if (loginAccountId > 0 && mobileSource != 0) {
                                if (TextUtils.isEmpty(mobile)) {
                                    AppUtils.showToast(mContext, "请先绑定手机号码");
                                    Intent intent10 = new Intent();
                                    intent10.setClassName(mContext, "com.telmerex.imusic.controller.login.Verification");
                                    mContext.startActivity(intent10);
                                } else {
                                    CrDIYCutManager.DIYUserToOpen(mContext, "000", true, isSetring, "录一段", mSaveHandler);
                                }
                            } else {
                                Settings.jumpLogin(mContext);
                            }
                        } else {
                            Settings.jumpLogin(mContext);
                        }
                    }
                } else {
                    // If a background was added after the last take and no take is running, the
                    // user is asked to record again; otherwise they are told the take is not
                    // finished.
                    if (isChanged && !recording) {
                        AppUtils.showToast(mContext, "您添加了背景音，请重新录音！");
                    } else {
                        AppUtils.showToast(mContext, "要录完才可以提交哦！");
                    }
                }
                break;

            // reStart sets isChanged, so it is cleared here, unlike when reStart runs after a new
            // background has loaded.
            case R.id.imageview_restart:
                AppUtils.onUMengEvent(mContext, "activity_diy_record_refresh", "停止播放");
                reStart();
                isChanged = false;
                break;
            // Flips isSetring and swaps the icon; the value is read later at open and upload time.
            case R.id.setring_layout:
                if (isSetring) {
                    isSetring = false;
                    setringimagview.setBackgroundResource(R.drawable.diy_cut_setring_unselect);
                } else {
                    isSetring = true;
                    setringimagview.setBackgroundResource(R.drawable.diy_cut_setring_select);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built in initView. start() begins a take's countdown and stopMusic cancels it.
     */
    private CountDownTimer timer;

    /**
     * Starts the background player in one of three ways. With isLocal, a file is replayed from
     * scratch. Otherwise, when isChanged is false, the prepared player is rewound to 0 and the
     * take starts with it. When isChanged is true, the player is started as loaded, after
     * re-preparing from mFile if accurate seeks are possible. In each started case handler gets
     * one message.
     */
    public void playMusic(String filepath, final boolean isLocal,
                          final Handler handler) {
        isPlayMusic = true;
        requestAudioFocus();
        if (mMediaPlayer == null) {
            // A player is created here only when none exists yet; loadFromFile normally supplies
            // one already prepared with the background.
            mMediaPlayer = new AutoProxyMediaPlayer();
        }
        if (!isChanged || isLocal) {
            if (isLocal) {
                try {
                    mMediaPlayer.reset();
                    // An http path is passed as a string only while the proxy is in use; any other
                    // path is parsed as a Uri with the context.
                    if (filepath != null && filepath.startsWith("http") &&
                            IMProxyUtil.getInstance().isUsingProxy()) {
                        mMediaPlayer.setDataSource(filepath);
                    } else {
                        mMediaPlayer.setDataSource(mContext, Uri.parse(filepath));
                    }
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepare() blocks until the source is ready. An IOException skips the
                    // listeners and start, leaving the player reset.
                    mMediaPlayer.prepare();
                    mMediaPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                            /* 开始录音 */
                                    if (RecordMainActivity.this.isStart && !isLocal) {
                                        timer.start();
                                        mp3EncodeClient.start(mContext);
                                        canComfirm = false;
                                        recording = true;
                                        System.out.println("------mMediaPlayer----onPrepared");
                                    }
                                    handler.obtainMessage().sendToTarget();
                                }
                            });
                    mMediaPlayer
                            .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mAm.abandonAudioFocus(afChangeListener);
                                    if (isLocal) {// 只播放本地音乐的的时候才处理，不然录音也会导致这里停止
                                        button_play.setVisibility(View.VISIBLE);
                                        button_stop.setVisibility(View.GONE);
                                        imageview_restart
                                                .setVisibility(View.VISIBLE);
                                        // On local completion the buttons go back to the stopped
                                        // layout and the counter reads 48 again; the save button
                                        // reappears only if the take file still exists.
                                        if (filePath != null
                                                && !filePath.equals("")) {
                                            if (new File(filePath).isFile()) {
                                                imageview_finish
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        }
                                        textview_count.setText("48");
                                        chronometer.stop();
                                        layout_select_music
                                                .setEnabled(true);
                                    }
                                }
                            });

                    mMediaPlayer.setLooping(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("---------isChanged=" + isChanged);
                // Retake path: the background was prepared by loadFromFile and played before, so
                // it is rewound and the countdown, player and encoder start together.
                mMediaPlayer.seekTo(0);
                timer.start();
                mMediaPlayer.start();
                mp3EncodeClient.start(mContext);
                canComfirm = false;
                recording = true;
                handler.obtainMessage().sendToTarget();
            }
        } else {
            try {
                // Re-prepares from the downloaded file only when the seek test passed; otherwise
                // the player that loadFromFile prepared is started as it is.
                if (mCanSeekAccurately) {
                    mMediaPlayer.reset();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setDataSource(mFile.getAbsolutePath());
                    mMediaPlayer.prepare();
                }
                mMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public synchronized void onCompletion(
                                    MediaPlayer mp) {
                                // Clears the waveform playhead on completion. The button reset
                                // runs only for local playback, since in this branch the call is
                                // normally part of a take.
                                mAm.abandonAudioFocus(afChangeListener);
                                handlePause();
                                if (isLocal) {
                                    button_play.setVisibility(View.VISIBLE);
                                    button_stop.setVisibility(View.GONE);
                                    imageview_restart
                                            .setVisibility(View.VISIBLE);
                                    imageview_finish
                                            .setVisibility(View.VISIBLE);
                                    textview_count.setText("48");
                                    chronometer.stop();
                                    layout_select_music.setEnabled(true);
                                }
                            }
                        });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mMediaPlayer.start();
            /* 开始录音 */
                if (isStart) {
                    timer.start();
                    mp3EncodeClient.start(mContext);
                    canComfirm = false;
                    recording = true;
                    System.out.println("------mMediaPlayer----onPrepared");
                }
                // In this branch the message is sent whether or not a take started, so the loading
                // view is hidden. updateDisplay then starts scrolling the waveform toward the
                // playhead.
                handler.obtainMessage().sendToTarget();
                updateDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the finished take back. It sets isLocal, switches to the playback layout, starts the
     * chronometer from now and plays filePath. It falls back to savePath once filePath no longer
     * names a file, as after save() has moved the take and reStart has cleared the path.
     */
    protected void playLocalMusic() {
        isLocal = true;
        layoutCount.setVisibility(View.INVISIBLE);
        textview_symbol.setVisibility(View.INVISIBLE);
        textview_count.setText("48");
        timeCount = 0;
        layout_select_music.setEnabled(false);
        imageview_restart.setVisibility(View.VISIBLE);
        imageview_finish.setVisibility(View.VISIBLE);
        button_record.setVisibility(View.GONE);
        button_play.setVisibility(View.GONE);
        button_stop.setVisibility(View.VISIBLE);
        chronometer.setVisibility(View.VISIBLE);
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        if (new File(filePath).isFile()) {
            playMusic(filePath, true, playHandler);
        } else {
            playMusic(savePath, true, playHandler);
        }
    }

    /**
     * Ends either a take (isBool false) or a local playback (true). A take stops the encoder and
     * adopts Settings.filePath as the take path; a playback only stops the chronometer. Both cases
     * clear isStart, allow saving, stop the track and show the play and restart buttons; the save
     * button shows only when the take file exists.
     */
    protected void stop(boolean isBool) {
        isStart = false;
        if (isBool == false) {

            MobclickAgent.onEvent(mContext, "activity_diy_record_end");
            CountlyAgent.onEvent(mContext, "activity_diy_record_end");
            mp3EncodeClient.stop();
            recording = false;
            filePath = Settings.filePath;
        } else {
            chronometer.stop();
            MobclickAgent.onEvent(mContext, "activity_diy_record_stop");
            CountlyAgent.onEvent(mContext, "activity_diy_record_stop");
        }
        layout_select_music.setEnabled(true);
        canComfirm = true;
        stopMusic();
        System.out.println("---------filePath:" + filePath);
        timeCount = 0;
        button_play.setVisibility(View.VISIBLE);
        imageview_restart.setVisibility(View.VISIBLE);
        button_stop.setVisibility(View.GONE);
        button_record_stop.setVisibility(View.GONE);
        if (filePath != null && !filePath.equals("")) {
            if (new File(filePath).isFile()) {
                imageview_finish.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops whatever is active when focus is lost or the screen is destroyed: a take in progress,
     * or a finished take that has a path. With neither, only the track and the chronometer stop.
     */
    private void stopToAll() {
        layout_select_music.setEnabled(true);
        stopMusic();
        if (isStart) {
            stop(isLocal);
        } else {
            chronometer.stop();
            if (filePath != null && !filePath.equals("")) {
                stop(isLocal);
            }
        }
    }

    /**
     * Cancels the countdown and pauses the player without releasing it, so a later take can rewind
     * and restart it. The pause happens only while isPlayMusic is set, and isChanged is cleared as
     * well.
     */
    protected void stopMusic() {
        timer.cancel();
        if (isPlayMusic) {
            mMediaPlayer.pause();
        }
        System.out.println(">>>>>stopMusic-----isPlayMusic:" + isPlayMusic);
        isPlayMusic = false;
        isChanged = false;
    }

    /**
     * Moves the take to a generated name in the recording folder and records it in the local
     * table. It reads the whole file into memory as Base64, uploads it with the reply arriving on
     * uploadHandler, and then resets the screen.
     */
    protected void save() {

        MobclickAgent.onEvent(mContext, "activity_diy_dubbing_ok");
        CountlyAgent.onEvent(mContext, "activity_diy_dubbing_ok");
        File recordedFile = new File(filePath);
        String name;
        name = DIYManager.getInstance().makeRingtoneFilename(mContext, "DIY-未命名录音", ".mp3");
        File savedFile = new File(Settings.getRecordingPath(mContext) + name);
        // After the rename the old filePath no longer exists, so the deleteFile run by reStart
        // below finds nothing and the saved copy is kept. If renameTo fails, the take stays at
        // filePath and reStart deletes it.
        recordedFile.renameTo(savedFile);

        // 保存到数据库
        DIYCoRing ring = new DIYCoRing();
        int id = 0;
        ring.resid = id;
        ring.name = name;
        // 默认值
        ring.begin = 0;
        ring.end = 0;
        // Also stores the new path in savePath, which playLocalMusic falls back to.
        ring.resurl = savePath = Settings.getRecordingPath(mContext) + name;
        ring.time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                .format(new Date());
        ring.setcoring = 0;// 还没设
        ring.setring = 0;
        ring.ringStyle = 1;


        // MD5, size and Base64 are all taken from the renamed file. A read failure leaves
        // fileBase64 null, and that null is stored and passed to the upload.
        String md5 = MD5Util.getFileMD5String(savedFile);
        String diyName = name.replace(".mp3", "");
        int fileSize = (int) savedFile.length();
        String fileBase64 = null;
        String string = getResources().getText(R.string.artist_name) + "";
        try {
            FileInputStream inStream = new FileInputStream(savedFile);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inStream.close();
            outStream.close();
            fileBase64 = Base64.encodeToString(outStream.toByteArray(),
                    Base64.DEFAULT);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ring.MD5 = md5;
        ring.fileSize = fileSize;
        ring.uploadFile = fileBase64;

        // A database error is only logged, so the upload still goes ahead.
        try {
            DIYCoRingTable.insert(mContext, ring);
        } catch (Exception ex) {
            Log.e("crdiy", "database error:insert diy coring");
            ex.printStackTrace();
        }

        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText("正在保存....");
        long albumId = Long.parseLong("63827683");
        DIYManager.getInstance().updloadRecordAndSave(mContext, albumId,
                diyName, fileBase64, uploadHandler);

        // reStart clears the take and sets isChanged, which is cleared again here, as the restart
        // button also does.
        isSave = true;
        reStart();
        isChanged = false;

    }

    /**
     * Reply from the open flow: what 0 and what 1 both go on to save(); other codes do nothing.
     */
    private Handler mSaveHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 0:
                    save();
                    break;
                case 1:
                    save();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Deletes filePath only when it names a regular file, so an empty path or a take already moved
     * by save() is skipped.
     */
    private void deleteFile() {
        File file = new File(filePath);
        if (file.isFile()) {
            System.out.println(">>>>>>Destroy删除录音路径：" + filePath);
            file.delete();
        }
    }

    /**
     * Returns the screen to the ready-to-record state and discards the unsaved take. stopMusic
     * clears isChanged, so isChanged is set afterwards; it stays true for callers that do not
     * clear it, such as finishOpeningSoundFile.
     */
    @SuppressLint("NewApi")
    private void reStart() {
        button_record.setVisibility(View.VISIBLE);
        button_play.setVisibility(View.GONE);
        button_stop.setVisibility(View.GONE);
        layoutCount.setVisibility(View.INVISIBLE);
        textview_symbol.setVisibility(View.INVISIBLE);
        chronometer.setVisibility(View.INVISIBLE);
        imageview_restart.setVisibility(View.INVISIBLE);
        imageview_finish.setVisibility(View.INVISIBLE);
        imageview_left.setVisibility(View.VISIBLE);
        imageview_right.setVisibility(View.VISIBLE);
        imageview_left.setBackgroundResource(R.drawable.diy_voice_left1);
        imageview_right.setBackgroundResource(R.drawable.diy_voice_right1);
        canComfirm = false;
        stopMusic();
        isChanged = true;
        deleteFile();
        filePath = "";
        isLocal = false;
        mView.findViewById(R.id.record_tips).setVisibility(View.VISIBLE);
        // Positions the recording tip by its bottom margin, which is the record layout's top minus
        // 20; a top of 600 gives a margin of 580.
        int top = mView.findViewById(R.id.record_layout).getTop();
        ((RelativeLayout.LayoutParams) mView.findViewById(R.id.record_tips)
                .getLayoutParams()).bottomMargin = top - 20;
    }

    /**
     * Recording layout: record and stop-record are visible, play and stop are hidden, the counter
     * shows 48 and timeCount is reset, so the countdown's first tick matches the counter.
     */
    private void setControl() {
        button_record.setVisibility(View.VISIBLE);
        button_record_stop.setVisibility(View.VISIBLE);
        button_play.setVisibility(View.GONE);
        button_stop.setVisibility(View.GONE);
        layoutCount.setVisibility(View.VISIBLE);
        textview_symbol.setVisibility(View.VISIBLE);
        textview_count.setText("48");
        timeCount = 0;
    }

    /**
     * Makes sure a history folder exists under external storage, named according to whether the
     * app runs as one particular host package. mkdirs also creates any missing parents.
     */
    private void makeLocalString() {
        File sdcardDir = Environment.getExternalStorageDirectory();

        String ret = sdcardDir.getAbsolutePath();
        if ("com.fenberen.iting".equals(mContext.getPackageName())) {
            ret += "/iting/crdiy/history";
        } else {
            ret += "/iMusicBox/crdiy/history";
        }
        File file = new File(ret);
        file.mkdirs();
    }

    /**
     * Runs CLICK_SPACING_TIME after a short tap and resets the click counter.
     */
    public class ClickPressedThread implements Runnable {

        @Override
        public void run() {
            mClickCount = 0;
        }
    }

    /**
     * Runs after a hold of LONG_PRESS_TIME. It starts the looping voice animations, hides the tip
     * and marks a take as started. It then either starts the background or records directly, and
     * finally shows the recording layout.
     */
    public class LongPressedThread implements Runnable {

        @Override
        public void run() {
            mClickCount = 0;
            CountlyAgent.onEvent(mContext, "activity_diy_record_start");
            MobclickAgent.onEvent(mContext, "activity_diy_record_start");
            imageview_left.setBackgroundResource(R.anim.anim_voice_left);
            imageview_right.setBackgroundResource(R.anim.anim_voice_right);
            animation_left = (AnimationDrawable) imageview_left
                    .getBackground();
            animation_right = (AnimationDrawable) imageview_right
                    .getBackground();
            animation_left.setOneShot(false);
            animation_right.setOneShot(false);
            animation_left.start();
            animation_right.start();
            mView.findViewById(R.id.record_tips).setVisibility(View.GONE);
            // Kept so ACTION_UP knows a take was started and can stop these animations.
            animation_left_tmp = animation_left;
            animation_right_tmp = animation_right;
            makeLocalString();
            requestAudioFocus();
            loadingView.setVisibility(View.VISIBLE);
            isSave = false;
            // isStart must be true before playMusic runs, because the changed-background path
            // there starts the countdown and encoder only when it is set.
            isStart = true;
            isLocal = false;
            // When nothing is playing yet, a chosen background (playUrl) starts with recording, on
            // a new thread for a retake. With no background, the voice is recorded alone, but only
            // for a retake (filePath set); a first take needs a background chosen.
            if (isPlayMusic == false) {
                if (!filePath.equals("")) {
                    if (playUrl != null && !playUrl.equals("")) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                playMusic(playUrl, false, playHandler);
                            }
                        }).start();
                    } else {
                        timer.start();
                        mp3EncodeClient.start(mContext);
                        loadingView.setVisibility(View.GONE);
                        canComfirm = false;
                        recording = true;
                    }
                } else {
                    if (playUrl != null && !playUrl.equals("")) {
                        // Marks the background as freshly loaded so playMusic starts it as
                        // prepared; the call runs on the main thread via mBaseHandler.
                        isChanged = true;
                        mBaseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                playMusic(playUrl, false, playHandler);
                            }
                        });
                    } else {
                        loadingView.setVisibility(View.GONE);
                        AppUtils.showToast(mContext, "请先选择背景音乐");
                    }
                }

            } else {
                // The track is already playing, so only the countdown and the encoder start.
                timer.start();
                mp3EncodeClient.start(mContext);
                loadingView.setVisibility(View.GONE);
                recording = true;
            }
            // The loading view is hidden here after every branch; playHandler hides it again once
            // playback reports in.
            loadingView.setVisibility(View.GONE);
            setControl();

            layout_select_music.setEnabled(false);
        }
    }

    /**
     * Asks for full focus on the music stream with afChangeListener, and returns true only when
     * focus is granted.
     */
    private boolean requestAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAm
                .requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Any loss of focus, short or lasting, stops the take or playback through stopToAll; regaining
     * focus does not resume anything.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    System.out.println(">>>>>focusChange=====1");
                    stopToAll();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    System.out.println(">>>>>focusChange=====2");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    System.out.println(">>>>>focusChange=====3");
                    stopToAll();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles the downloader's completion message on the main thread, ignoring every code except
     * HANDLE_MSG_COMPLETED. On success playUrl becomes the local file and loadFromFile takes over.
     * A cancel is ignored, and any other state shows an error whose confirm button closes the
     * progress dialog.
     */
    public class HdlDownloadCompleted extends Handler {
        public void handleMessage(final Message msg) {
            if (msg.what != ResourceUtil.HANDLE_MSG_COMPLETED) {
                return;
            }
            if (!(msg.obj instanceof ResourceUtil.DownloadData)) {
                super.handleMessage(msg);
                return;
            }

            final ResourceUtil.DownloadData dd = (ResourceUtil.DownloadData) msg.obj;

            if (dd.outState == ResourceUtil.DownloadData.STATE_COMPLETED) {

                isDownloading = false;
                // playUrl now holds the local path, which loadFromFile turns into mFile.
                playUrl = dd.inLocalLocation;
                if (mProgressDialog != null) {
                    // Dismisses the dialog only while it is still showing and attached to a
                    // context.
                    if (mProgressDialog.isShowing()
                            && mProgressDialog.getContext() != null) {
                        mProgressDialog.dismiss();
                    }
                }
                loadFromFile();
                return;
            }

            if (dd.outState == ResourceUtil.DownloadData.STATE_CANCEL) {

                return;
            }

            DialogManager.showAlertDialog(mContext, "提示", "加载歌曲出现错误,请重试!", "确定",
                    new DialogManager.IClickListener() {

                        @Override
                        public boolean click(Dialog dialog, View v) {
                            if (mProgressDialog != null
                                    && mProgressDialog.isShowing()
                                    && mProgressDialog.getContext() != null) {
                                mProgressDialog.dismiss();
                            }
                            return true;
                        }
                    }, null, null);
        }
    }

    /**
     * The download in progress. The back-key dialog clears its keepDownloading, and the polling
     * thread reads its sizes and state.
     */
    private ResourceUtil.DownloadData mDownloadData;

    /**
     * Downloads playUrl into the background folder under a timestamp name, showing a cancellable
     * progress dialog from 0 to 100; the result reaches HdlDownloadCompleted.
     */
    private void loadFromNetwork() {

        mProgressDialog = new FullScreenTransProgressDlg(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.progress_dialog_loading);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(true);

        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only a back-key press is intercepted. It asks whether to stop: stopping clears
                // keepDownloading and closes the dialog, while continuing just closes the
                // question.
                if (keyCode != KeyEvent.KEYCODE_BACK
                        || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                DialogManager.showAlertDialog(mContext, "提示", "是否停止加载?",
                        "停止", new DialogManager.IClickListener() {

                            @Override
                            public boolean click(Dialog dialog, View v) {
                                if (mDownloadData != null) {
                                    mDownloadData.keepDownloading = false;
                                }
                                mProgressDialog.dismiss();

                                return true;
                            }
                        }, "继续", new DialogManager.IClickListener() {

                            @Override
                            public boolean click(Dialog dialog, View v) {
                                dialog.dismiss();

                                return true;
                            }
                        });

                return true;
            }
        });

        mProgressDialog.show();
        isDownloading = true;
        // The name is the current time in ms plus playUrl's extension; a URL ending in "song.mp3"
        // at time 1234 gives the background folder plus "1234.mp3".
        String strSavePath = Settings.getBgMusicPath(mContext)
                + System.currentTimeMillis() + getExtensionFromFilename(playUrl);

        HdlDownloadCompleted msgDownloadCompleted = new HdlDownloadCompleted();
        String strUrl = playUrl;

        // 把地址中的空格转化为“_”
        if (strUrl.length() > 0) {
            // URI.create rejects spaces, so they are replaced with underscores first.
            strUrl = strUrl.replaceAll(" ", "_");
        }
        mDownloadData = ResourceUtil.DownloadData(mContext,
                URI.create(strUrl), strSavePath, msgDownloadCompleted);

        Log.e("crdiy", "downloadData .uri:" + mDownloadData.inUri.toString()
                + " state:" + mDownloadData.outState);

        if (mDownloadData != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 500 ms while the download is preparing or loading, and stops
                    // once it reaches any other state or mDownloadData is null.
                    while (true) {
                        if (mDownloadData == null) {
                            break;
                        }
                        if (mDownloadData.outState != ResourceUtil.DownloadData.STATE_PREPARE
                                && mDownloadData.outState != ResourceUtil.DownloadData.STATE_LOADING) {
                            break;
                        }

                        // Progress is current / total × 100, with a total of 0 treated as 1, so
                        // 300 of 1200 bytes gives 25.
                        mProgressDialog
                                .setProgress((int) ((float) mDownloadData.outCurrentSize
                                        / (mDownloadData.outTotalSize == 0 ? 1
                                        : mDownloadData.outTotalSize) * 100f));

                        try {
                            // Sleep for 0.5 seconds if the download not end.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

    }

    /**
     * Opens the downloaded background and shows its name. Two worker threads then run in parallel:
     * one runs the seek test and prepares a new player, the other parses the file into a
     * CheapSoundFile for the waveform. Both post UI work to mHandler, and a progress dialog shows
     * parsing and can cancel it.
     */
    private void loadFromFile() {

        textview_selected.setText(playName);
        BtnAddBg.setVisibility(View.GONE);
        layout_select_music.setVisibility(View.VISIBLE);
        // Same set-ring visibility rule as the broadcast receiver.
        if (CrDIYCutManager.isDiyUser) {
            setRingLayout.setVisibility(View.VISIBLE);
        } else {
            setRingLayout.setVisibility(View.INVISIBLE);
        }
        mFile = new File(playUrl);
        System.out.println("playurl=" + playUrl);
        mWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getWidth();

        mLoadingStartTime = System.currentTimeMillis();
        mLoadingLastUpdateTime = System.currentTimeMillis();
        mLoadingKeepGoing = true;
        mProgressDialog = new FullScreenTransProgressDlg(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle(R.string.progress_dialog_loading);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mLoadingKeepGoing = false;
            }
        });

        if (DialogManager.isSetSystemWindowAttribute(mContext)) {
            mProgressDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        mProgressDialog.show();

        final CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
            // Updates the bar at most once every 100 ms and returns mLoadingKeepGoing, so
            // cancelling the dialog asks the parser to stop. A fraction of 0.4 with a max of 100
            // shows 40.
            public boolean reportProgress(double fractionComplete) {
                long now = System.currentTimeMillis();
                if (now - mLoadingLastUpdateTime > 100) {
                    mProgressDialog.setProgress((int) (mProgressDialog.getMax() * fractionComplete));
                    mLoadingLastUpdateTime = now;
                }
                return mLoadingKeepGoing;
            }
        };

        // 判断移动设备是否支持seek功能
        mCanSeekAccurately = false;

        mHandler = new Handler();

        //创建MediaPlayer对象的线程
        new Thread() {
            @Override
            public void run() {
                // The seek result is written on this thread and read later by playMusic and
                // onPlay.
                mCanSeekAccurately =
                        (SeekTest.CanSeekAccurately(mContext, ((Activity) mContext)
                                .getPreferences(Context.MODE_PRIVATE)));
                System.out.println("Seek test done, creating media player.");
                try {
                    MediaPlayer player = new AutoProxyMediaPlayer();
                    player.setDataSource(mFile.getAbsolutePath());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                    // The new player is swapped in first, and the old one is released on the main
                    // thread only after mMediaPlayer no longer refers to it.
                    final MediaPlayer oldPlayer = mMediaPlayer;
                    mMediaPlayer = player;
                    if (oldPlayer != null) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                oldPlayer.release();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

                .start();

        //加载声音文件的线程
        new Thread() {
            @Override
            public void run() {

                try {
                    // 创建CheapSoundFile对象
                    mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), listener);

                    if (mSoundFile == null) {
                        mProgressDialog.dismiss();
                        // A null result means the format is not handled, and the message names the
                        // extension: "Take.Final.WAV" gives "wav". A name without a dot gets the
                        // no-extension text instead.
                        String name = mFile.getName().toLowerCase();
                        String[] components = name.split("\\.");
                        String err;
                        if (components.length < 2) {
                            err = getResources().getString(R.string.no_extension_error);
                        } else {
                            err = getResources().getString(R.string.bad_extension_error) + " " +
                                    components[components.length - 1];
                        }
                        final String finalErr = err;


                        Log.i("UnsupportedExtension", finalErr);
                        mHandler.post(new Runnable() {
                            public void run() {
                                DialogManager.showAlertDialog(mContext, "提示", finalErr,
                                        "确定", null, null, null);
                            }
                        });
                        return;
                    }
                    // 在主线程中刷新波形
                    Runnable drawRunnable = new Runnable() {
                        // Runs on the main thread: hands the parsed file to the view, sizes it for
                        // the screen density and records the pixel width.
                        public void run() {
                            DisplayMetrics metrics = new DisplayMetrics();
                            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            if (mSoundFile != null) {
                                mWaveformView.setSoundFile(mSoundFile);
                                mWaveformView.recomputeHeights(metrics.density);
                                mMaxPos = mWaveformView.maxPos();
                            }
                            mWaveformView.setZoomLevel(mWaveformView.getZoomLevel());
                            Log.e("crdiy", "mDensity:" + metrics.density);
                            mWaveformView.recomputeHeights(metrics.density);
                            updateDisplay();
                        }
                    };
                    mHandler.post(drawRunnable);
                } catch (final Exception e) {
                    mProgressDialog.dismiss();

                    e.printStackTrace();

                    return;
                }
                // The dialog is dismissed from this worker thread, and finishOpeningSoundFile is
                // posted only if loading was not cancelled.
                mProgressDialog.dismiss();
                if (mLoadingKeepGoing) {
                    //文件打开成功后绘制
                    Runnable runnable = new Runnable() {
                        public void run() {
                            finishOpeningSoundFile();
                        }
                    };
                    mHandler.post(runnable);
                }
            }
        }
                .start();
    }

    /**
     * Returns the text from the last dot onward, so "a/b.song.mp3" gives ".mp3"; the name must
     * contain a dot.
     */
    private String getExtensionFromFilename(String filename) {
        return filename.substring(filename.lastIndexOf('.'), //
                filename.length());
    }

    /**
     * Called once we successfully load a sound file.
     */

    private void finishOpeningSoundFile() {
        // Called on the main thread after a successful parse. It draws the waveform, zooms in once
        // and rereads mMaxPos because zooming changes the pixel width. It then resets the scroll
        // to the start and calls reStart, leaving isChanged true so the first take starts the new
        // background as loaded.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWaveformView.setSoundFile(mSoundFile);
        mWaveformView.recomputeHeights(metrics.density);
        mMaxPos = mWaveformView.maxPos();
        mOffset = 0;
        mOffsetGoal = 0;
        mWaveformView.zoomIn();
        mMaxPos = mWaveformView.maxPos();
        mOffset = 0;
        mOffsetGoal = mOffset;
        updateDisplay();
        reStart();
    }

    /**
     * Clamps the scroll so the view's centre does not pass mMaxPos, then floors it at zero. With a
     * width of 1080, mMaxPos 3000 and offset 2800, the result is 2460; if mMaxPos is below half
     * the width, the result is 0.
     */
    private void setOffsetGoalNoUpdate(int offset) {
        mOffsetGoal = offset;
        if (mOffsetGoal + mWidth / 2 > mMaxPos)
            mOffsetGoal = mMaxPos - mWidth / 2;
        if (mOffsetGoal < 0)
            mOffsetGoal = 0;
    }

    /**
     * While the player runs, moves the playhead to the current time in pixels and aims the scroll
     * to centre it. mOffset then moves toward the goal by a tenth of the gap, or by one pixel when
     * the gap is 10 or less: a gap of 500 moves 50, then 45, and a gap of 7 moves 1. The
     * waveformDraw listener calls this again while playing, so each draw takes another step.
     */
    private synchronized void updateDisplay() {
        /*
         * 播放进度更新UI
         */
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            int now = mMediaPlayer.getCurrentPosition();
            int frames = mWaveformView.millisecsToPixels(now);

            mWaveformView.setPlayback(frames);
            setOffsetGoalNoUpdate(frames - mWidth / 2);
        }

        int offsetDelta = mOffsetGoal - mOffset;

        if (offsetDelta > 10) {
            offsetDelta = offsetDelta / 10;
        } else if (offsetDelta > 0) {
            offsetDelta = 1;
        } else if (offsetDelta < -10) {
            offsetDelta = offsetDelta / 10;
        } else if (offsetDelta < 0) {
            offsetDelta = -1;
        } else {
            offsetDelta = 0;
        }

        mOffset += offsetDelta;

        mWaveformView.setParameters(mOffset, 0);
        mWaveformView.invalidate();
        System.out.println(">>>>>>>>>>>>>>>>>>>>>mOffset=" + mOffset);
    }

    /**
     * Toggles waveform playback: a playing player is paused, otherwise the whole waveform range is
     * played. With accurate seeking and valid byte offsets, it plays that byte range from a file
     * descriptor, falling back to the whole file if that fails.
     */
    private synchronized void onPlay() {
        if (mMediaPlayer == null) {
            // Not initialized yet
            return;
        }

        if (mMediaPlayer.isPlaying()) {
            handlePause();
            return;
        }

        requestAudioFocus();
        try {
            double startTime = 0;
            // End time in seconds is the full width converted to ms times 0.001, so 30000 ms gives
            // 30.0.
            double endTime = mWaveformView.pixelsToMillisecs(mMaxPos) * 0.001;
            int startFrame = mWaveformView.secondsToFrames(startTime);
            int endFrame = mWaveformView.secondsToFrames(endTime);
            int startByte = (int) mSoundFile.getSeekableFrameOffset(startFrame);
            int endByte = (int) mSoundFile.getSeekableFrameOffset(endFrame);
            if (mCanSeekAccurately && startByte >= 0 && endByte >= 0) {
                try {
                    mMediaPlayer.reset();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream subsetInputStream = new FileInputStream(
                            mFile.getAbsolutePath());
                    mMediaPlayer.setDataSource(subsetInputStream.getFD(),
                            startByte, endByte - startByte);
                    mMediaPlayer.prepare();
                } catch (Exception e) {
                    System.out
                            .println("Exception trying to play file subset");
                    mMediaPlayer.reset();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setDataSource(mFile.getAbsolutePath());
                    mMediaPlayer.prepare();
                }
            }

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public synchronized void onCompletion(MediaPlayer mp) {
                    mAm.abandonAudioFocus(afChangeListener);
                    handlePause();
                }
            });
            mMediaPlayer.start();
            updateDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the player only if it is playing, and passes -1 to the view as the playback position.
     */
    private synchronized void handlePause() {

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }

        }
        mWaveformView.setPlayback(-1);

    }

    /**
     * Only waveformDraw does any work: it keeps mWidth equal to the view's measured width and,
     * while the player runs, advances the scroll.
     */
    private RecordWaveformView.WaveformListener listener = new RecordWaveformView.WaveformListener() {
        public void waveformTouchStart(float x) {
        }

        public void waveformTouchMove(float x) {
        }

        public void waveformTouchEnd() {

        }

        public void waveformFling(float x) {
        }

        public void waveformDraw() {
            mWidth = mWaveformView.getMeasuredWidth();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                updateDisplay();
            }
        }
    };
}
