/*
 * Adapts an FFmpeg-based media player to the app's PlayerBase contract, keeping an inherited
 * Status in step with the native player and passing events on as handler messages. setDataSource
 * attaches the seven listener callbacks, after which those callbacks drive most status changes
 * (initialized, prepared, preparing, started, playbackCompleted, error). getBuffer, getDuration
 * and seekTo combine a buffering percentage with the track length to decide how far a seek may go.
 * getCurrentPosition also works as a polled end-of-track check for when the native completion
 * callback does not arrive. Detaching the listeners in stop or on error drops later native events
 * until setDataSource attaches them again.
 */
package com.telmerex.music.imp;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.brilefen.imusicaudiodsp.ViPERFX;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.utils.FFMpegCacheUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.media.FFmpegMediaPlayer;
import com.telmerex.music.Status;
import com.telmerex.music.service.MusicPlayerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Player implementation backed by FFmpegMediaPlayer.
 */
public class FFmpegPlayer extends PlayerBase {
    // Constant
    private static final Map<String, Integer> statusCodes = new HashMap<String, Integer>();
    // Context
    private Context context;
    // MediaPlayer
    private FFmpegMediaPlayer player;

    private String musicUrl;
    /**
     * Last percentage reported by the buffering listener; reset() sets it back to 0 and it is read
     * only for network URLs.
     */
    private int buffer;

    public FFmpegPlayer(Context context) {
        this(context, new FFmpegMediaPlayer());
    }

    public FFmpegPlayer(Context ctx, FFmpegMediaPlayer player) {
        super();
        this.context = ctx;
        this.player = player;
        // The status starts at idle; it moves to initialized only once setDataSource succeeds.
        setPlayerStatus(Status.idle);

        MusicPlayerConfig.initConfig(context);
    }

    public FFmpegMediaPlayer getPlayer() {
        return player;
    }

    @Override
    public int getBuffer() {
        // local sources are always fully buffered
        if (!URLUtil.isNetworkUrl(musicUrl)) {
            // A non-network source (a local path, for example) is reported as 100, so seekTo
            // allows any position and the completion checks never wait on caching.
            return 100;
        } else {
            return buffer;
        }
    }

    @Override
    public void setBuffer(int buffer) {
        Log.d("imusic-playerService", "setBufer:" + buffer);
        this.buffer = buffer;
    }

    /**
     * Integer division runs before the 0.5 is added, so the cast truncates and nothing is rounded:
     * 125400 ms gives minute 2 and (int)(125 - 120 + 0.5) = 5, formatted as "02:05".
     */
    public static String musicTimeFormat(int milliSecond) {
        int minute = milliSecond / 1000 / 60;
        int second = (int) (milliSecond / 1000 - minute * 60 + 0.5);
        String time = String.format("%1$02d:%2$02d", minute, second);
        return time;
    }

    @Override
    public int getDuration() {
        // -1 is returned until the native player reports prepared and the status is one of the
        // five listed states; callers such as seekTo therefore see a negative length before
        // preparation.
        int duration = -1;
        Status s = getPlayerStatus();
        if (player.isPrepared
                && (s == Status.started || s == Status.paused
                || s == Status.stopped || s == Status.prepared || s == Status.preparing)) {
            int d = player.getDuration();
            duration = d;
        }
        return duration;
    }

    private boolean isCachingDone() {
        return false;
    }

    @Override
    public String getMusicUrl() {
        return musicUrl;
    }

