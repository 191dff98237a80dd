package com.cn21.sdk.android.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** JSON text of objects and back, with Gson. */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T jsonFrom(String json, TypeToken<T> type) {
        return json == null ? null : GSON.<T>fromJson(json, type.getType());
    }
}
