/*
 * Wraps the device aux-input manager: attachManager resets the cached play state and registers
 * this object, onStateChanged caches each reported state and forwards it to one listener, and
 * switchMute is passed on once a manager is attached.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAuxManager;

public final class BluetoothDeviceAuxManager implements BluzManagerData.OnAuxUIChangedListener {
    private BluetoothDeviceAuxManager() {
    }

    /**
     * Null until attachManager; switchMute does nothing until then.
     */
    private static IAuxManager auxManager;

    /**
     * Unlike the other fields this is held by the instance, so it belongs to whichever instance
     * getInstance returns.
     */
    private OnBluetoothDeviceAuxPlayStateChangedListener listener;

    /**
     * -2 is none of the PlayState values, so it means no state has been reported since the last
     * attach.
     */
    private static int playState = -2;

    static BluetoothDeviceAuxManager getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceAuxManager();
        }

        return instance;
    }

    void attachManager(IAuxManager am) {
        resetState();

        auxManager = am;

        auxManager.setOnAuxUIChangedListener(this);
    }

    public void setOnBluetoothDeviceAuxPlayStateChangedListener(OnBluetoothDeviceAuxPlayStateChangedListener listener) {
        this.listener = listener;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public void switchMute() {
        if (auxManager != null) {
            auxManager.mute();
        }
    }

    private void resetState() {
        playState = -2;
    }

    public static final class PlayState {
        public static final int UNKNOWN = -1;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int WAITING = 3;
    }

    public interface OnBluetoothDeviceAuxPlayStateChangedListener {
        void onBluetoothDeviceAuxStateChanged(int state);
    }

    private static BluetoothDeviceAuxManager instance = new BluetoothDeviceAuxManager();

    /**
     * The state is cached before the listener runs, so getCurrentPlayState matches inside the
     * callback.
     */
    @Override
    public void onStateChanged(int state) {
        playState = state;

        if (listener != null) {
            listener.onBluetoothDeviceAuxStateChanged(state);
        }
    }
}
