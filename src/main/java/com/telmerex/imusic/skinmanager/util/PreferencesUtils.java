package com.telmerex.imusic.skinmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Static helpers over one SharedPreferences file named by PREFERENCE_NAME, opened in MODE_PRIVATE.
 * Every put commits synchronously on the calling thread, so a run of puts costs one disk write
 * each.
 */
public class PreferencesUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Not final, and read on every call. Reassigning it sends all later reads and writes to a
     * different file, and values already written under the old name are not carried over. The file
     * is stored in shared_prefs as this name plus ".xml", which DataCleanManager does not keep.
     */
    public static String PREFERENCE_NAME = "cn_feng_skin_pref";

    private PreferencesUtils() {
        // Thrown so the class cannot be instantiated, even through reflection. All members are
        // static.
        throw new AssertionError();
    }

    /**
     * put string preferences
     *
     * @param context
     * @param key The name of the preference to modify
     * @param value The new value for the preference
     * @return Returns true if the new values were successfully written to persistent storage.
     */
    public static boolean putString(Context context, String key, String value) {
        // Robust hook: when a patch is loaded for this method, the patch runs instead and its
        // result is returned. Otherwise the body below runs. Every method in these files opens
        // this way and passes its own numeric id.
        if (PatchProxy.isSupport(new Object[]{context, key, value}, null, changeQuickRedirect, true, 17844, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE))
        {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key, value}, null, changeQuickRedirect, true, 17844, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // The platform caches the instance per file name, so opening it on every call does not
        // re-read the disk each time.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The change is not visible to other readers until the commit below; nothing is stored if
        // commit is skipped.
        editor.putString(key, value);
        // commit blocks until the write finishes and returns false if it fails. apply would return
        // at once with no result, so switching would change what callers receive.
        return editor.commit();
    }

    /**
     * get string preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a String.
     */
    public static String getString(Context context, String key) {
        if (PatchProxy.isSupport(new Object[]{context, key}, null, changeQuickRedirect, true, 17845, new Class[]{Context.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, key}, null, changeQuickRedirect, true, 17845, new Class[]{Context.class, String.class}, String.class);
        }
        // A missing key yields null, so callers must handle null.
        return getString(context, key, null);
    }

    /**
     * get string preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a String.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (PatchProxy.isSupport(new Object[]{context, key, defaultValue}, null, changeQuickRedirect, true, 17846, new Class[]{Context.class, String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, key, defaultValue}, null, changeQuickRedirect, true, 17846, new Class[]{Context.class, String.class, String.class}, String.class);
        }
        // Only a missing key gets defaultValue. A key holding another type throws instead of
        // falling back.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * put int preferences
     *
     * @param context
     * @param key The name of the preference to modify
     * @param value The new value for the preference
     * @return Returns true if the new values were successfully written to persistent storage.
     */
    public static boolean putInt(Context context, String key, int value) {
        if (PatchProxy.isSupport(new Object[]{context, key, Integer.valueOf(value)}, null, changeQuickRedirect, true, 17847, new Class[]{Context.class, String.class, Integer.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key, Integer.valueOf(value)}, null, changeQuickRedirect, true, 17847, new Class[]{Context.class, String.class, Integer.TYPE}, Boolean.TYPE)).booleanValue();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * get int preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a int.
     */
    public static int getInt(Context context, String key) {
        if (PatchProxy.isSupport(new Object[]{context, key}, null, changeQuickRedirect, true, 17848, new Class[]{Context.class, String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context, key}, null, changeQuickRedirect, true, 17848, new Class[]{Context.class, String.class}, Integer.TYPE)).intValue();
        }
        // -1 is returned for a missing key, so a stored -1 cannot be told apart from absence. Use
        // the three-argument form when -1 is a valid value.
        return getInt(context, key, -1);
    }

    /**
     * get int preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a int.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (PatchProxy.isSupport(new Object[]{context, key, new Integer(defaultValue)}, null, changeQuickRedirect, true, 17849, new Class[]{Context.class, String.class, Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{context, key, new Integer(defaultValue)}, null, changeQuickRedirect, true, 17849, new Class[]{Context.class, String.class, Integer.TYPE}, Integer.TYPE)).intValue();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    /**
     * put long preferences
     *
     * @param context
     * @param key The name of the preference to modify
     * @param value The new value for the preference
     * @return Returns true if the new values were successfully written to persistent storage.
     */
    public static boolean putLong(Context context, String key, long value) {
        if (PatchProxy.isSupport(new Object[]{context, key, new Long(value)}, null, changeQuickRedirect, true, 17850, new Class[]{Context.class, String.class, Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key, new Long(value)}, null, changeQuickRedirect, true, 17850, new Class[]{Context.class, String.class, Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Ints, longs and floats are stored as distinct types. Reading a key written by putInt
        // through getLong throws ClassCastException rather than widening.
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * get long preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a long.
     */
    public static long getLong(Context context, String key) {
        if (PatchProxy.isSupport(new Object[]{context, key}, null, changeQuickRedirect, true, 17851, new Class[]{Context.class, String.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{context, key}, null, changeQuickRedirect, true, 17851, new Class[]{Context.class, String.class}, Long.TYPE)).longValue();
        }
        // Same -1 sentinel as getInt; the int literal widens to -1L.
        return getLong(context, key, -1);
    }

    /**
     * get long preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a long.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        if (PatchProxy.isSupport(new Object[]{context, key, new Long(defaultValue)}, null, changeQuickRedirect, true, 17852, new Class[]{Context.class, String.class, Long.TYPE}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{context, key, new Long(defaultValue)}, null, changeQuickRedirect, true, 17852, new Class[]{Context.class, String.class, Long.TYPE}, Long.TYPE)).longValue();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    /**
     * put float preferences
     *
     * @param context
     * @param key The name of the preference to modify
     * @param value The new value for the preference
     * @return Returns true if the new values were successfully written to persistent storage.
     */
    public static boolean putFloat(Context context, String key, float value) {
        if (PatchProxy.isSupport(new Object[]{context, key, new Float(value)}, null, changeQuickRedirect, true, 17853, new Class[]{Context.class, String.class, Float.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key, new Float(value)}, null, changeQuickRedirect, true, 17853, new Class[]{Context.class, String.class, Float.TYPE}, Boolean.TYPE)).booleanValue();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as a float, so a key written by putLong or putInt cannot be read back with
        // getFloat.
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * get float preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a float.
     */
    public static float getFloat(Context context, String key) {
        if (PatchProxy.isSupport(new Object[]{context, key}, null, changeQuickRedirect, true, 17854, new Class[]{Context.class, String.class}, Float.TYPE)) {
            return ((Float) PatchProxy.accessDispatch(new Object[]{context, key}, null, changeQuickRedirect, true, 17854, new Class[]{Context.class, String.class}, Float.TYPE)).floatValue();
        }
        // -1f sentinel: a stored -1.0 reads the same as a missing key.
        return getFloat(context, key, -1f);
    }

    /**
     * get float preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a float.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        if (PatchProxy.isSupport(new Object[]{context, key, new Float(defaultValue)}, null, changeQuickRedirect, true, 17855, new Class[]{Context.class, String.class, Float.TYPE}, Float.TYPE)) {
            return ((Float) PatchProxy.accessDispatch(new Object[]{context, key, new Float(defaultValue)}, null, changeQuickRedirect, true, 17855, new Class[]{Context.class, String.class, Float.TYPE}, Float.TYPE)).floatValue();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }

    /**
     * put boolean preferences
     *
     * @param context
     * @param key The name of the preference to modify
     * @param value The new value for the preference
     * @return Returns true if the new values were successfully written to persistent storage.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        if (PatchProxy.isSupport(new Object[]{context, key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17856, new Class[]{Context.class, String.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key, new Byte(value ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17856, new Class[]{Context.class, String.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * get boolean preferences, default is false
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a boolean.
     */
    public static boolean getBoolean(Context context, String key) {
        if (PatchProxy.isSupport(new Object[]{context, key}, null, changeQuickRedirect, true, 17857, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key}, null, changeQuickRedirect, true, 17857, new Class[]{Context.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        return getBoolean(context, key, false);
    }

    /**
     * get boolean preferences
     *
     * @param context
     * @param key The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a boolean.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (PatchProxy.isSupport(new Object[]{context, key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17858, new Class[]{Context.class, String.class, Boolean.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context, key, new Byte(defaultValue ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17858, new Class[]{Context.class, String.class, Boolean.TYPE}, Boolean.TYPE)).booleanValue();
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

}
