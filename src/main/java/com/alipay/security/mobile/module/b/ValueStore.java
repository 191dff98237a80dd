package com.alipay.security.mobile.module.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** Keeps the stored values in the shared preferences file named by the store name. */
public final class ValueStore {
    public static String getValue(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValues(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.commit();
    }
}
