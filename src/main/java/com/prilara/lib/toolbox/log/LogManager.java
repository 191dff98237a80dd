package com.prilara.lib.toolbox.log;

import android.util.Log;

/**
 * Log output of the toolbox; debug lines are written only while DEBUG is on, errors always.
 */
public class LogManager {
    private static final String TAG = "LogManager";
    public static boolean DEBUG = false;

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Joins the parts into one line; byte arrays are written as hex.
     */
    public static void debug(String tag, Object... parts) {
        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object part : parts) {
                if (part instanceof byte[]) {
                    for (byte b : (byte[]) part) {
                        sb.append(String.format("%02X ", b & 0xFF));
                    }
                } else {
                    sb.append(part).append(' ');
                }
            }
            if (parts.length == 0) {
                Log.d(TAG, tag);
            } else {
                Log.d(tag, sb.toString().trim());
            }
        }
    }
}
