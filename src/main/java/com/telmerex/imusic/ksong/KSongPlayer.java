/*
 * Plays a vocal track and an accompaniment track together by decoding both to 16-bit PCM, mixing
 * them through KSongEngine and streaming the result to an AudioTrack. setDataSource must run
 * first: it builds the decoders, computes the buffer size and creates the track that start() feeds
 * from a background thread. Pause, seek, reverb and volume changes stop that thread, fold the
 * track's head position into playedSamples, then start a new thread that seeks the decoders back
 * to that frame. A main-looper Handler turns state messages into listener callbacks and polls
 * progress every 30 ms, which is also where completion and looping are detected.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放人声与伴奏混音的Player
 */
public class KSongPlayer {
    /**
     * When the patch proxy reports a method as supported, its result replaces that method's own
     * logic; every proxied method below follows this pattern.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static KSongPlayer instance = null;
    private final int msgStart = 0x01;
    private final int msgPause = 0x02;
    private final int msgStop = 0x03;
    private final int msgComplete = 0x04;
    private final int msgProgress = 0x10;
    /**
     * Current feeder thread; isPlaying() treats a non-null, non-terminated thread as playing.
     */
    private Thread playThread;
    private AudioTrack audioTrack;
    private KSongPcmDecoder firstDecoder;
    private KSongPcmDecoder secondDecoder;
    private int sampleRate = 44100;
    private int channels = 2;
    /**
     * Frames already played before the current AudioTrack head count began; position equals this
     * plus getPlaybackHeadPosition(), both in frames.
     */
    private long playedSamples = 0;
    /**
     * Minimum AudioTrack buffer in bytes; createAudioTrack allocates four times this value.
     */
    private int bufferSize;
    private Context context = null;
    private Handler handler = null;
    private boolean looping = false;
    /**
     * Weak references so a registered listener that is no longer referenced elsewhere can be
     * collected; dead entries are skipped, not pruned.
     */
    private List<WeakReference<OnKSongPlayerPlayStateChangeListener>> listeners = new ArrayList<>();

