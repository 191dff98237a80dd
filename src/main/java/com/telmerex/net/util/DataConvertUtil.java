package com.telmerex.net.util;

import com.telmerex.net.JSONAble;
import com.telmerex.net.MapSortUtil;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

/**
 * Turns request values into the query string the server reads.
 */
public class DataConvertUtil {

    /**
     * Keys in case-insensitive order, null values left out; a JSONAble value is sent as its
     * JSON, a collection, array or map as Gson JSON, anything else as its string.
     * Example: {b=1, a="x y"} gives a=x+y&b=1.
     */
    public static String mapToGetParams(Map<String, Object> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> sorted = MapSortUtil.sortMapByKey(params);
        if (sorted == null) {
            return "";
        }
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            Object value = e.getValue();
            if (value == null) {
                continue;
            }
            String text;
            if (value instanceof JSONAble) {
                text = ((JSONAble) value).toJSON(null).toString();
            } else if (value instanceof Collection || value instanceof Map || value.getClass().isArray()) {
                text = GSONUtil.getGsonInstence().toJson(value);
            } else {
                text = String.valueOf(value);
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=').append(URLEncoder.encode(text, "utf-8"));
        }
        return sb.toString();
    }
}
