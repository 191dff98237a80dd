package com.zenvaria.lib.bluetooth.extend.devices;

/**
 * <p><b>功能</b>：彩灯 (2)的辅助管理器</p>
 */
public class BluetoothDeviceColorLampManager extends BluetoothDeviceExtendManager {

    private static BluetoothDeviceColorLampManager instance = new BluetoothDeviceColorLampManager();

    private BluetoothDeviceColorLampManager() {}

    public static BluetoothDeviceColorLampManager getInstance() {
        return instance;
    }
}
