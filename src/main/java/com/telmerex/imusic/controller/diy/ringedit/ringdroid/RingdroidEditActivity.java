/*
 * Cuts a segment from a local or downloaded song, previews it with pitch, tempo and fade settings,
 * encodes it to MP3, then registers it as a ring or uploads it. A remote source goes through
 * loadFromNetwork and HdlDownloadCompleted into loadFromFile, which parses a CheapSoundFile on a
 * worker thread and posts finishOpeningSoundFile to set up the waveform and the player. The
 * selection is held as waveform pixels in mStartPos and mEndPos, bounded by trap and by the length
 * limits, and updateDisplay redraws the markers and animates scrolling. The callbacks of onSave's
 * dialog set mActionType and call saveRingtone, whose encode thread posts the follow-up work to
 * the main thread.
 */
package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.DIYMainActivity;
import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.diy.DiyBaseFragmentActivity;
import com.telmerex.imusic.controller.diy.LocalOnlineChosiceActivity;
import com.telmerex.imusic.controller.diy.crdiy_0.util.ResourceUtil;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.ringedit.DIYProductPublishedActivity;
import com.telmerex.imusic.controller.diy.ringedit.DIYProductSaveDialog;
import com.telmerex.imusic.controller.diy.ringedit.DIYProgressDialog;
import com.telmerex.imusic.controller.diy.ringedit.DIYPublishDialog;
import com.telmerex.imusic.controller.diy.ringedit.DIYPublishManager;
import com.telmerex.imusic.controller.diy.ringedit.SoundTouchMp3Encoder;
import com.telmerex.imusic.controller.diy.ringedit.ringdroid.soundfile.CheapSoundFile;
import com.telmerex.imusic.controller.diy.tools.CrDIYCutManager;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.DiyRingEditHistoryUtil;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.controller.diy.view.SwitchButton;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.net.imusic.CmdCrDiyIsOpen;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URI;

/**
 * Implements the marker and waveform listener interfaces so MarkerView and WaveformView report
 * touches, key nudges, flings, zooms and draws back here, where the shared selection and scroll
 * fields are updated.
 */
public class RingdroidEditActivity extends DiyBaseFragmentActivity implements MarkerView.MarkerListener, WaveformView.WaveformListener {

    /**
     * Upper bound of the selection in source seconds at speed 1.0; updateDisplayAfterSpeedChange
     * scales it into DIY_MAX_LENGTH_IN_SECONDS.
     */
    public static final double DIY_DEFAULT_MAX_LENGTH_IN_SECONDS = 40.0;
    /**
     * Lower bound of the selection at speed 1.0; it also decides whether a loaded song is long
     * enough and which tempo steps the tempo bar accepts.
     */
    public static final double DIY_DEFAULT_MIN_LENGTH_IN_SECONDS = 10.0;
    /**
     * Distance that one tap on a micro-move arrow shifts or grows the selection; it is converted
     * to pixels at the current zoom each time.
     */
    private static final double DIY_MICO_MOVE_STEP_IN_SECOND = 0.5;
    /**
     * Both seek bars are divided into 6 equal steps, which gives 7 stop positions (index 0..6),
     * matching the 7 entries of PITCH_LIST and SPEED_LIST.
     */
    private static final int DIY_SEEKBAR_TOTLE_STEPS = 6;

    // 操作类型：制作彩铃
    public static final int ACTION_SET_COLOR_RING = 0;
    // 操作类型：设置来电铃声
    public static final int ACTION_SET_PHONE_RING = 1;
    // 操作类型：设置闹钟铃声
    public static final int ACTION_SET_CLOCK_RING = 2;
    // 操作类型：设置短信提醒铃声
    public static final int ACTION_SET_MSG_RING = 3;
    // 操作类型：分享
    public static final int ACTION_SHARE = 4;
    // 操作类型：保存并发布
    public static final int ACTION_SAVE_AND_PUBLISH = 5;

    private static final int REQUEST_CODE_RECORD = 1;
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 2;
    /**
     * Request code for the song chooser opened by mChangeSongListener; a RESULT_OK answer reloads
     * through initDataFromIntent.
     */
    private static final int REQUEST_CODE_CHANGE_SONG = 3;
    /**
     * Request code for DIYProductPublishedActivity; a RESULT_OK answer finishes this editor too.
     */
    private static final int REQUEST_CODE_JUMP_TO_PUBLISHED = 4;

    /**
     * Static hook read by the PatchProxy.proxy guard at the top of the methods; when the guard
     * reports isSupported, the method returns at once, handing back proxyResult.result where it
     * has a return value, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set to true in loadFromNetwork and back to false by HdlDownloadCompleted once the download
     * completes.
     */
    private boolean isDownloading;
    private String mAlbum;
    private String mArtist;
    private boolean mCanSeekAccurately;
    private float mDensity;
    /**
     * Handle of the running download; the progress thread polls its sizes and state, and the stop
     * choice in the loading dialog clears its keepDownloading flag.
     */
    private ResourceUtil.DownloadData mDownloadData;
    /**
     * Output path most recently chosen by saveRingtone.
     */
    private String mDstFilename;
    private MarkerView mEndMarker;
    /**
     * End of the selection in waveform pixels at the current zoom; zoom handlers reload it from
     * the waveform view, and trap keeps it within 0..mMaxPos.
     */
    private int mEndPos;
    private TextView mEndText;
    private boolean mEndVisible;
    private String mExtension;
    private File mFile;
    /**
     * Source as a URI string or a local path; initDataFromIntent compares it to skip reloading the
     * same song, and HdlDownloadCompleted replaces it with the downloaded local path.
     */
    private String mFilename;
    /**
     * Remaining fling speed; each updateDisplay call scrolls by a thirtieth of it and decays it by
     * 80 toward zero.
     */
    private int mFlingVelocity;
    private String mGenre;
    private Handler mHandler;
    private boolean mIsPlaying;
    /**
     * True while a marker is being nudged by keys; waveformDraw does not animate toward
     * mOffsetGoal while it is set, and markerKeyUp or markerFocus clears it.
     */
    private boolean mKeyDown;
    /**
     * mLastDisplayedStartPos and mLastDisplayedEndPos hold the positions last written to the time
     * labels; setting them to -1 forces mTimerRunnable to rewrite both labels.
     */
    private int mLastDisplayedEndPos;
    private int mLastDisplayedStartPos;
    /**
     * Returned by the CheapSoundFile progress listener; the stop choice in the loading dialog sets
     * it to false, and the loading thread then finishes the activity instead of opening the file.
     */
    private boolean mLoadingKeepGoing;
    private long mLoadingLastUpdateTime;
    private long mLoadingStartTime;
    private int mMarkerBottomOffset;
    private int mMarkerLeftInset;
    private int mMarkerRightInset;
    private int mMarkerTopOffset;
    /**
     * Width of the whole waveform in pixels at the current zoom, and the upper bound applied by
     * trap; it is 0 until a sound file is opened.
     */
    private int mMaxPos;
    /**
     * Pixel of the waveform shown at the left edge of the view; updateDisplay moves it step by
     * step toward mOffsetGoal or along a fling.
     */
    private int mOffset;
    private int mOffsetGoal;
    private ImageButton mPlayButton;
    /**
     * Play window in milliseconds of the source, computed by onPlay; updateDisplay pauses once the
     * cursor comes within 200 ms of mPlayEndMsec.
     */
    private int mPlayEndMsec;
    private int mPlayStartMsec;
    /**
     * Added to the player's position to get the source time: when onPlay plays only a byte range
     * the player clock starts at 0, so this holds mPlayStartMsec; when it falls back to the whole
     * file it is 0.
     */
    private int mPlayStartOffset;
    private SoundTouchPlayer mPlayer;
    private DIYProgressDialog mProgressDialog;
    private DIYProgressDialog mSaveProgressDialog;
    /**
     * Parsed audio, written by the loading thread and read on the main thread only after
     * finishOpeningSoundFile has been posted; onPlay and the encoder read frames and byte offsets
     * from it.
     */
    private CheapSoundFile mSoundFile;
    private MarkerView mStartMarker;
    private int mStartPos;
    private TextView mStartText;
    private boolean mStartVisible;
    private String mTitle;
    /**
     * True while a finger drags the waveform or a marker; updateDisplay leaves mOffset alone and
     * setOffsetGoalNoUpdate ignores new goals during that time.
     */
    private boolean mTouchDragging;
    /**
     * mTouchInitialEndPos, mTouchInitialOffset and mTouchInitialStartPos snapshot the state when a
     * touch begins; move handlers add the finger's travel to these values, not to the current
     * positions.
     */
    private int mTouchInitialEndPos;
    private int mTouchInitialOffset;
    private int mTouchInitialStartPos;
    private float mTouchStart;
    private long mWaveformTouchStartMsec;
    private WaveformView mWaveformView;
    /**
     * Measured width of the waveform view, refreshed on every waveformDraw; half of it is used to
     * centre a marker and to bound scrolling.
     */
    private int mWidth;
    private int mYear;

    /**
     * Width of the seek bar thumb in pixels, set in loadGui; the step labels are positioned over
     * the track width minus this value.
     */
    private int mSeekBarThumbWidthInPx = 0;
    /**
     * Current selection limits in source seconds; they start at the defaults and are rescaled by
     * tempo in updateDisplayAfterSpeedChange.
     */
    private double DIY_MAX_LENGTH_IN_SECONDS = DIY_DEFAULT_MAX_LENGTH_IN_SECONDS;
    private double DIY_MIN_LENGTH_IN_SECONDS = DIY_DEFAULT_MIN_LENGTH_IN_SECONDS;
    private TextView mTitleText = null;
    private TextView mTotalTimeText = null;
    private TextView mTempoText = null;
    private TextView mPitchText = null;
    private ImageView mMicroMoveLeftImg = null;
    private ImageView mMicroMoveRightImg = null;
    private SeekBar mPitchSeekBar = null;
    private SeekBar mTempoSeekBar = null;
    private TextView mSaveTextView = null;
    private TextView mChangeSongTextView = null;
    private ImageButton mBackButton = null;
    private ImageButton mHomeButton = null;
    private SwitchButton mFadeInOutSwitch = null;
    private Context mContext = null;
    private DIYProductSaveDialog mProductSaveDialog = null;
    /**
     * Current pitch shift and speed, taken from PITCH_LIST and SPEED_LIST when a seek bar snaps,
     * and passed to both the preview player and the encoder.
     */
    private float mPitch = 0.0f;
    private float mSpeed = 1.0f;
    /**
     * Seek bar index 0..6 maps to these values; index 3 is the neutral setting in both arrays (0
     * pitch shift, speed 1.0), and the labels show index minus 3.
     */
    private float[] PITCH_LIST = new float[]{-6f, -3f, -1.5f, 0f, 1.5f, 3f, 6f};
    private float[] SPEED_LIST = new float[]{0.5f, 0.75f, 0.9f, 1f, 1.1f, 1.25f, 1.5f};
    /**
     * One of the ACTION_ constants, set by the save dialog callbacks before saveRingtone runs; it
     * picks the output folder, the progress title and maximum, the MediaStore flags and which
     * branch runs after encoding.
     */
    private int mActionType = 0;
    /**
     * Resource id from the "resId" extra, 0 when absent; it is sent with the upload and to the
     * published screen.
     */
    private int mResId = 0;
    /**
     * True when the song came through the download path; it enables the colour ring option in the
     * save dialog and is passed to the published screen.
     */
    private boolean mIsNetworkFile = false;
    private boolean mIsFadeInOut = false;
    /**
     * Byte length returned by the encoder for the last save; it is sent with the upload and to the
     * published screen, and is reset to 0 whenever a new intent is read.
     */
    private long mTotalOutputByteLength = 0;
    /**
     * Whole seconds of the loaded song (integer division in the loading thread); the tempo bar
     * uses it to refuse speeds that would shorten the song below the minimum.
     */
    private int mAudioLengthInSeconds = 0;
    // Dialog.
    private String mExitDialogFlag = null;
    private String mInterruptDialogFlag = null;
    /**
     * Set when the user confirms aborting a save; the encoder callback returns it and the upload
     * success callback returns early while it is true.
     */
    private boolean mIsInterrupt = false;

    private AudioManager mAudioManager = null;
    /**
     * On permanent focus loss the focus is abandoned and playback paused; on transient loss, with
     * or without ducking, playback is only paused. Regaining focus does nothing, so playback does
     * not resume by itself.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (PatchProxy.proxy(new Object[]{focusChange}, this, changeQuickRedirect, false, 8306, new Class[]{int.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                    handlePause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    handlePause();
                    break;
            }

        }
    };
    /**
     * Label for analytics events, set in initDataFromIntent to mark the source as online or local.
     */
    private String comeFrom = "";
    /**
     * Set to true by afterSavingRingtone so the back button and back key exit without the
     * confirmation dialog; reset when a new song is chosen.
     */
    private boolean isSave = false;

