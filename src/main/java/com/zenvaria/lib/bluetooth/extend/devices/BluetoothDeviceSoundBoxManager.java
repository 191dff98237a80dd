package com.zenvaria.lib.bluetooth.extend.devices;

/**
 * <p><b>功能</b>：音箱 (5)的辅助管理器</p>
 */
public class BluetoothDeviceSoundBoxManager extends BluetoothDeviceExtendManager {

    private static BluetoothDeviceSoundBoxManager instance = new BluetoothDeviceSoundBoxManager();

    private BluetoothDeviceSoundBoxManager() {}

    public static BluetoothDeviceSoundBoxManager getInstance() {
        return instance;
    }
}
