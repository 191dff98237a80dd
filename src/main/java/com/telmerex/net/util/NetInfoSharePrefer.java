package com.telmerex.net.util;

import android.content.Context;

/**
 * Strings the network layer keeps between runs (user info, last IMSI).
 */
public class NetInfoSharePrefer {
    private static final String PREF_NAME = "net_info";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
