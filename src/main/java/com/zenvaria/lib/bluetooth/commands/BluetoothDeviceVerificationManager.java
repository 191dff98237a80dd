/*
 * Creates a random verification key pair and sends a fixed series of frames to the device through
 * BluetoothDeviceCommandManager. build must run before verificate, because verificateDeviceType
 * sends the current sVerificationKey, which stays 0 until build sets it. verificate then sends two
 * more frames, pausing 50 ms before each.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.annotation.SuppressLint;
import android.content.Context;

import com.prilara.lib.toolbox.log.LogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备校验<br>
 */
public final class BluetoothDeviceVerificationManager {

	// 用来做验证的KEY
	public static byte sVerificationKey = 0;
	// 用来做验证的Value
	public static byte sVerificationValue = 0;

	@SuppressLint("UseSparseArrays")
	public static Map<Byte, Byte> build() {
		Map<Byte, Byte> map = new HashMap<Byte, Byte>();
		// random is 0 to 63, so the key is 64 to 127 and always fits a positive byte. The value is
		// random XORed with the key shifted right once: random 5 gives key 69, 69>>1 is 34, and
		// 5^34 is 39.
		byte random = (byte) (Math.random() * 64);
		sVerificationKey = (byte) ((byte) 64 + random);
		sVerificationValue = (byte) (random ^ (byte) (sVerificationKey >> 1));
		map.put(sVerificationKey, sVerificationValue);
		return map;
	}

	/**
	 * 对设备进行校验
	 */
	public static void verificate(Context context, int[] deviceType) {
		verificateDeviceType(context, deviceType);

		pauseBriefly();

		// Only the first element of deviceType is used, and an empty array throws; the pauses
		// block the calling thread.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(deviceType[0], 2, 1, 0, 0, 0));
		LogManager.debug("APP sends command to Device", "get version which format is *.*.*:", BluetoothDeviceCommandManager.build(deviceType[0], 2, 1, 0, 0, 0));

		pauseBriefly();

		// This frame uses device type 255 with a single payload byte 0, whatever deviceType holds.
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(255, 2, 1, 0));
		LogManager.debug("APP sends command to Device", "inquiry support off-line alarm or not:", BluetoothDeviceCommandManager.build(255, 2, 1, 0));
	}

	/**
	 * 校验设备 验证设备类型
	 */
	public static void verificateDeviceType(Context context, int[] deviceType) {
		BluetoothDeviceCommandManager.send(BluetoothDeviceCommandManager.build(deviceType[0], 1, 1, sVerificationKey));
		LogManager.debug("APP sends command to Device", "verificate:", BluetoothDeviceCommandManager.build(deviceType[0], 1, 1, sVerificationKey));
	}

	private static void pauseBriefly() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
