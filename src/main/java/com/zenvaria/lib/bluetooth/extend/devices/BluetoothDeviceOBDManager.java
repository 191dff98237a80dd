package com.zenvaria.lib.bluetooth.extend.devices;

/**
 * <p><b>功能</b>：车载OBD (9)的辅助管理器</p>
 */
public class BluetoothDeviceOBDManager extends BluetoothDeviceExtendManager {

    private static BluetoothDeviceOBDManager instance = new BluetoothDeviceOBDManager();

    private BluetoothDeviceOBDManager() {}

    public static BluetoothDeviceOBDManager getInstance() {
        return instance;
    }
}
