package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.com.chinatelecom.account.lib.storage.PrefsUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/** Device and app facts the requests carry; each gives "" where Android does not tell it. */
public class DeviceInfoUtil {

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMSI(Context context) {
        try {
            String s = tm(context).getSubscriberId();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            String s = tm(context).getDeviceId();
            return s == null ? "" : s;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length == 6 && ni.getName().startsWith("wlan")) {
                    return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? getUserGUID(context) : id;
    }

    /** "1" China Telecom, "2" China Mobile, "3" China Unicom, "0" other or no SIM. */
    public static String getOperatorType(Context context) {
        String op;
        try {
            op = tm(context).getSimOperator();
        } catch (Exception e) {
            op = null;
        }
        if (op == null) {
            return "0";
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return "1";
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
            return "2";
        }
        if (op.equals("46001") || op.equals("46006")) {
            return "3";
        }
        return "0";
    }

    public static String getAppSelfVersion(Context context) {
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return p.versionName == null ? "" : p.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    /** A random id made once per install. */
    public static String getUserGUID(Context context) {
        String guid = PrefsUtil.getString(context, "key_guid", "");
        if (guid.length() == 0) {
            guid = UUID.randomUUID().toString();
            PrefsUtil.putString(context, "key_guid", guid);
        }
        return guid;
    }

    public static String getUserAgentInstance(Context context) {
        String ua = System.getProperty("http.agent");
        return (ua == null ? "Android " + Build.VERSION.RELEASE : ua) + " CtaSDK/3.5.0";
    }

    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static String getLocalIpAddr() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** The key the SDK's locally kept credentials are encrypted with: tied to this install. */
    public static String getCipherKey(Context context) {
        return context.getPackageName() + getUserGUID(context);
    }
}
