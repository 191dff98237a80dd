/*
 * Runs a voice search for a SearchFragment. showVoiceRecord pauses music or takes transient audio
 * focus, starts VoiceRecorder and shows a recording dialog; then either the user's confirm or a
 * ten-tick timer stops recording and hands the file to requestRecognition. requestRecognition
 * sends the file through NetworkManager as a CmdVoiceSearch while a spinning dialog is shown, and
 * passes a non-empty searchKey to the fragment's toSearchResult. Network errors and empty results
 * open a retry dialog that calls showVoiceRecord again. One shared instance keeps the recorder,
 * player, audio manager and wasPlaying across these calls, so the audio state saved when recording
 * starts is what each exit path restores.
 */
package com.telmerex.imusic.controller.search.voice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.telmerex.imusic.controller.fragment.SearchFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdVoiceSearch;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;

public class VoiceSearch {
    /**
     * Each method first asks PatchProxy whether a replacement is registered here under its method
     * number; if so it runs that instead of its own body and returns that result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Built from the application context, so it stays bound to that and not to whichever activity
     * is later swapped into context.
     */
    private VoiceRecorder recorder;
    private SearchFragment searchFragment;
    private MusicPlayManager playManager;
    private AudioManager audioManager;
    private static VoiceSearch instance;
    private int searchMode = 0;
    /**
     * Created lazily by initRotateAnimation and reused by every identifying dialog after the
     * first.
     */
    private Animation rotateAnimation;
    /**
     * Set when recording starts; each exit path resumes playback only when this is true, so music
     * the user had already stopped stays stopped.
     */
    private boolean wasPlaying = false;

    /**
     * Private, so instances come only from getInstance, which passes the first fragment's
     * activity.
     */
    private VoiceSearch(Context context) {
        this.context = context;
        recorder = new VoiceRecorder(context.getApplicationContext());
        playManager = MusicPlayManager.getInstance(context);
    }

    /**
     * The instance is built once from the first fragment's activity. Later calls swap in the new
     * fragment and its activity as the stored context.
     */
    public static VoiceSearch getInstance(SearchFragment searchFragment) {
        if (PatchProxy.isSupport(new Object[]{searchFragment}, null, changeQuickRedirect, true, 12689, new Class[]{SearchFragment.class}, VoiceSearch.class)) {
            return (VoiceSearch) PatchProxy.accessDispatch(new Object[]{searchFragment}, null, changeQuickRedirect, true, 12689, new Class[]{SearchFragment.class}, VoiceSearch.class);
        }
        if (instance == null) {
            instance = new VoiceSearch(searchFragment.getActivity());
        }

        instance.searchFragment = searchFragment;
        instance.context = searchFragment.getActivity();

        return instance;
    }

