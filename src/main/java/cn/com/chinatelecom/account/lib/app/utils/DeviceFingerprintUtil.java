package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Network state the sign-in checks before it asks the operator for the number. */
public class DeviceFingerprintUtil {

    private static NetworkInfo active(Context context) {
        try {
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The cellular network is the active one, so the operator can see the request. */
    public static boolean isCellularActive(Context context) {
        return isMobileConnected(context);
    }

    public static boolean isMobileDataEnabled(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /** One-tap sign-in needs a China Telecom SIM and mobile data on (or in use). */
    public static boolean isPreAuthEnabled(Context context) {
        return "1".equals(DeviceInfoUtil.getOperatorType(context))
                && (isMobileConnected(context) || isMobileDataEnabled(context));
    }
}
