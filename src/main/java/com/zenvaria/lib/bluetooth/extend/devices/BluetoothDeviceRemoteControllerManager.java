package com.zenvaria.lib.bluetooth.extend.devices;

/**
 * <p><b>功能</b>：遥控器 (6) 设备类型的辅助管理器。遥控器不发反馈命令。</p>
 */
public class BluetoothDeviceRemoteControllerManager {

    private BluetoothDeviceRemoteControllerManager() {}
}
