package com.zenvaria.lib.bluetooth.extend.devices;

/**
 * <p><b>功能</b>：闹钟 (8)的辅助管理器</p>
 */
public class BluetoothDeviceAlarmClockManager extends BluetoothDeviceExtendManager {

    private static BluetoothDeviceAlarmClockManager instance = new BluetoothDeviceAlarmClockManager();

    private BluetoothDeviceAlarmClockManager() {}

    public static BluetoothDeviceAlarmClockManager getInstance() {
        return instance;
    }
}
