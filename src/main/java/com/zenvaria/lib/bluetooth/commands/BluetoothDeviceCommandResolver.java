/*
 * Routes an incoming frame to the manager of the device type named in its third byte. The payload
 * handed on starts at index 3 and is four bytes shorter than the frame. It therefore spans from
 * the main command to the byte just before the end marker. Frames shorter than four bytes, and
 * frames with an unlisted type, are dropped.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceColorLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceCommonLampManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceOBDManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceReadingPenManager;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceSoundBoxManager;

public class BluetoothDeviceCommandResolver {

	/**
	 * 解析收到的命令
	 */
	public static void parse(byte[] command) {
		if (command == null || command.length < 2 + 1 + 1) {
			return;
		}

		// Example: the 7-byte frame {13,7,5,a,b,c,14} yields {a,b,c}, which goes to
		// BluetoothDeviceSoundBoxManager.
		byte[] commandData = new byte[command.length - 2 - 1 - 1];

		for (int i = 0; i < commandData.length; i++) {
			commandData[i] = command[3 + i];
		}

		// 第三个字节为设备类型
		switch (command[2]) {
		case 1:
			BluetoothDeviceCommonLampManager.getInstance().setCommand(commandData);
			break;
		case 2:
			BluetoothDeviceColorLampManager.getInstance().setCommand(commandData);
			break;
		case 3:
			BluetoothDeviceFmSenderManager.getInstance().setCommand(commandData);
			break;
		case 5:
			BluetoothDeviceSoundBoxManager.getInstance().setCommand(commandData);
			break;
		case 7:
			BluetoothDeviceReadingPenManager.getInstance().setCommand(commandData);
			break;
		case 8:
			BluetoothDeviceAlarmClockManager.getInstance().setCommand(commandData);
			break;
		case 9:
			BluetoothDeviceOBDManager.getInstance().setCommand(commandData);
			break;
		default:
			break;
		}

	}

}
