/*
 * Holds the play-state and loop-mode codes, the callback interfaces and the operation contract
 * shared by the device music managers; BluetoothDeviceCardMusicManager extends this class and
 * implements IBluetoothDeviceMusicManager. The class itself has no state or behaviour.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.List;

public class BluetoothDeviceMusicManager {
    /**
     * Same codes as the aux and radio PlayState classes; BluetoothDeviceCardMusicManager starts at
     * -2, outside these values, until the device reports one.
     */
    public static class PlayState {
        public static final int UNKNOWN = -1;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int WAITING = 3;
    }

    /**
     * The codes skip 2, with SHUFFLE at 3, so switchLoopMode in BluetoothDeviceCardMusicManager
     * maps each mode to a separate step rather than adding one to the code.
     */
    public static final class LoopMode {
        public static final int UNKNOWN = -1;
        public static final int ALL = 0;
        public static final int SINGLE = 1;
        public static final int SHUFFLE = 3;
    }

    /**
     * Receives lyric data as raw bytes; any decoding is left to the listener.
     */
    public interface OnBluetoothDeviceMusicLyricChangedListener {
        void onBluetoothDeviceMusicLyricChanged(byte[] data);
    }

    public interface OnBluetoothDeviceMusicSongListChangedListener {
        void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> list);
    }

    public interface OnBluetoothDeviceMusicPlayStateChangedListener {
        void onBluetoothDeviceMusicPlayStateChanged(int state);
    }

    public interface OnBluetoothDeviceMusicSongChangedListener {
        void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity entity);
    }

    public interface OnBluetoothDeviceMusicLoopModeChangedListener {
        void onBluetoothDeviceMusicLoopModeChanged(int mode);
    }

    /**
     * In BluetoothDeviceCardMusicManager the getCurrent getters for song, play state and loop mode
     * return cached values, while duration and position are read from the device; getSongList and
     * getLyric return nothing and answer through listeners.
     */
    public interface IBluetoothDeviceMusicManager {
        void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener listener);

        void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener listener);

        void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener listener);

        void setOnBluetoothDeviceMusicLyricChangedListener(OnBluetoothDeviceMusicLyricChangedListener listener);

        int getSongSize();

        /**
         * The requested page is delivered to the listener passed here, not returned.
         */
        void getSongList(int startIndex, int endIndex, OnBluetoothDeviceMusicSongListChangedListener listener);

        void play();

        void pause();

        void previous();

        void next();

        void select(int position);

        void setLoopMode(int mode);

        void switchLoopMode();

        BluetoothDeviceMusicSongEntity getCurrentSong();

        int getCurrentPlayState();

        int getCurrentLoopMode();

        int getCurrentSongDuration();

        int getCurrentSongCurrentPosition();

        /**
         * The result reaches the listener set with setOnBluetoothDeviceMusicLyricChangedListener.
         */
        void getLyric();

        void setPList(short[] indices);
    }
}
