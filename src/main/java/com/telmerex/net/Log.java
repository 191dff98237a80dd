/*
 * Sends messages to Android's log under the protocol tag, with each level gated by a NetConfig
 * boolean setting.
 */
package com.telmerex.net;

/**
 * 日志打印工具类
 *
 * 类名：Log
 * 描述：日志的打印，主要用于调试模式下的应用调试
 */

public class Log {

	private static String TAG = "protocol";
	
	/**
	 * Error logging stays on when no log setting exists, while info is off by default; debug has
	 * its own debug flag.
	 */
	public static void error(String message) {
		if (NetConfig.getBooleanConfig("log", true)) {
			android.util.Log.e(TAG, message);
		}
	}

	public static void info(String message) {

		if (NetConfig.getBooleanConfig("log", false)) {
			android.util.Log.i(TAG, message);
		}
	}

	public static void debug(String message) {

		if (NetConfig.getBooleanConfig("debug", false)) {
			android.util.Log.d(TAG, message);
		}
	}
}
