package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: only the
 * members this app calls. Playback is handed on to android.media.MediaPlayer; the player has one
 * (audio) renderer.
 */
public class SimpleExoPlayer implements Player {
    private static final int TRACK_TYPE_AUDIO = 1;

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new ArrayList<>();
    private AudioRendererEventListener audioDebugListener;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private int bufferedPercentage;
    private boolean local;

    SimpleExoPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (audioDebugListener != null) {
                    audioDebugListener.onAudioSessionId(mp.getAudioSessionId());
                }
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercentage = percent;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                ExoPlaybackException error = new ExoPlaybackException("MediaPlayer error " + what + ", " + extra);
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(error);
                }
                setState(STATE_IDLE);
                return true;
            }
        });
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addMetadataOutput(MetadataRenderer.Output output) {
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void prepare(MediaSource mediaSource) {
        prepared = false;
        String scheme = mediaSource.getUri().getScheme();
        local = scheme == null || "file".equals(scheme);
        bufferedPercentage = local ? 100 : 0;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, mediaSource.getUri(), mediaSource.getRequestProperties());
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ExoPlaybackException error = new ExoPlaybackException(String.valueOf(e.getMessage()));
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(error);
            }
            setState(STATE_IDLE);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady && !mediaPlayer.isPlaying()) {
                if (playbackState == STATE_ENDED) {
                    mediaPlayer.seekTo(0);
                }
                mediaPlayer.start();
                setState(STATE_READY);
                return;
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        setState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public long getBufferedPosition() {
        return getDuration() * bufferedPercentage / 100;
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                setState(STATE_READY);
            }
        }
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public int getRendererCount() {
        return 1;
    }

    public int getRendererType(int index) {
        return TRACK_TYPE_AUDIO;
    }

    public void stop() {
        playWhenReady = false;
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        setState(STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        prepared = false;
        mediaPlayer.release();
    }
}
