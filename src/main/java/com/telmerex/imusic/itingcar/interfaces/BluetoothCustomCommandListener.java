/*
 * Callback contract for raw feedback bytes and device-list refresh events.
 */
package com.telmerex.imusic.itingcar.interfaces;

public interface BluetoothCustomCommandListener {
    void onFeedback(byte[] data);

    void onDeviceRefresh();
}
