package cn.com.chinatelecom.account.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** The SDK's own preferences file. */
public class PrefsUtil {
    private static final String NAME = "cta_account_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Writes Long, Integer and Boolean values as such and any other value as its text. */
    public static void putAll(Context context, Map<String, Object> values) {
        SharedPreferences.Editor e = prefs(context).edit();
        for (Map.Entry<String, Object> v : values.entrySet()) {
            Object o = v.getValue();
            if (o instanceof Long) {
                e.putLong(v.getKey(), (Long) o);
            } else if (o instanceof Integer) {
                e.putInt(v.getKey(), (Integer) o);
            } else if (o instanceof Boolean) {
                e.putBoolean(v.getKey(), (Boolean) o);
            } else {
                e.putString(v.getKey(), o == null ? null : o.toString());
            }
        }
        e.apply();
    }
}
