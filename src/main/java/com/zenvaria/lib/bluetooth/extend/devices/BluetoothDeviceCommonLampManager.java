package com.zenvaria.lib.bluetooth.extend.devices;

/**
 * <p><b>功能</b>：普通灯 (1)的辅助管理器</p>
 */
public class BluetoothDeviceCommonLampManager extends BluetoothDeviceExtendManager {

    private static BluetoothDeviceCommonLampManager instance = new BluetoothDeviceCommonLampManager();

    private BluetoothDeviceCommonLampManager() {}

    public static BluetoothDeviceCommonLampManager getInstance() {
        return instance;
    }
}
