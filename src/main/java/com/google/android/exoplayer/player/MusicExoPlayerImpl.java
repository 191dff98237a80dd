/*
 * Plays one audio URL at a time through ExoPlayer and exposes MediaPlayer-style listener
 * callbacks. play() releases any previous player, builds a fresh chain (allocator, bandwidth
 * meter, URI data source, caching sample source, audio renderer), starts playback and starts a
 * one-second monitor loop on a background HandlerThread. That loop reports buffer progress, pauses
 * when the network is down and playback nears the end of the buffered data, and resumes once the
 * network returns. The HTTP listener counts consecutive failures per track and either skips to the
 * next playlist entry or stops. Network availability and HTTP failure are shared through static
 * flags on ExtractorSampleSource.
 */
package com.google.android.exoplayer.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MusicExoPlayerImpl
{
    private static final String TAG = MusicExoPlayerImpl.class.getSimpleName();
    /**
     * Maps ExoPlayer state constants to their names; used only to make log lines readable.
     */
    private static final SparseArray<String> EXO_PLAYER_STATES = new SparseArray<String>(5);
    private final static int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * The sample source is given 64 KiB * 160 = 10,485,760 bytes (10 MiB) of buffer.
     */
    private final static int BUFFER_SEGMENT_COUNT = 160;// 160
    /**
     * After this many failed tracks in a row, the HTTP listener stops playback instead of skipping
     * again.
     */
    private static final int MAX_CONTINUE_PLAYERROR_NUMBER = 5;
    private static final String USER_AGENT = "Android";
    /**
     * ****************************************************************************************************************************************
     * 状态监控 事件
     */
    // 状态监听
    static
    {
        EXO_PLAYER_STATES.put(ExoPlayer.STATE_BUFFERING, "STATE_BUFFERING");
        EXO_PLAYER_STATES.put(ExoPlayer.STATE_ENDED, "STATE_ENDED");
        EXO_PLAYER_STATES.put(ExoPlayer.STATE_IDLE, "STATE_IDLE");
        EXO_PLAYER_STATES.put(ExoPlayer.STATE_PREPARING, "STATE_PREPARING");
        EXO_PLAYER_STATES.put(ExoPlayer.STATE_READY, "STATE_READY");
    }

    /**
     * 网络状态监听
     */
    private final NetworkUtil.NetworkConnectivityChangeListener networkstatelistener = new NetworkUtil.NetworkConnectivityChangeListener()
    {
        @Override
        public void networkConnectivityChange(boolean isAvailable)
        {
            // This static flag is shared by every instance and read by seekTo() and the monitor
            // loop.
            ExtractorSampleSource.isNetStateOK = isAvailable;
        }
    };

    /**
     * ExoPlayer 播放监听
     */
    private ExoPlayer.Listener mExoPlayerListener = new ExoPlayer.Listener()
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            Log.d(TAG, "onPlayerStateChanged: " + playWhenReady + ",--" + EXO_PLAYER_STATES.get(playbackState));
            // State changes while play-when-ready is off, such as the monitor's network pause, are
            // ignored and leave nPlaybackState unchanged.
            if (playWhenReady)
            {
                nPlaybackState = playbackState;
                switch (playbackState)
                {
                    // Both buffering and ready count as playing (status 3), so onPrepared can fire
                    // several times for one track, once per such transition.
                    case ExoPlayer.STATE_READY:
                    case ExoPlayer.STATE_BUFFERING:
                        playerstatus = 3;
                        if (preparedListener != null)
                        {
                            preparedListener.onPrepared(mepimpl);
                        }
                        // Reaching buffering or ready means the track loaded, so the run of
                        // consecutive failures is over and the counter and map start again from
                        // zero.
                        nContinue404ErrorNumber = 0;
                        errorUrlMap.clear();
                        break;
                    // Status 9 marks a finished track; the completion listener decides what plays
                    // next.
                    case ExoPlayer.STATE_ENDED:
                        playerstatus = 9;
                        if (completionListener != null)
                        {
                            completionListener.onCompletion(mepimpl);
                        }
                        nContinue404ErrorNumber = 0;
                        errorUrlMap.clear();
                        break;
                }
            }
        }

        @Override
        public void onPlayWhenReadyCommitted()
        {
            Log.d(TAG, "onPlayWhenReadyCommited");
        }

        @Override
        public void onPlayerError(ExoPlaybackException exception)
        {
            Log.e(TAG, "onPlayerError :=" + exception.getMessage() + ",PlaybackState:=" + nPlaybackState);
            String excetpionStr = exception.getMessage();
            // Falls back only for a failure before playback began: position 0 or less, the last
            // state below ready (including the initial -1), and a message that starts with the MP3
            // decoder initialization failure text, compared case-insensitively.
            if (getCurrentPosition() <= 0 && nPlaybackState < ExoPlayer.STATE_READY && excetpionStr != null
                    && excetpionStr.toLowerCase().startsWith("com.google.android.exoplayer.MediaCodecTrackRenderer$DecoderInitializationException: Decoder init failed: MP3Decoder".toLowerCase()))
            {
                // Switches the app-wide default player and replays the same playlist entry, so
                // that track is retried through the other player.
                IMusicMainActivity.setDefaultPlayer(mcontext, "MEDIA_PLAYER");
                MusicPlayManager.getInstance(mcontext).play(MusicPlayManager.getInstance(mcontext).getCurrentPostion());
            }
        }

    };

    private MediaCodecAudioTrackRenderer.EventListener mMediaCodecAudioTrackRendererEventListener = new MediaCodecAudioTrackRenderer.EventListener()
    {
        @Override
        public void onAudioTrackInitializationError(AudioTrack.InitializationException e)
        {
            Log.d(TAG, "onAudioTrackInitializationError");
        }

        @Override
        public void onAudioTrackWriteError(AudioTrack.WriteException e)
        {
            Log.d(TAG, "onAudioTrackWriteError");
        }

        @Override
        public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e)
        {
            Log.d(TAG, "onDecoderInitializationError");
        }

        @Override
        public void onCryptoError(MediaCodec.CryptoException e)
        {
            Log.d(TAG, "onCryptoError");
        }

        @Override
        public void onDecoderInitialized(String decoderName, long initializedTimestampMs,
                long initializationDurationMs)
        {

            Log.d(TAG, "onDecoderInitialized %s," + decoderName + ", " + initializedTimestampMs + ", " + initializationDurationMs);
        }
    };

    private BandwidthMeter.EventListener httpEventListener = new BandwidthMeter.EventListener()
    {
        @Override
        public void onHttpRequestMedia(int responseCode, Uri mediaUri)
        {
            try
            {
                boolean isNewErrorUrl = true;
                // The key is the current track URL, not the failing URI, so only the first report
                // per track counts; the map is cleared whenever a track reaches buffering, ready
                // or ended.
                if (!errorUrlMap.containsKey(mediaUrl))
                {
                    errorUrlMap.put(mediaUrl, mediaUri.toString());
                }
                else
                {
                    isNewErrorUrl = false;
                }
                // The counter rises only when the failing URI is the track's own URL, not some
                // other request.
                if (mediaUrl != null && mediaUrl.equals(mediaUri.toString()) && isNewErrorUrl)
                {
                    nContinue404ErrorNumber++;
                }
                Log.d(TAG, "MusicExoPlayerImpl onHttpRequestMedia errorUrlMap=" + errorUrlMap.size() + ",404-url=" + mediaUri.toString());
                // Set before any skip decision so the monitor loop stops auto-resuming until the
                // next play() clears it.
                ExtractorSampleSource.isHttpResourceError = true;
                // Example: a 10-track list with three earlier failures gives count 4 here; 10 > 4
                // and 4 < 5, so the next track plays. A fifth failure gives count 5, which fails
                // the limit and stops.
                if (mediaUrl != null && mediaUrl.equals(mediaUri.toString()) && isNewErrorUrl
                        && MusicPlayManager.getInstance(mcontext).getPlayList().size() > nContinue404ErrorNumber
                        && nContinue404ErrorNumber < MAX_CONTINUE_PLAYERROR_NUMBER)
                {// 播放下一首
                    MusicPlayManager.getInstance(mcontext).playNext(false);
                }
                else if (nContinue404ErrorNumber >= MAX_CONTINUE_PLAYERROR_NUMBER)
                {
                    stop();
                }

            }
            catch (Exception e)
            {
                // Any exception here is logged and dropped, so the listener never throws back into
                // the bandwidth meter.
                e.printStackTrace();
            }
            Log.d(TAG, "MusicExoPlayerImpl onHttpRequestMedia responseCode=" + responseCode + ",continue404error=" + nContinue404ErrorNumber);
        }

        @Override
        public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate)
        {
            Log.d(TAG, "MusicExoPlayerImpl elapsedMs=" + elapsedMs + ",bytes=" + bytes + ",bitrateEstimate=" + bitrateEstimate);
        }

    };

    /*以下是监听接口*/
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;

    /**
     * ************************************************************************************************************************************
     * 播放控制变量
     */
    public Context mcontext;
    /**
     * Replaced on every play(); the previous instance is released first.
     */
    public ExoPlayer mPlayer = null;
    public boolean loop = false;//是否循环播放
    public int audioStreamTyp = 0;
    private String cacheMusicPath = null;
    private String mediaUrl = null;
    /**
     * Status codes used here: 0 idle or released, 3 playing, 4 paused by the user, 5 stopped, 9
     * completed. The monitor loop reads only 4.
     */
    private int playerstatus = 0;
    /**
     * -1 means no state has been seen yet for the current track; play() resets it.
     */
    private int nPlaybackState = -1;
    public Handler mHandler;
    public PlayerControl playerControl;

    /**
     * 播放结束监听
     */
    public interface OnCompletionListener
    {
        void onCompletion(MusicExoPlayerImpl ep);
    }

    /**
     * 播放出错监听
     */
    public interface OnErrorListener
    {
        boolean onError(MusicExoPlayerImpl ep, int what, int extra);
    }

    /**
     * 缓冲进度监听
     */
    public interface OnBufferingUpdateListener
    {
        /**
         * Called from the monitor thread about once a second, not from the thread that called
         * play().
         */
        void onBufferingUpdate(MusicExoPlayerImpl ep, int percent);// 0~100
    }

    /**
     * 缓冲完毕监听，即为可以播放的意思
     */
    public interface OnPreparedListener
    {
        /**
         * May be called again after a rebuffer, because buffering and ready both trigger it.
         */
        void onPrepared(MusicExoPlayerImpl ep);
    }

    /**
     * 拖动位置监听
     */
    public interface OnSeekCompleteListener
    {
        void onSeekComplete(MusicExoPlayerImpl ep);
    }

    public MusicExoPlayerImpl(Context context)
    {
        mcontext = context;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
    {
        bufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener)
    {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener)
    {
        completionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener)
    {
        preparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener)
    {
        seekCompleteListener = listener;
    }

    /******************************************************************************************************************************************
     * ************控制播放********************
     *
     */
    public void play(String url)
    {
        // new Handler() binds to the calling thread's Looper, so play() must run on a thread with
        // a Looper; bandwidth and renderer events are delivered there.
        mHandler = new Handler();
        if (mPlayer != null)
        {
            try
            {

                // Release errors are only logged so that a broken old player cannot block starting
                // the new one.
                mPlayer.release();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // The player is created for exactly one renderer, matching the single audio renderer
        // passed to prepare().
        mPlayer = ExoPlayer.Factory.newInstance(1);
        NetworkUtil.registNetworkConnectivityChangeListener(mcontext, networkstatelistener);
        cacheMusicPath = FileUtils.getExternalStoragePath(mcontext) + "/Android/data/"
                + mcontext.getPackageName() + "/";
        Log.d(TAG, "MusicExoPlayerImpl android.os.Build.VERSION.SDK_INT=" + Util.SDK_INT);
        Log.d(TAG, "MusicExoPlayerImpl sdcard cacheMusicPath=" + cacheMusicPath);

        // clear the cache
        if (mediaUrl != null && url != null && !mediaUrl.equals(url))
        {
            // Cached files are deleted only when switching to a different URL; replaying the same
            // URL keeps them.
            cleanCache(cacheMusicPath);
        }
        mediaUrl = url;
        // State is reset before the listener is attached and prepare() runs, so stale values from
        // the previous track cannot trigger the fallback or block auto-resume.
        nPlaybackState = -1;
        ExtractorSampleSource.isHttpResourceError = false;
        // Added before prepare() so no early state change is missed.
        mPlayer.addListener(mExoPlayerListener);
        // All getters and start/pause/seekTo go through this wrapper, so they need play() to have
        // run at least once.
        playerControl = new PlayerControl(mPlayer);
        Log.d(TAG, "MusicExoPlayerImpl url=" + url);
        DefaultAllocator defaultAllocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mHandler, httpEventListener);
        DefaultUriDataSource defaulUriDataSource = new DefaultUriDataSource(mcontext, bandwidthMeter, USER_AGENT);
        // The sample source receives the cache directory and the 10 MiB buffer limit.
        ExtractorSampleSource osampler = new ExtractorSampleSource(mcontext, cacheMusicPath, Uri.parse(url),
                defaulUriDataSource, defaultAllocator, BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
        MediaCodecAudioTrackRenderer trackRenderer = new MediaCodecAudioTrackRenderer(osampler, null, true, mHandler, mMediaCodecAudioTrackRendererEventListener);

        TrackRenderer[] renderers = {trackRenderer};
        playerstatus = 0;
        mPlayer.prepare(renderers);
        mPlayer.setPlayWhenReady(true);
        // Starts the monitor loop; if one is already running, the loop removes pending ticks
        // before rescheduling, so only one chain of ticks remains.
        getMonitorHandler().sendEmptyMessage(0);
    }

    public void stop()
    {
        System.out.println("===>>>MusicExoPlayerImpl stop...");
        if (mPlayer != null)
        {
            mPlayer.stop();
        }
        // Quitting the thread ends the monitor loop; without this it would keep polling the
        // stopped player.
        playerstatus = 5;
        // The monitor loop ends with its thread; the next play() starts a new one.
        if (playerMoniterThread != null)
        {
            playerMoniterThread.quit();
            playerMoniterThread = null;
            monitorHandler = null;
        }
    }

    public void release()
    {
        if (mPlayer != null)
        {
            mPlayer.release();
        }
        // Same teardown as stop(), except the status goes back to idle.
        playerstatus = 0;
        // The monitor loop ends with its thread; the next play() starts a new one.
        if (playerMoniterThread != null)
        {
            playerMoniterThread.quit();
            playerMoniterThread = null;
            monitorHandler = null;
        }
    }

    /**
     * Like the getters below, this relies on playerControl, which is null until play() has run.
     */
    public int getAudioSessionId()
    {
        return playerControl.getAudioSessionId();
    }

    public int getBufferPercentage()
    {
        return playerControl.getBufferPercentage();
    }

    public int getCurrentPosition()
    {
        return playerControl.getCurrentPosition();
    }

    public int getDuration()
    {
        return playerControl.getDuration();
    }

    public boolean isPlaying()
    {
        return playerControl.isPlaying();
    }

    public void start()
    {
        playerControl.start();
        // Status 3 lets the monitor loop resume after a network pause again.
        playerstatus = 3;
    }

    public void pause()
    {
        playerControl.pause();
        // Status 4 stops the monitor loop from auto-resuming, so a user pause holds even when the
        // network returns.
        playerstatus = 4;
    }

    public void seekTo(int offSet)
    {
        // 缓冲未完成、往回拖动而且已经断网时，只提示不拖动
        if (playerControl.getBufferPercentage() < 100 && offSet < playerControl.getCurrentPosition())
        {
            if (!ExtractorSampleSource.isNetStateOK)
            {
                AppUtils.showToast(mcontext, "音乐未缓存完成，请检查网络！");
                return;
            }
        }

        // Forward seeks, seeks on a fully buffered track, and backward seeks while online all
        // reach this line.
        playerControl.seekTo(offSet);
        // Fired right after the seek is requested, not when the player finishes seeking.
        if (seekCompleteListener != null)
        {
            seekCompleteListener.onSeekComplete(mepimpl);
        }
    }

    /**
     * Lets the anonymous listeners and the monitor handler pass this instance to callbacks, since
     * their own this is a different object.
     */
    private MusicExoPlayerImpl mepimpl = this;

    public void setDataSource(String url)
    {
        // Loading also starts playback at once, unlike MediaPlayer.
        play(url);
    }

    public void setLooping(boolean looping)
    {
        loop = looping;
    }

    public boolean isLooping()
    {
        return loop;
    }

    public void setAudioStreamType(int streamType)
    {
        audioStreamTyp = streamType;
    }

    /**
     * Kept empty because play() already prepares and starts the player.
     */
    public void prepare()
    {

    }

    /**
     * Does nothing before the first play(), and stops the player only while it is playing; a
     * paused player is left as is.
     */
    public void reset()
    {
        if (playerControl == null)
        {
            return;
        }

        if (playerControl.isPlaying())
        {
            mPlayer.stop();
            playerstatus = 5;
        }
    }

    /**
     * Created lazily on the monitor thread's looper and cleared together with that thread in
     * stop() and release().
     */
    private PlayerMonitorHandler monitorHandler;

    private HandlerThread playerMoniterThread;

    private PlayerMonitorHandler getMonitorHandler()
    {
        if (monitorHandler == null)
        {
            // Calling getPlayerMoniterThreadLooper() here makes a new handler run on a live thread
            // even after an earlier teardown.
            monitorHandler = new PlayerMonitorHandler(getPlayerMoniterThreadLooper());
        }
        return monitorHandler;
    }

    /**
     * The thread is created on first use, and again after stop() or release(), and started
     * lazily. getLooper() blocks until the started thread's looper exists.
     */
    private Looper getPlayerMoniterThreadLooper()
    {
        if (playerMoniterThread == null)
        {
            playerMoniterThread = new HandlerThread("exoplayer_moniter");
        }
        if (playerMoniterThread != null && !playerMoniterThread.isAlive())
        {
            playerMoniterThread.start();
        }
        return playerMoniterThread.getLooper();
    }

    /**
     * Consecutive tracks whose own URL failed; compared against MAX_CONTINUE_PLAYERROR_NUMBER and
     * the playlist size.
     */
    private int nContinue404ErrorNumber = 0;
    /**
     * Keyed by the current track URL and used only to count each track's failure once.
     */
    private Map<String, String> errorUrlMap = new HashMap<String, String>();

    /**
     * Handles message 0 on the monitor thread; each handled message reschedules itself one second
     * later.
     */
    private class PlayerMonitorHandler extends Handler
    {

        public PlayerMonitorHandler(Looper looper)
        {
            super(looper);
            System.out.println("===>>>exoplayerMonitorHandler created...");
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Reports progress on every tick, whatever the player state.
            if (bufferingUpdateListener != null && mepimpl != null)
            {
                bufferingUpdateListener.onBufferingUpdate(mepimpl, mepimpl.getBufferPercentage());
            }
            try
            {
                // While an HTTP failure is flagged, the loop neither pauses nor resumes, leaving
                // recovery to the HTTP listener.
                if (!ExtractorSampleSource.isHttpResourceError)
                {
                    if (mPlayer != null && mPlayer.getPlaybackState() == ExoPlayer.STATE_READY)
                    {
                        // Example: duration 200000 ms, 40% buffered gives a buffered end of 80000
                        // ms; at position 77500, 77500 + 3000 = 80500 > 80000, so playback pauses;
                        // at 76000 the sum is 79000 and it keeps playing.
                        if (!ExtractorSampleSource.isNetStateOK
                                && mPlayer.getBufferedPercentage() < 100
                                && mPlayer.getCurrentPosition() + 3000 > mPlayer.getDuration()
                                * mPlayer.getBufferedPercentage() / 100
                                && mPlayer.getPlayWhenReady())
                        {// 如果网络中断，同时，播放的位置距离最大缓冲的位置只有3秒时暂停播放
                            mPlayer.setPlayWhenReady(false);
                        }
                        // Resumes whenever play-when-ready is off, the network is available and the
                        // user has not paused (playerstatus 4). This undoes the network pause above
                        // once the network returns.
                        if (playerstatus != 4 && !mPlayer.getPlayWhenReady() && ExtractorSampleSource.isNetStateOK)
                        {
                            // The pause branch needs the network down and this one needs it up, so
                            // both cannot act on the same tick.
                            mPlayer.setPlayWhenReady(true);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Exceptions are swallowed so the rescheduling below still runs and the loop
                // survives a bad tick.
                e.printStackTrace();
            }
            // Clearing pending ticks first keeps a single chain alive even when play() sends an
            // extra message.
            removeMessages(0);
            sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 清除目录下所有缓冲文件
     *
     * @param cacheMusicPath
     */
    public static void cleanCache(String cacheMusicPath)
    {
        // Does nothing if the path is missing or is not a directory; delete results are not
        // checked.
        File childFile = new File(cacheMusicPath);
        if (childFile.exists() && childFile.isDirectory())
        {
            File[] files = childFile.listFiles();
            if (files != null && files.length > 0)
            {
                for (File f : files)
                {
                    // Only regular files directly inside the directory are removed; subdirectories
                    // and their contents are kept.
                    if (f.isFile())
                    {
                        f.delete();
                    }
                }
            }
        }
    }
}
