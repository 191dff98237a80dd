package com.telmerex.imusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in a named SharedPreferences file (MODE_PRIVATE).
 */
public class SharedPreferencesUtil {

    /** Told the key and value once a setConfig has been committed. */
    public interface OnSharedataCommitListener {
        void onSharedataCommit(String sharedataName, Object value);
    }

    /** A null context (views that read before keeping theirs) reads the application's files. */
    private static SharedPreferences prefs(Context context, String fileName) {
        if (context == null) {
            context = com.telmerex.imusic.controller.ImusicApplication.getInstence();
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean setConfig(Context context, String fileName, String key, Object value) {
        return setConfig(context, fileName, key, value, null);
    }

    public static boolean setConfig(Context context, String fileName, String key, Object value,
                                    OnSharedataCommitListener listener) {
        SharedPreferences.Editor editor = prefs(context, fileName).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        boolean committed = editor.commit();
        if (committed && listener != null) {
            listener.onSharedataCommit(key, value);
        }
        return committed;
    }

    public static String getStringConfig(Context context, String fileName, String key, String defValue) {
        return prefs(context, fileName).getString(key, defValue);
    }

    public static int getIntConfig(Context context, String fileName, String key, int defValue) {
        return prefs(context, fileName).getInt(key, defValue);
    }

    public static boolean getBooleanConfig(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    public static long getLongConfig(Context context, String fileName, String key, Long defValue) {
        return prefs(context, fileName).getLong(key, defValue);
    }

    public static void removeConfig(Context context, String fileName, String key) {
        prefs(context, fileName).edit().remove(key).commit();
    }
}
