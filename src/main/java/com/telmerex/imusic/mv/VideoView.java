package com.telmerex.imusic.mv;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Plays a video on a surface with the platform MediaPlayer. The address starts preparing when set;
 * once prepared the listener hears the video's size. setVideoScale sizes the surface.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp, int width, int height);
    }

    private MediaPlayer player;
    private Uri uri;
    private boolean prepared;
    private SurfaceHolder holder;
    private OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnVideoSizeChangedListener sizeListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    public void setVideoURI(Uri newUri) {
        uri = newUri;
        open();
    }

    private void open() {
        if (uri == null) {
            return;
        }
        release();
        player = new MediaPlayer();
        prepared = false;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp, mp.getVideoWidth(), mp.getVideoHeight());
                }
            }
        });
        player.setOnCompletionListener(completionListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        player.setOnVideoSizeChangedListener(sizeListener);
        try {
            player.setDataSource(getContext(), uri);
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    /** Frees the player; the next address set starts a new one. */
    public void reset() {
        release();
    }

    /** Stops and frees the player. */
    public void clean() {
        release();
        uri = null;
    }

    /** Sizes the surface to width x height pixels. */
    public void setVideoScale(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
