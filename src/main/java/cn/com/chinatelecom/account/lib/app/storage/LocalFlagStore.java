package cn.com.chinatelecom.account.lib.app.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** Small values the SDK keeps between runs (cookies, proxy type, flags). */
public class LocalFlagStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cta_account_flags", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
