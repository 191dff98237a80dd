package com.telmerex.media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The player FFmpegPlayer drives: the state machine and callbacks of the FFmpeg player, played
 * through android.media.MediaPlayer. player_status: 0 idle, 1 initialized, 2 prepared, 3 started,
 * 4 paused, 5 stopped, 6 preparing, 7 completed, 8 error, 9 released.
 */
public class FFmpegMediaPlayer {
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(FFmpegMediaPlayer mp, int percent, byte[] byte_data);
    }

    public interface OnErrorListener {
        boolean onError(FFmpegMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(FFmpegMediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(FFmpegMediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(FFmpegMediaPlayer mp);
    }

    public interface OnCacheDownloadListener {
        void onFinish(String path);
    }

    public interface OnInfoListener {
        boolean onInfo(FFmpegMediaPlayer mp, int what, int extra);
    }

    public volatile int player_status = 0;
    public volatile boolean isPrepared = false;

    private final MediaPlayer player = new MediaPlayer();
    private OnBufferingUpdateListener bufferingListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnCacheDownloadListener cacheDownloadListener;
    private OnInfoListener infoListener;
    private String cacheDir;

    public FFmpegMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                player_status = 2;
                if (preparedListener != null) {
                    preparedListener.onPrepared(FFmpegMediaPlayer.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player_status = 7;
                if (completionListener != null) {
                    completionListener.onCompletion(FFmpegMediaPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                player_status = 8;
                isPrepared = false;
                return errorListener != null && errorListener.onError(FFmpegMediaPlayer.this, what, extra);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(FFmpegMediaPlayer.this);
                }
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(FFmpegMediaPlayer.this, percent, null);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(FFmpegMediaPlayer.this, what, extra);
            }
        });
    }

    /** Sets the source; cacheDir is where a downloaded stream would be kept. */
    public void setDataSource(String path, String cacheDir) throws IOException {
        this.cacheDir = cacheDir;
        player.setDataSource(path);
        player_status = 1;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void prepare() throws IOException {
        player_status = 6;
        player.prepare();
    }

    public void prepareAsync() {
        player_status = 6;
        player.prepareAsync();
    }

    public void start() {
        player.start();
        player_status = 3;
    }

    public void pause() {
        player.pause();
        player_status = 4;
    }

    public void stop() {
        player.stop();
        isPrepared = false;
        player_status = 5;
    }

    public void reset() {
        player.reset();
        isPrepared = false;
        player_status = 0;
    }

    public void release() {
        player.release();
        isPrepared = false;
        player_status = 9;
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isLooping() {
        return player.isLooping();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public void setAudioStreamType(int streamtype) {
        player.setAudioStreamType(streamtype);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnCacheDownloadListener(OnCacheDownloadListener l) {
        cacheDownloadListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }
}