    /**
     * 获取本类的单例对象
     */
    public static KSongPlayer getInstance(Context context) {
        // Lazy singleton with no locking; only the context passed on the first call is kept, and
        // later contexts are ignored.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 14765,
                new Class[]{Context.class}, KSongPlayer.class);
        if (proxyResult.isSupported) {
            return (KSongPlayer) proxyResult.result;
        }
        if (instance == null) {
            instance = new KSongPlayer(context);
        }
        return instance;
    }

    /**
     * 构造函数
     */
    public KSongPlayer(Context context) {
        firstDecoder = new KSongPcmDecoder(KSongPcmDecoder.PCM_DECODER_INDEX.FIRST);
        secondDecoder = new KSongPcmDecoder(KSongPcmDecoder.PCM_DECODER_INDEX.SECOND);
        // Keeps the application context when one exists, so the singleton does not hold on to the
        // caller's context.
        if (context != null && context.getApplicationContext() != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        initHandler();
    }

    /**
     * 初始化handler
     */
    public void initHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14766, new Class[0], Void.TYPE).isSupported) {
            // Bound to the main looper, so every listener callback and the progress polling run on
            // the main thread.
            handler = new Handler(context.getMainLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14793, new Class[]{
                            Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Runs for every message, including progress; notifyPlayStateChange ignores
                    // codes it has no callback for.
                    notifyPlayStateChange(msg.what);
                    switch (msg.what) {
                        case msgStart:
                            // Removing first prevents two progress chains from running at once if
                            // a poll was already queued.
                            removeMessages(msgProgress);
                            sendEmptyMessage(msgProgress);
                            break;
                        case msgPause:
                            removeMessages(msgProgress);
                            break;
                        case msgStop:
                            removeMessages(msgProgress);
                            break;
                        case msgComplete:
                            removeMessages(msgProgress);
                            break;
                        case msgProgress:
                            removeMessages(msgProgress);
                            // Reschedules itself, so progress is polled about every 30 ms until
                            // pause, stop, complete or release removes it.
                            sendEmptyMessageDelayed(msgProgress, 30L);
                            // Completion is detected 25 ms early, because whole seconds are
                            // compared: with duration 180 and position 179975 ms, (179975 + 25) /
                            // 1000 = 180 >= 180, so playback ends or loops.
                            if ((getPositionMillis() + 25) / 1000 >= getDuration()) {
                                if (looping) {
                                    // Resets the position to zero and starts a new feeder thread,
                                    // without sending another start message.
                                    restartPlayback();
                                } else {
                                    stopTrack();
                                    // stopTrack has already cancelled progress polling, so the
                                    // completion message only notifies listeners.
                                    sendEmptyMessage(msgComplete);
                                }
                            }
                            notifyPositionChange(getPositionMillis(), getDuration());
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * 通知位置改变了
     */
    public void notifyPositionChange(int current, int total) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(current), Integer.valueOf(total)}, this, changeQuickRedirect, false, 14767, new Class[]{
                Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Iterates without locking; callers are expected to be on the handler's main thread.
        for (WeakReference<OnKSongPlayerPlayStateChangeListener> weakref : listeners) {
            if (weakref != null && weakref.get() != null) {
                weakref.get().onKSongPlayerProgressChange(current, total);
            }
        }
    }

    /**
     * 创建audioTrack
     */
    private synchronized void createAudioTrack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14768, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any previous track is stopped and released first, so only one native track is held at a
        // time.
        releaseAudioTrack();
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 4, AudioTrack.MODE_STREAM);
    }

    /**
     * 设置播放数据源
     *
     * @param obbligatoFile 伴奏文件
     * @param voiceFile     人声文件
     * @param sr            采样率
     * @param ch            声道数
     */
    public synchronized void setDataSource(String obbligatoFile, String voiceFile, int sr, int ch)
            throws NullPointerException, FileNotFoundException {
        if (PatchProxy.proxy(new Object[]{obbligatoFile, voiceFile, Integer.valueOf(sr), Integer.valueOf(ch)}, this, changeQuickRedirect, false, 14769, new Class[]{
                String.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Both paths must be non-empty and must exist, or an exception is thrown before any
        // current playback is touched.
        if (TextUtils.isEmpty(obbligatoFile) || TextUtils.isEmpty(voiceFile)) {
            throw new NullPointerException();
        }
        File v = new File(voiceFile);
        File o = new File(obbligatoFile);
        if (!v.exists() || !o.exists()) {
            throw new FileNotFoundException();
        }
        release();
        sampleRate = sr;
        channels = ch;
        // firstDecoder reads the vocal file and secondDecoder reads the accompaniment, which is
        // the order mixSamples receives them in reverse.
        firstDecoder = new KSongPcmDecoder(KSongPcmDecoder.PCM_DECODER_INDEX.FIRST);
        secondDecoder = new KSongPcmDecoder(KSongPcmDecoder.PCM_DECODER_INDEX.SECOND);
        firstDecoder.setup(voiceFile, sr, ch);
        secondDecoder.setup(obbligatoFile, sr, ch);
        // Loading a new source resets reverb to ORIGINAL and rewinds the position to the start.
        KSongEngine.getInstance().setReverbType(ReverbType.ORIGINAL.ordinal());
        playedSamples = 0;
        // bufferSize must be set before createAudioTrack, which sizes the track from it.
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        release();
        createAudioTrack();
    }

    /**
     * 获取播放时长（秒）
     */
    public int getDuration() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14770, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Returns the shorter of the two decoders' durations in seconds, because mixing stops as
        // soon as either stream runs out.
        return secondDecoder.getDurationSeconds() > firstDecoder.getDurationSeconds() ? firstDecoder.getDurationSeconds() : secondDecoder.getDurationSeconds();
    }

    /**
     * 获取播放进度（秒）
     */
    public int getPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14771, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (audioTrack != null) {
            // Integer seconds, truncated: 441000 + 44100 frames at 44100 Hz gives 11.
            return (int) ((playedSamples + audioTrack.getPlaybackHeadPosition()) / sampleRate);
        } else {
            return 0;
        }
    }

    /**
     * 获取播放进度（毫秒）
     */
    private int getPositionMillis() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14772, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (audioTrack != null) {
            // Multiplies by 1000 before dividing to keep millisecond precision: 44100 frames at
            // 44100 Hz gives 1000.
            return (int) ((playedSamples + audioTrack.getPlaybackHeadPosition()) * 1000 / sampleRate);
        } else {
            return 0;
        }
    }

    /**
     * 获取是否在播放
     */
    public synchronized boolean isPlaying() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14773, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // A thread that ended on its own at end of stream counts as not playing, even though stop
        // was never called.
        return playThread != null && playThread.getState() != Thread.State.TERMINATED;
    }

    /**
     * 开始播放
     */
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14774, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // While playing, stopTrack rewinds to zero, so start restarts from the beginning; after a
        // pause, playedSamples is kept and playback resumes there.
        if (isPlaying()) {
            stopTrack();
        }
        startPlayThread();
        handler.sendEmptyMessage(msgStart);
    }

    /**
     * 结束播放
     */
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14775, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isPlaying()) {
            stopTrack();
        } else {
            // When nothing is playing, stopTrack is not needed, but the position is still rewound
            // to zero.
            playedSamples = 0;
        }
        handler.sendEmptyMessage(msgStop);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14776, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Pausing while idle only sends the pause notification; the saved position stays as it is.
        if (isPlaying()) {
            pauseTrack();
        }
        handler.sendEmptyMessage(msgPause);
    }

    /**
     * 开启Play线程
     */
    private synchronized void startPlayThread() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14777, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        playThread = new Thread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14794, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Audio priority reduces underruns while decoding and mixing run on this
                    // thread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    if (audioTrack != null) {
                        audioTrack.play();
                        // Decoders are positioned by interleaved sample index, so a frame count is
                        // multiplied by channels: frame 44100 in stereo is sample 88200.
                        firstDecoder.seekToSample(playedSamples * channels);
                        secondDecoder.seekToSample(playedSamples * channels);
                        while (true) {
                            boolean isEof;
                            // Each chunk is 2048 interleaved shorts, which is 1024 frames or about
                            // 23 ms of stereo at 44100 Hz.
                            short voiceSamples[] = new short[2048];
                            short obbSamples[] = new short[2048];
                            // End of stream is reached when either decoder returns fewer than 2048
                            // samples; the vocal decoder is not read once the accompaniment is
                            // short, and a short chunk is not written.
                            isEof = secondDecoder.getSamples(obbSamples, 2048) != 2048;
                            if (!isEof) {
                                isEof = firstDecoder.getSamples(voiceSamples, 2048) != 2048;
                            }
                            if (isEof == false) {
                                short sampleBuffer[] = new short[2048];
                                // The frame count is passed as 2048 / channels, so the engine
                                // mixes 1024 stereo frames or 2048 mono frames.
                                KSongEngine.getInstance().mixSamples(obbSamples, voiceSamples, sampleBuffer, 2048 / channels);
                                audioTrack.write(sampleBuffer, 0, 2048);
                            }
                            // Checked after each chunk is written; joinPlayThread's interrupt ends
                            // the loop here and the flush drops audio still queued in the track.
                            if (playThread != null && Thread.interrupted()) {
                                if (audioTrack != null)
                                    audioTrack.flush();
                                Log.d("SoundTouchPlayer", "Interrupted!!");
                                break;
                            }
                            if (isEof == true) {
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        playThread.start();
        if (handler != null) {
            // The first progress poll is delayed 200 ms, giving the thread time to start the track
            // before position is read.
            handler.sendEmptyMessageDelayed(msgProgress, 200);
        }
    }

    /**
     * 暂停播放
     */
    private synchronized void pauseTrack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14778, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(msgProgress);
        }
        // The feeder must be fully stopped before the head position is read, or frames written
        // afterwards would be lost from the count.
        joinPlayThread();
        if (audioTrack != null) {
            // Folds the frames played in this segment into the total before the head count is
            // reset below.
            playedSamples += audioTrack.getPlaybackHeadPosition();
        } else {
            playedSamples = 0;
        }
        // Before KitKat, a fresh track is created instead of stop and flush; either way the head
        // count starts from zero again, so accumulated frames are not counted twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            createAudioTrack();
        } else {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.flush();
            }
        }
    }

    /**
     * 停止播放
     */
    private void stopTrack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14779, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(msgProgress);
        }
        joinPlayThread();
        // Unlike pauseTrack, the position is discarded, so the next feeder thread starts from the
        // first frame.
        playedSamples = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            createAudioTrack();
        } else {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.flush();
            }
        }
    }

    /**
     * 重新开始播放
     */
    private void restartPlayback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14780, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing without a track, so looping cannot start a thread before setDataSource has
        // run.
        if (audioTrack != null) {
            stopTrack();
            startPlayThread();
        }
    }

    /**
     * 设置混响类型
     */
    public synchronized void setReverbType(ReverbType type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 14781, new Class[]{
                ReverbType.class}, Void.TYPE).isSupported) {
            return;
        }
        // While idle, only the engine setting changes; while playing, playback is paused,
        // reconfigured and resumed from the saved position.
        if (isPlaying() == false) {
            KSongEngine.getInstance().setReverbType(type.ordinal());
        } else {
            pauseTrack();
            KSongEngine.getInstance().setReverbType(type.ordinal());
            secondDecoder.seekToSample(playedSamples / channels);
            firstDecoder.seekToSample(playedSamples / channels);
            startPlayThread();
        }
    }

    /**
     * 设定新的位置
     */
    public void seekTo(int seconds) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(seconds)}, this, changeQuickRedirect, false, 14782, new Class[]{
                Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Seconds outside 0..duration are ignored silently; seeking to exactly the duration is
        // allowed.
        int duration = getDuration();
        if (seconds < 0 || seconds > duration) {
            return;
        }
        long newAudioPosition;
        long newVoicePosition;
        if (isPlaying() == false) {
            newAudioPosition = firstDecoder.seekTo(seconds * 1000);
            newVoicePosition = secondDecoder.seekTo(seconds * 1000);
            // Each decoder's returned position is divided by channels to get frames, and the
            // smaller one is kept so neither stream starts ahead of the other.
            playedSamples = (newAudioPosition > newVoicePosition) ? newVoicePosition / channels : newAudioPosition / channels;
        } else {
            // The feeder thread must stop before the decoders are moved, since it reads from them;
            // stopTrack's zeroed position is then replaced by the seek result.
            stopTrack();
            newAudioPosition = firstDecoder.seekTo(seconds * 1000);
            newVoicePosition = secondDecoder.seekTo(seconds * 1000);
            playedSamples = (newAudioPosition > newVoicePosition) ? newVoicePosition / channels : newAudioPosition / channels;
            startPlayThread();
        }
    }

    /**
     * 设置人声音量
     */
    public void setVoiceVolumn(float vol) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(vol)}, this, changeQuickRedirect, false, 14783, new Class[]{
                Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Same pause, change, reseek and resume pattern as setReverbType, so a volume change while
        // playing takes effect within one chunk.
        if (isPlaying() == false) {
            KSongEngine.getInstance().setVoiceVolumn(vol);
        } else {
            pauseTrack();
            KSongEngine.getInstance().setVoiceVolumn(vol);
            firstDecoder.seekToSample(playedSamples * channels);
            secondDecoder.seekToSample(playedSamples * channels);
            startPlayThread();
        }
    }

    /**
     * 获取人声音量
     */
    public float getVoiceVolumn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14784, new Class[0], Float.TYPE);
        if (proxyResult.isSupported) {
            return ((Float) proxyResult.result).floatValue();
        } else
            return KSongEngine.getInstance().getVoiceVolumn();
    }

    /**
     * 设置伴奏音量
     */
    public void setObbligatoVolumn(float vol) {
        if (PatchProxy.proxy(new Object[]{Float.valueOf(vol)}, this, changeQuickRedirect, false, 14785, new Class[]{
                Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isPlaying() == false) {
            KSongEngine.getInstance().setObbligatoVolumn(vol);
        } else {
            pauseTrack();
            KSongEngine.getInstance().setObbligatoVolumn(vol);
            firstDecoder.seekToSample(playedSamples * channels);
            secondDecoder.seekToSample(playedSamples * channels);
            startPlayThread();
        }
    }

    /**
     * 获取伴奏音量
     */
    public float getObbligatoVolumn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14786, new Class[0], Float.TYPE);
        if (proxyResult.isSupported) {
            return ((Float) proxyResult.result).floatValue();
        } else
            return KSongEngine.getInstance().getObbligatoVolumn();
    }

    /**
     * 设置是否循环
     */
    public void setLooping(boolean isLoop) {
        // Read by the progress handler at the end of the track to choose between restarting and
        // completing.
        looping = isLoop;
    }

    /**
     * 添加播放状态变化监听事件
     */
    public void addOnKSongPlayerPlayStateChangeListener(OnKSongPlayerPlayStateChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 14787, new Class[]{
                OnKSongPlayerPlayStateChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null listeners are ignored, and a listener already present is not added a second time.
        if (listener == null) {
            return;
        }
        boolean found = false;
        for (WeakReference<OnKSongPlayerPlayStateChangeListener> weakref : listeners) {
            if (weakref != null && weakref.get() != null && weakref.get() == listener) {
                found = true;
                break;
            }
        }
        if (!found) {
            listeners.add(new WeakReference<OnKSongPlayerPlayStateChangeListener>(listener));
        }
    }

    /**
     * 移除播放状态变化监听事件
     */
    public void removeOnKSongPlayerPlayStateChangeListener(OnKSongPlayerPlayStateChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 14788, new Class[]{
                OnKSongPlayerPlayStateChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Breaks right after removing, so the for-each iterator is not advanced over a modified
        // list, which would throw ConcurrentModificationException.
        synchronized (listeners) {
            for (WeakReference<OnKSongPlayerPlayStateChangeListener> weakref : listeners) {
                if (weakref.get() != null && weakref.get() == listener) {
                    weakref.clear();
                    listeners.remove(weakref);
                    break;
                }
            }
        }
    }

    /**
     * 通知播放状态改变了
     */
    public void notifyPlayStateChange(int state) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(state)}, this, changeQuickRedirect, false, 14789, new Class[]{
                Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Maps message codes to callbacks; progress and unknown codes produce no state callback.
        for (WeakReference<OnKSongPlayerPlayStateChangeListener> weakref : listeners) {
            if (weakref != null && weakref.get() != null) {
                switch (state) {
                    case msgStart:
                        weakref.get().onKSongPlayerStar();
                        break;
                    case msgPause:
                        weakref.get().onKSongPlayerPause();
                        break;
                    case msgStop:
                        weakref.get().onKSongPlayerStop();
                        break;
                    case msgComplete:
                        weakref.get().onKSongPlayerComplete();
                        break;
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public synchronized void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14790, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The thread is stopped before the track is released, so the feeder never writes to a
            // released track; all pending handler messages, including progress polls, are then
            // dropped.
            joinPlayThread();
            releaseAudioTrack();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭Play线程
     */
    private void joinPlayThread() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14791, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (playThread != null) {
            // The interrupt is what the feeder loop checks after each chunk; join then waits for
            // it to finish that chunk and exit.
            playThread.interrupt();
            try {
                playThread.join();
                playThread = null;
            } catch (InterruptedException e) {
                // If the waiting thread is itself interrupted, playThread stays non-null, so
                // isPlaying may still report true.
                Log.d("SoundTouchPlayer", "fail to join!!!");
            }
        }
    }

    /**
     * 释放AudioTrack
     */
    private void releaseAudioTrack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14792, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (audioTrack != null) {
            // stop() is skipped on a track that never initialized, because calling it there throws
            // IllegalStateException.
            if (audioTrack.getState() == AudioRecord.STATE_INITIALIZED) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * 播放状态改变的监听接口
     */
    public interface OnKSongPlayerPlayStateChangeListener {
        /**
         * Sent on the main thread when start() posts its start message.
         */
        void onKSongPlayerStar();

        void onKSongPlayerPause();

        void onKSongPlayerStop();

        void onKSongPlayerComplete();

        /**
         * Called about every 30 ms on the main thread while playing, with position in milliseconds
         * and total duration in seconds.
         */
        void onKSongPlayerProgressChange(int current, int total);
    }
}
