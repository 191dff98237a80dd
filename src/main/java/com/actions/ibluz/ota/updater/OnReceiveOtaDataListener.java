/*
 * Callback through which raw bytes from the serial link are delivered.
 */
package com.actions.ibluz.ota.updater;

/**
 * 串口传送数据后通知升级类
 */
public interface OnReceiveOtaDataListener {
    void onReceive(byte[] receive);
}
