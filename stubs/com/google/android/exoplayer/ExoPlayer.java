package com.google.android.exoplayer;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: only the
 * members this app calls. Playback of the audio renderer's source is handed on to
 * android.media.MediaPlayer.
 */
public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new MediaPlayerExoPlayer();
        }
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    int getPlaybackState();

    int getBufferedPercentage();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long positionMs);

    int getAudioSessionId();

    void stop();

    void release();

    /** The player: the first MediaCodecAudioTrackRenderer's source played by a MediaPlayer. */
    class MediaPlayerExoPlayer implements ExoPlayer {
        private final MediaPlayer mediaPlayer = new MediaPlayer();
        private final List<Listener> listeners = new ArrayList<>();
        private int state = STATE_IDLE;
        private boolean playWhenReady;
        private boolean prepared;
        private int bufferedPercentage;

        MediaPlayerExoPlayer() {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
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
                    fail(new ExoPlaybackException("MediaPlayer error " + what + ", " + extra));
                    return true;
                }
            });
        }

        private void setState(int newState) {
            state = newState;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        }

        private void fail(ExoPlaybackException error) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(error);
            }
            setState(STATE_IDLE);
        }

        @Override
        public void addListener(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void prepare(TrackRenderer... renderers) {
            for (TrackRenderer renderer : renderers) {
                if (renderer instanceof MediaCodecAudioTrackRenderer) {
                    com.google.android.exoplayer.extractor.ExtractorSampleSource source = ((MediaCodecAudioTrackRenderer) renderer).source;
                    String scheme = source.uri.getScheme();
                    bufferedPercentage = scheme == null || "file".equals(scheme) ? 100 : 0;
                    try {
                        mediaPlayer.setDataSource(source.context, source.uri);
                        setState(STATE_PREPARING);
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        fail(new ExoPlaybackException(String.valueOf(e.getMessage())));
                    }
                    return;
                }
            }
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (prepared) {
                if (playWhenReady && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayWhenReadyCommitted();
            }
        }

        @Override
        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override
        public int getPlaybackState() {
            return state;
        }

        @Override
        public int getBufferedPercentage() {
            return bufferedPercentage;
        }

        @Override
        public long getCurrentPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public long getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public void seekTo(long positionMs) {
            if (prepared) {
                mediaPlayer.seekTo((int) positionMs);
            }
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer.getAudioSessionId();
        }

        @Override
        public void stop() {
            playWhenReady = false;
            if (prepared) {
                mediaPlayer.stop();
            }
            prepared = false;
            setState(STATE_IDLE);
        }

        @Override
        public void release() {
            listeners.clear();
            prepared = false;
            mediaPlayer.release();
        }
    }
}
