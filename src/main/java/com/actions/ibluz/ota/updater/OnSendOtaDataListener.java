/*
 * Callback through which built packets are handed out for transmission.
 */
package com.actions.ibluz.ota.updater;

public interface OnSendOtaDataListener {
    void onSend(byte[] bytes);
}
