/*
 * Observer contract receiving feedback as bytes or as text, plus device refreshes.
 */
package com.telmerex.imusic.itingcar.interfaces;

public interface BluetoothObserver {
    public void onFeedback(byte[] data);

    void onFeedback(String msg);

    void onDeviceRefresh();

}
