package com.cn21.sdk.android.util;

import android.util.Log;

/** The SDK's debug log. */
public class DLog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
