package com.zenvaria.lib.bluetooth.extend.devices;

/**
 * <p><b>功能</b>：点读笔 (7)的辅助管理器</p>
 */
public class BluetoothDeviceReadingPenManager extends BluetoothDeviceExtendManager {

    private static BluetoothDeviceReadingPenManager instance = new BluetoothDeviceReadingPenManager();

    private BluetoothDeviceReadingPenManager() {}

    public static BluetoothDeviceReadingPenManager getInstance() {
        return instance;
    }
}
