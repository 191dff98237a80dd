/*
 * Plays ring previews and cloud-music tracks through one static MediaPlayer, and reports progress
 * and state to list adapters, a CircleProgress view and an optional status listener. Previews
 * start from playColorRingFromNet, playColorRingForMyCRBT, playColorRing or playColorSingle. The
 * first two fetch the stream URL with CmdGetRingUrl, and every preview path ends in play(String)
 * on a new thread, which takes audio focus, prepares asynchronously and starts from onPrepared.
 * Starting posts message 1 to crHander, whose handler runs updateTime once a second to push a
 * 0–100 percentage through setProgress until release, completion or an error removes the message.
 * Cloud music uses play(Context, String, BaseAdapter) instead, which builds a new player, prepares
 * it synchronously and only refreshes its adapter.
 */
package com.telmerex.imusic.controller.diy.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetRingUrl;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.IOException;

/**
 * Description: 处理铃声播放逻辑
 */
public class CRPlayer {

    /**
     * Each method passes this to PatchProxy.isSupport, and when that returns true it returns the
     * result of PatchProxy.accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set true by GetVoliceUrl when it sends a request and cleared by stop(); the networkEnd
     * worker reads it before playing.
     */
    private boolean doNet = false;

    /**
     * Static, so every CRPlayer instance and both playback paths drive the same player; the
     * constructor and the cloud play method each replace it.
     */
    private static MediaPlayer mediaPlayer;
    private static CRPlayer mInstance;
    /**
     * Last context handed to a play method; play(String) does nothing while it is null, and the
     * toasts are shown with it.
     */
    private Context context;
    /**
     * Adapter of the cloud-music path; its listeners refresh it on prepare, buffering, completion
     * and failure, and release() refreshes it too.
     */
    private BaseAdapter cloudMusciAdapter;

    /**
     * List adapter of the preview path. When it is non-null, setProgress and release refresh it
     * instead of touching circlepro; playColorSingle sets it to null so the circle view is used.
     */
    private static BaseAdapter adapter;
    /**
     * Id of the ring last requested, compared by the toggle checks and by networkEnd; release and
     * releaseFromIndex set it to 0.
     */
    private static long resid;

    /**
     * Set when a completion listener fires and cleared by both init methods; the focus listener
     * resumes on AUDIOFOCUS_GAIN only while it is false.
     */
    private static boolean isPlayComplemented = false;
    /**
     * Becomes true in stop() only when the player was actually playing, and on preview completion;
     * both init methods clear it.
     */
    public static boolean isStop = false;

    /**
     * Each construction replaces the shared static player, whichever instance was using it.
     */
    public CRPlayer() {
        mediaPlayer = new AutoProxyMediaPlayer();
    }