    public void showVoiceRecord() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12690, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12690, new Class[0], Void.TYPE);
            return;
        }
        // Inflated before the handler exists so the dialog shown on the first message can wrap
        // this view, whose frame animation is started just below.
        final View recordView = View.inflate(context, R.layout.dialog_voice_search_record, null);

        // Any failure here, such as the image not holding an AnimationDrawable, is printed and
        // ignored so recording still starts.
        try {
            ImageView imageView = (ImageView) recordView.findViewById(R.id.iv_anim);
            AnimationDrawable animationDrawable=(AnimationDrawable)imageView.getDrawable();
            animationDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast needs context to be a FragmentActivity, which getInstance supplies from the
        // fragment.
        audioManager = (AudioManager) ((FragmentActivity) context).getSystemService(Context.AUDIO_SERVICE);
        // Playing music is paused through the player; otherwise transient focus is requested.
        // Every exit path below abandons focus either way.
        if (playManager.isPlaying()) {
            wasPlaying = true;
            playManager.pause();
        } else {
            wasPlaying = false;
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        // Recording begins before any dialog is visible; the dialog appears on the first handler
        // message, posted at the end of this method.
        recorder.beginRecording();

        // Drives the dialog and the time limit on the calling thread's looper: message 0 shows the
        // dialog, and each message 1 counts one second.
        Handler handler = new Handler(Looper.myLooper()) {
            // count and dialogRef live in this handler, so each call of showVoiceRecord starts
            // with fresh ones.
            private int count = 0;
            private String dialogRef;

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 12695, new Class[]{Message.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 12695, new Class[]{Message.class}, Void.TYPE);
                    return;
                }
                // Only the first message creates the dialog; later ticks reuse dialogRef.
                if (dialogRef == null) {
                    dialogRef = DialogManager.showDialog(context, "语音搜索", null, recordView, "确定", new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View layout) {
                            if (PatchProxy.isSupport(new Object[]{dialog, layout}, this, changeQuickRedirect, false, 12696, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                                return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog, layout}, this, changeQuickRedirect, false, 12696, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            }
                            // Confirm button: recognition runs on whatever has been recorded so
                            // far, before the ten-tick limit.
                            recorder.stopRecording();
                            requestRecognition(recorder.getRecordFile(0));
                            count = 0;
                            if (wasPlaying) {
                                playManager.rePlay();
                            }
                            audioManager.abandonAudioFocus(null);
                            return true;
                        }
                    }, null, new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View layout) {
                            if (PatchProxy.isSupport(new Object[]{dialog, layout}, this, changeQuickRedirect, false, 12697, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                                return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog, layout}, this, changeQuickRedirect, false, 12697, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            }
                            // Cancel button: recording stops with no recognition request, and
                            // audio is restored as on the other paths.
                            count = 0;
                            recorder.stopRecording();
                            if (wasPlaying) {
                                playManager.rePlay();
                            }
                            audioManager.abandonAudioFocus(null);
                            return true;
                        }
                    }, null, true);
                }

                // Message 0 is the first kick and is not counted. Example: ticks at 1 s, 2 s and
                // so on up to 10 s raise count to 10, so recording is cut off after about ten
                // seconds.
                if (msg.what == 1) {
                    count++;
                }

                if (count < 10) {
                    // Ticks continue only while VoiceRecorder reports recording, so once recording
                    // stops the chain ends without reaching the limit.
                    if (VoiceRecorder.isRecording) {
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    // Time limit reached: the dialog is closed from code, the recording is sent
                    // for recognition, and pending ticks are removed.
                    DialogManager.closeDialog(dialogRef);
                    recorder.stopRecording();
                    requestRecognition(recorder.getRecordFile(0));
                    count = 0;
                    if (wasPlaying) {
                        playManager.rePlay();
                    }
                    audioManager.abandonAudioFocus(null);
                    removeMessages(1);
                }
            }
        };

        // Message 0 runs handleMessage at once to show the dialog and start the one-second chain.
        handler.sendEmptyMessage(0);
    }

    /**
     * Sends the recorded file as a voice query and routes the reply, using searchKey only when no
     * new recording is in progress.
     */
    private void requestRecognition(File recordFile) {
        if (PatchProxy.isSupport(new Object[]{recordFile}, this, changeQuickRedirect, false, 12691, new Class[]{File.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{recordFile}, this, changeQuickRedirect, false, 12691, new Class[]{File.class}, Void.TYPE);
            return;
        }
        final CmdVoiceSearch request = new CmdVoiceSearch();
        // These fixed values ask for one row from page one; searchKey is the only part of the
        // response that is read.
        request.request.voiceType = 2;
        request.request.maxRows = 1;
        request.request.pageNum = 1;
        request.request.voiceData = recordFile;
        // Shown before the network call starts; both callbacks close it through this reference.
        final String identifyingDialog = showIdentifyingDialog();

        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
            @Override
            public void networkError(Object TransactionID, String errorCode, String errorMsg) {
                if (PatchProxy.isSupport(new Object[]{TransactionID, errorCode, errorMsg}, this, changeQuickRedirect, false, 12699, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{TransactionID, errorCode, errorMsg}, this, changeQuickRedirect, false, 12699, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                // A failed request shows a toast and opens the retry dialog, and stops the
                // recorder if it is still running.
                DialogManager.closeDialog(identifyingDialog);
                AppUtils.showToast(context, "无法连接到语音识别服务器,再试一次");
                showNotFoundDialog();

                if (recorder != null) {
                    recorder.stopRecording();
                }
            }

            @Override
            public void networkEnd(Object TransactionID) {
                if (PatchProxy.isSupport(new Object[]{TransactionID}, this, changeQuickRedirect, false, 12698, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{TransactionID}, this, changeQuickRedirect, false, 12698, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                DialogManager.closeDialog(identifyingDialog);

                // When a new recording is already running, for example one started from a retry
                // dialog, this late reply is dropped and that recording is left alone.
                if(!VoiceRecorder.isRecording){
                    String searchKey = request.response.searchKey;

                    // An empty or null searchKey counts as no match and opens the retry dialog.
                    if (!TextUtils.isEmpty(searchKey)) {
                        if (searchMode == 0) {
                            if (searchFragment != null) {
                                searchFragment.toSearchResult(searchKey);
                            }
                        } else {
                            if (searchFragment != null) {
                                searchFragment.toSearchResult(searchKey);
                            }
                        }
                    } else {
                        showNotFoundDialog();
                    }

                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                }

            }
        });
    }

    /**
     * Offers a retry. The second listener only returns true.
     */
    private void showNotFoundDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12692, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12692, new Class[0], Void.TYPE);
            return;
        }
        View view = View.inflate(context, R.layout.dialog_voice_search_unfind, null);

        DialogManager.showDialog(context, "语音搜索", null, view, "再试一次", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View layout) {
                if (PatchProxy.isSupport(new Object[]{dialog, layout}, this, changeQuickRedirect, false, 12700, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{dialog, layout}, this, changeQuickRedirect, false, 12700, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                }
                // Cancels this dialog, then runs the whole pause, record and timer flow again on
                // the same instance.
                dialog.cancel();
                showVoiceRecord();
                return true;
            }
        }, null, new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View layout) {
                return true;
            }
        }, null, false);
    }

    /**
     * Returns DialogManager's reference so requestRecognition's callbacks can close this dialog;
     * no button text or listeners are passed.
     */
    private String showIdentifyingDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12693, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12693, new Class[0], String.class);
        }
        View view = View.inflate(context, R.layout.dialog_voice_search_ing, null);

        // The animation must exist before startAnimation, so it is built here on first use.
        initRotateAnimation();
        view.findViewById(R.id.voice_search_identifying).startAnimation(rotateAnimation);

        return DialogManager.showDialog(context, "语音搜索", null, view, null, null, null, null, null, false);
    }

    private void initRotateAnimation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 12694, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 12694, new Class[0], Void.TYPE);
            return;
        }
        if (rotateAnimation == null) {
            // One turn from 0 to 359 degrees around the view's centre takes 400 ms. It repeats
            // without end at constant speed and keeps its last frame when it ends.
            rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(400);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(true);
        }
    }
}
