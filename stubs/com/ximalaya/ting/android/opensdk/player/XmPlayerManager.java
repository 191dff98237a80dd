package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ximalaya SDK's player, playing tracks and live radio through
 * android.media.MediaPlayer. getPlayerStatus: 0 idle, 1 initialized, 2 prepared, 3 started,
 * 4 stopped, 5 paused, 6 completed, 7 error, 8 end, 9 preparing.
 */
public class XmPlayerManager {
    public interface IConnectListener {
        void onConnected();
    }

    private static XmPlayerManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IConnectListener> connectListeners = new ArrayList<IConnectListener>();
    private final List<IXmPlayerStatusListener> statusListeners = new ArrayList<IXmPlayerStatusListener>();
    private final List<IXmAdsStatusListener> adsListeners = new ArrayList<IXmAdsStatusListener>();
    private MediaPlayer player;
    private boolean connected;
    private int status = 0;
    private List<Track> playList = new ArrayList<Track>();
    private int index = -1;
    private PlayableModel current;

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    /** Ends the player; the next getInstance makes a new one. */
    public static synchronized void release() {
        if (instance != null) {
            instance.releasePlayer();
            instance.status = 8;
            instance = null;
        }
    }

    public void init() {
        connected = true;
        for (final IConnectListener l : new ArrayList<IConnectListener>(connectListeners)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onConnected();
                }
            });
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void addOnConnectedListerner(IConnectListener l) {
        if (l != null && !connectListeners.contains(l)) {
            connectListeners.add(l);
        }
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener l) {
        if (l != null && !statusListeners.contains(l)) {
            statusListeners.add(l);
        }
    }

    public void addAdsStatusListener(IXmAdsStatusListener l) {
        if (l != null && !adsListeners.contains(l)) {
            adsListeners.add(l);
        }
    }

    public void playList(List<Track> tracks, int startIndex) {
        playList = new ArrayList<Track>(tracks);
        index = startIndex;
        Track t = playList.get(startIndex);
        String url = t.getPlayUrl64() != null ? t.getPlayUrl64() : t.getPlayUrl32();
        playUrl(t, url);
    }

    public void playLiveRadioForSDK(Radio radio, int startHour, int endHour) {
        String url = radio.getRate64AacUrl() != null ? radio.getRate64AacUrl() : radio.getRate24AacUrl();
        playUrl(radio, url);
    }

    private void playUrl(PlayableModel model, String url) {
        PlayableModel last = current;
        current = model;
        releasePlayer();
        for (IXmPlayerStatusListener l : statusListeners) {
            l.onSoundSwitch(last, model);
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                status = 2;
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onSoundPrepared();
                }
                play();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                status = 6;
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onSoundPlayComplete();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return fail(what, extra, "play error");
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (IXmPlayerStatusListener l : statusListeners) {
                    l.onBufferProgress(percent);
                }
            }
        });
        try {
            player.setDataSource(url);
            status = 1;
            player.prepareAsync();
            status = 9;
        } catch (Exception e) {
            fail(1, 0, String.valueOf(e.getMessage()));
        }
    }

    private boolean fail(int what, int extra, String msg) {
        status = 7;
        boolean handled = false;
        XmPlayerException e = new XmPlayerException(what, extra, msg);
        for (IXmPlayerStatusListener l : statusListeners) {
            handled |= l.onError(e);
        }
        return handled;
    }

    public void play() {
        if (player != null && (status == 2 || status == 5 || status == 6)) {
            player.start();
            status = 3;
            for (IXmPlayerStatusListener l : statusListeners) {
                l.onPlayStart();
            }
        }
    }

    public void pause() {
        if (player != null && status == 3) {
            player.pause();
            status = 5;
            for (IXmPlayerStatusListener l : statusListeners) {
                l.onPlayPause();
            }
        }
    }

    public void stop() {
        if (player != null && (status == 2 || status == 3 || status == 5 || status == 6)) {
            player.stop();
            status = 4;
            for (IXmPlayerStatusListener l : statusListeners) {
                l.onPlayStop();
            }
        }
    }

    public void resetPlayer() {
        releasePlayer();
        status = 0;
        current = null;
    }

    public void seekTo(int position) {
        if (player != null && (status == 2 || status == 3 || status == 5 || status == 6)) {
            player.seekTo(position);
        }
    }

    public int getPlayCurrPositon() {
        return player != null && status != 7 && status != 9 && status != 1 ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && (status == 2 || status == 3 || status == 5 || status == 6) ? player.getDuration() : 0;
    }

    public int getPlayerStatus() {
        return status;
    }

    public PlayableModel getCurrSound() {
        return current;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
