package com.telmerex.imusic.live.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a video (or a live stream) on a surface with the ijk player. The address starts preparing
 * when set; setVideoScale sizes the surface.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private IMediaPlayer player;
    private Uri uri;
    private boolean prepared;
    private SurfaceHolder holder;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnVideoSizeChangedListener sizeListener;
    private boolean volumeEnabled = true;
    private int aspectRatio;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        sizeListener = l;
    }

    public void setVideoURI(Uri newUri) {
        uri = newUri;
        open();
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    /** Sound on or off for what plays now and what plays next. */
    public void setVolumnEnable(boolean enable) {
        volumeEnabled = enable;
        if (player != null) {
            player.setVolume(enable ? 1f : 0f, enable ? 1f : 0f);
        }
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public void stopPlayback() {
        if (player != null && prepared) {
            player.stop();
        }
    }

    public void release(boolean clearUri) {
        release();
        if (clearUri) {
            uri = null;
        }
    }

    private void open() {
        if (uri == null) {
            return;
        }
        release();
        player = new IjkMediaPlayer();
        prepared = false;
        setVolumnEnable(volumeEnabled);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        if (completionListener != null) {
            player.setOnCompletionListener(completionListener);
        }
        if (bufferingListener != null) {
            player.setOnBufferingUpdateListener(bufferingListener);
        }
        if (infoListener != null) {
            player.setOnInfoListener(infoListener);
        }
        if (errorListener != null) {
            player.setOnErrorListener(errorListener);
        }
        if (sizeListener != null) {
            player.setOnVideoSizeChangedListener(sizeListener);
        }
        try {
            player.setDataSource(getContext(), uri, null);
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            if (errorListener != null) {
                errorListener.onError(player, 1, 0);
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
        return player != null && prepared ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? (int) player.getDuration() : 0;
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

    /** Stops and frees the player and forgets the address. */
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
