package com.telmerex.imusic.ksong.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one audio address and tells its listener: start (with the duration in seconds), the
 * position in ms every 100 ms, buffering, pause, stop at the end, and errors.
 */
public class AudioStreamPlayer {
    public enum State {
        Retrieving, Prepare, Playing, Pause, Stopped
    }

    private static final int TICK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    public State state = State.Retrieving;
    private String url;
    private OnAudioStreamInterface listener;
    private MediaPlayer player;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && state == State.Playing) {
                if (listener != null) {
                    listener.onAudioPlayerCurrentTime(player.getCurrentPosition());
                }
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public void setUrlString(String url) {
        this.url = url;
    }

    public void setOnAudioStreamInterface(OnAudioStreamInterface listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public boolean isPause() {
        return state == State.Pause;
    }

    /** Starts preparing the address; playback begins once it is ready. */
    public void play() throws IOException {
        release();
        player = new MediaPlayer();
        state = State.Prepare;
        if (listener != null) {
            listener.onAudioPlayerBuffering(this);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (state != State.Prepare) {
                    return;
                }
                mp.start();
                state = State.Playing;
                if (listener != null) {
                    listener.onAudioPlayerDuration(mp.getDuration() / 1000);
                    listener.onAudioPlayerStart(AudioStreamPlayer.this);
                }
                handler.post(ticker);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = State.Stopped;
                handler.removeCallbacks(ticker);
                if (listener != null) {
                    listener.onAudioPlayerStop(AudioStreamPlayer.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = State.Stopped;
                handler.removeCallbacks(ticker);
                if (listener != null) {
                    listener.onAudioPlayerError(AudioStreamPlayer.this);
                }
                return true;
            }
        });
        player.setDataSource(url);
        player.prepareAsync();
    }

    public void pause() {
        if (player != null && state == State.Playing) {
            player.pause();
            state = State.Pause;
            handler.removeCallbacks(ticker);
            if (listener != null) {
                listener.onAudioPlayerPause(this);
            }
        }
    }

    public void pauseToPlay() {
        if (player != null && state == State.Pause) {
            player.start();
            state = State.Playing;
            handler.post(ticker);
        }
    }

    public void seekTo(int msec) {
        if (player != null && (state == State.Playing || state == State.Pause)) {
            player.seekTo(msec);
        }
    }

    /** Length in ms; 0 until prepared. */
    public int getDuration() {
        return player != null && (state == State.Playing || state == State.Pause) ? player.getDuration() : 0;
    }

    public void stop() {
        handler.removeCallbacks(ticker);
        if (player != null && (state == State.Playing || state == State.Pause)) {
            player.stop();
            state = State.Stopped;
            if (listener != null) {
                listener.onAudioPlayerStop(this);
            }
        } else if (player != null && state == State.Prepare) {
            state = State.Stopped;
            if (listener != null) {
                listener.onAudioPlayerStop(this);
            }
        }
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        state = State.Retrieving;
    }
}
