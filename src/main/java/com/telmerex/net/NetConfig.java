package com.telmerex.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings of the network layer: values given by init (device, client version,
 * the manifest's "net." meta-data, e.g. net.httpUrl for the server address; these only fill keys
 * not set yet), values the server hands back on user_authorize, and values the app sets. A
 * persistent value is also saved in shared preferences and read back by the next init. A JVM
 * system property "net.KEY" overrides KEY at init, so a run can point the app at another server.
 */
public class NetConfig {
    private static final String PREF_NAME = "net_config";
    private static final String META_PREFIX = "net.";

    private static final Map<String, Object> sConfig = new HashMap<String, Object>();
    private static SharedPreferences sPrefs;
    private static boolean sInit = false;

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sPrefs = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sConfig.putIfAbsent("protocolCode", "2.0");
        sConfig.putIfAbsent("format", "json");
        sConfig.putIfAbsent("ua", Build.MANUFACTURER + "-" + Build.MODEL);
        sConfig.putIfAbsent("platformId", 3);
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            sConfig.putIfAbsent("clientVer", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        sConfig.putIfAbsent("screenWidth", dm.widthPixels);
        sConfig.putIfAbsent("screenHeight", dm.heightPixels);
        try {
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null) {
                for (String key : meta.keySet()) {
                    if (key.startsWith(META_PREFIX)) {
                        sConfig.putIfAbsent(key.substring(META_PREFIX.length()), String.valueOf(meta.get(key)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Map.Entry<String, ?> e : sPrefs.getAll().entrySet()) {
            sConfig.put(e.getKey(), e.getValue());
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(META_PREFIX)) {
                sConfig.put(name.substring(META_PREFIX.length()), System.getProperty(name));
            }
        }
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static synchronized Object getConfig(String key) {
        return sConfig.get(key);
    }

    public static String getStringConfig(String key, String defValue) {
        Object value = getConfig(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static int getIntConfig(String key, int defValue) {
        Object value = getConfig(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static boolean getBooleanConfig(String key, boolean defValue) {
        Object value = getConfig(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String s = String.valueOf(value).trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return defValue;
    }

    /**
     * Sets one value; with persistent true it is also saved for the next start. A null value
     * removes the key.
     */
    public static synchronized void setConfig(String key, Object value, boolean persistent) {
        if (key == null) {
            return;
        }
        if (value == null) {
            sConfig.remove(key);
        } else {
            sConfig.put(key, value);
        }
        if (persistent && sPrefs != null) {
            SharedPreferences.Editor editor = sPrefs.edit();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            editor.apply();
        }
    }

    public static void setConfig(Map<String, String> values, boolean persistent) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            setConfig(e.getKey(), e.getValue(), persistent);
        }
    }

    /**
     * Drops the values saved by earlier runs; the ones in memory stay until the next init.
     */
    public static void clearSavedConfig(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static boolean isNetworkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the active network is a mobile (not wifi) connection.
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The channel the build was made for (the manifest's net.channelId), "" when none.
     */
    public static String getSystemChannel() {
        return getStringConfig("channelId", "");
    }
}
