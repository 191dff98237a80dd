package com.cn21.sdk.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    /** "wifi", the mobile subtype name (e.g. "LTE"), or "none". */
    public static String getConnNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
        } catch (Exception e) {
            return "none";
        }
    }
}
