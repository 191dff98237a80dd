/*
 * Static helpers that read and write single keys in the private SharedPreferences file
 * "viper_config". Each helper first lets PatchProxy take over the call, then falls back to the
 * ImusicApplication instance when the given context is null. Readers return defValue when the key
 * is absent. As SharedPreferences does, reading a key with a getter for a type other than the one
 * stored throws ClassCastException. Writes go through commit, so they complete before the method
 * returns.
 */
package com.telmerex.imusic.controller.viper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telmerex.imusic.controller.ImusicApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Viper配置
 */
public class ViperSPFUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * getIntConfig
     */
    public static int getIntConfig(Context context, String key, int defValue) {
        // Static methods pass null as the target and true for the static flag; when the result is
        // supported, its value is returned instead of reading the file.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, key, new Integer(defValue)}, null, changeQuickRedirect, true, 13677,
                new Class[]{Context.class, String.class, Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }

        if  (context == null) {
            // A null context falls back to the application object, which is itself a Context.
            context =ImusicApplication.getInstence();
        }
        return context.getSharedPreferences("viper_config",
                Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * getBooleanConfig
     */
    public static boolean getBooleanConfig(Context context, String key, boolean defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, key, new Byte(defValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 13678,
                new Class[]{Context.class, String.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        if  (context == null) {
            context =ImusicApplication.getInstence();
        }
        return context.getSharedPreferences("viper_config",
                Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * getLongConfig
     */
    public static long getLongConfig(Context context, String key, Long defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, key, defValue}, null, changeQuickRedirect, true, 13679,
                new Class[]{Context.class, String.class, Long.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        }

        if  (context == null) {
            context =ImusicApplication.getInstence();
        }
        return context.getSharedPreferences("viper_config",
                Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * getStringConfig
     */
    public static String getStringConfig(Context context, String key, String defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, key, defValue}, null, changeQuickRedirect, true, 13680,
                new Class[]{Context.class, String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if  (context == null) {
            context =ImusicApplication.getInstence();
        }
        return context.getSharedPreferences("viper_config",
                Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * removeConfig
     */
    public static void removeConfig(Context context, String key) {
        if (PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 13681,
                new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        if  (context == null) {
            // Here the fallback uses the application's getApplicationContext() rather than the
            // application instance itself.
            context =ImusicApplication.getInstence().getApplicationContext();
        }

        // Errors from opening or committing are printed, not thrown, and commit's boolean result
        // is not returned to the caller.
        try {
            SharedPreferences prefs= context.getSharedPreferences("viper_config",
                    Context.MODE_PRIVATE);
            // 删除后需在同一个Editor上commit
            prefs.edit().remove(key).commit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * setConfig
     */
    public static void setConfig(Context context, String key, Object value){
        if (PatchProxy.proxy(new Object[]{context, key, value}, null, changeQuickRedirect, true, 13682,
                new Class[]{Context.class, String.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }

        if  (context == null) {
            context =ImusicApplication.getInstence();
        }

        // Null or empty keys are ignored without opening the file.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor edit = context.getSharedPreferences("viper_config",
                    Context.MODE_PRIVATE).edit();
            // Only Integer, String, Boolean, Float and Long values are stored. Any other type, or
            // null, matches no branch, and commit then runs with no pending change.
            if (value instanceof Integer) {
                edit.putInt(key, ((Integer) value));
            } else if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                edit.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                edit.putLong(key, (Long) value);
            }
            try {
                // commit writes on the calling thread before returning, unlike apply.
                edit.commit();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
