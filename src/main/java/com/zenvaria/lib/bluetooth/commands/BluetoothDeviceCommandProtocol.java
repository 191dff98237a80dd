package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;

/**
 * The keys the framed commands (13 ... 14) travel under: the app sends with a settings-group key
 * and the device answers with the matching answer-group key.
 */
public final class BluetoothDeviceCommandProtocol {
    public static final int COMMAND_KEY_SEND = BluzManager.buildKey(4, 0x80);
    public static final int COMMAND_KEY_RECEIVE = BluzManager.buildKey(5, 0x80);

    private BluetoothDeviceCommandProtocol() {
    }
}
