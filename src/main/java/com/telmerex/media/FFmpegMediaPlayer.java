package com.telmerex.media;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The player FFmpegPlayer uses for lossless files (ape, flac and cached FFmpeg streams). Its
 * decoder library is not part of this build, so decoding and output are handed on to
 * android.media.MediaPlayer; player_status follows the player's state (see the STATUS_ values).
 */
public class FFmpegMediaPlayer {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_INITIALIZED = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_STARTED = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_STOPPED = 5;
    public static final int STATUS_PREPARING = 6;
    public static final int STATUS_COMPLETED = 7;
    public static final int STATUS_END = 8;
    public static final int STATUS_ERROR = 9;

    public volatile int player_status = STATUS_IDLE;
    public volatile boolean isPrepared;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnInfoListener infoListener;
    private OnCacheDownloadListener cacheDownloadListener;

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

    /** what 201: buffering started, 202: buffering ended. */
    public interface OnInfoListener {
        boolean onInfo(FFmpegMediaPlayer mp, int what, int extra);
    }

    /** Told the path of the cache file once a stream has been saved whole. */
    public interface OnCacheDownloadListener {
        void onFinish(String path);
    }

    public FFmpegMediaPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                player_status = STATUS_PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared(FFmpegMediaPlayer.this);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!mp.isLooping()) {
                    player_status = STATUS_COMPLETED;
                }
                if (completionListener != null) {
                    completionListener.onCompletion(FFmpegMediaPlayer.this);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                isPrepared = false;
                player_status = STATUS_ERROR;
                return errorListener != null && errorListener.onError(FFmpegMediaPlayer.this, what, extra);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(FFmpegMediaPlayer.this, percent, null);
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(FFmpegMediaPlayer.this);
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                int info = what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 201
                        : what == MediaPlayer.MEDIA_INFO_BUFFERING_END ? 202 : what;
                return infoListener != null && infoListener.onInfo(FFmpegMediaPlayer.this, info, extra);
            }
        });
    }

    /**
     * cachePath is the folder an FFmpeg stream would be cached in; the media player streams
     * without it.
     */
    public void setDataSource(String path, String cachePath) throws IOException {
        mediaPlayer.setDataSource(path);
        player_status = STATUS_INITIALIZED;
    }

    public void prepare() throws IOException {
        mediaPlayer.prepare();
        isPrepared = true;
        player_status = STATUS_PREPARED;
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    public void prepareAsync() {
        player_status = STATUS_PREPARING;
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
        player_status = STATUS_STARTED;
    }

    public void pause() {
        if (isPrepared) {
            mediaPlayer.pause();
            player_status = STATUS_PAUSED;
        }
    }

    public void stop() {
        if (isPrepared) {
            mediaPlayer.stop();
        }
        isPrepared = false;
        player_status = STATUS_STOPPED;
    }

    public void reset() {
        mediaPlayer.reset();
        isPrepared = false;
        player_status = STATUS_IDLE;
    }

    public void release() {
        mediaPlayer.release();
        isPrepared = false;
        player_status = STATUS_END;
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    public boolean isPlaying() {
        return isPrepared && mediaPlayer.isPlaying();
    }

    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public int getDuration() {
        return isPrepared ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isPrepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCacheDownloadListener(OnCacheDownloadListener listener) {
        cacheDownloadListener = listener;
    }
}
