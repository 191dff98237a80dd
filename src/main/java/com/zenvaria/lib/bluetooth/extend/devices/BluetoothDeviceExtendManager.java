package com.zenvaria.lib.bluetooth.extend.devices;

import com.prilara.lib.toolbox.log.LogManager;

/**
 * <p><b>功能</b>：没有自己的反馈处理的设备类型的辅助管理器：BluetoothDeviceCommandResolver
 * 交来的反馈命令只记入日志。</p>
 */
abstract class BluetoothDeviceExtendManager {

    /**
     * buffer: 命令类型、命令项，然后是数据
     */
    public void setCommand(byte[] buffer) {
        LogManager.debug(getClass().getSimpleName(), "feedback:", buffer);
    }
}
