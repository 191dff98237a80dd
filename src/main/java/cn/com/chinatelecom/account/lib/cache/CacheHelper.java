package cn.com.chinatelecom.account.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's private preferences (credentials it keeps encrypted, server time offset, ...). */
public class CacheHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cn.com.chinatelecom.account", Context.MODE_PRIVATE);
    }

    public static boolean saveOrUpdateSharedPreferencePrivateString(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String getSharedPreferencePrivateString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean saveOrUpdateSharedPreferencePrivateInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    public static int getSharedPreferencePrivateInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static boolean saveOrUpdateSharedPreferencePrivateLong(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    public static long getSharedPreferencePrivateLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }
}