    /**
     * The first call creates the instance, and with it a new player; later calls return that same
     * object.
     */
    public static CRPlayer getInstance() {

        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 8665, new Class[0], CRPlayer.class)) {
            return (CRPlayer) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 8665, new Class[0], CRPlayer.class);
        }
        if (mInstance == null) {
            mInstance = new CRPlayer();
        }
        return mInstance;
    }

    /**
     * Only the focus listener calls this. The paused status is sent before the state check, so the
     * listener hears it even when nothing was playing; message 1 is not removed, so updateTime
     * keeps reporting the same percentage while paused.
     */
    private void pause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8666, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8666, new Class[0], Void.TYPE);
            return;
        }
        if (statusListener != null) {
            statusListener.onChange(Status.paused);
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8667, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8667, new Class[0], Void.TYPE);
            return;
        }
        // Cleared first so that a URL response still in flight will not start playback; stop()
        // neither removes message 1 nor abandons focus.
        doNet = false;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            isStop = true;
        }

        // The stopped status is sent whether or not the player was playing.
        if (statusListener != null) {
            statusListener.onChange(Status.stopped);
        }
    }

    /**
     * Runs on a worker thread started by networkEnd, playColorRing or playColorSingle. If focus is
     * not granted, nothing further happens: no status, toast or playback. prepareAsync returns at
     * once, and the onPrepared listener set by initMediaPlayer calls start().
     */
    private void play(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 8668, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, 8668, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (context == null) {
            return;
        }
        // Kept in am so release, releaseFromIndex, releaseFromPlayer and the focus listener can
        // abandon focus later.
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                // The 10-character minimum turns away null and short strings with a warning toast
                // before they reach setDataSource.
                if (url != null && url.length() >= 10) {
                    if (statusListener != null) {
                        // Sent before preparation begins; started follows from start() once
                        // onPrepared fires.
                        statusListener.onChange(Status.prepared);
                    }
                    // Takes the same class lock that release() holds around reset(), so a release
                    // from another thread cannot reset the player partway through this init,
                    // reset, setDataSource and prepareAsync sequence.
                    synchronized (CRPlayer.class) {
                        initMediaPlayer(context);
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepareAsync();
                    }
                } else {
                    AppUtils.showToastWarn(context, "铃音地址不正确！");
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // Every failure here passes null, so the listener gets error and a toast is
                // posted, but no adapter is refreshed.
                notifyPlayError(null);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                notifyPlayError(null);
            } catch (IOException e) {
                e.printStackTrace();
                notifyPlayError(null);
            } catch (Exception e) {
                e.printStackTrace();
                notifyPlayError(null);
            }
        }
    }

    /**
     * Sends error, refreshes the given list if any (the cloud path passes cloudMusciAdapter,
     * play(String) passes null), then posts the toast.
     */
    private void notifyPlayError(BaseAdapter list) {
        if (statusListener != null) {
            statusListener.onChange(Status.error);
        }
        if (list != null) {
            list.notifyDataSetChanged();
        }
        // play(String) runs on a worker thread, so the toast is shown on crHander's looper.
        crHander.post(new Runnable() {
            public void run() {
                AppUtils.showToast(context, "对不起，暂时无法播放该资源。");
            }
        });
    }

    /**
     * prepare() blocks the calling thread until the stream is ready or fails, then playback starts
     * directly. The cloud listeners do not loop, do not post message 1 and only refresh
     * cloudMusciAdapter. Context and adapter are stored before the null check, so a null context
     * still overwrites both.
     */
    public void play(Context mcontext, String url, BaseAdapter adapter) {

        if (PatchProxy.isSupport(new Object[]{mcontext, url, adapter}, this, changeQuickRedirect, false, 8669, new Class[]{Context.class, String.class, BaseAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mcontext, url, adapter}, this, changeQuickRedirect, false, 8669, new Class[]{Context.class, String.class, BaseAdapter.class}, Void.TYPE);
            return;
        }
        context = mcontext;
        cloudMusciAdapter = adapter;
        if (context == null) {
            return;
        }
        try {
            // A playing player is stopped and a paused or idle one is reset; either way it is
            // released and nulled before its replacement is built.
            if (mediaPlayer != null) {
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
            mediaPlayer = new AutoProxyMediaPlayer();
            // The listeners are attached before setDataSource(), so they are in place before
            // preparation and playback begin.
            initMediaPlayerForCloudMusic(context);
            mediaPlayer.setDataSource(url);
            // Synchronous prepare lets start() follow on the next line without waiting for
            // onPrepared.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            notifyPlayError(cloudMusciAdapter);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            notifyPlayError(cloudMusciAdapter);
        } catch (IOException e) {
            e.printStackTrace();
            notifyPlayError(cloudMusciAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            notifyPlayError(cloudMusciAdapter);
        }
    }

    /**
     * Clears both completion flags and attaches listeners that only refresh cloudMusciAdapter,
     * finish through stop() and reset on error.
     */
    private void initMediaPlayerForCloudMusic(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 8670, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 8670, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        isStop = false;
        isPlayComplemented = false;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 8690, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 8690, new Class[]{MediaPlayer.class}, Void.TYPE);
                    return;
                }
                // Marked complete so a later focus gain does not resume, then stop() sends stopped
                // and clears doNet.
                isPlayComplemented = true;
                stop();
                if (cloudMusciAdapter != null) {
                    cloudMusciAdapter.notifyDataSetChanged();
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 8691, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 8691, new Class[]{MediaPlayer.class}, Void.TYPE);
                    return;
                }
                if (cloudMusciAdapter != null) {
                    cloudMusciAdapter.notifyDataSetChanged();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (PatchProxy.isSupport(new Object[]{mp, new Integer(percent)}, this, changeQuickRedirect, false, 8692, new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{mp, new Integer(percent)}, this, changeQuickRedirect, false, 8692, new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Updates that arrive before playback has moved past position 0 are ignored, so
                // the list is not redrawn for each buffering step while the track is still at its
                // start.
                if (mp == null) {
                    return;
                }
                if (mp.getCurrentPosition() <= 0) {
                    return;
                }
                if (cloudMusciAdapter != null) {
                    cloudMusciAdapter.notifyDataSetChanged();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mp, int what, int extra) {

                if (PatchProxy.isSupport(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 8693, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 8693, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                }
                // Resets whichever player the static field holds at that moment; returning true
                // marks the error as handled, so MediaPlayer does not call the completion
                // listener.
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                return true;
            }
        });


    }

    /**
     * Configures the preview player to loop, start when prepared, reset the UI on completion and
     * clean up on error. play(String) calls it under the class lock before reset(), and the focus
     * listener calls it when the player is null.
     */
    private void initMediaPlayer(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 8671, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 8671, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        isStop = false;
        isPlayComplemented = false;
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 8694, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 8694, new Class[]{MediaPlayer.class}, Void.TYPE);
                    return;
                }
                // Marks the ring finished, sends stopped, zeroes progress, restores the play icon
                // on the circle view and removes the pending tick so updateTime stops
                // rescheduling.
                isPlayComplemented = true;
                if (statusListener != null) {
                    statusListener.onChange(Status.stopped);
                }
                isStop = true;
                setProgress(0);
                if (circlepro != null) {
                    circlepro.setBackgroundResource(R.drawable.ic_cr_play);
                }
                crHander.removeMessages(1);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 8695, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 8695, new Class[]{MediaPlayer.class}, Void.TYPE);
                    return;
                }
                // After prepareAsync this callback is what begins a preview, and through start()
                // it also begins the progress loop.
                start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mp, int what, int extra) {

                if (PatchProxy.isSupport(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 8696, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 8696, new Class[]{MediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)).booleanValue();
                }
                if (statusListener != null) {
                    statusListener.onChange(Status.error);
                }
                // Raised here and cleared by the next setProgress call.
                iserror = true;
                crHander.removeMessages(1);
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                // 1 and -1004 are the values of MediaPlayer.MEDIA_ERROR_UNKNOWN and
                // MEDIA_ERROR_IO; for that pair the listener also hears stopped and the preview
                // list is redrawn, while other errors only send error.
                if (what == 1 && extra == -1004) {
                    if (statusListener != null) {
                        statusListener.onChange(Status.stopped);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;//false--则会回调OnCompleteListener
            }

        });
    }

    /**
     * Sends started before the check, but starts playback and posts the first tick only when not
     * already playing, so repeated calls do not stack a second progress loop. Exceptions, such as
     * a call in the wrong player state, are printed and swallowed.
     */
    public void start() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8672, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8672, new Class[0], Void.TYPE);
            return;
        }
        try {
            if (statusListener != null) {
                statusListener.onChange(Status.started);
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                crHander.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean GetPlayStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8673, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8673, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return mediaPlayer.isPlaying();
    }

    /**
     * Resets the player but keeps the object for reuse, stops the ticks and clears resid so the
     * next request for the same id plays instead of toggling off. It then zeroes the preview UI
     * (adapter if set, else circle view with play icon), abandons focus and refreshes the cloud
     * adapter.
     */
    public void release() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8674, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8674, new Class[0], Void.TYPE);
            return;
        }
        try {
            if (mediaPlayer != null) {
                crHander.removeMessages(1);
                synchronized (CRPlayer.class) {
                    // Under the same class lock that play(String) holds while it reloads the
                    // player.
                    mediaPlayer.reset();
                }
                // With resid at 0, no ring id matches in the toggle checks until a new request
                // sets it.
                resid = 0;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    if (circlepro != null) {
                        circlepro.setMainProgress(0);
                        circlepro.setBackgroundResource(R.drawable.ic_cr_play);
                    }
                }
            }
            if (am != null) {
                am.abandonAudioFocus(afChangeListener);
            }
            if (cloudMusciAdapter != null) {
                cloudMusciAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停或重置播放器，进度归零并放弃音频焦点
     */
    public void releaseFromIndex() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8675, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8675, new Class[0], Void.TYPE);
            return;
        }
        // Unlike release, a playing player is paused rather than reset, so its data source stays
        // loaded; cloudMusciAdapter is not refreshed here, and any exception is printed and
        // swallowed.
        try {
            crHander.removeMessages(1);
            resid = 0;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setProgress(0);
            } else {
                mediaPlayer.reset();
                setProgress(0);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                if (circlepro != null) {
                    circlepro.setMainProgress(0);
                }
            }
            if (am != null) {
                am.abandonAudioFocus(afChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放播放器并放弃音频焦点
     */
    public void releaseFromPlayer() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8676, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8676, new Class[0], Void.TYPE);
            return;
        }
        // release() on the singleton already abandons focus when am is set; the call after it does
        // so again with this instance's am and listener.
        try {
            CRPlayer.getInstance().release();
            if (am != null) {
                am.abandonAudioFocus(afChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id recorded by the last preview request, or 0 after release or releaseFromIndex.
     */
    public long getResId() {
        return resid;
    }

    /**
     * Returns the last value given to setProgress: 0–100 from updateTime, or 0 after a reset.
     */
    public int getProcess() {
        return process;
    }

    /**
     * Null until play(String) runs on this instance, which is why every abandon call checks it.
     */
    AudioManager am;

    /**
     * The same object is passed to requestAudioFocus and abandonAudioFocus, which the system needs
     * to match the release with the request.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {

            if (PatchProxy.isSupport(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 8684, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 8684, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            // The GAIN test that also checks isPlayComplemented comes first, so the later plain
            // GAIN branch runs only after playback has completed, and there stop() keeps the ring
            // from restarting.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 暂停播放
                pause();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && !isPlayComplemented) {
                // 恢复播放
                if (mediaPlayer == null) {
                    initMediaPlayer(context);
                } else if (!mediaPlayer.isPlaying()) {
                    // Resuming calls mediaPlayer.start() directly rather than start(), so no new
                    // tick is posted; the ticks left running by pause() carry on.
                    if (statusListener != null) {
                        statusListener.onChange(Status.started);
                    }
                    mediaPlayer.start();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Stop playback
                stop();
                // After a permanent loss the focus request is given up as well.
                if (am != null) {
                    am.abandonAudioFocus(afChangeListener);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // 播放已结束时重新获得焦点
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                stop();
            }
        }
    };

    /**
     * Static, so it is shared across instances and read through getProcess.
     */
    private static int process;
    static int oldPlayctr, newPlayctr;

    /**
     * Integer percent from position and duration: 45,000 ms of 60,000 gives 45000 * 100 / 60000 =
     * 75, and 59,999 of 60,000 truncates to 99. It reschedules itself every 1000 ms until message
     * 1 is removed or the player field is null.
     */
    public void updateTime() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8677, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8677, new Class[0], Void.TYPE);
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        int p, d;
        p = mediaPlayer.getCurrentPosition();
        d = mediaPlayer.getDuration();
        // A zero duration would divide by zero, so the update is skipped but the next tick is
        // still scheduled.
        if (d != 0) {
            setProgress(p * 100 / d);
        }

        // 重复发送 Handler 消息
        crHander.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Clears iserror. When adapter is set it takes precedence and the circle view is not touched,
     * so a caller that wants the circle view must clear adapter first, as playColorSingle does.
     */
    public void setProgress(int curProgress) {
        if (PatchProxy.isSupport(new Object[]{new Integer(curProgress)}, this, changeQuickRedirect, false, 8678, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(curProgress)}, this, changeQuickRedirect, false, 8678, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        iserror = false;
        process = curProgress;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            if (circlepro != null) {
                circlepro.setMainProgress(curProgress);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this CRPlayer; only what 1 does anything, and it drives updateTime.
     */
    public Handler crHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 8697, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 8697, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            switch (msg.what) {

                case 1:
                    updateTime();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set only by playColorSingle; setProgress, release, releaseFromIndex and the preview
     * completion listener update it when no adapter is set.
     */
    private CircleProgress circlepro = null;
    boolean iserror = false;

    /**
     * A null ring is ignored. Otherwise the pending tick is removed first; the playing ring is
     * released, and any other ring gets zero progress and a URL request. The current player is not
     * stopped here but is reset by play(String) once the URL arrives.
     */
    public void playColorRingFromNet(Context mcontext, BaseAdapter adapter, ColorRing colorRing) {

        if (PatchProxy.isSupport(new Object[]{mcontext, adapter, colorRing}, this, changeQuickRedirect, false, 8679, new Class[]{Context.class, BaseAdapter.class, ColorRing.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mcontext, adapter, colorRing}, this, changeQuickRedirect, false, 8679, new Class[]{Context.class, BaseAdapter.class, ColorRing.class}, Void.TYPE);
            return;
        }
        if (colorRing == null) {
            return;
        }
        crHander.removeMessages(1);
        if (resid == colorRing.resId && mediaPlayer.isPlaying()) {
            CRPlayer.getInstance().release();
        } else {
            // 将进度条设置为 0
            setProgress(0);
            GetVoliceUrl(mcontext, adapter, colorRing);
        }
    }

    /**
     * The toggle-off case also needs current to equal CurrentPosition. Otherwise release() stops
     * the current ring and sets resid to 0 before the new request sets it again.
     */
    public void playColorRingForMyCRBT(Context mcontext, BaseAdapter adapter, ColorRing colorRing, int current, int CurrentPosition) {
        if (PatchProxy.isSupport(new Object[]{mcontext, adapter, colorRing, new Integer(current), new Integer(CurrentPosition)}, this, changeQuickRedirect, false, 8680, new Class[]{Context.class, BaseAdapter.class, ColorRing.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mcontext, adapter, colorRing, new Integer(current), new Integer(CurrentPosition)}, this, changeQuickRedirect, false, 8680, new Class[]{Context.class, BaseAdapter.class, ColorRing.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (colorRing == null) {
            return;
        }
        crHander.removeMessages(1);
        if (current == CurrentPosition && resid == colorRing.resId && mediaPlayer.isPlaying()) {
            CRPlayer.getInstance().release();
        } else {
            CRPlayer.getInstance().release();
            setProgress(0);
            // 获取铃声地址
            GetVoliceUrl(mcontext, adapter, colorRing);
        }
    }

    private static String url;
    private void GetVoliceUrl(Context mcontext, BaseAdapter bAdapter, ColorRing colorRing) {
        if (PatchProxy.isSupport(new Object[]{mcontext, bAdapter, colorRing}, this, changeQuickRedirect, false, 8681, new Class[]{Context.class, BaseAdapter.class, ColorRing.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mcontext, bAdapter, colorRing}, this, changeQuickRedirect, false, 8681, new Class[]{Context.class, BaseAdapter.class, ColorRing.class}, Void.TYPE);
            return;
        }
        adapter = bAdapter;
        context = mcontext;
        // Set before the request goes out, so only the newest request plays: choose ring 5 then
        // ring 7 and resid is 7, so the response for 5 fails the check in networkEnd.
        resid = colorRing.resId;
        CmdGetRingUrl cmd = new CmdGetRingUrl();
        cmd.request.resId = colorRing.resId;
        cmd.request.kbps = 48;
        cmd.request.type = 1;
        cmd.request.parentId = colorRing.parentId;
        doNet = true;
        // networkEnd receives the completed command on success and networkError is called on
        // failure.
        NetworkManager.getInstance().connector(mcontext, cmd, new QuietHandler(mcontext) {

            public void networkEnd(Object netTag) {

                if (PatchProxy.isSupport(new Object[]{netTag}, this, changeQuickRedirect, false, 8685, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{netTag}, this, changeQuickRedirect, false, 8685, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                if (netTag instanceof CmdGetRingUrl) {

                    final CmdGetRingUrl cmdGetRing = (CmdGetRingUrl) netTag;
                    // play(String) is run on its own thread rather than in the network callback.
                    new Thread() {

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8687, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8687, new Class[0], Void.TYPE);
                                return;
                            }
                            // This skips playback if stop() ran after the request was sent, or if
                            // another ring has been chosen since.
                            if (!doNet || cmdGetRing.request.resId != resid) {
                                return;
                            }
                            play(cmdGetRing.response.result.url);
                        }

                        ;
                    }.start();
                }
            }

            public void networkError(Object netTag, String status, String info) {

                if (PatchProxy.isSupport(new Object[]{netTag, status, info}, this, changeQuickRedirect, false, 8686, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{netTag, status, info}, this, changeQuickRedirect, false, 8686, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                // For a failed CmdGetRingUrl the player is released and the response's resInfo is
                // shown; any other failure shows info, or a generic message when info is null.
                if (netTag != null && netTag instanceof CmdGetRingUrl) {

                    CmdGetRingUrl cmdGetRingUrl = (CmdGetRingUrl) netTag;
                    getInstance().release();
                    AppUtils.showToast(context, cmdGetRingUrl.response.resInfo);
                } else {
                    AppUtils.showToast(context, info == null ? "网络请求异常!" : info);
                }
            }

        });
    }

    /**
     * The URL is already known, so no request is made and doNet is not checked. The playing id is
     * released; any other id records adapter, context and resid, zeroes progress and plays on a
     * new thread.
     */
    public void playColorRing(Context mcontext, BaseAdapter adapter, long id, final String url) {

        if (PatchProxy.isSupport(new Object[]{mcontext, adapter, new Long(id), url}, this, changeQuickRedirect, false, 8682, new Class[]{Context.class, BaseAdapter.class, long.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mcontext, adapter, new Long(id), url}, this, changeQuickRedirect, false, 8682, new Class[]{Context.class, BaseAdapter.class, long.class, String.class}, Void.TYPE);
            return;
        }

        crHander.removeMessages(1);
        if (resid == id && mediaPlayer.isPlaying()) {
            getInstance().release();
        } else {
            // adapter is static, so this sets the same field that every instance reads.
            getInstance().adapter = adapter;
            getInstance().context = mcontext;
            resid = id;
            setProgress(0);
            new Thread() {

                @Override
                public void run() {

                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8688, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8688, new Class[0], Void.TYPE);
                        return;
                    }

                    play(url);

                }

                ;
            }.start();
        }
    }

    /**
     * Same toggle as playColorRing, but adapter is cleared and pro is stored so that setProgress
     * and the completion listener drive the circle view instead of a list.
     */
    public void playColorSingle(Context mcontext, CircleProgress pro, long id, final String url) {
        if (PatchProxy.isSupport(new Object[]{mcontext, pro, new Long(id), url}, this, changeQuickRedirect, false, 8683, new Class[]{Context.class, CircleProgress.class, long.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mcontext, pro, new Long(id), url}, this, changeQuickRedirect, false, 8683, new Class[]{Context.class, CircleProgress.class, long.class, String.class}, Void.TYPE);
            return;
        }
        crHander.removeMessages(1);
        if (resid == id && mediaPlayer.isPlaying()) {
            getInstance().release();
        } else {
            getInstance().adapter = null;
            getInstance().circlepro = pro;
            getInstance().context = mcontext;
            resid = id;
            setProgress(0);
            new Thread() {

                @Override
                public void run() {

                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 8689, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 8689, new Class[0], Void.TYPE);
                        return;
                    }

                    play(url);

                }

                ;
            }.start();
        }
    }

    public interface OnStatusChangeListener {
        void onChange(Status status);
    }

    /**
     * One listener at a time; the setter replaces any earlier one, and every call site checks for
     * null, so setting null turns the callbacks off.
     */
    private OnStatusChangeListener statusListener;

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * This class sends only started, paused, stopped, prepared and error to the listener.
     */
    enum Status {
        idle,
        initialized,
        preparing,
        started,
        paused,
        stopped,
        prepared,
        end, error,
        playbackCompleted;

        public static ChangeQuickRedirect changeQuickRedirect;

    }

}
