/*
 * Previews a finished karaoke take by playing the accompaniment file and the voice recording
 * together through the shared KSongPlayer, with lyrics, a progress bar, a volume bar for each
 * track and reverb presets, and then mixes both files to save or publish them. show() checks its
 * arguments and packs them into intent extras. onCreate builds the views, then loadIntentData
 * reads the extras, binds the player and starts lyric parsing on a background task. The score
 * dialog appears on the first onResume, and dismissing it starts playback. From then on
 * playStateListener drives the controls, and publishOrSave runs the mix, writes a database record
 * and moves on to publishing or to the user's records, while audio focus is requested on create
 * and on each start and given back on completion and on destroy.
 */
package com.telmerex.imusic.ksong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.HeadsetUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.ksong.lyricparser.KSongLyricsParserUtil;
import com.telmerex.imusic.ksong.lyricparser.LyricsLineInfo;
import com.telmerex.imusic.ksong.lyricparser.LyricsManage;
import com.telmerex.imusic.ksong.lyricparser.TimeUtils;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.KSongLyricView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdSendSongErrorInfo;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * k歌试听
 */

public class KSongPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Patch hook read by every PatchProxy.proxy call at the top of the methods here; each
     * anonymous class declares its own. When a patch reports isSupported, the method returns at
     * once, with the patch's result if it has one, and the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set to this in onCreate before initViews runs; every helper, dialog and toast here uses it,
     * so nothing may read it before onCreate.
     */
    private Context context;
    /**
     * Created on the main thread with the activity. It moves mix callbacks back to the UI thread
     * and delays the singer image load, and onDestroy clears everything still queued on it.
     */
    private Handler handler = new Handler();

    /**
     * Read from the intent only when both audio files exist. If the extra is missing it stays
     * null, so the song fields keep their defaults and no lyrics are loaded.
     */
    private Accompaniment accompaniment;

    private String obbligatoPath; //伴奏文件
    private String recordPath; //人声录音文件
    private int averageScore; //平均得分
    private int totalScore; //总得分

    private long songId; //音乐ID
    /**
     * Copied from the accompaniment and only handed on to KSongPublishingActivity; feedback
     * reports use songId instead.
     */
    private long qukuSongId;
    private String songName; //音乐名称
    private String singerName; //歌手名
    private String picUrl; //歌手头像

    /**
     * Stays -1 until a mix completes and KSongUtil.recordToDB returns an id, which is cast from
     * long to int and then passed to the publishing screen.
     */
    private int recordId = -1;

    private View topView;//顶部View
    private ImageView backImageView;//返回按钮
    private TextView feedbackTextView;
    private TextView titleTextView;//标题
    private IMSimpleDraweeView singerPicView; //歌手头像
    private KSongLyricView lyricView; //歌词视图

    private TextView positionTextView;
    private TextView durationTextView;
    private SeekBar playProgressSeekBar; //播放进度条
    private ImageView playImageView; //播放/暂停按钮

    private LinearLayout reverbPresetContainer; //混响预设容器
    /**
     * Holds one holder per ReverbType, in enum declaration order, filled by initViews;
     * updateReverbSelection scans it to move the check mark.
     */
    private List<ReverbPresetViewHolder> reverbPresetViewHolders = new ArrayList<ReverbPresetViewHolder>();
    /**
     * Has a range of 0 to 100 (set in initViews), mapped to a 0.0 to 1.0 accompaniment volume when
     * the thumb is released.
     */
    private SeekBar obbligatoVolumeSeekBar;
    private SeekBar voiceVolumeSeekBar;

    private ImageView reRecordImageView; //重录
    private TextView publishTextView; //发布
    private ImageView saveImageView; //保存
    
    //反馈错误信息
    private final String[] errorDescriptions = new String[]{"伴奏质量差", "歌词有错误", "人声和伴奏对不齐"};
    /**
     * Parallel to errorDescriptions: feedback row i sends errorTypes[i] together with
     * errorDescriptions[i], so both arrays must keep the same order and length; sendErrorFeedback
     * rejects an index past the end of either one.
     */
    private final String[] errorTypes = new String[]{"11", "12", "13"};

    /**
     * Filled on the main thread in onPostExecute. When it is null or empty the lyric view is never
     * initialised.
     */
    private TreeMap<Integer, LyricsLineInfo> lyricsLineMap;
    /**
     * Written on the AsyncTask background thread in doInBackground and read only afterwards, in
     * onPostExecute on the main thread.
     */
    private KSongLyricsParserUtil lyricsParser;

    /**
     * Obtained from KSongPlayer.getInstance, so it may be shared. This activity adds
     * playStateListener to it and removes that listener before releasing the player in onDestroy.
     */
    private KSongPlayer player;

    /**
     * Created in loadIntentData and shown only once, from onResume. Dismissing it is what starts
     * playback.
     */
    private KSongScoreDialog scoreDialog;
    

    /**
     * One key shared by the exit and re-record dialogs. Each closes the dialog stored here before
     * opening its own, so repeated taps replace the dialog instead of stacking another.
     */
    private String exitDialogKey;
    
    /**
     * Starts as ORIGINAL, which matches the initial reverbName label and the check mark set at the
     * end of initViews.
     */
    private ReverbType reverbType = ReverbType.ORIGINAL; //混响

    /**
     * True from touch-down to release on the progress bar. While it is true, progress and
     * completion callbacks leave the bar alone so the thumb stays under the finger.
     */
    private boolean isSeeking = false; //播放进度条是否在拖动

    private KSongUploadingDialog uploadingDialog = null;
    private String alertDialogKey = null;
    /**
     * Set by the uploading dialog's dismiss listener and cleared again after each new dialog is
     * shown. The mix's onProgressChange returns this flag to KSongUtil.mix.
     */
    private boolean uploadDismissed = false;

    private AudioManager audioManager = null; //音频管理器
    /**
     * Ensures the score dialog is attempted only on the first onResume; it is set even when show()
     * throws, so a failed show is not retried.
     */
    private boolean scoreShown = false;
    /**
     * Tracks onResume/onPause; onKSongPlayerProgressChange checks it before touching any view.
     */
    private boolean isResumed = false; //Activity 是否活跃状态

    /**
     * Opens the preview only from an Activity context and only with a non-null accompaniment and
     * two non-empty paths; otherwise it does nothing. The extra keys must match the ones
     * loadIntentData reads.
     */
    public static void show(Context context, Accompaniment accompaniment, int averageScore, int totalScore,
                            String obbligatoPath, String recordPath) {
        // For this static method the hook gets a null receiver. A supported patch replaces the
        // whole launch.
        if (PatchProxy.proxy(new Object[]{context, accompaniment, new Integer(averageScore), new Integer(totalScore), obbligatoPath, recordPath}, null,
                changeQuickRedirect, true, 14795,
                new Class[]{Context.class, Accompaniment.class, int.class, int.class, String.class, String.class},
                void.class).isSupported) {
            return;
        }

        // The intent below sets no FLAG_ACTIVITY_NEW_TASK, and on Android starting an activity
        // without it from a non-Activity context can throw, so other contexts are skipped.
        if (context instanceof Activity) {
            if (accompaniment != null && !TextUtils.isEmpty(obbligatoPath) && !TextUtils.isEmpty(recordPath)) {
                Intent intent=new Intent(context,KSongPreviewActivity.class);
                intent.putExtra("ksongAccompanimentObject", accompaniment);
                intent.putExtra("ksongObbligatoPath", obbligatoPath);
                intent.putExtra("ksongRecordPath", recordPath);
                intent.putExtra("ksongAverageScore", averageScore);
                intent.putExtra("ksongTotalScore", totalScore);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Hides the base class title bar; the layout's own bar, wired in initViews, carries the back
     * and feedback buttons.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * Sends the back icon to the same exit confirmation used by onBackPressed and the layout's
     * back button.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 14796, new Class[]{TitleBar.class},
                void.class).isSupported) {
            return;
        }

        titleBar.setOnBackIconClickListener(new TitleBar.OnBackIconClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBackIconClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14843, new Class[0],
                        void.class).isSupported) {
                    return;
                }

                showExitConfirmDialog();
            }
        });
    }

    /**
     * Does not call super, so back never closes the screen directly; leaving happens only through
     * the confirmation dialog, which calls super.onBackPressed itself.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14797, new Class[0], void.class).isSupported) {
            return;
        }

        showExitConfirmDialog();
    }

    /**
     * The order of these calls matters. initViews must run before loadIntentData because
     * loadIntentData writes to the title, the seek bars and the lyric view, and context must be
     * set before either of them. If loadIntentData calls finish() because a file is missing,
     * requestAudioFocus still runs afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14798, new Class[]{Bundle.class},
                void.class).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksong_preview_activity);
        setSwipeBackEnable(false);
        context = this;
        
        initViews();
        
        loadIntentData();

        requestAudioFocus();
    }

    /**
     * Shows the score once. Dialog.show() can throw if the window is not usable, so the error is
     * only logged and scoreShown is still set.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14799, new Class[0], void.class).isSupported) {
            return;
        }

        super.onResume();
        isResumed = true;
        HeadsetUtil.unregistAllMediaButtonStateListener();

        if(!scoreShown) {
            try {
                if (scoreDialog != null && !scoreDialog.isShowing()) {
                    scoreDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            scoreShown = true;
        }
    }

    /**
     * Clearing isResumed stops progress callbacks from updating views while the screen is not in
     * front.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14800, new Class[0], void.class).isSupported) {
            return;
        }

        super.onPause();
        isResumed = false;
    }

    /**
     * Cleanup runs in this order: queued runnables are removed first, so a pending image load or
     * mix completion cannot run on a destroyed activity; then the listener is detached before
     * release, so the player keeps no reference to this instance; then any open score dialog is
     * dismissed and audio focus is given back.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14801, new Class[0], void.class).isSupported) {
            return;
        }

        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        
        if (player != null) {
            player.removeOnKSongPlayerPlayStateChangeListener(playStateListener);
            player.release();
        }

        if (scoreDialog != null && scoreDialog.isShowing()) {
            scoreDialog.dismiss();
        }

        abandonAudioFocus();
    }
    
    
    /**
     * Binds every view and listener and creates one reverb row per ReverbType. It must run after
     * context is set.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14802, new Class[0], void.class).isSupported) {
            return;
        }

        ITingStyleUtil.setTitleBarStyle(context, findViewById(R.id.ksong_titlebar_layout), false);

        // Under the night skin the split line is transparent; otherwise it takes the skin's
        // default grey.
        if(SkinManager.getInstance().isNightNodeSkin()){
            findViewById(R.id.iting_v4_split_view).setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }else{
            findViewById(R.id.iting_v4_split_view).setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));//默认灰色
        }

        topView = findViewById(R.id.ksong_preview_topview);
        int topHeight = 0;
        // From API 19 the status bar height is added to 201dp. For example, at density 3.0
        // dip2px(201) gives about 603 px, and with a 72 px status bar the top view becomes 675 px
        // tall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topHeight = AppUtils.getStatusBarHeight(context) + ViewUtil.dip2px(context, 201);
        } else {
            topHeight = ViewUtil.dip2px(context, 201);
        }
        LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topHeight);
        topView.setLayoutParams(topViewParams);
        
        backImageView = (ImageView) findViewById(R.id.ksong_titlebar_back_imageview);
        backImageView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14844,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }

                showExitConfirmDialog();
            }
        });
        
        feedbackTextView = (TextView) findViewById(R.id.ksong_titlebar_feedback_textview);
        feedbackTextView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14845,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }

                showFeedbackDialog();
            }
        });
        
        titleTextView = (TextView) findViewById(R.id.ksong_titlebar_title_textview);
        
        singerPicView = (IMSimpleDraweeView) findViewById(R.id.ksong_preview_singer_pic_sdv);
        lyricView = (KSongLyricView) findViewById(R.id.ksong_preview_lyricview);

        playImageView = (ImageView) findViewById(R.id.ksong_preview_play_imageview);
        // Only asks the player to toggle; the play/pause icon changes later, through
        // playStateListener's start and pause callbacks.
        playImageView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14846,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }

                if (player == null) {
                    return;
                }
                
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        
        positionTextView = (TextView) findViewById(R.id.ksong_preview_position_textview);
        durationTextView = (TextView) findViewById(R.id.ksong_preview_duration_textview);
        playProgressSeekBar = (SeekBar) findViewById(R.id.ksong_preview_play_progress_seekbar);
        // Seeks only on release, using the bar's progress. onKSongPlayerProgressChange sets that
        // progress to position/1000 against a max of duration, so a bar at 90 of 240 calls
        // seekTo(90).
        playProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 14847,
                        new Class[]{SeekBar.class}, void.class).isSupported) {
                    return;
                }

                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 14848,
                        new Class[]{SeekBar.class}, void.class).isSupported) {
                    return;
                }

                if (player != null) {
                    player.seekTo(seekBar.getProgress());
                }
                isSeeking = false;
            }
        });
        
        reverbPresetContainer = (LinearLayout) findViewById(R.id.ksong_preview_reverb_preset_container_layout);
        obbligatoVolumeSeekBar = (SeekBar) findViewById(R.id.ksong_preview_bgm_volume_seekbar);
        // Like the voice bar below, the volume is applied only when the thumb is released, never
        // while dragging.
        obbligatoVolumeSeekBar.setMax(100);
        obbligatoVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 14849,
                        new Class[]{SeekBar.class}, void.class).isSupported) {
                    return;
                }

                if (player != null) {
                    // Progress 75 on a max of 100 gives 0.75f; the 1.0F factor forces float
                    // division, which would otherwise truncate every value under 100 to 0.
                    float volumn = seekBar.getProgress() * 1.0F / seekBar.getMax();
                    player.setObbligatoVolumn(volumn);
                }
            }
        });
        voiceVolumeSeekBar = (SeekBar) findViewById(R.id.ksong_preview_voice_volume_seekbar);
        voiceVolumeSeekBar.setMax(100);
        voiceVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 14850,
                        new Class[]{SeekBar.class}, void.class).isSupported) {
                    return;
                }

                if (player != null) {
                    // Same mapping as the accompaniment bar: progress / max as a float from 0.0 to
                    // 1.0, passed to setVoiceVolumn.
                    float volumn = seekBar.getProgress() * 1.0F / seekBar.getMax();
                    player.setVoiceVolumn(volumn);
                }
            }
        });
        reRecordImageView = (ImageView) findViewById(R.id.ksong_preview_re_record_imageview);
        publishTextView = (TextView) findViewById(R.id.ksong_preview_publish_textview);
        saveImageView = (ImageView) findViewById(R.id.ksong_preview_save_imageview);
        
        reRecordImageView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14818,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }

                showReRecordConfirmDialog();
            }
        });
        publishTextView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14819,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }

                publishOrSave(true);
            }
        });
        saveImageView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14820,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }

                publishOrSave(false);
            }
        });
        
        // Creates one row per enum constant in declaration order, so adding a ReverbType adds a
        // row here but needs a matching branch in ReverbPresetViewHolder and onClick to get a
        // label and icon.
        ReverbType[] reverbTypes = ReverbType.values();
        int reverbTypesSize = reverbTypes.length;
        for (int i = 0; i < reverbTypesSize; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.ksong_preview_reverb_preset_item_view, null);
            // Only rows before the last get the 9dp right margin, so gaps appear only between
            // rows: five types give four gaps.
            if (i < (reverbTypesSize - 1)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, ViewUtil.dip2px(context, 9), 0);
                view.setLayoutParams(params);
            }
            // The activity itself is passed as the row click listener, so taps land in onClick,
            // which checks the row layout id and reads the ReverbType tag set by the holder.
            ReverbPresetViewHolder holder = new ReverbPresetViewHolder(view, reverbTypes[i], this);
            reverbPresetViewHolders.add(holder);
            reverbPresetContainer.addView(view);
        }
        
        // Marks the initial selection in the UI only; the player does not exist yet and is not
        // told about any reverb here.
        updateReverbSelection(reverbType);
    }

    /**
     * Reads what show() put into the intent. If either file is missing on disk it shows a toast
     * and finishes. Otherwise it fills the song fields, creates the score dialog, binds the
     * player, initialises the volume bars and time labels, and starts lyric loading.
     */
    private void loadIntentData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14803, new Class[0], void.class).isSupported) {
            return;
        }

        if (getIntent() == null) {
            return;
        }
        
        averageScore = getIntent().getIntExtra("ksongAverageScore", 0);
        totalScore = getIntent().getIntExtra("ksongTotalScore", 0);
        obbligatoPath = getIntent().getStringExtra("ksongObbligatoPath");
        recordPath = getIntent().getStringExtra("ksongRecordPath");
        
        // Both paths must be non-empty and both files must exist. Checking only the strings would
        // let setDataSource be reached with paths that do not exist.
        if (!TextUtils.isEmpty(obbligatoPath) && !TextUtils.isEmpty(recordPath) && new File(obbligatoPath).exists() && new File(recordPath).exists()) {
            accompaniment = (Accompaniment) getIntent().getSerializableExtra("ksongAccompanimentObject");            
            if (accompaniment != null) {
                songId = accompaniment.song_id;
                qukuSongId = accompaniment.quku_songid;
                songName = accompaniment.song_name;
                singerName = accompaniment.singer_name;
                picUrl = accompaniment.pic_url;
            }
        } else {
            AppUtils.showToast(context, "文件不存在");
            finish();
            return;
        }
        
        // songName is still null here when the accompaniment extra was missing.
        titleTextView.setText(songName);
        // Loads the singer image 500 ms later on handler. onDestroy removes it if the activity
        // goes away first, and loader exceptions are only logged.
        handler.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14821, new Class[0],
                        void.class).isSupported) {
                    return;
                }

                try {
                    ImageLoaderUtils.load(KSongPreviewActivity.this, singerPicView, picUrl, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
        
        // The dialog is only built here; onResume shows it. Its dismiss listener starts playback
        // unless the activity is finishing or restricted, the player is missing, or it is already
        // playing.
        scoreDialog = new KSongScoreDialog(context);
        scoreDialog.setScore(totalScore, averageScore);
        scoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 14822,
                        new Class[]{DialogInterface.class}, void.class).isSupported) {
                    return;
                }

                if (!isFinishing() && !isRestricted() && player != null && !player.isPlaying()) {
                    player.start();
                }
            }
        });
        
        // setDataSource failures are only logged, so the screen still opens and later player calls
        // run on whatever state the player is left in.
        player = KSongPlayer.getInstance(context);
        try {
            player.setDataSource(obbligatoPath, recordPath, 44100, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.addOnKSongPlayerPlayStateChangeListener(playStateListener);
        // Volume bars start from the player's current volumes: 0.8f times 100 gives 80, and
        // because of the int cast 0.555f gives 55.
        obbligatoVolumeSeekBar.setProgress((int) (player.getObbligatoVolumn() * obbligatoVolumeSeekBar.getMax()));
        voiceVolumeSeekBar.setProgress((int) (player.getVoiceVolumn() * voiceVolumeSeekBar.getMax()));
        positionTextView.setText(TimeUtils.getMMSSFormatTime(0));
        // Duration goes through the same MM:SS formatter that receives position/1000 elsewhere, so
        // getDuration is treated as seconds throughout this class, including the 60 comparisons
        // before publishing.
        durationTextView.setText(TimeUtils.getMMSSFormatTime(player.getDuration()));

        if (accompaniment != null) {
            // Passes the lyric text itself (isLocal false), not a file path, keyed by the song id
            // as a string.
            loadLyrics(String.valueOf(accompaniment.song_id), accompaniment.lyric,false);
        }
    }
    
    /**
     * Stores the type and shows the check mark only on the matching row; all others become
     * INVISIBLE, which keeps their space. It does not change the audio: onClick calls
     * player.setReverbType separately.
     */
    private void updateReverbSelection(ReverbType reverbtype) {
        if (PatchProxy.proxy(new Object[]{reverbtype}, this, changeQuickRedirect, false, 14804, new Class[]{ReverbType.class},
                void.class).isSupported) {
            return;
        }

        reverbType = reverbtype;
        
        ReverbPresetViewHolder vh = null;
        
        int size = reverbPresetViewHolders.size();
        for (int i = 0; i < size; i++) {
            vh = reverbPresetViewHolders.get(i);
            if (vh.reverbType == reverbtype) {
                vh.checkImageView.setVisibility(View.VISIBLE);
            } else {
                vh.checkImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Leave confirmation shared by the back key, the title bar icon and the layout's back button.
     */
    private void showExitConfirmDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14805, new Class[0], void.class).isSupported) {
            return;
        }

        DialogManager.closeDialog(exitDialogKey);
        exitDialogKey = DialogManager.showAlertDialog(context, "离开预览", "当前歌曲未保存，确定要离开预览？", false, "确定", new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(Dialog dialog, View v) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect,
                        false, 14823, new Class[]{Dialog.class, View.class}, boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }

                // Calls the superclass onBackPressed directly, because this class's override would
                // only open the dialog again.
                KSongPreviewActivity.super.onBackPressed();
                return true;
            }
        }, "取消", new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(Dialog dialog, View v) {
                return true;
            }
        });
    }

    String reverbName = "原声";

    /**
     * Uses the same exitDialogKey as the exit dialog, so opening one closes the other.
     */
    private void showReRecordConfirmDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14806, new Class[0], void.class).isSupported) {
            return;
        }

        DialogManager.closeDialog(exitDialogKey);
        exitDialogKey = DialogManager.showAlertDialog(context, "离开预览", "当前歌曲未保存，确定要重新录制？", false, "确定", new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(Dialog dialog, View v) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect,
                        false, 14824, new Class[]{Dialog.class, View.class}, boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }

                // Leaves this screen first, then asks ActivityFunctionManager to open recording
                // again with the same accompaniment. The analytics event carries only the song
                // name, and its failures are swallowed.
                KSongPreviewActivity.super.onBackPressed();
                ActivityFunctionManager.tryToShowKSongRecord(context,accompaniment);
                try {
                    CountlyAgent.onEvent(KSongPreviewActivity.this, "activity_k_recorded", songName);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }
        }, "取消", new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(Dialog dialog, View v) {
                return true;
            }
        });
    }
    
    /**
     * Builds a vertical list with one row per errorDescriptions entry and a 1px divider between
     * rows but not after the last: three entries give five children. Everything sits inside a try
     * with an empty catch, so any failure while building means no dialog appears and no error is
     * shown.
     */
    private void showFeedbackDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14807, new Class[0], void.class).isSupported) {
            return;
        }

        try {
            
            LinearLayout choiceLayout = new LinearLayout(context);
            choiceLayout.setOrientation(LinearLayout.VERTICAL);
            
            final List<IconCheckBox> checkBoxes = new ArrayList<IconCheckBox>();
            
            View view = null;
            IconCheckBox checkBox = null;
            // Makes the check boxes act as a radio group: tapping a row or its box, both tagged
            // with index i, checks box i and unchecks all the others.
            View.OnClickListener listener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14825,
                            new Class[]{View.class}, void.class).isSupported) {
                        return;
                    }

                    if (v.getTag() instanceof Integer) {
                        int index = (Integer) v.getTag();
                        int size = checkBoxes.size();
                        for (int i = 0; i < size; i++) {
                            if (index == i) {
                                checkBoxes.get(i).setChecked(true,false);
                            } else {
                                checkBoxes.get(i).setChecked(false,false);
                            }
                        }
                    }
                }
            };
            
            // The row count comes from errorDescriptions alone; errorTypes is only indexed later,
            // in sendErrorFeedback, which bounds-checks both arrays.
            int errorDescriptionsSize = errorDescriptions.length;
            for (int i = 0; i < errorDescriptionsSize; i++) {
                view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_item, null);
                view.setMinimumHeight(ViewUtil.dip2px(context, 45));
                ((TextView) view.findViewById(R.id.dialog_choice_item_textview)).setText(errorDescriptions[i]);
                checkBox = (IconCheckBox) view.findViewById(R.id.dialog_choice_item_iconcheckbox);

                choiceLayout.addView(view);

                if (i < (errorDescriptionsSize - 1)) {
                    View dividerView = new View(context);
                    LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    dividerView.setLayoutParams(dividerViewParams);
                    dividerView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
                    choiceLayout.addView(dividerView);
                }

                checkBoxes.add(checkBox);
                view.setTag(i);
                checkBox.setTag(i);
                view.setOnClickListener(listener);
                checkBox.setOnClickListener(listener);
            }
            
            DialogManager.showDialog(context, "请选择", null, choiceLayout, "提交反馈", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dialog, View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this,
                            changeQuickRedirect, false, 14831, new Class[]{Dialog.class, View.class}, boolean.class);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }

                    // Sends the first checked index and stops. Because of the radio behaviour at
                    // most one box is checked, so at most one report goes out. With nothing
                    // checked the handler shows a toast and returns false.
                    boolean isChecked = false;
                    int size = checkBoxes.size();
                    for (int i = 0; i < size; i++) {
                        if (checkBoxes.get(i).isChecked()) {
                            isChecked = true;
                            sendErrorFeedback(i);
                            break;
                        }
                    }
                    if (!isChecked) {
                        AppUtils.showToast(context, "请勾选要反馈的问题");
                        return false;
                    }
                    return true;
                }
            }, "取消", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dialog, View v) {
                    return true;
                }
            }, null);
        } catch (Exception e) {
        }
    }
    
    /**
     * Sends one error report for the chosen row. The report carries the type code, the
     * description, songId, the song name and the singer, and the result is shown as a toast.
     */
    private void sendErrorFeedback(int errorIndex) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorIndex)}, this, changeQuickRedirect, false, 14808,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }

        // Guards against an index outside either parallel array; nothing is sent in that case.
        if (errorIndex < 0 || errorIndex >= errorDescriptions.length || errorIndex >= errorTypes.length) {
            return;
        }
        CmdSendSongErrorInfo cmd = new CmdSendSongErrorInfo();
        cmd.request.errorType = errorTypes[errorIndex];
        cmd.request.errorDesc = errorDescriptions[errorIndex];
        cmd.request.resId = songId;
        cmd.request.song = songName;
        cmd.request.singer = singerName;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 14832,
                        new Class[]{Object.class}, void.class).isSupported) {
                    return;
                }

                if (result instanceof CmdSendSongErrorInfo) {
                    CmdSendSongErrorInfo cmd = (CmdSendSongErrorInfo) result;
                    // An empty response text, or one equal to the literal success word checked
                    // here, gives the generic success toast; any other text from the server is
                    // shown as it is.
                    AppUtils.showToast(context, TextUtils.isEmpty(cmd.response.resInfo) || "成功".equals(cmd.response.resInfo) ? "反馈成功" : cmd.response.resInfo);
                }
            }

            @Override
            public void networkError(Object result, String ectMsg, String msg) {
                if (PatchProxy.proxy(new Object[]{result, ectMsg, msg}, this, changeQuickRedirect, false, 14833,
                        new Class[]{Object.class, String.class, String.class}, void.class).isSupported) {
                    return;
                }

                // Runs the base QuietHandler error handling first, then shows the server message
                // or a generic retry message when it is empty.
                super.networkError(result, ectMsg, msg);
                AppUtils.showToast(context, TextUtils.isEmpty(msg) ? "出错了，请稍后再试" : msg);
            }
        });
    }

    /**
     * Only the reverb rows use the activity as their click listener. The first block applies the
     * tapped type to the UI and then to the player, and any exception, for example a null player,
     * is logged. The second block sets reverbName, which is sent with the publish and save
     * analytics events, to the same label the row shows.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14809, new Class[]{View.class},
                void.class).isSupported) {
            return;
        }

        if (v.getId() == R.id.ksong_preview_reverb_preset_itemview_layout) {
            try {
                if (v.getTag() instanceof ReverbType) {
                    ReverbType reverb = (ReverbType) v.getTag();
                    updateReverbSelection(reverb);
                    player.setReverbType(reverb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (v.getTag() == ReverbType.ORIGINAL) {
                    reverbName = "原声";
                } else if (v.getTag() == ReverbType.KTV) {
                    reverbName = "KTV";
                } else if (v.getTag() == ReverbType.RECORDING_STUDIO) {
                    reverbName = "录音室";
                } else if (v.getTag() == ReverbType.VOCAL_CONCERT) {
                    reverbName = "演唱会";
                } else if (v.getTag() == ReverbType.CONCERT_HALL) {
                    reverbName = "音乐厅";
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Steps in order: require a logged-in account, then (for publishing only) a duration over 60,
     * then show a non-cancelable progress dialog and start KSongUtil.mix. On completion it records
     * the mix in the database and either opens publishing or shows the save dialog.
     */
    private void publishOrSave(final boolean isPublish) {
        if (PatchProxy.proxy(new Object[]{new Byte(isPublish ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14810,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // A missing user, a null account id or an id of zero or below all count as logged out: the
        // user gets a toast and the login screen, and nothing is mixed.
        if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
            AppUtils.showToast(context, "您还未登录，请先登录");
            context.startActivity(new Intent(context,LoginActivity.class));
            return;
        }
        
        // Applies only to publishing; saving has no length limit. Following the toast text, a take
        // must be longer than 60 seconds, so exactly 60 is refused.
        if (isPublish && player.getDuration() <= 60) {
            AppUtils.showToast(context, "录音长度大于60秒才可以发布");
            return;
        }
        
        // Dismisses any dialog from an earlier attempt before creating a new one, so only one
        // uploading dialog is tracked.
        if (uploadingDialog != null && uploadingDialog.isShowing()) {
            uploadingDialog.dismiss();
        }
        uploadingDialog = new KSongUploadingDialog(context);
        uploadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 14834,
                        new Class[]{DialogInterface.class}, void.class).isSupported) {
                    return;
                }

                uploadDismissed = true;
            }
        });
        uploadingDialog.setTitle("录音正在合成中…");
        uploadingDialog.setCancelable(false);
        uploadingDialog.setCanceledOnTouchOutside(false);
        uploadingDialog.show();
        // Cleared after show() so the new mix starts with the flag false; only a later dismissal
        // of this dialog sets it again.
        uploadDismissed = false;
        
        KSongUtil.mix(context, obbligatoPath, recordPath, new KSongUtil.OnKSongMixCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onProgressChange(final int progress) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(progress)}, this,
                        changeQuickRedirect, false, 14835, new Class[]{int.class}, boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }

                // The mix callback may come from outside the UI thread, so the dialog update is
                // posted to handler, and it is skipped if the dialog is already gone.
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14837,
                                new Class[0], void.class).isSupported) {
                            return;
                        }

                        if (uploadingDialog != null && uploadingDialog.isShowing()) {
                            uploadingDialog.setProgress(progress);
                        }
                    }
                });
                
                // The return value is whatever uploadDismissed holds at this moment, which is true
                // once the uploading dialog has been dismissed.
                return uploadDismissed;
            }
            @Override
            public void onComplete(final String mixFilePath, final long totalByteLength) {
                if (PatchProxy.proxy(new Object[]{mixFilePath, new Long(totalByteLength)}, this, changeQuickRedirect, false, 14836,
                        new Class[]{String.class, long.class}, void.class).isSupported) {
                    return;
                }

                IMLog.d("debug", "debug >>> mixFilePath=" + mixFilePath + "    totalByteLength=" + totalByteLength);
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14838,
                                new Class[0], void.class).isSupported) {
                            return;
                        }

                        // dismiss() can throw IllegalArgumentException when the dialog's window is
                        // no longer attached; it is logged so that the record is still saved and
                        // the next screen still opens.
                        try {
                            uploadingDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            IMLog.printStackTrace(e);
                        }
                        // Recording happens before branching, so both publishing and the save
                        // dialog's later "publish now" path carry the new recordId.
                        recordId = (int) KSongUtil.recordToDB(context, accompaniment, mixFilePath, totalByteLength, averageScore, totalScore, player.getDuration());
                        if (isPublish) {
                            jumpToPublish(mixFilePath, totalByteLength);
                        } else {
                            showSaveSuccessDialog(mixFilePath, totalByteLength);
                        }
                    }
                });
            }
        });


        // Logged as soon as the mix starts, not when it finishes, with a value such as
        // "SongName_KTV" built from the song name and the current reverb label.
        try {
            if (isPublish) {
                CountlyAgent.onEvent(KSongPreviewActivity.this, "activity_k_publish",songName + "_" + reverbName);
            }else{
                CountlyAgent.onEvent(KSongPreviewActivity.this, "activity_k_save",songName + "_" + reverbName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存成功提示对话框
     */
    public void showSaveSuccessDialog(final String mixFilePath, final long totalByteLength) {
        // Offers two ways forward after a save, and both end this activity. "Publish now" checks
        // the 60 duration rule again and returns false with a toast if it fails. "Later" opens the
        // user's records.
        if (PatchProxy.proxy(new Object[]{mixFilePath, new Long(totalByteLength)}, this, changeQuickRedirect, false, 14811,
                new Class[]{String.class, long.class}, void.class).isSupported) {
            return;
        }

        // Closes any earlier alert tracked by alertDialogKey so a second save does not leave two
        // success dialogs open.
        if (!TextUtils.isEmpty(alertDialogKey)) {
            DialogManager.closeDialog(alertDialogKey);
        }
        alertDialogKey = DialogManager.showAlertDialog(context, "保存成功", "快发布作品让大家听听吧！", false, "立刻发布", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dialog, View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect,
                            false, 14839, new Class[]{Dialog.class, View.class}, boolean.class);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }

                    if (player.getDuration() <= 60) {
                        AppUtils.showToast(context, "录音长度大于60秒才可以发布");
                        return false;
                    } else {
                        jumpToPublish(mixFilePath, totalByteLength);
                        return true;
                    }
                }
            }, "以后再说", new DialogManager.IClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean click(Dialog dialog, View v) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect,
                            false, 14840, new Class[]{Dialog.class, View.class}, boolean.class);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }

                    jumpToMyRecord();
                    return true;
                }
            });
    }

    private void jumpToPublish(String mixFilePath, long totalByteLength) {
        if (PatchProxy.proxy(new Object[]{mixFilePath, new Long(totalByteLength)}, this, changeQuickRedirect, false, 14812,
                new Class[]{String.class, long.class}, void.class).isSupported) {
            return;
        }

        // Passes the song metadata, both scores, the mixed file path and size, the duration and
        // the database recordId; finish() then removes the preview so back does not return to it.
        KSongPublishingActivity.show(context, songId, qukuSongId, songName, singerName, picUrl, averageScore, totalScore, mixFilePath, player.getDuration(), totalByteLength, recordId);
        finish();
    }
    
    private void jumpToMyRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14813, new Class[0], void.class).isSupported) {
            return;
        }

        // finish() follows so this preview is not left under the records screen.
        KSongUtil.jumpToMyRecord(context);
        finish();
    }

    private KSongPlayer.OnKSongPlayerPlayStateChangeListener playStateListener = new KSongPlayer.OnKSongPlayerPlayStateChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onKSongPlayerStar() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14826, new Class[0], void.class).isSupported) {
                return;
            }

            // Requests focus on every start, since onKSongPlayerComplete gives it up and a later
            // start would otherwise play without holding focus.
            requestAudioFocus();
            playImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kgestop));
        }

        @Override
        public void onKSongPlayerPause() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14827, new Class[0], void.class).isSupported) {
                return;
            }

            playImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kgeplay));
        }

        @Override
        public void onKSongPlayerStop() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14828, new Class[0], void.class).isSupported) {
                return;
            }

            playImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kgeplay));
        }

        @Override
        public void onKSongPlayerComplete() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14829, new Class[0], void.class).isSupported) {
                return;
            }

            playImageView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.kgeplay));
            // When the take ends the bar, the time label and the lyrics go back to the start,
            // unless the user is dragging the bar, in which case their drag position is kept.
            if (!isSeeking) {
                playProgressSeekBar.setProgress(0);
                positionTextView.setText("00:00");
                if (lyricView != null && lyricView.getHasLrc()) {
                    lyricView.showLrc(0);
                }
            }
            
            // Focus is given back only on completion; pause and stop keep it, so a pause does not
            // hand audio to another app.
            abandonAudioFocus();
        }

        @Override
        public void onKSongPlayerProgressChange(final int position, int duration) {
            if (PatchProxy.proxy(new Object[]{new Integer(position), new Integer(duration)}, this, changeQuickRedirect, false,
                    14830, new Class[]{int.class, int.class}, void.class).isSupported) {
                return;
            }

            // Views are still not touched while the activity is paused, though the player keeps
            // reporting progress.
            if (!isResumed) { //防止 Activity 不活跃状态下更新进度条
                return;
            }
            
            // position is in milliseconds and duration is used as it comes: with position 83500
            // and duration 240 the bar max becomes 240 and its progress 83 (integer division),
            // while the lyric view below gets the raw 83500.
            positionTextView.setText(TimeUtils.getMMSSFormatTime(position / 1000));
            durationTextView.setText(TimeUtils.getMMSSFormatTime(duration));
            if (!isSeeking) {
                playProgressSeekBar.setMax(duration);
                playProgressSeekBar.setProgress(position / 1000);
            }
            if (lyricView != null && lyricView.getHasLrc()) {
                lyricView.showLrc(position);
            }
        }
    };
    
    
    /**
     * Binds one inflated reverb row to its type: the label, the icon, a tag that onClick reads
     * back, and the shared click listener. It is an inner class, so each holder keeps a reference
     * to the activity.
     */
    class ReverbPresetViewHolder {
        public ReverbType reverbType;
        public ImageView iconImageView;
        public TextView titleTextView;
        public ImageView checkImageView;
        
        public ReverbPresetViewHolder(View convertview, ReverbType reverbtype, View.OnClickListener listener) {
            reverbType = reverbtype;
            
            iconImageView = (ImageView) convertview.findViewById(R.id.ksong_preview_reverb_preset_icon_imageview);
            titleTextView = (TextView) convertview.findViewById(R.id.ksong_preview_reverb_preset_title_textview);
            checkImageView = (ImageView) convertview.findViewById(R.id.ksong_preview_reverb_preset_check_imageview);
            
            // A type without a branch here keeps the layout's default label and icon, but it is
            // still tagged and clickable.
            if (reverbType == ReverbType.ORIGINAL) {
                titleTextView.setText("原声");
                iconImageView.setImageResource(R.drawable.ksong_preview_reverb_original_sound);
            } else if (reverbType == ReverbType.KTV) {
                titleTextView.setText("KTV");
                iconImageView.setImageResource(R.drawable.ksong_preview_reverb_ktv);
            } else if (reverbType == ReverbType.RECORDING_STUDIO) {
                titleTextView.setText("录音室");
                iconImageView.setImageResource(R.drawable.ksong_preview_reverb_recording_studio);
            } else if (reverbType == ReverbType.VOCAL_CONCERT) {
                titleTextView.setText("演唱会");
                iconImageView.setImageResource(R.drawable.ksong_preview_reverb_vocal_concert);
            } else if (reverbType == ReverbType.CONCERT_HALL) {
                titleTextView.setText("音乐厅");
                iconImageView.setImageResource(R.drawable.ksong_preview_reverb_odeum);
            }
            
            // Tags the whole row with its type, so onClick can identify it without any lookup in
            // reverbPresetViewHolders.
            convertview.setTag(reverbType);
            if (listener != null) {
                convertview.setOnClickListener(listener);
            }
        }
    }

    /**
     * Parses the lyrics on an AsyncTask background thread, from a file when isLocal is true or
     * from the given text otherwise, and sets up the lyric view on the main thread afterwards. The
     * songId parameter here is the string key and hides the long field of the same name.
     */
    private void loadLyrics(final String songId, final String lyricsContentOrPath, final boolean isLocal) {
        if (PatchProxy.proxy(new Object[]{songId, lyricsContentOrPath, new Byte(isLocal ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                14814, new Class[]{String.class, String.class, boolean.class}, void.class).isSupported) {
            return;
        }

        new AsyncTask<String, Integer, String>(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String doInBackground(String... strings) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{strings}, this, changeQuickRedirect, false,
                        14841, new Class[]{String[].class}, String.class);
                if (result.isSupported) {
                    return (String) result.result;
                }

                // Only the parser is written here; all view work waits for onPostExecute, because
                // views must be touched on the main thread.
                if (isLocal) {
                    lyricsParser = LyricsManage.getLyricsParser(songId, new File(lyricsContentOrPath));
                } else {
                    lyricsParser = LyricsManage.getLyricsParser(songId, lyricsContentOrPath);
                }
                return null;
            }

            @Override
            public void onPostExecute(String s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 14842,
                        new Class[]{String.class}, void.class).isSupported) {
                    return;
                }

                lyricsLineMap = lyricsParser.getDefLyricsLineTreeMap();
                // When the default line map is null or empty the view is left untouched. Its
                // has-lyrics flag is never set here, so progress and completion callbacks skip
                // showLrc.
                if(lyricsLineMap == null || lyricsLineMap.size() == 0) {
                    return;
                }
                lyricView.init(lyricsParser);
                lyricView.setHasLrc(true);
            }
        }.execute("");
    }

    /**
     * Pauses playback when another app takes audio focus. A permanent loss also gives focus back;
     * a short or duckable loss only pauses. No branch handles a focus gain, so playback never
     * resumes by itself.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener(){
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (PatchProxy.proxy(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 14817,
                    new Class[]{int.class}, void.class).isSupported) {
                return;
            }

            switch (focusChange) {
                // The focus is gone for good, so the request is dropped here; the next player
                // start calls requestAudioFocus again.
                case AudioManager.AUDIOFOCUS_LOSS:
                    audioManager.abandonAudioFocus(audioFocusListener);
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                    break;
                // Short losses, including ones where ducking is allowed, pause playback fully
                // instead of lowering the volume, and the focus request is kept.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                    break;
            }
        }
    };

    /**
     * Gets the AudioManager lazily on first use and asks for full focus on the music stream. It
     * returns true only when focus is granted, though no caller here looks at the result, so
     * playback continues either way.
     */
    private boolean requestAudioFocus() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14815, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Stays null if context is still null, which is why every use below checks audioManager
        // first.
        if (audioManager == null && context != null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null && audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when requestAudioFocus never created the manager, so it is harmless to call
     * from both onDestroy and completion.
     */
    private void abandonAudioFocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14816, new Class[0], void.class).isSupported) {
            return;
        }

        if (audioManager != null && audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }
}
