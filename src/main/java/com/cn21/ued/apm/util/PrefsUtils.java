/*
 * Stores and reads typed values in one private SharedPreferences file, uxcn21com_boottime. putPref
 * picks the editor method from the value's runtime type and writes through EditorCompat, which
 * uses apply when reflection finds it and commit otherwise. getPref picks the getter from the
 * default's type.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.ued.apm.util.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences存取工具
 */
public class PrefsUtils {

    /**
     * 插入数据到SharedPreferences中
     * @param context 上下文
     * @param key xml中的key值
     * @param value xml中的value值
     */
    public static void putPref(Context context, String key, Object value) {
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences("uxcn21com_boottime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // A null value matches no instanceof test and reaches value.toString() in the last
            // branch, so callers pass non-null values. Other types, such as Double, are stored as
            // their string form.
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
            EditorCompat.apply(editor);
        }
    }

    /**
     * Returns null when context is null, or when defValue is null or of another type. The key must
     * have been stored with the same type as defValue, or SharedPreferences throws
     * ClassCastException. A Double saved by putPref is stored as a string, so a Double default
     * reads nothing back.
     */
    public static Object getPref(Context context, String key, Object defValue) {

        Object value = null;
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences("uxcn21com_boottime", Context.MODE_PRIVATE);
            if (defValue instanceof String) {
                value = prefs.getString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                value = prefs.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Boolean) {
                value = prefs.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Float) {
                value = prefs.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Long) {
                value = prefs.getLong(key, (Long) defValue);
            }
        }

        return value;

    }

    /**
     * EditorCompat
     * 高版本sdk调用apply方法，低版本sdk调用commit方法
     */
    private static class EditorCompat {

        /**
         * Looked up once, when EditorCompat is first used; null if the Editor class has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                Logger.error("uxSDK", CommonUtils.stackTraceToString(unused));
            }
            return null;
        }

        /**
         * 有apply方法时调用apply，否则调用commit
         * @param editor 插入数据的editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                // A successful reflective apply returns here; a missing method or a failed
                // invocation falls through to the synchronous commit, so the edit is still
                // written.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
                Logger.error("uxSDK", CommonUtils.stackTraceToString(ignored));
            } catch (IllegalAccessException ignored) {
                Logger.error("uxSDK", CommonUtils.stackTraceToString(ignored));
            } catch (InvocationTargetException ignored) {
                Logger.error("uxSDK", CommonUtils.stackTraceToString(ignored));
            }
            editor.commit();
        }
    }
}
