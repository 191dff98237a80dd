/*
 * Implements IBluetoothDeviceMusicManager over a device music manager: commands go to the wrapped
 * manager once attachManager has supplied it, and device callbacks update the cached play state,
 * loop mode and current song before reaching the registered listeners. attachManager registers
 * only the UI and entry callbacks; playlist pages and lyrics are requested per call with this
 * object as the callback, and the answers arrive in the two onReady overloads. All state and
 * listeners are static and shared, and each setter replaces the previous listener.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

public final class BluetoothDeviceCardMusicManager extends BluetoothDeviceMusicManager
        implements BluzManagerData.OnLyricEntryReadyListener, BluzManagerData.OnMusicEntryChangedListener,
        BluzManagerData.OnMusicUIChangedListener, BluzManagerData.OnPListEntryReadyListener,
        BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {
    private BluetoothDeviceCardMusicManager() {
    }

    /**
     * Null until attachManager; methods returning a number give -1 then, and the others do
     * nothing.
     */
    private static IMusicManager musicManager;

    /**
     * Replaced by each getSongList call, so when requests overlap every page goes to the latest
     * caller's listener.
     */
    private static OnBluetoothDeviceMusicSongListChangedListener songListListener;

    private static OnBluetoothDeviceMusicSongChangedListener songListener;

    private static OnBluetoothDeviceMusicPlayStateChangedListener playStateListener;

    private static OnBluetoothDeviceMusicLoopModeChangedListener loopModeListener;

    private static OnBluetoothDeviceMusicLyricChangedListener lyricListener;

    /**
     * Working step for switchLoopMode; it keeps its value between calls and only resetState sets
     * it back to 0.
     */
    private static int pendingLoopMode;

    /**
     * Last entry from onChanged; null until the first one arrives, and resetState does not clear
     * it.
     */
    private static BluetoothDeviceMusicSongEntity currentSong;

    /**
     * -2 marks that no loop mode has been reported since attach; it is none of the LoopMode
     * values.
     */
    private static int loopMode = -2;

    private static int playState = -2;

    /**
     * Returns the instance created when the class is initialised.
     */
    static BluetoothDeviceCardMusicManager getInstance() {
        return instance;
    }

    /**
     * Cached state is cleared before this object is registered, so callbacks from the new manager
     * are not wiped out by the reset.
     */
    void attachManager(IMusicManager mm) {
        resetState();

        musicManager = mm;

        musicManager.setOnMusicUIChangedListener(this);
        musicManager.setOnMusicEntryChangedListener(this);
    }

    @Override
    public void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener listener) {
        playStateListener = listener;
    }

    @Override
    public void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener listener) {
        songListener = listener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener listener) {
        loopModeListener = listener;
    }

    @Override
    public void setOnBluetoothDeviceMusicLyricChangedListener(OnBluetoothDeviceMusicLyricChangedListener listener) {
        BluetoothDeviceCardMusicManager.lyricListener = listener;
    }

    /**
     * Asks the device for the playlist size on each call; -1 before attachManager.
     */
    @Override
    public int getSongSize() {
        return musicManager != null ? musicManager.getPListSize() : -1;
    }

    @Override
    public void getSongList(int start, int end, OnBluetoothDeviceMusicSongListChangedListener listener) {
        // A null listener skips the request and keeps the previous listener.
        if (listener != null) {
            songListListener = listener;

            if (musicManager != null) {
                musicManager.getPList(start, end, this);
            }
        }
    }

    @Override
    public void play() {
        if (musicManager != null) {
            musicManager.play();
        }
    }

    @Override
    public void pause() {
        if (musicManager != null) {
            musicManager.pause();
        }
    }

    @Override
    public void previous() {
        if (musicManager != null) {
            musicManager.previous();
        }
    }

    @Override
    public void next() {
        if (musicManager != null) {
            musicManager.next();
        }
    }

    @Override
    public void select(int position) {
        if (musicManager != null) {
            musicManager.select(position);
        }
    }

    /**
     * Passes the mode straight through; the cached loopMode changes only when the device reports
     * it through onLoopChanged.
     */
    @Override
    public void setLoopMode(int mode) {
        if (musicManager != null) {
            musicManager.setLoopMode(mode);
        }
    }

    @Override
    public void switchLoopMode() {
        if (musicManager != null) {
            // The next mode follows the cached one: ALL 0 sets step 1, plus one is 2, SINGLE;
            // SINGLE 1 sets 2, plus one is 3, SHUFFLE; SHUFFLE 3 sets 0, plus one is 1, ALL.
            switch (getCurrentLoopMode()) {
                case LoopMode.ALL:
                    pendingLoopMode = LoopMode.SINGLE;
                    break;
                case LoopMode.SINGLE:
                    pendingLoopMode = LoopMode.SINGLE + 1;
                    break;
                case LoopMode.SHUFFLE:
                    pendingLoopMode = LoopMode.ALL;
                    break;
            }

            // With the cached mode still -2 or -1 no case matches and the previous step is
            // incremented: after a reset the first call gives 1 and ALL, then 2 and 3, and from 4
            // on nothing is sent until the device reports a mode.
            ++pendingLoopMode;

            // pendingLoopMode is a step in the cycle ALL -> SINGLE -> SHUFFLE, counted from 1
            if (pendingLoopMode <= 3) {
                switch (pendingLoopMode) {
                    case 1:
                        musicManager.setLoopMode(LoopMode.ALL);
                        break;
                    case 2:
                        musicManager.setLoopMode(LoopMode.SINGLE);
                        break;
                    case 3:
                        musicManager.setLoopMode(LoopMode.SHUFFLE);
                        break;
                }
            }
        }
    }

    @Override
    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        return currentSong;
    }

    @Override
    public int getCurrentPlayState() {
        return playState;
    }

    @Override
    public int getCurrentLoopMode() {
        return loopMode;
    }

    /**
     * Duration and current position are read from the device on each call, not cached; both are -1
     * before attachManager.
     */
    @Override
    public int getCurrentSongDuration() {
        return musicManager != null ? musicManager.getDuration() : -1;
    }

    /**
     * The answer arrives in the byte-array onReady and goes to the lyric listener.
     */
    @Override
    public void getLyric() {
        if (musicManager != null) {
            musicManager.getLyric(this);
        }
    }

    @Override
    public int getCurrentSongCurrentPosition() {
        return musicManager != null ? musicManager.getCurrentPosition() : -1;
    }

    @Override
    public void setPList(short[] indices) {
        if (musicManager != null) {
            musicManager.setPList(indices);
        }
    }

    /**
     * Does not touch currentSong or any listener, so they survive a re-attach.
     */
    private void resetState() {
        pendingLoopMode = 0;

        loopMode = -2;

        playState = -2;
    }

    private static BluetoothDeviceCardMusicManager instance = new BluetoothDeviceCardMusicManager();

    /**
     * Answer to the getPList request made in getSongList; the entries are converted to song
     * entities before delivery.
     */
    @Override
    public void onReady(List<BluzManagerData.PListEntry> entries) {
        if (songListListener != null) {
            songListListener.onBluetoothDeviceMusicSongListChanged(BluetoothDeviceMusicSongEntity.from(entries));
        }
    }

    /**
     * The mode is stored before notifying; switchLoopMode chooses its next mode from this cached
     * value.
     */
    @Override
    public void onLoopChanged(int mode) {
        loopMode = mode;

        if (loopModeListener != null) {
            loopModeListener.onBluetoothDeviceMusicLoopModeChanged(mode);
        }
    }

    @Override
    public void onStateChanged(int state) {
        playState = state;

        if (playStateListener != null) {
            playStateListener.onBluetoothDeviceMusicPlayStateChanged(state);
        }
    }

    /**
     * The cached song and the listener's argument come from two separate from(entry) calls.
     */
    @Override
    public void onChanged(BluzManagerData.MusicEntry entry) {
        currentSong = BluetoothDeviceMusicSongEntity.from(entry);

        if (songListener != null) {
            songListener.onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity.from(entry));
        }
    }

    /**
     * Answer to getLyric; the raw bytes are forwarded unchanged and not cached.
     */
    @Override
    public void onReady(byte[] data) {
        if (lyricListener != null) {
            lyricListener.onBluetoothDeviceMusicLyricChanged(data);
        }
    }
}
