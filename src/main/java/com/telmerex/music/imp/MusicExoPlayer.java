/*
 * Adapts MusicExoPlayerImpl to the PlayerBase contract by forwarding playback calls, mirroring the
 * player's state through setPlayerStatus and reporting events as HandlerMsgCode messages via
 * sendPlayerMsg. Player callbacks are attached in setDataSource(path, isStreaming) and setPlayer,
 * and detached after an error or a stop. The stored source URL decides whether buffering is
 * tracked: non-network sources always report 100. In "download" mode (from MusicPlayerConfig), end
 * of track is reported only once the source is fully buffered. Polling getCurrentPosition also
 * detects tracks that overrun or stall near their end.
 */
package com.telmerex.music.imp;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.player.ExoUtil;
import com.google.android.exoplayer2.player.MusicExoPlayerImpl;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.music.Status;
import com.telmerex.music.service.MusicPlayerService;

import java.util.HashMap;
import java.util.Map;

/**
 * PlayerBase implementation backed by MusicExoPlayerImpl.
 */
public class MusicExoPlayer extends PlayerBase {
    private static final Map<String, Integer> errorCodes = new HashMap<String, Integer>();
    /**
     * Last known buffering percentage, 0 to 100; zeroed by reset and by a streaming setDataSource.
     */
    private int bufferPercent;
    /**
     * Current source path or URL; isNetworkUrl on it drives getBuffer, isDownloadMode and seek
     * limits.
     */
    private String dataSourceUrl;
    private MusicExoPlayerImpl player;
    private boolean suspended = false;
    private Context context;
    private int sourceVersion = 0;
    private boolean pendingStart = false;
    /**
     * Time in milliseconds when the position first entered the final 2.5 s window; 0 means no
     * stall is being timed.
     */
    private long bufferStartTime = 0;