    @Override
    public boolean isLooping() {
        return player.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public byte[] getWaveformInfo() {
        return new byte[0];
    }

    /**
     * Wall-clock time at which the position was first seen inside the last 2.5 s of the track; 0
     * means no end check is running.
     */
    private long endCheckTime = 0;
    @Override
    public int getCurrentPosition() {
        int position;
        try {
            int duration = getDuration();
            int currentPosition = player.getCurrentPosition();

            // First completion check: the reported position has passed the known length, which is
            // handled at once without waiting.
            if (duration > 0 && duration < currentPosition) {
                if (player.isPrepared && (getPlayerStatus() == Status.started || getPlayerStatus() == Status.preparing)) {
                    System.out.println("FFmpegMediaPlayer -> \u64ad\u653e\u6216\u7f13\u51b2\u4e2d\u60c5\u51b5\uff0c\u8df3\u4e0b\u4e00\u99961");

                    // A looping track has no completion; only the status is restored to started.
                    if (player.isLooping()) {
                        setPlayerStatus(Status.started);
                    } else {
                        if (isCachingDone() && getBuffer() != 100) {
                        } else {
                            setPlayerStatus(Status.playbackCompleted);
                            sendMsg(HandlerMsgCode.PLAY_END);
                        }
                    }
                }
            } else {
                // position stuck near the end for 5 seconds: treat as completed
                duration -= 2500;
                if (duration > 0 && currentPosition >= duration) {
                    if (endCheckTime == 0) {
                        // Starts the 5-second window only once, so later polls measure from the
                        // first time the position reached the end zone.
                        endCheckTime = System.currentTimeMillis();
                    }

                    // Elapsed time is measured only when this method is polled, so completion is
                    // detected on the first poll at or after the 5-second mark.
                    if (System.currentTimeMillis() - endCheckTime >= 5000) {
                        if (player.isPrepared && (getPlayerStatus() == Status.started || getPlayerStatus() == Status.preparing)) {
                            System.out.println("FFmpegMediaPlayer -> \u64ad\u653e\u6216\u7f13\u51b2\u4e2d\u60c5\u51b5\uff0c\u8df3\u4e0b\u4e00\u99962");

                            if (player.isLooping()) {
                                setPlayerStatus(Status.started);
                            } else {
                                if (isCachingDone() && getBuffer() != 100) {
                                } else {
                                    setPlayerStatus(Status.playbackCompleted);
                                    sendMsg(HandlerMsgCode.PLAY_END);
                                }
                            }
                        }
                        // Cleared whether or not completion was reported, so a fresh 5-second
                        // window is needed before the next check.
                        endCheckTime = 0;
                    }
                } else {
                    // Leaving the end zone (after a seek back, for example) cancels any pending
                    // window.
                    endCheckTime = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The position is read again after the checks, so it is returned even when those checks
        // threw an exception.
        position = player.getCurrentPosition();
        return position;
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void prepare() {
        try {
            // Only acts while player_status is below 2, and sets it to 6 before calling prepare so
            // a repeated call is ignored instead of preparing twice.
            if (player != null && player.player_status < 2) {
                player.player_status = 6;
                player.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed synchronous prepare is reported as STATUS_ERROR tagged "prepare"; the
            // inherited status is not changed here.
            sendPlayerMsg(HandlerMsgCode.STATUS_ERROR, "prepare");
        }
    }

    @Override
    public void prepareAsync() {
        try {
            // Uses the same player_status guard as prepare(); the result arrives later through
            // preparedListener.
            if (player != null && player.player_status < 2) {
                player.player_status = 6;
                player.prepareAsync();
            }
        } catch (Exception e) {
            // Any failure is reported as STATUS_ERROR, tagged with the method name.
            sendPlayerMsg(HandlerMsgCode.STATUS_ERROR, "prepareAsync");
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        //缓存清理，释放内存
        DownloadPlay.cleanCache(context);
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {
        System.out.println("===>>>playerservice reset");
        if (player != null) {
            player.reset();
        }
        // Clearing buffer makes a network source count as 0% buffered until new buffering updates
        // arrive, which limits seekTo meanwhile.
        buffer = 0;
    }

    @Override
    public void seekTo(int msec) {
        // A seek is allowed only inside the buffered share of the track. With buffer 40 and
        // duration 200000 the limit is 80000 ms, so seeking to 90000 is refused. While the
        // duration is -1 the limit is negative, so only a fully buffered source can be seeked.
        if (msec >= 0 && (getBuffer() == 100 || msec <= (getBuffer() * getDuration()) / 100)) {
            player.seekTo(msec);
            // The audio effect chain is reset after each accepted seek, so it is not left holding
            // state from the old position.
            ViPERFX.resetEffx();
            System.out.println(">>>===>>>ViPERFX.resetEffx on seekTo...");
        } else {
            System.out.println("===>>>can not seek to no cached position...");
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        player.setAudioStreamType(streamtype);
    }

    @Override
    public void setDataSource(String musicUrl) {
        try {
            // Each new source starts with a zero retry count.
            retryCount = 0;
            // The two-argument form catches its own exceptions, so musicUrl is stored and the
            // download calls below run even when setting the source fails.
            setDataSource(musicUrl, true);
            // Stored only after the native call, so getBuffer reads the previous URL while that
            // call is running.
            this.musicUrl = musicUrl;

            DownloadPlay.cancel(musicUrl);
            DownloadPlay.cleanCache(context);
            if (!URLUtil.isNetworkUrl(musicUrl)) {
                DownloadPlay.cancel(this.musicUrl);
            }
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            Log.e("MusicPlayer error", e.getMessage());
        }
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    private boolean preparing = false;

    private int retryCount = 0;
    private boolean pendingFlag = false;

    @Override
    public void start() {
        // During a phone call the player does not start; it is paused if playing, the pause cause
        // is recorded as phone, and the status becomes paused.
        if (AppUtil.isCalling(this.context)) {
            Log.d("imusic-playerservices", "isCalling when start set status paused send PAUSE");
            if(isPlaying()) {
                player.pause();

                Log.d("imusic-playerservices", "set playPuaseType phone");
                MusicPlayerService.getInstance().setPlayPauseType(MusicPlayerService.PlayPauseType.phone);
            }
            setPlayerStatus(Status.paused);
        } else {
            // Audio focus is requested again for the matched manufacturer or for API levels above
            // JELLY_BEAN_MR2.
            if (Build.MANUFACTURER.toLowerCase().contains("samsung") || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // request audio focus again before starting
                MusicPlayerService.getInstance().audioFocus(true);
                Log.d("imusic-playerservices", "reAudioFocus by " + Build.MODEL);
            }
            // Skips start when already playing, so a repeated start() does not restart the native
            // player.
            if (!isPlaying()){
                player.start();
            }
        }
    }

    @Override
    public void stop() {
        // stop(true) detaches the listeners, so no native completion callback will follow;
        // PLAY_END is therefore sent here directly.
        stop(true);
        setPlayerStatus(Status.stopped);
        sendMsg(HandlerMsgCode.PLAY_END);
    }

    @Override
    public void setDataSource(String path, boolean keepStream) {
        System.out.println("===>>>setDataSource FMP NEW");

        FileInputStream fileInputStream = null;
        try {
            //缓存文件路径存在检查
            File dir = new File(FileUtils.getMusicFFmpegCacheDirPath(context)+"/");
            // Creates the cache directory that is given to the native player as the second
            // argument below.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Listeners are attached before the source is set so that callbacks raised during or
            // after the call are received.
            setPlayerListeners(true);

            System.out.println("===>>>setDataSource cachePath:"+FileUtils.getMusicFFmpegCacheDirPath(context)+"/");
            player.setDataSource(path, FileUtils.getMusicFFmpegCacheDirPath(context)+"/");

            // On success the status becomes initialized and SET_DATASOURCE_END is sent. On any
            // exception the status becomes error and ERROR is sent instead.
            setPlayerStatus(Status.initialized);
            sendMsg(HandlerMsgCode.SET_DATASOURCE_END);
        } catch (Exception e) {
            e.printStackTrace();
            sendPlayerMsg(HandlerMsgCode.ERROR, "setDataSource");
            setPlayerStatus(Status.error);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final FFmpegMediaPlayer.OnBufferingUpdateListener bufferingListener = new FFmpegMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(FFmpegMediaPlayer mp, int percent, byte[] byte_data) {
            // Stores the raw percentage; getBuffer ignores it for non-network sources.
            buffer = percent;
        }
    };

    private final FFmpegMediaPlayer.OnErrorListener errorListener = new FFmpegMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(FFmpegMediaPlayer mp, int what, int extra) {
            System.out.println("===>>>FFmpegMediaPlayer  onErrorListener ( " + what + " , " + extra + " )");
            setPlayerStatus(Status.error);
            // Detaches every listener so later native events for this failed source are ignored
            // until setDataSource attaches them again.
            setPlayerListeners(false);
            sendMsg(HandlerMsgCode.ERROR);
            return false;
        }
    };

    private final FFmpegMediaPlayer.OnCompletionListener completionListener = new FFmpegMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(FFmpegMediaPlayer mp) {
            System.out.println("===>>>FFmpegMediaPlayer playbackCompleted...");
            // Same looping and completion handling as the polled checks in getCurrentPosition.
            if (mp.isLooping()) {
                setPlayerStatus(Status.started);
            } else {
                if (isCachingDone() && getBuffer() != 100) {

                } else {
                    setPlayerStatus(Status.playbackCompleted);
                    sendMsg(HandlerMsgCode.PLAY_END);
                }
            }
        }
    };

    private final FFmpegMediaPlayer.OnPreparedListener preparedListener = new FFmpegMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(FFmpegMediaPlayer mp) {
            System.out.println("===>>>FFmpegMediaPlayer prepared...");
            // Only the asynchronous path reports prepared through this callback; PREPARED_END
            // tells the handler that playback can begin.
            setPlayerStatus(Status.prepared);
            sendMsg(HandlerMsgCode.PREPARED_END);
        }
    };

    private final FFmpegMediaPlayer.OnSeekCompleteListener seekCompleteListener = new FFmpegMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(FFmpegMediaPlayer mp) {
            System.out.println("===>>>FFmpegMediaPlayer seek complete...");
            Status s = getPlayerStatus();

            // Acts only while the status is preparing and the native player_status is none of 0,
            // 5, 8 or 9; in every other case the seek completion is ignored.
            if (s != Status.preparing
                    || (mp != null
                    && (mp.player_status == 0 ||
                    mp.player_status == 5 ||
                    mp.player_status == 8 ||
                    mp.player_status == 9)
            )) {
                return;
            }

            // Moves from preparing to started only when the native player is both prepared and
            // actually playing after the seek.
            if (mp != null && mp.isPrepared && mp.isPlaying()) {
                System.out.println("===>>>FFmpegMediaPlayer onSeekComplete Status.started");
                setPlayerStatus(Status.started);
            }
        }
    };

    private final FFmpegMediaPlayer.OnCacheDownloadListener cacheDownloadListener = new FFmpegMediaPlayer.OnCacheDownloadListener() {
        @Override
        public void onFinish(String path) {
            System.out.println("===>>>FFmpegMediaPlayer saveFFmpegCacheToSDCard...");

            //FFmpeg原始格式缓存文件保存
            FFMpegCacheUtils.saveFFmpegCacheToSDCard(context, path);

            //缓存清理，释放内存
            FFMpegCacheUtils.cleanCache(context);
        }
    };

    /**
     * what 201: buffering started, 202: buffering ended
     */
    private final FFmpegMediaPlayer.OnInfoListener infoListener = new FFmpegMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(FFmpegMediaPlayer mp, int what, int extra) {
            // Native player_status values 0, 5, 8 and 9 make the event ignored and return false,
            // the same set that onSeekComplete skips.
            if (mp != null
                    && (mp.player_status == 0 ||
                    mp.player_status == 5 ||
                    mp.player_status == 8 ||
                    mp.player_status == 9)
            ) {
                return false;
            }

            getPlayerStatus();

            System.out.println("===>>>FFmpegMediaPlayer media info=" + what + ", isPlaying=" + isPlaying() + ", player status=" + mp.player_status);
            // Buffering events change the status only when the native player is prepared and its
            // player_status is not 4; true is returned even for other what codes.
            if (mp != null && mp.isPrepared && mp.player_status != 4) {
                switch (what) {
                    case 201:
                        System.out.println("===>>>FFmpegMediaPlayer media info Status.preparing");
                        setPlayerStatus(Status.preparing);
                        break;

                    case 202:
                        System.out.println("===>>>FFmpegMediaPlayer media info Status.started");
                        setPlayerStatus(Status.started);
                        break;
                    default:
                        break;
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Attaches or detaches all seven callbacks together, so the player never has only some of them
     * set.
     */
    private void setPlayerListeners(boolean enable) {
        if (player != null) {
            if (enable) {
                player.setOnBufferingUpdateListener(bufferingListener);
                player.setOnErrorListener(errorListener);
                player.setOnCompletionListener(completionListener);
                player.setOnPreparedListener(preparedListener);
                player.setOnSeekCompleteListener(seekCompleteListener);
                player.setOnCacheDownloadListener(cacheDownloadListener);
                player.setOnInfoListener(infoListener);
            } else {
                player.setOnBufferingUpdateListener(null);
                player.setOnErrorListener(null);
                player.setOnCompletionListener(null);
                player.setOnPreparedListener(null);
                player.setOnSeekCompleteListener(null);
                player.setOnCacheDownloadListener(null);
                player.setOnInfoListener(null);
            }
        }
    }

    private void sendMsg(int what) {
        // Event messages without a tag pass null as the second argument; error paths call
        // sendPlayerMsg directly with the method name.
        sendPlayerMsg(what, null);
    }

    public void setPlayer(FFmpegMediaPlayer player) {
        this.player = player;
        // A player passed in here gets the listeners at once, without waiting for setDataSource.
        setPlayerListeners(true);
    }

    public void stop(boolean isCalling) {
        if (player != null) {
            player.stop();
        }
        setPlayerListeners(false);
    }

    @Override
    public int getAudioSessionId() {
        // Returns -1 when no native player is set.
        return player != null ? player.getAudioSessionId() : -1;
    }
}
