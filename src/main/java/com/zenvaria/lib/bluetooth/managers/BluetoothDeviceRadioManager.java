/*
 * Wraps the device radio manager: attachManager resets the cached band, play state and scan result
 * and registers this object for UI and scan-completion callbacks. Play state and band are cached
 * from callbacks, while the current channel and channel list are read from the device on each
 * call. State changes and scan results go to listeners held in static fields, so each setter
 * replaces the previous listener for all callers. Commands are ignored until attachManager has
 * run.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IRadioManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;

import java.util.List;

public final class BluetoothDeviceRadioManager implements BluzManagerData.OnRadioUIChangedListener,
        BluzManagerData.OnScanCompletionListener {
    private BluetoothDeviceRadioManager() {
    }

    /**
     * Null until attachManager; getters return -1 or null then, and commands do nothing.
     */
    private static IRadioManager radioManager;

    private static OnBluetoothDeviceRadioScanFinishedListener scanFinishedListener;

    private static OnBluetoothDeviceRadioStateChangedListener stateChangedListener;

    /**
     * Band reported by onBandChanged; resetState sets it to CHINA_USA, so until the device reports
     * a band getCurrentChannelStep gives 100.
     */
    private static int band;

    private static int playState = -2;

    /**
     * Scan result stored by onCompletion and passed to the scan listener; getList does not read it
     * but asks the device.
     */
    private static List<BluetoothDeviceRadioChannelEntity> channelList;

    static BluetoothDeviceRadioManager getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceRadioManager();
        }

        return instance;
    }

    void attachManager(IRadioManager rm) {
        resetState();

        radioManager = rm;

        radioManager.setOnRadioUIChangedListener(this);
        radioManager.setOnScanCompletionListener(this);
    }

    public void setOnBluetoothDeviceRadioScanFinishedListener(OnBluetoothDeviceRadioScanFinishedListener listener) {
        scanFinishedListener = listener;
    }

    /**
     * The result arrives in onCompletion, not from this call.
     */
    public void scan() {
        if (radioManager != null) {
            radioManager.scan();
        }
    }

    public void cancelScan() {
        if (radioManager != null) {
            radioManager.cancelScan();
        }
    }

    public void setOnBluetoothDeviceRadioStateChangedListener(OnBluetoothDeviceRadioStateChangedListener listener) {
        BluetoothDeviceRadioManager.stateChangedListener = listener;
    }

    public int getCurrentBand() {
        return band;
    }

    /**
     * Not cached, since onChannelChanged only forwards the channel; the device is asked on each
     * call.
     */
    public int getCurrentChannel() {
        return radioManager != null ? radioManager.getCurrentChannel() : -1;
    }

    public int getCurrentState() {
        return playState;
    }

    /**
     * Step by cached band: CHINA_USA 0 and EUROPE 2 give 100, JAPAN 1 gives 50, and USER, UNKNOWN
     * or any other value gives 0.
     */
    public int getCurrentChannelStep() {
        return band == Band.CHINA_USA || band == Band.EUROPE ? 100 : band == Band.JAPAN ? 50 : 0;
    }

    public List<BluetoothDeviceRadioChannelEntity> getList() {
        return radioManager != null ? BluetoothDeviceRadioChannelEntity.from(radioManager.getList()) : null;
    }

    /**
     * Maps to the device manager's select.
     */
    public void setChannel(int channel) {
        if (radioManager != null) {
            radioManager.select(channel);
        }
    }

    /**
     * Only sends the request; the cached band and the channel step change when onBandChanged
     * reports the new band.
     */
    public void setBand(int band) {
        if (radioManager != null) {
            radioManager.setBand(band);
        }
    }

    public void switchMute() {
        if (radioManager != null) {
            radioManager.switchMute();
        }
    }

    /**
     * Listeners are left in place, so they keep receiving callbacks after a re-attach.
     */
    private void resetState() {
        band = Band.CHINA_USA;

        playState = -2;

        channelList = null;
    }

    /**
     * Codes passed to setBand and reported by onBandChanged; getCurrentChannelStep gives a step
     * only for the first three.
     */
    public static final class Band {
        public static final int UNKNOWN = -1;
        public static final int CHINA_USA = 0;
        public static final int JAPAN = 1;
        public static final int EUROPE = 2;
        public static final int USER = 3;
    }

    public static final class PlayState {
        public static final int UNKNOWN = -1;
        public static final int PLAYING = 1;
        public static final int PAUSED = 2;
        public static final int WAITING = 3;
    }

    public interface OnBluetoothDeviceRadioScanFinishedListener {
        void onBluetoothDeviceRadioScanFinished(List<BluetoothDeviceRadioChannelEntity> list);
    }

    public interface OnBluetoothDeviceRadioStateChangedListener {
        void onBluetoothDeviceRadioPlayStateChanged(int state);

        void onBluetoothDeviceRadioBandChanged(int band);

        void onBluetoothDeviceRadioChannelChanged(int channel);
    }

    private static BluetoothDeviceRadioManager instance = new BluetoothDeviceRadioManager();

    /**
     * The state is stored before the listener runs, so getCurrentState already matches inside the
     * callback.
     */
    @Override
    public void onStateChanged(int state) {
        playState = state;

        if (stateChangedListener != null) {
            stateChangedListener.onBluetoothDeviceRadioPlayStateChanged(state);
        }
    }

    @Override
    public void onBandChanged(int band) {
        BluetoothDeviceRadioManager.band = band;

        if (stateChangedListener != null) {
            stateChangedListener.onBluetoothDeviceRadioBandChanged(band);
        }
    }

    @Override
    public void onChannelChanged(int channel) {
        if (stateChangedListener != null) {
            stateChangedListener.onBluetoothDeviceRadioChannelChanged(channel);
        }
    }

    /**
     * The scan result is converted once, and the stored list is the one handed to the listener.
     */
    @Override
    public void onCompletion(List<BluzManagerData.RadioEntry> list) {
        channelList = BluetoothDeviceRadioChannelEntity.from(list);

        if (scanFinishedListener != null) {
            scanFinishedListener.onBluetoothDeviceRadioScanFinished(channelList);
        }
    }
}
