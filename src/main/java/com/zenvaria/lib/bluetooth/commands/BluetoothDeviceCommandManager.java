/*
 * Frames outgoing device commands, hands them to a shared BluzManager, and checks frames and
 * device-type codes. A frame is start byte 13, a length byte equal to the whole frame size, device
 * type, main command, sub command, any extra header and payload bytes, then end byte 14. Each
 * build overload writes that layout and isCommandValid checks its outer bytes. setBluzManager must
 * be called before send, because send does nothing while the manager is null.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.prilara.lib.toolbox.log.LogManager;

import java.lang.reflect.Field;

public final class BluetoothDeviceCommandManager {

	/**
	 * Shared by every caller of the static methods; stays null until setBluzManager is called.
	 */
	private static BluzManager bluzManager;

	/**
	 * 判断命令格式是否有效：起始字节 13，结束字节 14，第二个字节为命令长度
	 * 
	 * @param command
	 */
	public static boolean isCommandValid(byte[] command) {
		// Six bytes is the smallest frame: start, length, type, main, sub and end, with no
		// payload.
		if (command != null && command.length >= 6) {
			// Only the start byte, end byte and length byte are checked. Example: {13,6,1,2,1,14}
			// passes, while {13,7,1,2,1,14} fails because its length byte says 7. The signed
			// length byte is compared with an int, so frames longer than 127 bytes never pass.
			if (command[0] == 13 && command[command.length - 1] == 14 && command[1] == command.length)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * 发送命令
	 */
	public static void send(byte[] command) {
		if (bluzManager != null) {
			bluzManager.sendCustomCommand(BluetoothDeviceCommandProtocol.COMMAND_KEY_SEND, 0, 0, command);
			LogManager.debug("APP sends command to Device", new Object[] { command });
		}
	}

	/**
	 * 设置蓝牙管理类
	 */
	public static void setBluzManager(BluzManager bluzManager) {
		BluetoothDeviceCommandManager.bluzManager = bluzManager;
	}

	/**
	 * 生成发给蓝牙设备的命令
	 * 
	 * @param deviceType
	 * @param mainCmd
	 * @param subCmd
	 * @param datas
	 * @return
	 */
	public static byte[] build(int deviceType, int mainCmd, int subCmd, int... datas) {
		// Six framing bytes surround the payload, so three data values give a 9-byte frame with
		// length byte 9. Each int is narrowed to its low byte, so 300 is sent as 44.
		int commandLength = datas.length + 6;
		byte[] commandBytes = new byte[commandLength];
		commandBytes[0] = 13;
		commandBytes[1] = (byte) commandLength;
		commandBytes[2] = (byte) deviceType;
		commandBytes[3] = (byte) mainCmd;
		commandBytes[4] = (byte) subCmd;
		if (datas != null && datas.length > 0) {
			for (int i = 0; i < datas.length; i++) {
				commandBytes[5 + i] = (byte) datas[i];
			}
		}
		commandBytes[commandLength - 1] = 14;
		return commandBytes;
	}

	public static byte[] build(int deviceType, int mainCmd, int subCmd, byte[] datas) {
		int commandLength = datas.length + 6;
		byte[] commandBytes = new byte[commandLength];
		commandBytes[0] = 13;
		commandBytes[1] = (byte) commandLength;
		commandBytes[2] = (byte) deviceType;
		commandBytes[3] = (byte) mainCmd;
		commandBytes[4] = (byte) subCmd;
		if (datas != null && datas.length > 0) {
			for (int i = 0; i < datas.length; i++) {
				commandBytes[5 + i] = datas[i];
			}
		}
		commandBytes[commandLength - 1] = 14;
		return commandBytes;
	}

	/**
	 * One extra header byte goes at index 5 before the payload, so the frame is the payload length
	 * plus seven.
	 */
	public static byte[] build(int deviceType, int mainCmd, int subCmd, int extraItem, byte[] datas) {
		int commandLength = datas.length + 7;
		byte[] commandBytes = new byte[commandLength];
		commandBytes[0] = 13;
		commandBytes[1] = (byte) commandLength;
		commandBytes[2] = (byte) deviceType;
		commandBytes[3] = (byte) mainCmd;
		commandBytes[4] = (byte) subCmd;
		commandBytes[5] = (byte) extraItem;
		if (datas != null && datas.length > 0) {
			for (int i = 0; i < datas.length; i++) {
				commandBytes[6 + i] = datas[i];
			}
		}
		commandBytes[commandLength - 1] = 14;
		return commandBytes;
	}

	/**
	 * Three extra header bytes occupy indexes 5 to 7 and the payload starts at 8; an empty payload
	 * gives a nine-byte frame.
	 */
	public static byte[] build(int deviceType, int mainCmd, int subCmd, int extraItem0, int extraItem1, int extraItem2, byte[] datas) {
		int commandLength = datas.length + 9;
		byte[] commandBytes = new byte[commandLength];
		commandBytes[0] = 13;
		commandBytes[1] = (byte) commandLength;
		commandBytes[2] = (byte) deviceType;
		commandBytes[3] = (byte) mainCmd;
		commandBytes[4] = (byte) subCmd;
		commandBytes[5] = (byte) extraItem0;
		commandBytes[6] = (byte) extraItem1;
		commandBytes[7] = (byte) extraItem2;
		if (datas != null && datas.length > 0) {
			for (int i = 0; i < datas.length; i++) {
				commandBytes[8 + i] = datas[i];
			}
		}
		commandBytes[commandLength - 1] = 14;
		return commandBytes;
	}

	/**
	 * 判断设备类型的取值是否有效
	 * 
	 * @param deviceType
	 * @return
	 */
	public static boolean isValidDeviceType(int[] deviceType) {
		// An array is valid only when every element equals the value of some field declared in
		// BluetoothDeviceManager.DeviceType; null or empty input returns false.
		boolean result = false;

		if (deviceType != null && deviceType.length > 0) {
			boolean[] tmpBolResult = new boolean[deviceType.length];
			for (int i = 0; i < deviceType.length; i++) {
				Field[] tmpDeviceTypeFields = BluetoothDeviceManager.DeviceType.class.getDeclaredFields();

				int tmpDeviceTypeFieldSize;

				if (tmpDeviceTypeFields != null && (tmpDeviceTypeFieldSize = tmpDeviceTypeFields.length) > 0) {
					for (int j = 0; j < tmpDeviceTypeFieldSize; j++) {
						try {
							// getInt reads the static field's value; a field whose value can't be
							// read as an int throws, and it is skipped after its stack trace is
							// printed.
							if (deviceType[i] == tmpDeviceTypeFields[j].getInt(BluetoothDeviceManager.DeviceType.class)) {
								tmpBolResult[i] = true;
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}

			}

			// Starts true and any unmatched element turns it false, so the result is the AND of
			// the per-element matches.
			result = true;
			for (int i = 0; i < tmpBolResult.length; i++) {
				if (tmpBolResult[i] == false)
					result = false;
			}
		}

		return result;

	}

}