    private final MusicExoPlayerImpl.OnBufferingUpdateListener bufferingListener = new MusicExoPlayerImpl.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MusicExoPlayerImpl mp, int percent) {
            bufferPercent = percent;
        }
    };

    /**
     * A looping track stays started. Otherwise, in download mode the end is reported only at 100%
     * buffer, so a completion raised while the download is still partial changes nothing.
     */
    private final MusicExoPlayerImpl.OnCompletionListener completionListener = new MusicExoPlayerImpl.OnCompletionListener() {
        @Override
        public void onCompletion(MusicExoPlayerImpl mp) {
            System.out.println("===>>>MusicExoPlayerImpl playbackCompleted...");
            if (mp.isLooping()) {
                setPlayerStatus(Status.started);
            } else if (!isDownloadMode() || getBuffer() == 100) {
                setPlayerStatus(Status.playbackCompleted);
                sendPlayerMessage(HandlerMsgCode.PLAY_END);
            }
        }
    };

    /**
     * Detaching every listener stops further callbacks once the player has failed; they are
     * attached again by the next setDataSource(path, isStreaming) or setPlayer.
     */
    private final MusicExoPlayerImpl.OnErrorListener errorListener = new MusicExoPlayerImpl.OnErrorListener() {
        @Override
        public boolean onError(MusicExoPlayerImpl mp, int what, int extra) {
            System.out.println("===>>>MusicExoPlayerImpl  onErrorListener ( " + what + " , " + extra + " )");
            setPlayerStatus(Status.error);
            setListenersEnabled(false);
            sendPlayerMessage(HandlerMsgCode.ERROR);
            return false;
        }
    };

    private final MusicExoPlayerImpl.OnPreparedListener preparedListener = new MusicExoPlayerImpl.OnPreparedListener() {
        @Override
        public void onPrepared(MusicExoPlayerImpl mp) {
            System.out.println("===>>>MusicExoPlayerImpl prepared...");
            setPlayerStatus(Status.prepared);
            sendPlayerMessage(HandlerMsgCode.PREPARED_END);
        }
    };

    private final MusicExoPlayerImpl.OnSeekCompleteListener seekCompleteListener = new MusicExoPlayerImpl.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MusicExoPlayerImpl mp) {
            System.out.println("===>>>MusicExoPlayerImpl seek complete...");
            sendPlayerMessage(HandlerMsgCode.SEEK_COMPLETE);
        }
    };

    /**
     * Mirrors status changes raised inside the impl; synchronized on this listener object, so
     * concurrent callbacks apply one at a time.
     */
    private final MusicExoPlayerImpl.OnPlayerStatusListener playerStatusListener = new MusicExoPlayerImpl.OnPlayerStatusListener() {
        @Override
        public synchronized void onPlayerStatusChange(MusicExoPlayerImpl mp, final Status playerStatus) {
            System.out.println("===>>>MusicExoPlayerImpl " + playerStatus.toString() + "...");
            setPlayerStatus(playerStatus);
        }
    };

    public MusicExoPlayerImpl getPlayer() {
        return player;
    }

    public MusicExoPlayer(Context context) {
        this(context, new MusicExoPlayerImpl(context));
    }

    /**
     * initConfig runs here so the "onlinemusic" setting is loaded before isDownloadMode reads it.
     */
    public MusicExoPlayer(Context context, MusicExoPlayerImpl player) {
        this.context = context;
        this.player = player;

        setPlayerStatus(Status.idle);
        MusicPlayerConfig.initConfig(context);
    }

    /**
     * For network sources the value is refreshed from the player on each call; any other source,
     * for example "/sdcard/a.mp3", reports 100 so callers treat it as fully available.
     */
    @Override
    public int getBuffer() {
        int ret = 0;
        if (URLUtil.isNetworkUrl(dataSourceUrl) == true) {
            if (player != null) {
                bufferPercent = player.getBufferPercentage();
            }
            ret = bufferPercent;
        } else {
            ret = 100;
        }

        return ret;
    }

    @Override
    public void setBuffer(int buffer) {
        Log.d("imusic-playerService", "setBufer:" + buffer);
        this.bufferPercent = buffer;
    }

    /**
     * Formats as mm:ss with integer division; 125600 ms gives 2 minutes and 125 - 120 = 5 seconds,
     * "02:05". The added 0.5 is dropped by the int cast, and minutes are not capped: 3725000 ms
     * gives "62:05".
     */
    public static String musicTimeFormat(int milliseconds) {
        int mi = milliseconds / 1000 / 60;
        return String.format("%1$02d:%2$02d", mi, (int) (milliseconds / 1000 - mi * 60 + 0.5));
    }

    /**
     * Returns -1 outside the started, paused, stopped, prepared and preparing states, e.g. when
     * idle, initialized, in error or after completion.
     */
    @Override
    public int getDuration() {
        int delay = -1;
        Status status = getPlayerStatus();
        if (status == Status.started || status == Status.paused || status == Status.stopped
                || status == Status.prepared || status == Status.preparing) {
            delay = player.getDuration();
        }
        return delay;
    }

    /**
     * True only for a network source while "onlinemusic" is set to "download".
     */
    private boolean isDownloadMode() {
        return URLUtil.isNetworkUrl(dataSourceUrl)
                && "download".equals(MusicPlayerConfig.getString("onlinemusic"));
    }

    @Override
    public String getMusicUrl() {
        return this.dataSourceUrl;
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
     * HLS (.m3u8) sources skip end detection and return the raw position. Otherwise, two checks
     * run on each poll: an overrun past the duration, and a stall in the last 2.5 s lasting 5 s.
     * Both end the track only if it is prepared and started or preparing, with the same looping
     * and download-mode rules as the completion listener. Exceptions are caught so the position is
     * still returned.
     */
    @Override
    public int getCurrentPosition() {
        if (dataSourceUrl.toLowerCase().contains(".m3u8")) {
            return player.getCurrentPosition();
        }
        try {
            int duration = getDuration();
            int currentPosition = player.getCurrentPosition();
            // duration > 0 excludes the -1 that getDuration returns in non-playing states.
            if (duration > 0 && duration < currentPosition) {
                // position ran past the end: treat the track as finished
                if (player.isPrepared && (getPlayerStatus() == Status.started || getPlayerStatus() == Status.preparing)) {
                    System.out.println("exoplayer2 -> 播放或缓冲中情况，跳下一首1");
                    if (player.isLooping()) {
                        setPlayerStatus(Status.started);
                    } else if (!isDownloadMode() || getBuffer() == 100) {
                        setPlayerStatus(Status.playbackCompleted);
                        sendPlayerMessage(HandlerMsgCode.PLAY_END);
                    }
                }
            } else {
                // within 2.5s of the end: if it stays there for 5 seconds, treat the track as finished
                int broken = 2500;
                // Example: duration 200000, position 198000 is past 197500, so timing starts; if a
                // later poll still finds it in the window 5000 ms on, the track ends. Tracks of
                // 2.5 s or less never enter this check.
                if (duration - broken > 0 && currentPosition >= duration - broken) {
                    if (bufferStartTime == 0) {
                        bufferStartTime = System.currentTimeMillis();
                    }
                    long seconds = 5;
                    if (System.currentTimeMillis() - bufferStartTime >= seconds * 1000) {
                        if (player.isPrepared && (getPlayerStatus() == Status.started || getPlayerStatus() == Status.preparing)) {
                            System.out.println("exoplayer2 -> 播放或缓冲中情况，跳下一首2");
                            if (player.isLooping()) {
                                setPlayerStatus(Status.started);
                            } else if (!isDownloadMode() || getBuffer() == 100) {
                                setPlayerStatus(Status.playbackCompleted);
                                sendPlayerMessage(HandlerMsgCode.PLAY_END);
                            }
                        }
                        // Cleared after firing so a further stall must again last a full 5 s.
                        bufferStartTime = 0;
                    }
                } else {
                    // Leaving the window cancels any running stall timer.
                    bufferStartTime = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player.getCurrentPosition();
    }

    @Override
    public void pause() {
        player.pause();
        setPlayerStatus(Status.paused);
    }

    /**
     * Failures are reported as STATUS_ERROR tagged "prepare"; the status is left unchanged.
     */
    @Override
    public void prepare() {
        try {
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            sendPlayerMsg(HandlerMsgCode.STATUS_ERROR, "prepare");
        }
    }

    /**
     * Calls the same player.prepare() as prepare(); only the error tag differs.
     */
    @Override
    public void prepareAsync() {
        try {
            player.prepare();
        } catch (Exception e) {
            sendPlayerMsg(HandlerMsgCode.STATUS_ERROR, "prepareAsync");
            e.printStackTrace();
        }
    }

    @Override
    public void release() {

        // Setting this flag makes later seekTo calls refuse targets beyond the buffered range.
        ExoUtil.isListenAndSave = true;
        DownloadPlay.cleanCache(this.context);
        player.release();
    }

    @Override
    public void reset() {
        System.out.println("===>>>playerservice reset");
        DownloadPlay.cleanCache(this.context);
        // Status goes to idle before the player resets, and the buffer is zeroed so a new source
        // starts at 0%.
        setPlayerStatus(Status.idle);

        player.reset();

        this.bufferPercent = 0;
    }

    /**
     * With isListenAndSave set and buffering incomplete, the target must lie before the buffered
     * share. Example: buffer 40, duration 300000 gives 120000, so 150000 is refused and 100000
     * seeks. With duration -1 the limit is 0 or less, so any non-negative target is refused.
     */
    @Override
    public void seekTo(int msec) {
        if (ExoUtil.isListenAndSave == false) {
            player.seekTo(msec);
        } else if (getBuffer() != 100 && ((getBuffer() * getDuration()) / 100) <= msec) {
            System.out.println("===>>>can not seek to unCached position...");
        } else {
            player.seekTo(msec);
        }
    }

    @Override
    public void setAudioStreamType(int type) {
        player.setAudioStreamType(type);
    }

    /**
     * Delegates to the streaming variant, which attaches listeners and sets the initialized
     * status, then cancels any download for the path and clears the cache. Only OutOfMemoryError
     * is caught here; other failures are handled inside the delegate.
     */
    @Override
    public void setDataSource(String path) {
        try {
            sourceVersion = 0;

            setDataSource(path, true);

            this.dataSourceUrl = path;

            DownloadPlay.cancel(path);
            DownloadPlay.cleanCache(this.context);
            if (URLUtil.isNetworkUrl(dataSourceUrl) == false) {
                DownloadPlay.cancel(this.dataSourceUrl);
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            Log.e("MusicPlayer error", ex.getMessage());
        }
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /**
     * During a phone call playback never starts; an already playing track is paused and the pause
     * is marked as phone-caused in the service. Otherwise audio focus is requested first on
     * Samsung devices or API levels above 18, then playback starts.
     */
    @Override
    public void start() {
        // do not start playback during a phone call
        if (AppUtil.isCalling(context)) {
            Log.d("imusic-playerservices", "isCalling when start set status paused send PAUSE");
            if (isPlaying()) {
                player.pause();
                setPlayerStatus(Status.paused);
                Log.d("imusic-playerservices", "set playPuaseType phone");
                MusicPlayerService.getInstance().setPlayPauseType(MusicPlayerService.PlayPauseType.phone);
            }
        } else {
            if (Build.MANUFACTURER.toLowerCase().contains("samsung") || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                MusicPlayerService.getInstance().audioFocus(true);
                Log.d("imusic-playerservices", "reAudioFocus by " + Build.MODEL);
            }
            player.start();
            setPlayerStatus(Status.started);
        }
    }

    @Override
    public void stop() {
        stop(true);
        // Unlike stop(false), this also cancels the download for the source, sets the stopped
        // status and sends PLAY_END.
        setPlayerStatus(Status.stopped);
        sendPlayerMessage(HandlerMsgCode.PLAY_END);
    }

    /**
     * Only a streaming call resets the buffer and replaces the stored URL; a non-streaming call
     * keeps the previous URL for buffer and download-mode decisions. Listeners are attached before
     * the source is set so callbacks raised while loading are caught. Failures send ERROR and set
     * the error status.
     */
    @Override
    public void setDataSource(String path, boolean isStreaming) {
        try {
            if (isStreaming == true) {
                setBuffer(0);
                this.dataSourceUrl = path;
            }
            setListenersEnabled(true);
            player.setDataSource(path);
            setPlayerStatus(Status.initialized);
            sendPlayerMessage(HandlerMsgCode.SET_DATASOURCE_END);
        } catch (Exception e) {
            e.printStackTrace();
            sendPlayerMsg(HandlerMsgCode.ERROR, "setDataSource");
            setPlayerStatus(Status.error);
        }
    }

    /**
     * Does nothing when no player is present.
     */
    private void setListenersEnabled(boolean enable) {
        if (player == null) {
            return;
        }
        if (enable) {
            player.setOnBufferingUpdateListener(bufferingListener);
            player.setOnErrorListener(errorListener);
            player.setOnCompletionListener(completionListener);
            player.setOnPreparedListener(preparedListener);
            player.setOnSeekCompleteListener(seekCompleteListener);
            player.setOnPlayerStatusListener(playerStatusListener);
        } else {
            player.setOnBufferingUpdateListener(null);
            player.setOnErrorListener(null);
            player.setOnCompletionListener(null);
            player.setOnPreparedListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnPlayerStatusListener(null);
        }
    }

    private void sendPlayerMessage(int msgType) {
        sendPlayerMsg(msgType, null);
    }

    /**
     * Attaches the listeners to the new player; the previous player's listeners are not cleared
     * here.
     */
    public void setPlayer(MusicExoPlayerImpl player) {
        this.player = player;
        setListenersEnabled(true);
    }

    /**
     * Detaching listeners means no completion or error callback follows the stop; the status is
     * left unchanged, and stop() sets it afterwards.
     */
    public void stop(boolean deleteFileIfStreaming) {
        player.stop();
        setListenersEnabled(false);
        if (deleteFileIfStreaming) {
            DownloadPlay.cancel(dataSourceUrl);
        }
    }


    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }
}
