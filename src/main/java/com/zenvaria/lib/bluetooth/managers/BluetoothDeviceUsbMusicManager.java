package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.IMusicManager;

/**
 * Music manager for USB disk playback: holds the IMusicManager that BluetoothDeviceManager
 * attaches when the speaker enters a USB mode.
 */
public final class BluetoothDeviceUsbMusicManager extends BluetoothDeviceMusicManager {
    private static BluetoothDeviceUsbMusicManager instance = new BluetoothDeviceUsbMusicManager();

    private static IMusicManager musicManager;

    private BluetoothDeviceUsbMusicManager() {
    }

    static BluetoothDeviceUsbMusicManager getInstance() {
        return instance;
    }

    void attachManager(IMusicManager mm) {
        musicManager = mm;
    }
}
