package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on. */
public class NetworkUtil {
    /** "WIFI", "MOBILE" or "NONE". */
    public static String getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        } catch (Exception e) {
            return "NONE";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return !"NONE".equals(getNetworkType(context));
    }

    /** "1" Wi-Fi, "2" cellular, "0" offline. */
    public static String getOnlineType(Context context) {
        String type = getNetworkType(context);
        return "WIFI".equals(type) ? "1" : "MOBILE".equals(type) ? "2" : "0";
    }
}
