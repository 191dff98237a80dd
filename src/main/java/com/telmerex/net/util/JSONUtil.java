/*
 * Parses JSON text and reads typed fields from org.json objects without throwing. Each getter
 * returns the caller's default, null or an empty array when the object is null, the key is absent
 * or JSON null, or the value cannot be converted. Every method first lets a Robust patch replace
 * it and returns the patched result when one is supported. Parse and conversion errors are
 * printed, not propagated.
 */
package com.telmerex.net.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns null when data is not the text of a JSON object, for example "[1]" or "abc", so the
     * result must be null-checked.
     */
    public static JSONObject getJSONObject(String data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 21876,
                new Class[]{String.class}, JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * obj.getInt coerces numbers and numeric strings, so {"n":"12"} gives 12 and {"n":3.9} gives
     * 3, while {"n":"x"} throws and falls back to defValue.
     */
    public static int getInt(JSONObject obj, String name, int defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, name, new Integer(defValue)}, null,
                changeQuickRedirect, true, 21877,
                new Class[]{JSONObject.class, String.class, Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (obj == null || !obj.has(name) || obj.isNull(name)) {
            return defValue;
        } else {
            try {
                return obj.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return defValue;
            }
        }
    }

    /**
     * Same rules as getInt but with long range, so a value beyond int such as 3000000000 is kept
     * intact.
     */
    public static long getLong(JSONObject obj, String name, long defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, name, new Long(defValue)}, null,
                changeQuickRedirect, true, 21878,
                new Class[]{JSONObject.class, String.class, Long.TYPE}, Long.TYPE);
        if (proxyResult.isSupported) {
            return ((Long) proxyResult.result).longValue();
        } else if (obj == null || !obj.has(name) || obj.isNull(name)) {
            return defValue;
        } else {
            try {
                return obj.getLong(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return defValue;
            }
        }
    }

    /**
     * org.json accepts real booleans and the strings "true" and "false" in any case; anything
     * else, such as 1, falls back to defValue.
     */
    public static boolean getBoolean(JSONObject obj, String name, boolean defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, name, new Byte(defValue ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21879,
                new Class[]{JSONObject.class, String.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (obj == null || !obj.has(name) || obj.isNull(name)) {
            return defValue;
        } else {
            try {
                return obj.getBoolean(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return defValue;
            }
        }
    }

    /**
     * getString renders non-string values as text, so {"id":5} yields "5"; only a missing key,
     * JSON null or a failed read returns defValue.
     */
    public static String getString(JSONObject obj, String name, String defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, name, defValue}, null, changeQuickRedirect,
                true, 21880, new Class[]{JSONObject.class, String.class, String.class},
                String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (obj == null || !obj.has(name) || obj.isNull(name)) {
            return defValue;
        } else {
            try {
                return obj.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return defValue;
            }
        }
    }


    /**
     * defValue is a boxed Double and is unboxed on each fallback path before being returned.
     */
    public static double getDouble(JSONObject obj, String name, Double defValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, name, defValue}, null, changeQuickRedirect,
                true, 21881, new Class[]{JSONObject.class, String.class, Double.class},
                Double.TYPE);
        if (proxyResult.isSupported) {
            return ((Double) proxyResult.result).doubleValue();
        } else if (obj == null || !obj.has(name) || obj.isNull(name)) {
            return defValue.doubleValue();
        } else {
            try {
                return obj.getDouble(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return defValue.doubleValue();
            }
        }
    }

    /**
     * Unlike the other getters it returns null instead of a default; a JSON null or a non-object
     * value makes getJSONObject throw, which also ends in null.
     */
    public static JSONObject getJSONObject(JSONObject obj, String name) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, name}, null, changeQuickRedirect, true,
                21882, new Class[]{JSONObject.class, String.class},
                JSONObject.class);
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        } else if (obj == null || !obj.has(name)) {
            return null;
        } else {
            try {
                return obj.getJSONObject(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Never returns null: an absent, null or non-array value gives a fresh empty JSONArray, so the
     * result can be iterated directly.
     */
    public static JSONArray getJSONArray(JSONObject obj, String name) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj, name}, null, changeQuickRedirect, true,
                21883, new Class[]{JSONObject.class, String.class},
                JSONArray.class);
        if (proxyResult.isSupported) {
            return (JSONArray) proxyResult.result;
        } else if (obj == null || !obj.has(name) || obj.isNull(name)) {
            return new JSONArray();
        } else {
            try {
                return obj.getJSONArray(name);
            } catch (JSONException e) {
                e.printStackTrace();
                return new JSONArray();
            }
        }
    }
}
