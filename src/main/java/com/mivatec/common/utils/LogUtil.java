package com.mivatec.common.utils;

import android.util.Log;

/**
 * Log lines of the flow center, all under the caller's tag.
 */
public class LogUtil {
	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, "" + msg, tr);
	}
}
