package com.telmerex.imusic.ksong.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telmerex.imusic.ksong.Interface.VoicePlayerInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the accompaniment (one player per process) and reports to the listener: begin with the
 * duration (ms), the position every 100 ms, pause, finish and failure. A song with two audio
 * tracks carries the original vocal in the first and the accompaniment in the second; the
 * original vocal is turned off by playing the second.
 */
public class VoicePlayerEngine4 {
    private static final int TICK_MS = 100;
    private static VoicePlayerEngine4 instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private VoicePlayerInterface listener;
    private String playingUrl;
    private boolean paused;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.playVoiceStateChanged(player.getCurrentPosition());
                }
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public static synchronized VoicePlayerEngine4 getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayerEngine4();
        }
        return instance;
    }

    public void playVoice(String url, VoicePlayerInterface l) {
        playVoice(url, l, 0);
    }

    public void playVoice(String url, VoicePlayerInterface l, final int startMs) {
        stopVoice();
        listener = l;
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.playVoiceFail();
            }
            return;
        }
        playingUrl = url;
        paused = false;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (startMs > 0) {
                    mp.seekTo(startMs);
                }
                mp.start();
                if (listener != null) {
                    listener.playVoiceBegin(mp.getDuration());
                }
                handler.post(ticker);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(ticker);
                playingUrl = null;
                if (listener != null) {
                    listener.playVoiceFinish();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(ticker);
                playingUrl = null;
                if (listener != null) {
                    listener.playVoiceFail();
                }
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            release();
            if (listener != null) {
                listener.playVoiceFail();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public String getPlayingUrl() {
        return playingUrl == null ? "" : playingUrl;
    }

    public void stopVoice() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            release();
        }
        playingUrl = null;
        paused = false;
    }

    /** Pauses; returns the position (ms) it paused at, 0 when nothing played. */
    public long pauseVoice() {
        if (!isPlaying()) {
            return 0L;
        }
        player.pause();
        paused = true;
        handler.removeCallbacks(ticker);
        if (listener != null) {
            listener.playVoicePause();
        }
        return player.getCurrentPosition();
    }

    /** Resumes after a pause; returns the position (ms) it resumed at, 0 when nothing was paused. */
    public long restartVoice() {
        if (player == null || !paused) {
            return 0L;
        }
        paused = false;
        player.start();
        handler.post(ticker);
        return player.getCurrentPosition();
    }

    public void reset() {
        stopVoice();
    }

    public void releaseVoicePlayerInterface() {
        listener = null;
    }

    public int getAudioTrackCount() {
        return audioTracks().size();
    }

    public void disableOriginalVoice() {
        List<Integer> tracks = audioTracks();
        if (tracks.size() > 1) {
            player.selectTrack(tracks.get(1));
        }
    }

    public void enableOriginalVoice() {
        List<Integer> tracks = audioTracks();
        if (tracks.size() > 1) {
            player.selectTrack(tracks.get(0));
        }
    }

    private List<Integer> audioTracks() {
        List<Integer> result = new ArrayList<Integer>();
        if (player == null) {
            return result;
        }
        try {
            MediaPlayer.TrackInfo[] info = player.getTrackInfo();
            for (int i = 0; info != null && i < info.length; i++) {
                if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    result.add(i);
                }
            }
        } catch (IllegalStateException e) {
            return result;
        }
        return result;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