    // Refreshes the start/end time labels every 100ms
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8311, new Class[0], Void.TYPE).isSupported)
                return;
            // A label is rewritten only when its position changed and it has no focus, so text the
            // user is typing into a focused label is not overwritten.
            if (mStartPos != mLastDisplayedStartPos && !mStartText.hasFocus()) {
                String time = formatTime(mStartPos);
                // formatTime returns an empty string until the waveform is initialized; in that
                // case the label is set to empty without the start or end prefix.
                String text = !TextUtils.isEmpty(time) ? "起始 " + time : time;
                mStartText.setText(text);
                mLastDisplayedStartPos = mStartPos;
            }
            if (mEndPos != mLastDisplayedEndPos && !mEndText.hasFocus()) {
                String time = formatTime(mEndPos);
                String text = !TextUtils.isEmpty(time) ? "结束 " + time : time;
                mEndText.setText(text);
                mLastDisplayedEndPos = mEndPos;
            }
            // Reschedules itself, so the labels refresh every 100 ms from onCreate until onDestroy
            // removes the callbacks.
            mHandler.postDelayed(mTimerRunnable, 100);
        }
    };

    // Moves the selection a small step to the left, keeping within the maximum length
    private View.OnClickListener mMicroMoveLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8327, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            // Playback is stopped first so the onPlay at the end starts a fresh preview rather
            // than toggling the current one off.
            handlePause();
            if (mWaveformView != null && mWaveformView.isInitialized()) {
                int stepPixels = mWaveformView.secondsToPixels(DIY_MICO_MOVE_STEP_IN_SECOND);
                double lengthSeconds = mWaveformView.pixelsToSeconds(mEndPos - mStartPos);
                int startDelta;
                int endDelta = 0;
                // At least one step of room on the left. If growing by 0.5 s stays under the
                // maximum, only the start moves. If it would pass the maximum, the start moves by
                // the remaining gap; when that gap converts to 0 pixels the whole selection shifts
                // one step left. If the result equals the maximum exactly, both edges shift.
                // Example: max 40 s, length 39.8 s gives a gap of 0.2 s, so the start moves 0.2 s
                // left and the length becomes 40 s.
                if (mStartPos >= stepPixels) {
                    if (lengthSeconds + DIY_MICO_MOVE_STEP_IN_SECOND < DIY_MAX_LENGTH_IN_SECONDS) {
                        startDelta = stepPixels * -1;
                    } else if (lengthSeconds + DIY_MICO_MOVE_STEP_IN_SECOND > DIY_MAX_LENGTH_IN_SECONDS) {
                        startDelta = mWaveformView.secondsToPixels(DIY_MAX_LENGTH_IN_SECONDS - lengthSeconds) * -1;
                        if (startDelta == 0) {
                            startDelta = stepPixels * -1;
                            endDelta = stepPixels * -1;
                        }
                    } else {
                        startDelta = stepPixels * -1;
                        endDelta = stepPixels * -1;
                    }
                } else {
                    // Less than a step to the left and already at 0: the handler returns here,
                    // before the onPlay call below, so the preview stays paused.
                    if (mStartPos <= mWaveformView.secondsToPixels(0.0)) {
                        return;
                    }
                    // With less than a full step left, the start goes to 0 when the length plus
                    // that gap stays below the maximum; otherwise the same gap-limited rule as
                    // above is used, and an exact fit shifts both edges to the left by mStartPos.
                    double startSeconds = mWaveformView.pixelsToSeconds(mStartPos);
                    if (lengthSeconds + startSeconds < DIY_MAX_LENGTH_IN_SECONDS) {
                        startDelta = mStartPos * -1;
                    } else if (startSeconds + lengthSeconds > DIY_MAX_LENGTH_IN_SECONDS) {
                        startDelta = mWaveformView.secondsToPixels(DIY_MAX_LENGTH_IN_SECONDS - lengthSeconds) * -1;
                        if (startDelta == 0) {
                            startDelta = stepPixels * -1;
                            endDelta = stepPixels * -1;
                        }
                    } else {
                        startDelta = mStartPos * -1;
                        endDelta = mStartPos * -1;
                    }
                }
                // The deltas are negative or zero; updateDisplay then moves the markers, the
                // waveform and the length label.
                mStartPos = startDelta + mStartPos;
                mEndPos = mEndPos + endDelta;
                updateDisplay();
            }
            // Runs even when the waveform is not ready; onPlay returns at once while mPlayer is
            // null.
            onPlay(mStartPos);
        }
    };

    // Moves the selection a small step to the right, keeping within the maximum length
    private View.OnClickListener mMicroMoveRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8328, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            handlePause();
            if (mWaveformView != null && mWaveformView.isInitialized()) {
                // The end delta starts as a full step, so when no branch below changes it the end
                // grows by 0.5 s and the start stays.
                int endDelta = mWaveformView.secondsToPixels(DIY_MICO_MOVE_STEP_IN_SECOND);
                int stepPixels = endDelta;
                double lengthSeconds = mWaveformView.pixelsToSeconds(mEndPos - mStartPos);
                mWaveformView.getEnd();
                int startDelta = 0;
                int limitedPixels;
                // At least a step of room on the right; a 0.1 s tolerance is used here. Length
                // 39.0 s plus 0.5 s is under 39.9, so only the end grows. Length 39.6 s gives
                // 40.1, inside the tolerance, so the start also moves one step and the selection
                // shifts right. Beyond max plus 0.1 the end moves only by the gap to the maximum,
                // or the whole selection shifts when that gap converts to 0 pixels.
                if (mMaxPos - mEndPos >= stepPixels) {
                    if (!(lengthSeconds + DIY_MICO_MOVE_STEP_IN_SECOND < DIY_MAX_LENGTH_IN_SECONDS - 0.1)) {
                        if (!(lengthSeconds + DIY_MICO_MOVE_STEP_IN_SECOND > 0.1 + DIY_MAX_LENGTH_IN_SECONDS)) {
                            startDelta = stepPixels;
                        } else {
                            limitedPixels = mWaveformView.secondsToPixels(DIY_MAX_LENGTH_IN_SECONDS - lengthSeconds);
                            if (limitedPixels == 0) {
                                startDelta = stepPixels;
                            } else {
                                endDelta = limitedPixels;
                            }
                        }
                    }
                } else {
                    // Already at the right end of the song: the handler returns here, before
                    // onPlay, so nothing moves and the preview stays paused.
                    if (mEndPos >= mMaxPos) {
                        return;
                    }
                    // Less than a step remains on the right, so the moves are limited to the
                    // restSeconds left: the end extends to mMaxPos when that keeps the length
                    // under the maximum, both edges shift by the rest when it fits exactly, and
                    // otherwise the gap-limited rule applies.
                    double restSeconds = mWaveformView.pixelsToSeconds(mMaxPos - mEndPos);
                    if (lengthSeconds + restSeconds < DIY_MAX_LENGTH_IN_SECONDS) {
                        endDelta = mMaxPos - mEndPos;
                    } else if (!(restSeconds + lengthSeconds > DIY_MAX_LENGTH_IN_SECONDS)) {
                        endDelta = mMaxPos - mEndPos;
                        startDelta = mMaxPos - mEndPos;
                    } else {
                        limitedPixels = mWaveformView.secondsToPixels(DIY_MAX_LENGTH_IN_SECONDS - lengthSeconds);
                        if (limitedPixels == 0) {
                            startDelta = stepPixels;
                        } else {
                            endDelta = limitedPixels;
                        }
                    }
                }
                // Both results go through trap, so even the step-sized shifts cannot leave
                // 0..mMaxPos.
                mStartPos = trap(startDelta + mStartPos);
                mEndPos = trap(endDelta + mEndPos);
                updateDisplay();
            }
            onPlay(mStartPos);
        }
    };

    /**
     * Pressing save stops playback and opens the product save dialog via onSave.
     */
    private View.OnClickListener mSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8329, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            onSave();
        }
    };

    /**
     * Toggles the preview: onPlay stops when already playing, otherwise it plays from the
     * selection start.
     */
    private View.OnClickListener mPlayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8330, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            onPlay(mStartPos);
        }
    };

    /**
     * Before anything has been saved, leaving asks for confirmation; only the confirm button
     * finishes the activity, and the cancel listener just returns true.
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8331, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            if (isSave) {
                finish();
            } else {
                DialogManager.showAlertDialog(mContext, "提示", "您确定要退出歌曲剪辑吗？", true, "确定",
                        new DialogManager.IClickListener() {
                            @Override
                            public boolean click(Dialog dialog, View view) {
                                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8332, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                if (proxyResult.isSupported)
                                    return (boolean) proxyResult.result;
                                finish();
                                return true;
                            }
                        },
                        "取消", new DialogManager.IClickListener() {
                            @Override
                            public boolean click(Dialog dialog, View view) {
                                return true;
                            }
                        });
            }
        }
    };

    /**
     * After confirmation, records an analytics event, opens DIYMainActivity and finishes this
     * editor.
     */
    private View.OnClickListener mHomeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8333, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            DialogManager.showAlertDialog(mContext, "提示", "您将退出剪辑并返回分享大厅？", true, "确定",
                    new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8334, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (proxyResult.isSupported)
                                return (boolean) proxyResult.result;
                            CountlyAgent.onEvent(mContext, "activity_diy_back");
                            Intent intent = new Intent(mContext, DIYMainActivity.class);
                            mContext.startActivity(intent);
                            finish();
                            return true;
                        }
                    },
                    "取消", new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            return true;
                        }
                    });
        }
    };

    /**
     * Opens the song chooser with "is_from_edit" set; the chosen song comes back through
     * onActivityResult under REQUEST_CODE_CHANGE_SONG.
     */
    private View.OnClickListener mChangeSongListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8335, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            CountlyAgent.onEvent(RingdroidEditActivity.this, "activity_diy_change");
            Intent intent = new Intent(mContext, LocalOnlineChosiceActivity.class);
            intent.putExtra("is_from_edit", true);
            startActivityForResult(intent, REQUEST_CODE_CHANGE_SONG);
        }
    };

    /**
     * Lets a focused time label act as input: its text is parsed as plain seconds and converted to
     * pixels. Text that is not a plain number, such as the formatted labels written by the timer,
     * throws NumberFormatException and is ignored, leaving the position unchanged.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 8338, new Class[]{Editable.class}, Void.TYPE).isSupported)
                return;
            // No range or length checks are applied here; the parsed value goes into the position
            // as it is, followed by a redraw.
            if (mStartText.hasFocus()) {
                try {
                    mStartPos = mWaveformView.secondsToPixels(Double.parseDouble(mStartText.getText().toString()));
                    updateDisplay();
                } catch (NumberFormatException e) {
                }
            }
            if (mEndText.hasFocus()) {
                try {
                    mEndPos = mWaveformView.secondsToPixels(Double.parseDouble(mEndText.getText().toString()));
                    updateDisplay();
                } catch (NumberFormatException e) {
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        if (PatchProxy.proxy(new Object[]{icicle}, this, changeQuickRedirect, false, 8252, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // requestWindowFeature has to run before setContentView, which loadGui calls, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        mContext = this;
        mPlayer = null;
        mIsPlaying = false;
        mSoundFile = null;
        mKeyDown = false;
        isSave = false;
        mHandler = new Handler();
        // Focus is requested at start-up as well as before each preview in onPlay; the result is
        // not checked here.
        requestAudioFocus();
        // loadGui runs before initDataFromIntent because the latter writes mTitleText and the
        // loading paths use mWaveformView and the progress dialog context.
        loadGui();
        // Starts the 100 ms label refresh loop, which needs mHandler to exist already.
        mHandler.postDelayed(mTimerRunnable, 100);
        // Reads the launch intent; this starts a download or a file load, depending on the data
        // URI.
        initDataFromIntent(getIntent());
    }

    /**
     * Stops the preview whenever the screen leaves the foreground; playback is not resumed on
     * return.
     */
    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8253, new Class[0], Void.TYPE).isSupported)
            return;
        super.onPause();
        if (mIsPlaying) {
            handlePause();
        }
    }


    /**
     * Returns true only when the system grants focus for STREAM_MUSIC; the AudioManager is fetched
     * lazily because mContext is set only in onCreate.
     */
    private boolean requestAudioFocus() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8254, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;
        boolean bAudioFocus = false;
        // Without a context no manager can be fetched, and the method returns false.
        if (mAudioManager == null && mContext != null) {
            mAudioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (mAudioManager != null) {
            // 请求音频焦点
            int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            // Callers in this class ignore the result, so playback starts whether or not focus was
            // granted.
            bAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return bAudioFocus;
    }

    /**
     * Releases focus held by mOnAudioFocusChangeListener; called on destroy and when playback
     * completes.
     */
    private void abandonAudioFocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8255, new Class[0], Void.TYPE).isSupported)
            return;
        if (mAudioManager != null && mOnAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    /**
     * Reads the song source and labels from an intent. It is used at start-up and again when the
     * chooser returns a new song.
     */
    private void initDataFromIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 8256, new Class[]{Intent.class}, Void.TYPE).isSupported)
            return;
        if (intent == null) return;
        try {
            // A missing data URI throws here and leaves mFilename null, so the load block at the
            // end is skipped; the same URI as the current song returns early without touching the
            // title or the player.
            String filename = intent.getData().toString();
            //相同的歌曲不解析
            if (TextUtils.equals(mFilename, filename)) {
                return;
            }
            mFilename = filename;
        } catch (Exception e) {
            mFilename = null;
            e.printStackTrace();
        }
        try {
            mTitle = intent.getStringExtra("musicName");
            // Every ".mp3" in the name is removed, not just a trailing one, since replace swaps
            // all occurrences; a missing "musicName" extra throws and sets the title to null.
            if (mTitle.endsWith(".mp3")) {
                mTitle = mTitle.replace(".mp3", "");
            }
        } catch (Exception e) {
            mTitle = null;
            e.printStackTrace();
        }
        // A null or empty title becomes the current time in milliseconds, so the output file name
        // derived from it is never empty.
        if (mTitle == null || mTitle.length() == 0) {
            mTitle = "" + System.currentTimeMillis();
        }
        mArtist = intent.getStringExtra("singer");
        mTitleText.setText(mTitle);
        mResId = intent.getIntExtra("resId", 0);
        // Clears the byte length of any earlier save so stale values do not reach the next upload.
        mTotalOutputByteLength = 0;
        if (mFilename != null && !mFilename.equals("")) {
            // Any URI string containing "uri" or "http", other than an absolute local path, is
            // downloaded first. Anything else is opened as a local path. comeFrom only labels
            // analytics events.
            if (!mFilename.startsWith("/") && (mFilename.contains("uri") || mFilename.contains("http"))) {
                mIsNetworkFile = true;
                loadFromNetwork();
                comeFrom = "在线";
            } else {
                mIsNetworkFile = false;
                loadFromFile();
                comeFrom = "本地";
            }
        }
    }

    /**
     * Releases the player, stops the label timer and gives up audio focus.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8257, new Class[0], Void.TYPE).isSupported)
            return;
        Log.i("Ringdroid", "EditActivity OnDestroy");
        try {
            // The stop and release calls sit in one try, so an exception from either is caught and
            // logged without interrupting the rest of the teardown.
            if (mPlayer != null && (mPlayer.isPlaying())) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mHandler != null && mTimerRunnable != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
        abandonAudioFocus();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, intent}, this, changeQuickRedirect, false, 8258, new Class[]{int.class, int.class, Intent.class}, Void.TYPE).isSupported)
            return;
        // A new song from the chooser clears isSave, so leaving asks for confirmation again until
        // the new cut is saved.
        if (requestCode == REQUEST_CODE_CHANGE_SONG && resultCode == RESULT_OK && intent != null) {
            isSave = false;
            initDataFromIntent(intent);
        } else if (requestCode == REQUEST_CODE_JUMP_TO_PUBLISHED && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Puts the selection back to 0..maximum length and the scroll goal to the left edge, then
     * redraws.
     */
    private void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8259, new Class[0], Void.TYPE).isSupported)
            return;
        resetPositions();
        mOffsetGoal = 0;
        updateDisplay();
    }

    /**
     * The space key toggles the preview from the selection start; all other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyCode, msg}, this, changeQuickRedirect, false, 8260, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported)
            return (boolean) proxyResult.result;
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            onPlay(mStartPos);
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    /**
     * Called back by the waveform view. It calls updateDisplay only while something is still
     * moving: the offset easing toward its goal (unless keys are held), a running preview, or a
     * fling. Since updateDisplay invalidates the view, this forms a redraw loop that stops once
     * all three settle.
     */
    @Override
    public void waveformDraw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8261, new Class[0], Void.TYPE).isSupported)
            return;
        // The width is read here on every draw, so scroll clamping follows layout changes.
        mWidth = mWaveformView.getMeasuredWidth();
        if (mOffsetGoal != mOffset && !mKeyDown) {
            updateDisplay();
        } else if (mIsPlaying) {
            updateDisplay();
        } else if (mFlingVelocity != 0) {
            updateDisplay();
        }
    }

    /**
     * Records the finger's start point and the current offset and cancels any running fling, so a
     * touch stops scrolling at once.
     */
    @Override
    public void waveformTouchStart(float x) {
        if (PatchProxy.proxy(new Object[]{x}, this, changeQuickRedirect, false, 8262, new Class[]{float.class}, Void.TYPE).isSupported)
            return;
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialOffset = mOffset;
        mFlingVelocity = 0;
        mWaveformTouchStartMsec = System.currentTimeMillis();
    }

    @Override
    public void waveformTouchMove(float x) {
        if (PatchProxy.proxy(new Object[]{x}, this, changeQuickRedirect, false, 8263, new Class[]{float.class}, Void.TYPE).isSupported)
            return;
        // Moving the finger left increases the offset: start x 300, offset 100 and current x 250
        // give offset 150, clamped by trap to 0..mMaxPos.
        mOffset = trap((int) (mTouchInitialOffset + (mTouchStart - x)));
        updateDisplay();
    }

    /**
     * Pins the goal to where the drag ended so the easing in updateDisplay does not pull the view
     * back.
     */
    @Override
    public void waveformTouchEnd() {
        mTouchDragging = false;
        mOffsetGoal = mOffset;
    }

    /**
     * The velocity is negated because a leftward swipe has to scroll the waveform to the right;
     * updateDisplay then applies and decays it.
     */
    @Override
    public void waveformFling(float x) {
        if (PatchProxy.proxy(new Object[]{x}, this, changeQuickRedirect, false, 8264, new Class[]{float.class}, Void.TYPE).isSupported)
            return;
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        // The integer cast drops the fractional part of the swipe speed.
        mFlingVelocity = (int) (-x);
        updateDisplay();
    }

    /**
     * Zooming changes the pixel scale, so every pixel-based field is reloaded from the waveform
     * view, which recomputes them for the new zoom.
     */
    @Override
    public void waveformZoomIn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8265, new Class[0], Void.TYPE).isSupported)
            return;
        mWaveformView.zoomIn();
        mStartPos = mWaveformView.getStart();
        mEndPos = mWaveformView.getEnd();
        mMaxPos = mWaveformView.maxPos();
        mOffset = mWaveformView.getOffset();
        mOffsetGoal = mOffset;
        updateDisplay();
    }

    @Override
    public void waveformZoomOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8266, new Class[0], Void.TYPE).isSupported)
            return;
        mWaveformView.zoomOut();
        mStartPos = mWaveformView.getStart();
        mEndPos = mWaveformView.getEnd();
        mMaxPos = mWaveformView.maxPos();
        mOffset = mWaveformView.getOffset();
        mOffsetGoal = mOffset;
        updateDisplay();
    }

    @Override
    public void markerDraw() {
    }

    /**
     * Snapshots both marker positions; markerTouchMove adds the finger's travel to these values.
     */
    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
    }

    /**
     * Drags a marker and then repairs the selection so its length stays within
     * DIY_MIN_LENGTH_IN_SECONDS..DIY_MAX_LENGTH_IN_SECONDS, moving the other edge as needed.
     */
    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        if (PatchProxy.proxy(new Object[]{marker, x}, this, changeQuickRedirect, false, 8267, new Class[]{MarkerView.class, float.class}, Void.TYPE).isSupported)
            return;
        // Any preview is stopped as soon as a marker moves; markerTouchEnd restarts it.
        handlePause();
        float delta = x - mTouchStart;
        // Start marker: it may not pass the end. If the selection becomes too short, the end is
        // pushed to start plus minimum, or, when less than the minimum remains before mMaxPos, the
        // end is pinned to mMaxPos and the start pulled back. If it becomes too long, the end is
        // pulled in to start plus maximum.
        if (marker == mStartMarker) {
            mStartPos = trap((int) (mTouchInitialStartPos + delta));
            if (mStartPos > mEndPos) {
                mStartPos = mEndPos;
            }
            if (mWaveformView != null && mWaveformView.isInitialized()) {
                if (mWaveformView.pixelsToSeconds(mEndPos - mStartPos) < DIY_MIN_LENGTH_IN_SECONDS) {
                    if (mWaveformView.pixelsToSeconds(mMaxPos - mStartPos) >= DIY_MIN_LENGTH_IN_SECONDS) {
                        mEndPos = trap(mStartPos + mWaveformView.secondsToPixels(DIY_MIN_LENGTH_IN_SECONDS));
                    } else {
                        mEndPos = mMaxPos;
                        mStartPos = trap(mMaxPos - mWaveformView.secondsToPixels(DIY_MIN_LENGTH_IN_SECONDS));
                    }
                } else if (mWaveformView.pixelsToSeconds(mEndPos - mStartPos) > DIY_MAX_LENGTH_IN_SECONDS) {
                    mEndPos = trap(mStartPos + mWaveformView.secondsToPixels(DIY_MAX_LENGTH_IN_SECONDS));
                }
            }
        } else {
            // End marker, mirrored: it may not pass the start, a short selection pulls the start
            // back, and a long one drags the start along behind the end.
            mEndPos = trap((int) (mTouchInitialEndPos + delta));
            if (mEndPos < mStartPos) {
                mEndPos = mStartPos;
            }
            if (mWaveformView != null && mWaveformView.isInitialized()) {
                if (mWaveformView.pixelsToSeconds(mEndPos - mStartPos) < DIY_MIN_LENGTH_IN_SECONDS) {
                    // Compares the end's absolute time with the minimum. Example with minimum 10 s
                    // and start 5 s: dragging the end to 12 s gives 7 s, which is too short, and
                    // since 12 s is over 10 s the start becomes 2 s. With the end at 8 s the
                    // selection becomes 0..10 s instead.
                    if (mWaveformView.pixelsToSeconds(mEndPos) > DIY_MIN_LENGTH_IN_SECONDS) {
                        mStartPos = trap(mEndPos - mWaveformView.secondsToPixels(DIY_MIN_LENGTH_IN_SECONDS));
                    } else {
                        mStartPos = 0;
                        mEndPos = trap(mWaveformView.secondsToPixels(DIY_MIN_LENGTH_IN_SECONDS));
                    }
                } else if (mWaveformView.pixelsToSeconds(mEndPos - mStartPos) > DIY_MAX_LENGTH_IN_SECONDS) {
                    mStartPos = trap(mEndPos - mWaveformView.secondsToPixels(DIY_MAX_LENGTH_IN_SECONDS));
                }
            }
        }
        updateDisplay();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 8268, new Class[]{MarkerView.class}, Void.TYPE).isSupported)
            return;
        mTouchDragging = false;
        // handlePause comes first because onPlay toggles; without it, a marker release during
        // playback would stop the preview instead of restarting it from the new start.
        handlePause();
        onPlay(mStartPos);
    }

    /**
     * Key nudge to the left. The start marker moves the whole selection, with the end moving by
     * the same distance the start actually moved after trap, so at 0 neither edge moves. The end
     * marker moves alone, unless it sits on the start, in which case both move together. The
     * scroll goal then centres the moved marker.
     */
    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        if (PatchProxy.proxy(new Object[]{marker, velocity}, this, changeQuickRedirect, false, 8269, new Class[]{MarkerView.class, int.class}, Void.TYPE).isSupported)
            return;
        mKeyDown = true;

        if (marker == mStartMarker) {
            int saveStart = mStartPos;
            mStartPos = trap(mStartPos - velocity);
            mEndPos = trap(mEndPos - (saveStart - mStartPos));
            setOffsetGoalStart();
        }

        if (marker == mEndMarker) {
            // When both edges coincide, the start is moved and the end follows it, so the end
            // cannot be pushed below the start.
            if (mEndPos == mStartPos) {
                mStartPos = trap(mStartPos - velocity);
                mEndPos = mStartPos;
            } else {
                mEndPos = trap(mEndPos - velocity);
            }

            setOffsetGoalEnd();
        }

        updateDisplay();
    }

    /**
     * Key nudge to the right. Moving the start also shifts the end by the distance the start
     * moved, and both are capped at mMaxPos; the end marker moves alone and is capped the same
     * way.
     */
    @Override
    public void markerRight(MarkerView marker, int velocity) {
        if (PatchProxy.proxy(new Object[]{marker, velocity}, this, changeQuickRedirect, false, 8270, new Class[]{MarkerView.class, int.class}, Void.TYPE).isSupported)
            return;
        mKeyDown = true;

        if (marker == mStartMarker) {
            int saveStart = mStartPos;
            mStartPos += velocity;
            if (mStartPos > mMaxPos)
                mStartPos = mMaxPos;
            mEndPos += (mStartPos - saveStart);
            if (mEndPos > mMaxPos)
                mEndPos = mMaxPos;

            setOffsetGoalStart();
        }

        if (marker == mEndMarker) {
            mEndPos += velocity;
            if (mEndPos > mMaxPos) {
                mEndPos = mMaxPos;
            }

            setOffsetGoalEnd();
        }

        updateDisplay();
    }

    @Override
    public void markerEnter(MarkerView marker) {
    }

    /**
     * Key release ends the nudge, allowing waveformDraw to resume easing toward the goal.
     */
    @Override
    public void markerKeyUp() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8271, new Class[0], Void.TYPE).isSupported)
            return;
        mKeyDown = false;
        updateDisplay();
    }

    /**
     * Focus clears the key flag and redraws after 100 ms through the handler rather than at once.
     */
    @Override
    public void markerFocus(MarkerView marker) {
        if (PatchProxy.proxy(new Object[]{marker}, this, changeQuickRedirect, false, 8272, new Class[]{MarkerView.class}, Void.TYPE).isSupported)
            return;
        mKeyDown = false;
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8321, new Class[0], Void.TYPE).isSupported)
                    return;
                updateDisplay();
            }
        }, 100);
    }

    /**
     * Initializes all of the widgets and listeners.
     */
    private void loadGui() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8273, new Class[0], Void.TYPE).isSupported) return;
        // Inflates the editor layout; every findViewById below depends on it.
        setContentView(R.layout.editor);
        //title bar
        DIYStyleUtil.setTitleBarStyle(this, findViewById(R.id.title_ll));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;

        // Thumb width is 32 dp rounded to the nearest pixel, for example 64 px at density 2.0.
        mSeekBarThumbWidthInPx = (int) (mDensity * 32 + 0.5);
        // Marker insets are 16 dp; updateDisplay subtracts the left inset from the start marker's
        // x and adds the right inset to the end marker's x.
        mMarkerLeftInset = (int) (mDensity * 16);
        mMarkerRightInset = (int) (mDensity * 16);
        mMarkerTopOffset = (int) (mDensity * 0);
        mMarkerBottomOffset = (int) (mDensity * 0);

        mStartText = (TextView) findViewById(R.id.tv_start_time);
        mStartText.addTextChangedListener(mTextWatcher);
        mEndText = (TextView) findViewById(R.id.tv_end_time);
        mEndText.addTextChangedListener(mTextWatcher);
        mTitleText = (TextView) findViewById(R.id.tv_song_name);
        mTotalTimeText = (TextView) findViewById(R.id.tv_total_choose_time);

        mMicroMoveLeftImg = (ImageView) findViewById(R.id.iv_micro_move_to_left);
        mMicroMoveRightImg = (ImageView) findViewById(R.id.iv_micro_move_to_right);
        mMicroMoveLeftImg.setOnClickListener(mMicroMoveLeftListener);
        mMicroMoveRightImg.setOnClickListener(mMicroMoveRightListener);


        mPitchSeekBar = (SeekBar) findViewById(R.id.seekbar_pitch);
        // Pitch bar: on release the progress snaps to the nearest of the 7 steps, and a changed
        // value is applied to the player before the preview restarts.
        mPitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 8336, new Class[]{SeekBar.class}, Void.TYPE).isSupported)
                    return;
                // A zero maximum would make the step size zero, so the handler returns before
                // dividing.
                if (seekBar.getMax() == 0)
                    return;
                // Step size is the bar maximum divided by 6 with integer division, for example 100
                // for a maximum of 600.
                int seekbarStepSize = seekBar.getMax() / DIY_SEEKBAR_TOTLE_STEPS;
                int listIndex = 0;
                int curProgress = seekBar.getProgress();
                // The index is the number of whole steps, rounded up when the remainder is more
                // than half a step. Example with step 100: progress 260 gives index 2 and a
                // remainder of 60%, so index 3, which is pitch 0.
                listIndex = (curProgress - curProgress % seekbarStepSize) / seekbarStepSize;
                if (curProgress % seekbarStepSize * 100 / seekbarStepSize > 50) {
                    listIndex = listIndex + 1;
                }
                // Clamps the index to 0..6 so it stays inside PITCH_LIST.
                if (listIndex < 0) {
                    listIndex = 0;
                } else if (listIndex > DIY_SEEKBAR_TOTLE_STEPS) {
                    listIndex = DIY_SEEKBAR_TOTLE_STEPS;
                }
                // Writes back the snapped progress, which moves the thumb onto the step and fires
                // onProgressChanged again to place the label.
                seekBar.setProgress(seekbarStepSize * listIndex);
                // The pitch is applied and the preview restarted only when the snapped value
                // differs, so a release on the same step does nothing more.
                if (mPitch != PITCH_LIST[listIndex]) {
                    mPitch = PITCH_LIST[listIndex];
                    if (mPlayer != null) {
                        mPlayer.setPitch(mPitch);
                    }
                    handlePause();
                    onPlay(mStartPos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // While the thumb moves, the label under it is placed over the nearest step: its x is
            // step times index times (bar width minus thumb width) divided by the maximum.
            // Example: step 100, index 3, maximum 600, width 664 and thumb 64 give x = 300.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, progress, fromUser}, this, changeQuickRedirect, false, 8337, new Class[]{SeekBar.class, int.class, boolean.class}, Void.TYPE).isSupported)
                    return;
                try {
                    if (seekBar.getMax() == 0)
                        return;
                    int seekbarStepSize = seekBar.getMax() / DIY_SEEKBAR_TOTLE_STEPS;
                    int listIndex = 0;
                    int curProgress = progress;
                    listIndex = (curProgress - curProgress % seekbarStepSize) / seekbarStepSize;
                    if (curProgress % seekbarStepSize * 100 / seekbarStepSize > 50) {
                        listIndex = listIndex + 1;
                    }
                    if (listIndex < 0) {
                        listIndex = 0;
                    } else if (listIndex > DIY_SEEKBAR_TOTLE_STEPS) {
                        listIndex = DIY_SEEKBAR_TOTLE_STEPS;
                    }
                    if (TextUtils.equals(mPitchText.getText(), String.valueOf(PITCH_LIST[listIndex]))) {
                        return;
                    }
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(mSeekBarThumbWidthInPx, AbsoluteLayout.LayoutParams.WRAP_CONTENT, seekbarStepSize * listIndex * (seekBar.getMeasuredWidth() - mSeekBarThumbWidthInPx) / seekBar.getMax(), 0);
                    mPitchText.setLayoutParams(params);
                    // Shows index minus 3, so the label reads -3 through 3 with 0 at the centre;
                    // it returns early above when the label text already equals the PITCH_LIST
                    // value string.
                    mPitchText.setText(String.valueOf(listIndex - 3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mTempoSeekBar = (SeekBar) findViewById(R.id.seekbar_tempo);
        // Tempo bar: snaps like the pitch bar, but first refuses speeds that would make the whole
        // song shorter than the default minimum.
        mTempoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 8350, new Class[]{SeekBar.class}, Void.TYPE).isSupported)
                    return;
                if (seekBar.getMax() == 0)
                    return;
                int seekbarStepSize = seekBar.getMax() / DIY_SEEKBAR_TOTLE_STEPS;
                int listIndex = 0;
                int curProgress = seekBar.getProgress();
                listIndex = (curProgress - curProgress % seekbarStepSize) / seekbarStepSize;
                if (curProgress % seekbarStepSize * 100 / seekbarStepSize > 50) {
                    listIndex = listIndex + 1;
                }
                if (listIndex < 0) {
                    listIndex = 0;
                } else if (listIndex > DIY_SEEKBAR_TOTLE_STEPS) {
                    listIndex = DIY_SEEKBAR_TOTLE_STEPS;
                }
                // Checks the song length divided by the chosen speed. Example: a 12 s song at 1.25
                // gives 9.6 s, which is rejected. The loop then looks from the fastest speed down
                // for the first one giving more than 10 s; 1.1 gives about 10.9 s, so the bar
                // moves to index 4. The toast is shown and the method returns without changing
                // mSpeed.
                if (mAudioLengthInSeconds / SPEED_LIST[listIndex] < DIY_DEFAULT_MIN_LENGTH_IN_SECONDS) {
                    for (int index = SPEED_LIST.length - 1; index >= 0; index--) {
                        if ((mAudioLengthInSeconds / SPEED_LIST[index]) > DIY_DEFAULT_MIN_LENGTH_IN_SECONDS) {
                            seekBar.setProgress(seekbarStepSize * index);
                            break;
                        }
                    }
                    AppUtils.showToast(mContext, "音频文件过短");
                    return;
                }
                seekBar.setProgress(seekbarStepSize * listIndex);
                // A changed speed is applied to the player and the limits are rescaled before the
                // preview restarts from the adjusted selection.
                if (mSpeed != SPEED_LIST[listIndex]) {
                    mSpeed = SPEED_LIST[listIndex];
                    if (mPlayer != null) {
                        mPlayer.setSpeed(mSpeed);
                    }
                    updateDisplayAfterSpeedChange();
                    handlePause();
                    onPlay(mStartPos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, progress, fromUser}, this, changeQuickRedirect, false, 8351, new Class[]{SeekBar.class, int.class, boolean.class}, Void.TYPE).isSupported)
                    return;
                try {
                    if (seekBar.getMax() == 0)
                        return;
                    int seekbarStepSize = seekBar.getMax() / DIY_SEEKBAR_TOTLE_STEPS;
                    int listIndex = 0;
                    int curProgress = progress;
                    listIndex = (curProgress - curProgress % seekbarStepSize) / seekbarStepSize;
                    if (curProgress % seekbarStepSize * 100 / seekbarStepSize > 50) {
                        listIndex = listIndex + 1;
                    }
                    if (listIndex < 0) {
                        listIndex = 0;
                    } else if (listIndex > DIY_SEEKBAR_TOTLE_STEPS) {
                        listIndex = DIY_SEEKBAR_TOTLE_STEPS;
                    }
                    if (TextUtils.equals(mTempoText.getText(), String.valueOf(SPEED_LIST[listIndex]))) {
                        return;
                    }
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(mSeekBarThumbWidthInPx, AbsoluteLayout.LayoutParams.WRAP_CONTENT, seekbarStepSize * listIndex * (seekBar.getMeasuredWidth() - mSeekBarThumbWidthInPx) / seekBar.getMax(), 0);
                    mTempoText.setLayoutParams(params);
                    // The tempo label also shows index minus 3 rather than the speed factor.
                    mTempoText.setText(String.valueOf(listIndex - 3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPlayButton = (ImageButton) findViewById(R.id.play);
        mPlayButton.setOnClickListener(mPlayListener);
        // The play icon, the arrows and the markers are tinted with the theme's primary colour.
        mPlayButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        // Sets the play icon for the initial, not-playing state.
        enableDisableButtons();

        mSaveTextView = (TextView) findViewById(R.id.tv_save);
        mSaveTextView.setOnClickListener(mSaveListener);

        mHomeButton = (ImageButton) findViewById(R.id.home_icon);
        mHomeButton.setOnClickListener(mHomeListener);

        mBackButton = (ImageButton) findViewById(R.id.back_icon);
        mBackButton.setOnClickListener(mBackListener);

        mFadeInOutSwitch = (SwitchButton) findViewById(R.id.switch_fade_in_out);
        mFadeInOutSwitch.setChecked(false);
        // Fade starts switched off. Toggling it stores the flag, which onPlay passes to the player
        // and saveRingtone passes to the encoder, and restarts the preview so the change can be
        // heard.
        mFadeInOutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{buttonView, isChecked}, this, changeQuickRedirect, false, 8352, new Class[]{CompoundButton.class, boolean.class}, Void.TYPE).isSupported)
                    return;
                mIsFadeInOut = isChecked;
                if (mIsPlaying) {
                    handlePause();
                }
                onPlay(mStartPos);
            }
        });
        mFadeInOutSwitch.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate()
                        .getPrimaryColor().getColorRes(),
                getResources().getColor(R.color.white),
                R.drawable.switchbt_select_bg,

                SkinManager.getInstance().getColor(R.color.gray_f5),
                getResources().getColor(R.color.white),
                R.drawable.switchbt_unselect_bg
        );

        mChangeSongTextView = (TextView) findViewById(R.id.tv_change_song);
        mChangeSongTextView.setOnClickListener(mChangeSongListener);

        mTempoText = (TextView) findViewById(R.id.tv_tempo);
        mPitchText = (TextView) findViewById(R.id.tv_pitch);
        mWaveformView = (WaveformView) findViewById(R.id.waveform);
        mWaveformView.setListener(this);

        // No sound file is loaded yet, so mMaxPos is 0, and the -1 values make the timer write
        // both labels on its first run.
        mMaxPos = 0;
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;

        // onCreate sets mSoundFile to null before calling loadGui, so this branch is skipped when
        // called from there.
        if (mSoundFile != null && !mWaveformView.hasSoundFile()) {
            mWaveformView.setSoundFile(mSoundFile);
            mWaveformView.recomputeHeights(mDensity);
            mMaxPos = mWaveformView.maxPos();
        }

        mStartMarker = (MarkerView) findViewById(R.id.startmarker);
        mStartMarker.setListener(this);
        // Alpha 255 shows the markers fully opaque; updateDisplay switches alpha between 0 and 255
        // as a marker scrolls out of view and back.
        mStartMarker.setAlpha(255);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        mStartVisible = true;

        mEndMarker = (MarkerView) findViewById(R.id.endmarker);
        mEndMarker.setListener(this);
        mEndMarker.setAlpha(255);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        mEndVisible = true;

        mMicroMoveLeftImg.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        mMicroMoveRightImg.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        mStartMarker.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        mEndMarker.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        mPitchSeekBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.diy_cut_seekbar_thumb_white));
        mTempoSeekBar.setThumb(SkinManager.getInstance().getDrawable(R.drawable.diy_cut_seekbar_thumb_white));
        // First layout pass for the markers and the waveform with the initial zero positions.
        updateDisplay();
    }

    /**
     * Downloads a remote song with a progress dialog, then continues in HdlDownloadCompleted,
     * which calls loadFromFile on the local copy.
     */
    private void loadFromNetwork() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8274, new Class[0], Void.TYPE).isSupported)
            return;
        // The dialog is not cancelable by the usual means; its cancel listener shows a
        // stop-or-continue dialog instead.
        mProgressDialog = new DIYProgressDialog(mContext, "歌曲载入中，请稍等");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnCancelListener(new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8353, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (proxyResult.isSupported)
                    return (boolean) proxyResult.result;
                if (!TextUtils.isEmpty(mExitDialogFlag)) {
                    DialogManager.closeDialog(mExitDialogFlag);
                }
                // Stop clears keepDownloading on the running download, dismisses the dialog and
                // finishes the activity; continue just dismisses the question.
                mExitDialogFlag = DialogManager.showAlertDialog(mContext, "提示", "是否停止加载?", "停止", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8354, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported)
                            return (boolean) proxyResult.result;
                        if (mDownloadData != null) {
                            mDownloadData.keepDownloading = false;
                        }
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        finish();
                        return true;
                    }
                }, "继续", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8355, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported)
                            return (boolean) proxyResult.result;
                        dialog.dismiss();
                        return true;
                    }
                });
                return false;
            }
        });
        // A maximum of 200 splits the bar into two halves: the polling thread below writes
        // download percentages 0..100, filling the first half, and the parse listener in
        // loadFromFile maps its progress onto 100..200.
        mProgressDialog.setProgress(0);
        mProgressDialog.setMaxProgress(200);
        mProgressDialog.show();
        isDownloading = true;
        // The target is the DIY root plus a shared subfolder chosen by the package name, then the
        // title with ".mp3" appended.
        String path = Settings.getDIYRootPath(mContext);
        if (mContext.getPackageName().equals("com.fenberen.iting")) {
            path += "iting/shared/";
        } else {
            path += "iMusicBox/shared/";
        }
        path += mTitle + ".mp3";
        // The handler receives the download's completion message on the thread that created it,
        // which is the main thread here.
        HdlDownloadCompleted hdlDownloadCompleted = new HdlDownloadCompleted();
        String inUri = mFilename;
        // Spaces are percent-encoded because URI.create throws on a raw space.
        if (inUri.length() > 0) {
            inUri = inUri.replaceAll(" ", "%20");
        }
        // Hands the encoded URI, the target path and the completion handler to ResourceUtil, which
        // returns the data object that the polling thread reads below.
        mDownloadData = ResourceUtil.DownloadData(mContext, URI.create(inUri), path, hdlDownloadCompleted);
        IMLog.d("RindroidEdit", "downloadData .uri:" + mDownloadData.inUri.toString() + " state:" + mDownloadData.outState);
        if (mDownloadData != null) {

            // Polls every 500 ms while the download is in its prepare or loading state and writes
            // the percentage into the dialog. A total size of 0 is replaced by 1 to avoid dividing
            // by zero; 1.5 MB of 3 MB gives 50, a quarter of the 200-wide bar. The loop ends when
            // the dialog is cleared or the state changes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8356, new Class[0], Void.TYPE).isSupported)
                        return;
                    try {
                        while (mProgressDialog != null && mDownloadData != null
                                && (mDownloadData.outState == ResourceUtil.DownloadData.STATE_PREPARE || mDownloadData.outState == ResourceUtil.DownloadData.STATE_LOADING)) {
                            mProgressDialog.setProgress((int) ((mDownloadData.outCurrentSize + 0.0f) / (mDownloadData.outTotalSize == 0 ? 1 : mDownloadData.outTotalSize) * 100));
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Load the sound file from file.
     */
    private void loadFromFile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8275, new Class[0], Void.TYPE).isSupported)
            return;

        // Opens the local copy, reads its tags, parses it on a worker thread and hands the result
        // to finishOpeningSoundFile on the main thread.
        mFile = new File(mFilename);

        mExtension = getExtensionFromFilename(mFilename);

        SongMetadataReader metadataReader = new SongMetadataReader(
                this, mFilename);
        // The title label is replaced by the tag title when either title is empty or the tag title
        // does not contain the current one; mTitle itself takes the tag title in every case.
        if (TextUtils.isEmpty(mTitle) ||
                TextUtils.isEmpty(metadataReader.mTitle) ||
                !metadataReader.mTitle.contains(mTitle)) {
            mTitleText.setText(metadataReader.mTitle);
        }
        mTitle = metadataReader.mTitle;
        mArtist = metadataReader.mArtist;
        mAlbum = metadataReader.mAlbum;
        mYear = metadataReader.mYear;
        mGenre = metadataReader.mGenre;

        // Resets the timers used to throttle progress updates and re-arms mLoadingKeepGoing for
        // this load.
        mLoadingStartTime = System.currentTimeMillis();
        mLoadingLastUpdateTime = System.currentTimeMillis();
        mLoadingKeepGoing = true;


        // After a download the network dialog is still showing and is reused, so progress
        // continues on the same bar; only a direct local load creates a new dialog here.
        if (mProgressDialog == null) {
            mProgressDialog = new DIYProgressDialog(mContext, "歌曲载入中，请稍等");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnCancelListener(new DialogManager.IClickListener() {
                @Override
                public boolean click(Dialog dialog, View view) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8357, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                    if (proxyResult.isSupported)
                        return (boolean) proxyResult.result;
                    if (!TextUtils.isEmpty(mExitDialogFlag)) {
                        DialogManager.closeDialog(mExitDialogFlag);
                    }
                    mExitDialogFlag = DialogManager.showAlertDialog(mContext, "提示", "是否停止加载?", "停止", new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8358, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (proxyResult.isSupported)
                                return (boolean) proxyResult.result;
                            // Stopping here only clears mLoadingKeepGoing and dismisses the
                            // dialog; the parser sees the flag on its next progress report, and
                            // the loading thread then finishes the activity.
                            mLoadingKeepGoing = false;
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            return true;
                        }
                    }, "继续", new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8359, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (proxyResult.isSupported)
                                return (boolean) proxyResult.result;
                            dialog.dismiss();
                            return true;
                        }
                    });
                    return false;
                }
            });
            mProgressDialog.show();
        }
        // Progress listener for the parser, called from the loading thread; its return value tells
        // the parser whether to continue.
        final CheapSoundFile.ProgressListener listener =
                new CheapSoundFile.ProgressListener() {
                    @Override
                    public boolean reportProgress(double fractionComplete) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fractionComplete}, this, changeQuickRedirect, false, 8360, new Class[]{double.class}, Boolean.TYPE);
                        if (proxyResult.isSupported)
                            return (boolean) proxyResult.result;
                        long now = System.currentTimeMillis();
                        // Updates at most every 100 ms. With a 200 maximum the fraction fills the
                        // second half, for example 0.4 gives 100 + 40 = 140; otherwise the
                        // fraction is scaled to the dialog's own maximum.
                        if (now - mLoadingLastUpdateTime > 100) {
                            if (mProgressDialog != null) {
                                if (mProgressDialog.getMax() == 200)
                                    mProgressDialog.setProgress((int) (200 * 0.5 + fractionComplete * 200 * 0.5));
                                else
                                    mProgressDialog.setProgress((int) (mProgressDialog.getMax() * fractionComplete));
                            }
                            mLoadingLastUpdateTime = now;
                        }
                        return mLoadingKeepGoing;
                    }
                };
        try {
            // A player left from the previous song is paused and released before a new one is
            // created; the new player is initialised with the sound file in
            // finishOpeningSoundFile.
            if (mPlayer != null) {
                handlePause();
                mPlayer.release();
                mPlayer = null;
            }
            mPlayer = new SoundTouchPlayerImpl();
        } catch (Exception e) {

        }
        // Parses the file off the main thread; all view and player setup is posted back through
        // mHandler.
        new Thread() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8307, new Class[0], Void.TYPE).isSupported)
                    return;

                try {
                    // A null result means CheapSoundFile has no parser for the file type; the
                    // error names the extension found after the last dot, or reports that there is
                    // none.
                    mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), listener);

                    if (mSoundFile == null) {
                        String name = mFile.getName().toLowerCase();
                        String[] components = name.split("\\.");
                        String err;
                        if (components.length < 2) {
                            err = getResources().getString(
                                    R.string.no_extension_error);
                        } else {
                            err = getResources().getString(
                                    R.string.bad_extension_error) + " " +
                                    components[components.length - 1];
                        }
                        final String finalErr = err;
                        showToastAndExit(finalErr);
                        return;
                    }
                } catch (final FileNotFoundException e) {
                    // Missing file, read errors and any other exception each show a toast and
                    // finish the activity.
                    e.printStackTrace();
                    showToastAndExit(getResources().getString(R.string.diy_file_no_found));
                    return;
                } catch (final IOException e) {
                    e.printStackTrace();
                    showToastAndExit(getResources().getString(R.string.read_error));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastAndExit(getResources().getString(R.string.read_error));
                    return;
                } finally {
                    // Runs on every path, successful or not, so the loading dialog never outlives
                    // the parse.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }
                // Integer duration in seconds: samples per frame times frames divided by the
                // sample rate. Example: 1152 × 2000 / 44100 = 52.
                mAudioLengthInSeconds = (mSoundFile.getSamplesPerFrame() * mSoundFile.getNumFrames()) / mSoundFile.getSampleRate();
                printLog("源文件总时长:" + mAudioLengthInSeconds);
                // Songs shorter than the current minimum length are rejected with a toast, and the
                // activity finishes.
                if (mAudioLengthInSeconds < DIY_MIN_LENGTH_IN_SECONDS) {
                    showToastAndExit(getResources().getString(R.string.diy_audio_length_too_short));
                    return;
                }
                // When the user chose stop during parsing, the activity finishes instead of
                // showing the song.
                if (mLoadingKeepGoing) {
                    Runnable runnable = new Runnable() {
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8308, new Class[0], Void.TYPE).isSupported)
                                return;
                            if (!TextUtils.isEmpty(mExitDialogFlag)) {
                                DialogManager.closeDialog(mExitDialogFlag);

                            }
                            finishOpeningSoundFile();
                        }
                    };
                    // Posted because finishOpeningSoundFile touches views; any open stop-loading
                    // question is closed first.
                    mHandler.post(runnable);
                } else {
                    RingdroidEditActivity.this.finish();
                }
            }
        }.start();
    }

    /**
     * Called when we've finished loading mSoundFile from the file system.
     * Initializes the waveform, the selection and the player.
     */
    private void finishOpeningSoundFile() {
        // Binds the parsed file to the waveform view and the player and resets the scroll and the
        // selection for the new song.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8276, new Class[0], Void.TYPE).isSupported)
            return;
        mWaveformView.setSoundFile(mSoundFile);
        mWaveformView.recomputeHeights(mDensity);

        // mMaxPos has to be read after setSoundFile and recomputeHeights, since the width comes
        // from the newly bound file.
        mMaxPos = mWaveformView.maxPos();
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;

        mTouchDragging = false;

        // Scroll, fling and label state from any earlier song are cleared so the new waveform
        // starts at the left edge.
        mOffset = 0;
        mOffsetGoal = 0;
        mFlingVelocity = 0;
        // resetPositions sets the selection to 0..maximum length; a song shorter than that, say 30
        // s with a 40 s maximum, has its end clipped to mMaxPos just after.
        resetPositions();
        if (mEndPos > mMaxPos)
            mEndPos = mMaxPos;

        updateDisplay();
        // The player from loadFromFile is reused after a reset; a new one is created only when
        // none exists.
        if (mPlayer == null) {
            mPlayer = new SoundTouchPlayerImpl();
        } else {
            mPlayer.reset();
        }
        mPlayer.init(mSoundFile);
    }

    /**
     * Synchronized with handlePause and onPlay so the play state and positions are not changed
     * halfway through a redraw.
     */
    private synchronized void updateDisplay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8277, new Class[0], Void.TYPE).isSupported)
            return;
        if (mIsPlaying && mPlayer != null) {
            // The cursor is the player position plus mPlayStartOffset, in source milliseconds,
            // converted to pixels for the waveform.
            int now = mPlayer.getCurrentPosition() + mPlayStartOffset;
            int frames = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(frames);
            // Stops 200 ms before the window end: with mPlayEndMsec 30000, a position of 29850
            // already pauses.
            if (now + 200 >= mPlayEndMsec) {
                handlePause();
            }
        }

        if (!mTouchDragging) {
            int offsetDelta;

            // Fling: the view scrolls by a thirtieth of the velocity, and the velocity then moves
            // 80 closer to zero, or to zero once within 80. Example: velocity 2000 scrolls 66 px
            // and leaves 1920.
            if (mFlingVelocity != 0) {
                float saveVel = mFlingVelocity;

                offsetDelta = mFlingVelocity / 30;
                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80;
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80;
                } else {
                    mFlingVelocity = 0;
                }

                mOffset += offsetDelta;

                // The offset is kept between 0 and mMaxPos minus half the view width, and hitting
                // either bound stops the fling.
                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2;
                    mFlingVelocity = 0;
                }
                if (mOffset < 0) {
                    mOffset = 0;
                    mFlingVelocity = 0;
                }
                // The goal follows the fling so easing does not pull the view back once the fling
                // stops.
                mOffsetGoal = mOffset;
            } else {
                // Easing: the offset moves a tenth of the remaining distance when more than 10 px
                // away, otherwise 1 px. Example: goal 500 and offset 300 move the offset to 320.
                offsetDelta = mOffsetGoal - mOffset;

                if (offsetDelta > 10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta > 0)
                    offsetDelta = 1;
                else if (offsetDelta < -10)
                    offsetDelta = offsetDelta / 10;
                else if (offsetDelta < 0)
                    offsetDelta = -1;
                else
                    offsetDelta = 0;

                mOffset += offsetDelta;
            }
        }
        // Hands the selection and scroll offset to the waveform view and redraws it.
        mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
        mWaveformView.invalidate();
        // Start marker x in view coordinates, shifted left by its inset. Once the marker is
        // entirely off the left edge it is made transparent and pinned at x 0; it is made opaque
        // again through a handler post when it returns.
        int startX = mStartPos - mOffset - mMarkerLeftInset;
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!mStartVisible) {
                // Delay this to avoid flicker
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8309, new Class[0], Void.TYPE).isSupported)
                            return;
                        mStartVisible = true;
                        mStartMarker.setAlpha(255);
                    }
                }, 0);
            }
        } else {
            if (mStartVisible) {
                mStartMarker.setAlpha(0);
                mStartVisible = false;
            }
            startX = 0;
        }

        // The end marker is right-aligned: its x is the end pixel minus its width plus the right
        // inset, with the same hide and show rule as the start marker.
        int endX = mEndPos - mOffset - mEndMarker.getWidth() + mMarkerRightInset;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!mEndVisible) {
                // Delay this to avoid flicker
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8310, new Class[0], Void.TYPE).isSupported)
                            return;
                        mEndVisible = true;
                        mEndMarker.setAlpha(255);
                    }
                }, 0);
            }
        } else {
            if (mEndVisible) {
                mEndMarker.setAlpha(0);
                mEndVisible = false;
            }
            endX = 0;
        }

        AbsoluteLayout.LayoutParams params;

        params = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                startX,
                mMarkerTopOffset);
        mStartMarker.setLayoutParams(params);

        params = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                endX,
                mMarkerBottomOffset);
        mEndMarker.setLayoutParams(params);
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            // The total label shows the selected length in whole seconds, truncated, so 29.9 s
            // reads as 29.
            mTotalTimeText.setText(((int) mWaveformView.pixelsToSeconds(mEndPos - mStartPos)) + "秒");
        }
    }

    /**
     * Rescales the length limits by the current speed and forces the selection back inside them.
     */
    private void updateDisplayAfterSpeedChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8278, new Class[0], Void.TYPE).isSupported)
            return;
        // Both limits are multiplied by the speed and truncated to whole seconds: speed 1.5 allows
        // 60..15 s of source, and speed 0.75 gives 30 and 7 (7.5 truncated).
        DIY_MAX_LENGTH_IN_SECONDS = (int) (DIY_DEFAULT_MAX_LENGTH_IN_SECONDS * mSpeed);
        DIY_MIN_LENGTH_IN_SECONDS = (int) (DIY_DEFAULT_MIN_LENGTH_IN_SECONDS * mSpeed);
        // Too long pulls the end in; too short pushes the end out, or, when less than the minimum
        // remains after the start, pins the end to mMaxPos and moves the start back.
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            if (mWaveformView.pixelsToSeconds(mEndPos - mStartPos) > DIY_MAX_LENGTH_IN_SECONDS) {
                mEndPos = trap(mStartPos + mWaveformView.secondsToPixels(DIY_MAX_LENGTH_IN_SECONDS));
            } else if (mWaveformView.pixelsToSeconds(mEndPos - mStartPos) < DIY_MIN_LENGTH_IN_SECONDS) {
                if (mWaveformView.pixelsToSeconds(mMaxPos - mStartPos) < DIY_MIN_LENGTH_IN_SECONDS) {
                    mEndPos = mMaxPos;
                    mStartPos = trap(mMaxPos - mWaveformView.secondsToPixels(DIY_MIN_LENGTH_IN_SECONDS));
                } else {
                    mEndPos = trap(mStartPos + mWaveformView.secondsToPixels(DIY_MIN_LENGTH_IN_SECONDS));
                }
            }
        }
        updateDisplay();
    }

    private void enableDisableButtons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8279, new Class[0], Void.TYPE).isSupported)
            return;
        // The button shows the stop icon while playing and the play icon otherwise; it is called
        // after every change of mIsPlaying.
        if (mIsPlaying) {
            mPlayButton.setImageResource(R.drawable.diy_cut_stop);
        } else {
            mPlayButton.setImageResource(R.drawable.diy_cut_play);
        }
    }

    private void resetPositions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8280, new Class[0], Void.TYPE).isSupported)
            return;
        // The end is set from the maximum length without checking the song length, so it can
        // exceed mMaxPos; finishOpeningSoundFile clips it after calling this.
        mStartPos = mWaveformView.secondsToPixels(0.0);
        mEndPos = mWaveformView.secondsToPixels(DIY_MAX_LENGTH_IN_SECONDS);
    }

    private int trap(int pos) {
        // Clamps a pixel position into 0..mMaxPos: with mMaxPos 5000, -20 becomes 0 and 6000
        // becomes 5000.
        if (pos < 0)
            return 0;
        if (pos > mMaxPos)
            return mMaxPos;
        return pos;
    }

    private void setOffsetGoalStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8281, new Class[0], Void.TYPE).isSupported)
            return;
        // Aims to centre the start marker: with width 1080 and start 2000 the goal is 1460, then
        // clamped and drawn.
        setOffsetGoal(mStartPos - mWidth / 2);
    }

    private void setOffsetGoalStartNoUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8282, new Class[0], Void.TYPE).isSupported)
            return;
        setOffsetGoalNoUpdate(mStartPos - mWidth / 2);
    }

    private void setOffsetGoalEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8283, new Class[0], Void.TYPE).isSupported)
            return;
        setOffsetGoal(mEndPos - mWidth / 2);
    }

    private void setOffsetGoalEndNoUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8284, new Class[0], Void.TYPE).isSupported)
            return;
        setOffsetGoalNoUpdate(mEndPos - mWidth / 2);
    }

    private void setOffsetGoal(int offset) {
        if (PatchProxy.proxy(new Object[]{offset}, this, changeQuickRedirect, false, 8285, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        setOffsetGoalNoUpdate(offset);
        updateDisplay();
    }

    private void setOffsetGoalNoUpdate(int offset) {
        // New goals are ignored while a drag is in progress. The goal is clamped to at most
        // mMaxPos minus half the width and at least 0, and the lower clamp wins on a waveform
        // narrower than half the view.
        if (!mTouchDragging) {
            mOffsetGoal = offset;
            if (mOffsetGoal + mWidth / 2 > mMaxPos)
                mOffsetGoal = mMaxPos - mWidth / 2;
            if (mOffsetGoal < 0)
                mOffsetGoal = 0;
        }
    }

    private String formatTime(int pixels) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pixels}, this, changeQuickRedirect, false, 8286, new Class[]{int.class}, String.class);
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        // Returns an empty string until the waveform is initialized, because pixelsToSeconds needs
        // the loaded file.
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            return formatDecimal(mWaveformView.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    private String formatDecimal(double x) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{x}, this, changeQuickRedirect, false, 8287, new Class[]{double.class}, String.class);
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        // Splits the seconds into whole seconds and hundredths, rounded to the nearest hundredth;
        // 75.456 gives 75 and 46.
        int xWhole = (int) x;
        int xFrac = (int) (100 * (x - xWhole) + 0.5);

        // Rounding can reach 100 hundredths, as with 4.996; the whole part then goes up by one and
        // the fraction becomes 0, so the result is "00:05.00".
        if (xFrac >= 100) {
            xWhole++; //Round up
            xFrac -= 100; //Now we need the remainder after the round up
            if (xFrac < 10) {
                xFrac *= 10; //we need e.g. 80 instead of 8
            }
        }

        // min holds the seconds within the minute and minOfS the whole minutes, each zero-padded
        // to two digits: 75.456 is printed as "01:15.46".
        int min = xWhole % 60;
        int minOfS = (xWhole - min) / 60;
        StringBuilder sb = new StringBuilder();

        if (minOfS < 10) {
            sb.append("0");
        }
        sb.append(minOfS);
        sb.append(":");
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min);

        sb.append(".");
        if (xFrac < 10) {
            sb.append("0");
        }
        sb.append(xFrac);

        return sb.toString();
    }

    private synchronized void handlePause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8288, new Class[0], Void.TYPE).isSupported)
            return;
        // Stops the player only when it is playing, hides the cursor with -1, clears the flag and
        // switches the icon back to play.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        mWaveformView.setPlayback(-1);
        mIsPlaying = false;
        enableDisableButtons();
    }

    private synchronized void onPlay(int startPosition) {
        if (PatchProxy.proxy(new Object[]{startPosition}, this, changeQuickRedirect, false, 8289, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        // Acts as a toggle, so callers that need a fresh start call handlePause first.
        if (mIsPlaying) {
            handlePause();
            return;
        }
        // Returns quietly while no player exists, as before loading has created one.
        if (mPlayer == null) {
            // Not initialized yet
            return;
        }
        // Focus is requested before every preview; an earlier completion or permanent loss may
        // have abandoned it.
        requestAudioFocus();
        try {
            mPlayStartMsec = mWaveformView.pixelsToMillisecs(startPosition);
            // The window runs from the given position to the next boundary: before the selection
            // it stops at the start, after the selection it plays to the song's end, and inside it
            // stops at the selection end. Callers here pass mStartPos, which takes the last case.
            if (startPosition < mStartPos) {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mStartPos);
            } else if (startPosition > mEndPos) {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mMaxPos);
            } else {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mEndPos);
            }
            Log.d(RingdroidEditActivity.class.getSimpleName(), "mPlayStartMsec = " + mPlayStartMsec + ", mPlayEndMsec = " + mPlayEndMsec);
            // Reset to 0 so that, if the byte range is not used, the player's own clock is taken
            // as the source time.
            mPlayStartOffset = 0;

            // Milliseconds are converted to frames and then to byte offsets, so the player can be
            // fed just the bytes of the selection.
            int startFrame = mWaveformView.secondsToFrames(mPlayStartMsec * 0.001);
            int endFrame = mWaveformView.secondsToFrames(mPlayEndMsec * 0.001);
            long startByte = mSoundFile.getSeekableFrameOffset(startFrame);
            long endByte = mSoundFile.getSeekableFrameOffset(endFrame);
            // When either offset is negative the player is not reset or given a new source here;
            // it keeps whatever source it already has.
            if (startByte >= 0 && endByte >= 0) {
                // The fade flag is set on every play, so a change of the switch takes effect on
                // the next preview.
                mPlayer.setIsFadeInOut(mIsFadeInOut);
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(startByte, endByte - startByte);
                    mPlayer.prepare();
                    // With a byte range the player clock starts at 0 at the selection start, so
                    // the start time becomes the offset: a selection from 5000 ms with player
                    // position 1200 puts the cursor at 6200 ms.
                    mPlayStartOffset = mPlayStartMsec;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception trying to play file subset");
                    // If the range cannot be prepared, the whole file is loaded instead, with
                    // offset 0, and the seekTo below moves to the start.
                    mPlayer.reset();
                    mPlayer.setDataSource(mFile.getAbsolutePath());
                    mPlayer.prepare();
                    mPlayStartOffset = 0;
                }
            }

            // A new completion listener is set on every play; on completion the preview is paused
            // and audio focus released.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public synchronized void onCompletion(MediaPlayer mp) {
                    if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 8312, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported)
                        return;
                    handlePause();
                    abandonAudioFocus();
                }
            });
            // mIsPlaying is set before start so the updateDisplay call below draws the cursor and
            // checks the end.
            mIsPlaying = true;

            if (mPlayStartOffset == 0) {
                // Seeks only in the whole-file case; a start of 0 ms is sent as 1.
                mPlayer.seekTo(mPlayStartMsec == 0 ? 1 : mPlayStartMsec);
            }
            mPlayer.start();
            updateDisplay();
            enableDisableButtons();
        } catch (Exception e) {
            e.printStackTrace();
            showFinalAlert(e, getResources().getString(R.string.play_error));
            return;
        }
    }

    /**
     * Shows an alert dialog with the given message. If an exception
     * is passed, it's logged as an error together with its stack trace;
     * otherwise the message is logged as a success.
     */
    private void showFinalAlert(Exception e, String message) {
        if (PatchProxy.proxy(new Object[]{e, message}, this, changeQuickRedirect, false, 8290, new Class[]{Exception.class, String.class}, Void.TYPE).isSupported)
            return;

        if (e != null) {
            Log.e("Ringdroid", "Error: " + message);
            Log.e("Ringdroid", getStackTrace(e));
        } else {
            Log.i("Ringdroid", "Success: " + message);
        }

        // Only an OK button is given; its listener just returns true.
        DialogManager.showAlertDialog(mContext, "提示", message, true, null, null, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                return true;
            }
        });
    }

    /**
     * Builds a free output path for a title and extension in the folder chosen by mActionType, or
     * null when no free name is found.
     */
    private String makeRingtoneFilename(CharSequence title, String extension) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{title, extension}, this, changeQuickRedirect, false, 8291, new Class[]{CharSequence.class, String.class}, String.class);
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        String subDir, name;
        String rootPath = Settings.getDIYRootPath(mContext);
        // The phone, alarm and notification actions each use their own folder from string
        // resources; all other actions use the music folder.
        switch (mActionType) {
            case ACTION_SET_PHONE_RING:
                subDir = rootPath + getResources().getString(R.string.file_ringtone_location);
                break;
            case ACTION_SET_CLOCK_RING:
                subDir = rootPath + getResources().getString(R.string.file_alarm_location);
                break;
            case ACTION_SET_MSG_RING:
                subDir = rootPath + getResources().getString(R.string.file_notification_location);
                break;
            case ACTION_SET_COLOR_RING:
            case ACTION_SAVE_AND_PUBLISH:
            case ACTION_SHARE:
            default:
                subDir = rootPath + getResources().getString(R.string.file_music_location);
                break;
        }
        String parentDir = subDir;
        // Create the parent directory
        File parentDirFile = new File(parentDir);
        // mkdirs creates missing parents; when the path still is not a directory afterwards, files
        // go into the DIY root instead.
        parentDirFile.mkdirs();

        // If we can't write to that special path, fall back to the DIY root directory
        if (!parentDirFile.isDirectory()) {
            parentDir = rootPath;
        }

        // Turn the title into a filename
        name = "";
        // Keeps only letters, digits, '-' and '_': "My Song (Live)" becomes "MySongLive". A title
        // with none of these leaves an empty name, which gives "/.mp3".
        for (int i = 0; i < title.length(); i++) {
            if (Character.isLetterOrDigit(title.charAt(i)) ||
                    title.charAt(i) == '-' || title.charAt(i) == '_') {
                name += title.charAt(i);
            }
        }

        // Try to make the filename unique
        String path = null;
        // Tries "name.mp3", then "name1.mp3", "name2.mp3" and so on; a name counts as free when
        // opening it for reading throws.
        for (int i = 0; ; i++) {
            String testPath;
            if (i > 0)
                testPath = parentDir + "/" + name + i + extension;
            else
                testPath = parentDir + "/" + name + extension;

            try {
                RandomAccessFile f = new RandomAccessFile(new File(testPath), "r");
                f.close();
            } catch (Exception e) {
                // Good, the file didn't exist
                path = testPath;
                break;
            }
            // Give up once the counter overflows
            if (i + 1 <= 0) {
                return null;
            }
        }

        // The first free candidate found by the loop.
        return path;
    }

    /**
     * Encodes the selection to MP3 on a worker thread with the current pitch, speed and fade,
     * then, depending on mActionType, registers it locally or uploads it.
     */
    private void saveRingtone(CharSequence title, final String productTitle, final String productDes) {
        if (PatchProxy.proxy(new Object[]{title, productTitle, productDes}, this, changeQuickRedirect, false, 8292, new Class[]{CharSequence.class, String.class, String.class}, Void.TYPE).isSupported)
            return;
        // Start, end and frame numbers are captured before the thread starts, so later edits in
        // the editor do not change the running job.
        final double startTime = mWaveformView.pixelsToSeconds(mStartPos);
        final double endTime = mWaveformView.pixelsToSeconds(mEndPos);
        final int startFrame = mWaveformView.secondsToFrames(startTime);
        final int endFrame = mWaveformView.secondsToFrames(endTime);
        // Duration in whole seconds, rounded: 29.6 s becomes 30.
        final int duration = (int) (endTime - startTime + 0.5);

        // Files are named after the song title, not after the product title entered in the publish
        // dialog.
        final String outPath = makeRingtoneFilename(title, ".mp3");
        printLog(outPath);
        if (outPath == null) {
            showFinalAlert(new Exception(), getResources().getString(R.string.no_unique_filename));
            return;
        }
        mDstFilename = outPath;

        // The abort flag from any earlier save is cleared before the new job starts.
        mIsInterrupt = false;
        String progressTitle = "作品保存并发布中";

        // The progress title names the ring being set; the save-and-publish and share actions keep
        // the default publishing title.
        if (mActionType == ACTION_SET_CLOCK_RING) {
            progressTitle = "正在设置闹钟铃声";
        } else if (mActionType == ACTION_SET_PHONE_RING) {
            progressTitle = "正在设置来电铃声";
        } else if (mActionType == ACTION_SET_MSG_RING) {
            progressTitle = "正在设置短信铃声";
        } else if (mActionType == ACTION_SET_COLOR_RING) {
            progressTitle = "正在设置彩铃";
        }
        // Any save dialog still open from an earlier job is closed before a new one is made.
        closeSaveProgressDialog();
        mSaveProgressDialog = new DIYProgressDialog(mContext, progressTitle);
        // Local ring actions use a maximum of 100, the upload-bound actions 125; after encoding,
        // the upload branch calls autoIncrease on this same dialog.
        if (mActionType != ACTION_SAVE_AND_PUBLISH && mActionType != ACTION_SHARE && mActionType != ACTION_SET_COLOR_RING) {
            mSaveProgressDialog.setMaxProgress(100);
        } else {
            mSaveProgressDialog.setMaxProgress(125);
        }
        mSaveProgressDialog.setCancelable(false);
        mSaveProgressDialog.setOnCancelListener(new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8313, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (proxyResult.isSupported)
                    return (boolean) proxyResult.result;
                if (!TextUtils.isEmpty(mInterruptDialogFlag)) {
                    DialogManager.closeDialog(mInterruptDialogFlag);
                }
                // Confirming the abort closes the progress dialog and sets mIsInterrupt, which the
                // encoder callback returns and which stops the upload handling.
                mInterruptDialogFlag = DialogManager.showAlertDialog(mContext, "提示", "是否终止该操作?", "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8314, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported)
                            return (boolean) proxyResult.result;
                        closeSaveProgressDialog();
                        mIsInterrupt = true;
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8315, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported)
                            return (boolean) proxyResult.result;
                        dialog.dismiss();
                        return true;
                    }
                });
                return false;
            }
        });
        mSaveProgressDialog.show();

        final CharSequence finalTitle = title;

        // Runs the encoder. Failures are reported with a toast; too-small or aborted output is
        // deleted; other results are posted to the main thread.
        Thread encode_thread = new Thread() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8316, new Class[0], Void.TYPE).isSupported)
                    return;
                File outFile = new File(outPath);
                SoundTouchMp3Encoder mp3_encoder = null;
                try {
                    Log.d("debug", "debug >>>> encode begin");
                    long beginTime = System.currentTimeMillis();
                    mp3_encoder = new SoundTouchMp3Encoder(outFile, mSoundFile);
                    // Progress from the encoder goes to the dialog, and each report returns
                    // mIsInterrupt so the encoder is told about an abort.
                    mp3_encoder.setEncoderCallBack(new SoundTouchMp3Encoder.IEncoderCallBack() {
                        @Override
                        public boolean updateProgress(int progress) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{progress}, this, changeQuickRedirect, false, 8317, new Class[]{int.class}, Boolean.TYPE);
                            if (proxyResult.isSupported)
                                return (boolean) proxyResult.result;
                            if (mSaveProgressDialog != null) {
                                mSaveProgressDialog.setProgress(progress);
                            }
                            return mIsInterrupt;
                        }
                    });
                    // The preview settings are copied into the encoder so the saved file matches
                    // what was heard.
                    mp3_encoder.setPitch(mPitch);
                    mp3_encoder.setSpeed(mSpeed);
                    mp3_encoder.setIsFadeInOut(mIsFadeInOut);
                    long totalByteLength = mp3_encoder.encode(startFrame, endFrame);
                    // The byte count is stored for the upload and the published screen.
                    mTotalOutputByteLength = totalByteLength;
                    Log.d("debug", "debug >>>> encode end 耗时" + (System.currentTimeMillis() - beginTime) / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    CharSequence errorMessage;
                    // An exception whose message is exactly "No space left on device" gets a
                    // storage message; any other gets a general write error.
                    if ("No space left on device".equals(e.getMessage())) {
                        errorMessage = getResources().getText(R.string.no_space_error);
                    } else {
                        errorMessage = getResources().getText(R.string.write_error);
                    }
                    if (errorMessage != null) {
                        showToast(errorMessage.toString());
                    }
                    closeSaveProgressDialog();
                    return;
                } finally {
                    // cleanup runs on every path, and its own failure is only logged.
                    if (mp3_encoder != null) {
                        try {
                            mp3_encoder.cleanup();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Output under 512 bytes or an aborted job is deleted; the too-small toast is
                // shown only when the user did not abort.
                if (outFile.length() < 512 || mIsInterrupt == true) {
                    outFile.delete();
                    closeSaveProgressDialog();
                    if (!mIsInterrupt) {
                        showToast(getResources().getString(R.string.too_small_error));
                    }
                    return;
                }
                // The upload-bound actions insert the file into MediaStore, advance the dialog and
                // upload; the dialog stays open until the upload callbacks close it.
                if (mActionType == ACTION_SAVE_AND_PUBLISH || mActionType == ACTION_SHARE || mActionType == ACTION_SET_COLOR_RING) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8318, new Class[0], Void.TYPE).isSupported)
                                return;
                            afterSavingRingtone(finalTitle, outPath, outFile, duration);
                            if (mSaveProgressDialog != null) {
                                mSaveProgressDialog.autoIncrease();
                            }
                            publishDIYProduct(finalTitle, outPath, outFile, duration, productTitle, productDes, startTime, endTime, mSpeed);
                        }
                    };
                    // Posted because MediaStore, dialogs and the next activity have to be handled
                    // on the main thread.
                    mHandler.post(runnable);
                } else {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8319, new Class[0], Void.TYPE).isSupported)
                                return;
                            // Local ring actions record the file in the edit history, register it,
                            // set it as the matching system ring and open the published screen
                            // with the cut times and speed.
                            if (finalTitle != null) {
                                DiyRingEditHistoryUtil.addDiyProduct(mContext, finalTitle.toString(), outPath);
                            }
                            closeSaveProgressDialog();
                            afterSavingRingtone(finalTitle, outPath, outFile, duration);
                            if (mActionType == ACTION_SET_CLOCK_RING) {
                                DiyCompletedDialogHelper.setRingtone(mContext, 4, outFile);
                            } else if (mActionType == ACTION_SET_MSG_RING) {
                                DiyCompletedDialogHelper.setRingtone(mContext, 2, outFile);
                            } else if (mActionType == ACTION_SET_PHONE_RING) {
                                DiyCompletedDialogHelper.setRingtone(mContext, 1, outFile);
                            }
                            jumpToDIYProductPublishedActivity(null, mResId, outPath, startTime, endTime, mSpeed);
                        }
                    };
                    mHandler.post(runnable);
                }

            }
        };
        encode_thread.start();
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8293, new Class[0], Void.TYPE).isSupported)
            return;
        // 保存过的不提示
        if (isSave) {
            // After a save, the back key leaves without asking; otherwise it asks for the same
            // confirmation as the back button.
            finish();
        } else {
            DialogManager.showAlertDialog(mContext, "提示", "您确定要退出歌曲剪辑吗？", true, "确定",
                    new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8320, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (proxyResult.isSupported)
                                return (boolean) proxyResult.result;
                            finish();
                            return true;
                        }
                    },
                    "取消", new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View view) {
                            return true;
                        }
                    });
        }
    }

    private void showToast(final String toast) {
        if (PatchProxy.proxy(new Object[]{toast}, this, changeQuickRedirect, false, 8294, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        // Does nothing before onCreate has set the context and handler; otherwise the toast is
        // posted to the main thread, so worker threads can call this.
        if (mContext == null || mHandler == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8322, new Class[0], Void.TYPE).isSupported)
                    return;
                AppUtils.showToast(mContext, toast);
            }
        });
    }

    private void showToastAndExit(final String toast) {
        if (PatchProxy.proxy(new Object[]{toast}, this, changeQuickRedirect, false, 8295, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        // Same as showToast, but the posted runnable also finishes the activity, which is how the
        // loading thread ends on errors.
        if (mContext == null || mHandler == null)
            return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8323, new Class[0], Void.TYPE).isSupported)
                    return;
                AppUtils.showToast(mContext, toast);
                finish();
            }
        });
    }

    private void publishDIYProduct(final CharSequence title, final String outPath, final File file, final int duration, final String productTitle, final String productDes, final double startTime, final double endTime, final float speed) {
        if (PatchProxy.proxy(new Object[]{title, outPath, file, duration, productTitle, productDes, startTime, endTime, speed}, this, changeQuickRedirect, false, 8296, new Class[]{CharSequence.class, String.class, File.class, int.class, String.class, String.class, double.class, double.class, float.class}, Void.TYPE).isSupported)
            return;
        // Uploads the encoded file along with the cut times and speed; callbacks decide what
        // follows.
        DIYPublishManager.uploadDiyFile(mContext, mResId, file, mTotalOutputByteLength, productTitle, productDes, startTime, endTime, speed, new DIYPublishManager.IUploadFileCallBack() {
            @Override
            public void onSuccess(DiyProduct diyProduct) {
                if (PatchProxy.proxy(new Object[]{diyProduct}, this, changeQuickRedirect, false, 8324, new Class[]{DiyProduct.class}, Void.TYPE).isSupported)
                    return;
                // An aborted save ignores a late upload success, leaving nothing else open.
                if (mIsInterrupt) {
                    return;
                }
                // For a colour ring the uploaded product is applied as the custom setting first;
                // the dialog closes when the answer arrives, and the published screen opens only
                // when msg.what is 0.
                if (mActionType == ACTION_SET_COLOR_RING) {
                    DIYManager.getInstance().setDiyCustomConfig(mContext, diyProduct.diyId, diyProduct.diyType, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8326, new Class[]{Message.class}, Void.TYPE).isSupported)
                                return;
                            closeSaveProgressDialog();
                            if (msg.obj != null) {
                                AppUtils.showToast(mContext, msg.obj.toString());
                            }
                            // Any text in msg.obj is shown as a toast whatever the outcome.
                            if (msg.what == 0) {
                                jumpToDIYProductPublishedActivity(diyProduct, mResId, outPath);
                                // 设置彩铃
                                CountlyAgent.onEvent(mContext, "activity_diy_set_rbt_1_ok", "小剪刀");
                            }
                            MobclickAgent.onEvent(mContext, "activity_diy_set_rbt", "小剪刀");
                            super.handleMessage(msg);
                        }
                    });
                } else if (mActionType == ACTION_SHARE) {
                    closeSaveProgressDialog();
                    jumpToDIYProductPublishedActivity(diyProduct, mResId, outPath);
                } else {
                    closeSaveProgressDialog();
                    jumpToDIYProductPublishedActivity(diyProduct, mResId, outPath);
                }
            }

            // A failed upload shows the server's text and closes the progress dialog; the encoded
            // file stays on disk.
            @Override
            public void onFail(String failText) {
                if (PatchProxy.proxy(new Object[]{failText}, this, changeQuickRedirect, false, 8325, new Class[]{String.class}, Void.TYPE).isSupported)
                    return;
                showToast(failText);
                closeSaveProgressDialog();
            }
        });
    }


    /**
     * Adds the encoded file to the MediaStore audio table with its path, title, size, duration and
     * flags, then marks the edit as saved.
     */
    private void afterSavingRingtone(CharSequence title, String outPath, File outFile, int duration) {
        if (PatchProxy.proxy(new Object[]{title, outPath, outFile, duration}, this, changeQuickRedirect, false, 8297, new Class[]{CharSequence.class, String.class, File.class, int.class}, Void.TYPE).isSupported)
            return;
        long fileSize = outFile.length();
        // The artist is a fixed string resource, not the song's tagged artist.
        String artist = "" + getResources().getText(R.string.artist_name);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, fileSize);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, duration);

        // The ringtone, notification and alarm flags are set only for their matching action; the
        // upload-bound actions are marked as music instead.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, mActionType == ACTION_SET_PHONE_RING);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, mActionType == ACTION_SET_MSG_RING);
        values.put(MediaStore.Audio.Media.IS_ALARM, mActionType == ACTION_SET_CLOCK_RING);
        if (mActionType == ACTION_SAVE_AND_PUBLISH || mActionType == ACTION_SET_COLOR_RING || mActionType == ACTION_SHARE) {
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        } else {
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        }

        // The content URI is chosen from the output path's location; insert errors are logged and
        // otherwise ignored.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        try {
            getContentResolver().insert(uri, values);
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Set after the insert whether or not it succeeded, so the exit dialogs are skipped from
        // then on.
        isSave = true;
    }

    private void jumpToDIYProductPublishedActivity(DiyProduct product, int resId, String outPath) {
        if (PatchProxy.proxy(new Object[]{product, resId, outPath}, this, changeQuickRedirect, false, 8298, new Class[]{DiyProduct.class, int.class, String.class}, Void.TYPE).isSupported)
            return;
        // Uses start 0, end 0 and speed 1 as the cut values, since these callers pass an uploaded
        // product.
        jumpToDIYProductPublishedActivity(product, resId, outPath, 0, 0, 1);
    }

    private void jumpToDIYProductPublishedActivity(DiyProduct product, int resId, String outPath, double startTime, double endTime, float speed) {
        if (PatchProxy.proxy(new Object[]{product, resId, outPath, startTime, endTime, speed}, this, changeQuickRedirect, false, 8299, new Class[]{DiyProduct.class, int.class, String.class, double.class, double.class, float.class}, Void.TYPE).isSupported)
            return;
        // Passes the action, the source kind, any product, the output path and the cut values to
        // the published screen.
        Intent i = new Intent(mContext, DIYProductPublishedActivity.class);
        i.putExtra("action_type", mActionType);
        i.putExtra("color_ring_enable", mIsNetworkFile);
        if (product != null)
            i.putExtra("diyproduct_object", product);
        i.putExtra("resid", resId);
        i.putExtra("output_path", outPath);
        i.putExtra("product_title", mTitle);
        i.putExtra("total_byte_length", mTotalOutputByteLength);
        i.putExtra("start_time", startTime);
        i.putExtra("end_time", endTime);
        i.putExtra("speed", speed);
        // Started for a result so that RESULT_OK from that screen finishes this editor as well,
        // through onActivityResult.
        startActivityForResult(i, REQUEST_CODE_JUMP_TO_PUBLISHED);
    }

    private void onSave() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8300, new Class[0], Void.TYPE).isSupported)
            return;
        // Stops the preview, then shows the save dialog unless it is already open; the dialog is
        // created once and reused.
        if (mIsPlaying) {
            handlePause();
        }

        if (mProductSaveDialog != null && mProductSaveDialog.isShowing()) {
            return;
        }
        if (mProductSaveDialog == null) {
            mProductSaveDialog = new DIYProductSaveDialog(mContext);
            mProductSaveDialog.setProductSaveCallBack(mProductSaveCallBack);
        }
        // The colour ring option depends on whether the current song was downloaded, so it is
        // refreshed on each opening.
        mProductSaveDialog.setColorRingEnable(mIsNetworkFile);
        mProductSaveDialog.show();
    }

    /**
     * Handlers for the save dialog's choices: each one sets mActionType before saving, directly
     * for the local rings and through the publish dialog for the upload-bound actions.
     */
    private DIYProductSaveDialog.IDIYProductSaveCallBack mProductSaveCallBack = new DIYProductSaveDialog.IDIYProductSaveCallBack() {
        @Override
        public void actionSetColorRing() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8342, new Class[0], Void.TYPE).isSupported)
                return;
            // Returns early when EventHelper.isRubbish reports true for this key with a 500 ms
            // argument, and also when the context is not an Activity, since callLogin needs one.
            if (EventHelper.isRubbish(mContext, "diy_product_set_color_ring", 500L) || !(mContext instanceof Activity))
                return;
            new FunctionUtil().callLogin((Activity) mContext, new FunctionUtil.CallBack() {
                @Override
                public void success() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8346, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (mProductSaveDialog != null && mProductSaveDialog.isShowing()) {
                        mProductSaveDialog.dismiss();
                    }
                    // After login, DIYPublishManager.canPublish throttles uploads; when refused,
                    // the toast shows the remaining wait in seconds.
                    if (!DIYPublishManager.canPublish()) {
                        AppUtils.showToast(mContext, "为避免重复提交，请" + DIYPublishManager.getRestWatiTime() + "秒后再保存");
                    } else {
                        CountlyAgent.onEvent(mContext, "activity_diy_cut_rbt", comeFrom);
                        mActionType = ACTION_SET_COLOR_RING;
                        // A waiting dialog covers the server check and is closed as soon as its
                        // answer arrives.
                        final String dialogFlag = DialogManager.showProgressDialog(mContext, "请稍候", null);
                        DIYManager.getInstance().DiyOpenCheck(mContext, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 8347, new Class[]{Message.class}, Void.TYPE).isSupported)
                                    return;
                                super.handleMessage(msg);
                                DialogManager.closeDialog(dialogFlag);
                                // what 0 carries the check result: colour ring enabled with custom
                                // cuts enabled opens the publish dialog; the other cases show the
                                // description dialog, with true when crOpen is 0 and false
                                // otherwise. what 1 and 2 carry a text to show.
                                if (msg.what == 0) {
                                    // 彩铃可以制作
                                    if (msg.obj instanceof CmdCrDiyIsOpen) {
                                        CmdCrDiyIsOpen rq = (CmdCrDiyIsOpen) msg.obj;
                                        if (rq.response.crOpen == 1 && rq.response.crDiyOpen == 1) {
                                            showPublishDIYProductDialog();
                                        } else if (rq.response.crOpen == 0) {
                                            //不能制作彩铃
                                            CrDIYCutManager.showDIYDescDialog(mContext, "" + mResId, "小剪刀", true, "取消");
                                        } else {
                                            //本次不能制作彩铃
                                            CrDIYCutManager.showDIYDescDialog(mContext, "" + mResId, "小剪刀", false, "取消");
                                        }
                                    }
                                } else if (msg.what == 1) {
                                    //显示失败原因
                                    if (msg.obj instanceof String) {
                                        String str = (String) msg.obj;
                                        AppUtils.showToast(mContext, str);
                                    }
                                } else if (msg.what == 2) {
                                    if (msg.obj instanceof String) {
                                        String str = (String) msg.obj;
                                        AppUtils.showToast(mContext, str);
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void actionSetClockRing() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8343, new Class[0], Void.TYPE).isSupported)
                return;
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
            // Requires a logged-in user with a positive account id, sending others to the login
            // screen, and permission to write system settings before saving.
            if (userInfo == null
                    || userInfo.loginAccountId == null
                    || userInfo.loginAccountId <= 0) {
                AppUtils.showToast(mContext, "您还未登录，请先登录。");
                Settings.jumpLogin(mContext);//跳转至登录界面
                return;
            }
            if (!PermissionUtil.canWriteSettings(mContext)) {
                DialogManager.showSetPhoneRingPermissionAlterDialog(mContext);
                return;
            }
            if (mProductSaveDialog != null && mProductSaveDialog.isShowing()) {
                mProductSaveDialog.dismiss();
            }
            mActionType = ACTION_SET_CLOCK_RING;
            // Saves under mTitle straight away, without the publish dialog, so the product title
            // and description are null.
            saveRingtone(mTitle, null, null);
            CountlyAgent.onEvent(mContext, "activity_diy_cut_alarm", comeFrom);
        }

        @Override
        public void actionSaveAndPublish() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8344, new Class[0], Void.TYPE).isSupported)
                return;
            // Like the colour ring path, but the analytics event below is recorded as soon as
            // login starts, before its outcome.
            if (EventHelper.isRubbish(mContext, "diy_product_save_and_publish", 500L) || !(mContext instanceof Activity))
                return;
            new FunctionUtil().callLogin((Activity) mContext, new FunctionUtil.CallBack() {
                @Override
                public void success() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8348, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (mProductSaveDialog != null && mProductSaveDialog.isShowing()) {
                        mProductSaveDialog.dismiss();
                    }
                    if (!DIYPublishManager.canPublish()) {
                        AppUtils.showToast(mContext, "为避免重复提交，请" + DIYPublishManager.getRestWatiTime() + "秒后再保存");
                    } else {
                        // Marks the job as save-and-publish; the actual save happens when the
                        // publish dialog confirms.
                        mActionType = ACTION_SAVE_AND_PUBLISH;
                        showPublishDIYProductDialog();
                    }
                }
            });
            CountlyAgent.onEvent(mContext, "activity_diy_cut_save", comeFrom);
        }

        @Override
        public void actionSetPhoneRing() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8340, new Class[0], Void.TYPE).isSupported)
                return;
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
            if (userInfo == null
                    || userInfo.loginAccountId == null
                    || userInfo.loginAccountId <= 0) {
                AppUtils.showToast(mContext, "您还未登录，请先登录。");
                Settings.jumpLogin(mContext);//跳转至登录界面
                return;
            }
            if (!PermissionUtil.canWriteSettings(mContext)) {
                DialogManager.showSetPhoneRingPermissionAlterDialog(mContext);
                return;
            }
            if (mProductSaveDialog != null && mProductSaveDialog.isShowing()) {
                mProductSaveDialog.dismiss();
            }
            mActionType = ACTION_SET_PHONE_RING;
            saveRingtone(mTitle, null, null);
            CountlyAgent.onEvent(mContext, "activity_diy_cut_call", comeFrom);
        }

        @Override
        public void actionSetMsgRing() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8341, new Class[0], Void.TYPE).isSupported)
                return;
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
            if (userInfo == null
                    || userInfo.loginAccountId == null
                    || userInfo.loginAccountId <= 0) {
                AppUtils.showToast(mContext, "您还未登录，请先登录。");
                Settings.jumpLogin(mContext);//跳转至登录界面
                return;
            }
            if (!PermissionUtil.canWriteSettings(mContext)) {
                DialogManager.showSetPhoneRingPermissionAlterDialog(mContext);
                return;
            }
            if (mProductSaveDialog != null && mProductSaveDialog.isShowing()) {
                mProductSaveDialog.dismiss();
            }
            mActionType = ACTION_SET_MSG_RING;
            saveRingtone(mTitle, null, null);
            CountlyAgent.onEvent(mContext, "activity_diy_cut_notify", comeFrom);
        }

        @Override
        public void actionShare() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8339, new Class[0], Void.TYPE).isSupported)
                return;
            // Share records its analytics event before login, then follows the same throttled
            // publish-dialog path as save-and-publish.
            if (EventHelper.isRubbish(mContext, "diy_product_share", 500L) || !(mContext instanceof Activity))
                return;
            CountlyAgent.onEvent(mContext, "activity_diy_cut_share", comeFrom);
            new FunctionUtil().callLogin((Activity) mContext, new FunctionUtil.CallBack() {
                @Override
                public void success() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8345, new Class[0], Void.TYPE).isSupported)
                        return;
                    if (mProductSaveDialog != null && mProductSaveDialog.isShowing()) {
                        mProductSaveDialog.dismiss();
                    }
                    if (!DIYPublishManager.canPublish()) {
                        AppUtils.showToast(mContext, "为避免重复提交，请" + DIYPublishManager.getRestWatiTime() + "秒后再保存");
                    } else {
                        mActionType = ACTION_SHARE;
                        showPublishDIYProductDialog();
                    }
                }
            });
        }
    };

    /**
     * Renders an exception's stack trace into a string for the log; the writer's autoflush pushes
     * everything into the buffer before toString.
     */
    private String getStackTrace(Exception e) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 8301, new Class[]{Exception.class}, String.class);
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        e.printStackTrace(new PrintWriter(stream, true));
        return stream.toString();
    }

    private String getExtensionFromFilename(String filename) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filename}, this, changeQuickRedirect, false, 8302, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported)
            return (String) proxyResult.result;
        // Returns the text from the last dot to the end, dot included, or "" when there is none:
        // "song.mp3" gives ".mp3".
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex < 0) {
            return "";
        }
        return filename.substring(dotIndex, filename.length());
    }

    private void printLog(String log) {
        if (PatchProxy.proxy(new Object[]{log}, this, changeQuickRedirect, false, 8303, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        Log.d("DIY", "DIY >>>> " + log);
    }

    /**
     * Receives the download completion message on the main thread; other message types return
     * without further handling.
     */
    public class HdlDownloadCompleted extends Handler {
        @Override
        public void handleMessage(Message msgIn) {
            if (PatchProxy.proxy(new Object[]{msgIn}, this, changeQuickRedirect, false, 8361, new Class[]{Message.class}, Void.TYPE).isSupported)
                return;
            int msgType = msgIn.what;
            if (msgType != ResourceUtil.HANDLE_MSG_COMPLETED)
                return;
            Object obj = msgIn.obj;
            // Only a DownloadData payload is handled; any other object goes to the default
            // handling.
            if (obj != null && obj instanceof ResourceUtil.DownloadData) {
                try {
                    ResourceUtil.DownloadData data = (ResourceUtil.DownloadData) obj;
                    if (data.outState == ResourceUtil.DownloadData.STATE_COMPLETED) {
                        isDownloading = false;
                        // On success the source switches to the local copy and loading continues
                        // with loadFromFile, reusing the open progress dialog.
                        mFilename = data.inLocalLocation;
                        if (mProgressDialog != null && mProgressDialog.getProgress() == 0) {
                            // When no download progress was ever shown, the bar is switched to a
                            // 100 maximum so the parse fills it completely instead of only its
                            // second half.
                            mProgressDialog.setMaxProgress(100);
                        }
                        loadFromFile();
                    } else if (data.outState != ResourceUtil.DownloadData.STATE_CANCEL) {
                        // Any state other than completed or cancelled dismisses the dialog and
                        // shows an error whose button finishes the activity; a cancelled download
                        // is ignored.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                        DialogManager.showAlertDialog(mContext, "提示", "加载歌曲出现错误,请重试!", false, null, null, "确定", new DialogManager.IClickListener() {
                            @Override
                            public boolean click(Dialog dialog, View view) {
                                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 8362, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                if (proxyResult.isSupported)
                                    return (boolean) proxyResult.result;
                                finish();
                                return true;
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                super.handleMessage(msgIn);
            }
        }
    }

    /**
     * Asks for a product title and description, prefilled with the song title, before saving for
     * the upload-bound actions.
     */
    private void showPublishDIYProductDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8304, new Class[0], Void.TYPE).isSupported)
            return;
        DIYPublishDialog dialog = new DIYPublishDialog(mContext);
        dialog.setProductTitleText(mTitle);
        dialog.setDIYPublishDialogCallBack(new DIYPublishDialog.IDIYPublishDialogCallBack() {
            @Override
            public void onSave(String productTitle, String productDes) {
                if (PatchProxy.proxy(new Object[]{productTitle, productDes}, this, changeQuickRedirect, false, 8349, new Class[]{String.class, String.class}, Void.TYPE).isSupported)
                    return;
                // An empty product title keeps the dialog's callback from saving and shows a
                // prompt instead.
                if (TextUtils.isEmpty(productTitle)) {
                    showToast("请输入作品名");
                    return;
                }
                // The file is named after mTitle, while the entered title and description go only
                // to the upload.
                saveRingtone(mTitle, productTitle, productDes);
            }
        });
        dialog.show();
    }

    private void closeSaveProgressDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8305, new Class[0], Void.TYPE).isSupported)
            return;
        // Null-checked and cleared after dismissing, so the repeated calls from the error, abort
        // and completion paths are harmless.
        if (mSaveProgressDialog != null) {
            mSaveProgressDialog.dismiss();
            mSaveProgressDialog = null;
        }
    }

}
