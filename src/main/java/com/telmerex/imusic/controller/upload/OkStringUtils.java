/*
 * Turns a request object into HTTP parameters by reflection over its public fields.
 * getRequestParam builds a query string and postRequestParam builds a name-to-value map; both skip
 * fields that are null or unreadable and pass each value through getRequestParamValue. That method
 * joins a List with commas, uses toString() for anything else, and URL-encodes the result with the
 * given charset name. Every public static method first asks PatchProxy and returns its result
 * instead whenever isSupported is set.
 */
package com.telmerex.imusic.controller.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class OkStringUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public OkStringUtils() {
    }

    /**
     * Example with enc "UTF-8": the list [1, null, "a b"] becomes "1,a b", which encodes to
     * "1%2Ca+b". A null fieldValue gives "" and skips encoding.
     */
    public static String getRequestParamValue(Object fieldValue, String enc) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ fieldValue, enc}, null, changeQuickRedirect, true, 13263, new Class[]{Object.class, String.class}, String.class);
        String value;
        if (patchResult.isSupported) {
            value = (String) patchResult.result;
        } else if (fieldValue == null) {
            value = "";
        } else {
            if (fieldValue instanceof List) {
                // 列表参数以逗号拼接
                StringBuilder sb = new StringBuilder();
                List listParam = (List) fieldValue;
                if (listParam != null) {
                    // Null items are dropped without leaving an empty slot, so [null, null] yields
                    // an empty string.
                    for (Object itemObj : listParam) {
                        if (itemObj != null) {
                            sb.append(itemObj.toString());
                            sb.append(',');
                        }
                    }
                }

                // Removes the comma appended after the last item.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                value = sb.toString();
            } else {
                value = fieldValue.toString();
            }

            // If enc names an unsupported charset, the exception is caught and the unencoded text
            // is returned.
            try {
                value = URLEncoder.encode(value, enc);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return value;
    }

    public static String getRequestParam(Object requestParamObj, String enc) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ requestParamObj, enc}, null, changeQuickRedirect, true, 13264, new Class[]{Object.class, String.class}, String.class);
        String value;
        if (patchResult.isSupported) {
            value = (String) patchResult.result;
        } else {
            StringBuilder sb = new StringBuilder();
            if (requestParamObj == null) {
                value = sb.toString();
            } else {
                // getFields returns public fields only, inherited ones included, in an order the
                // JDK does not specify, so pair order is not fixed.
                Field[] fields = requestParamObj.getClass().getFields();

                for (int i = 0; i < fields.length && fields.length > 0; i++) {
                    fields[i].setAccessible(true);
                    String key = fields[i].getName();
                    Object fieldValue;

                    try {
                        // Null or unreadable fields are left out entirely rather than sent with an
                        // empty value.
                        fieldValue = fields[i].get(requestParamObj);
                        if (fieldValue == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }

                    // The "&" goes before every pair after the first. For example, name="x" and
                    // ids=[1,2] give "name=x&ids=1%2C2" (or the reverse order). Keys are not
                    // encoded and no leading "?" is added.
                    if (sb.length() > 0) {
                        sb.append("&" + key + "=" + getRequestParamValue(fieldValue, enc));
                    } else {
                        sb.append(key + "=" + getRequestParamValue(fieldValue, enc));
                    }
                }

                value = sb.toString();
            }
        }
        return value;
    }

    /**
     * Returns an empty map for a null object. Values are URL-encoded just as in the query string,
     * so callers receive already-encoded strings.
     */
    public static HashMap postRequestParam( Object requestParamObj, String enc) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ requestParamObj, enc}, null, changeQuickRedirect, true, 13265, new Class[]{Object.class, String.class}, HashMap.class);
        HashMap result;
        if (patchResult.isSupported) {
            result = (HashMap) patchResult.result;
        } else {
            result = new HashMap();
            if (requestParamObj != null) {
                Field[] fields = requestParamObj.getClass().getFields();

                for (int i = 0; i < fields.length && fields.length > 0; i++) {
                    fields[i].setAccessible(true);
                    String key = fields[i].getName();
                    Object fieldValue;

                    try {
                        fieldValue = fields[i].get(requestParamObj);
                        if (fieldValue == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        continue;
                    }

                    // If a subclass and a superclass both declare a public field with this name,
                    // the later one in getFields order replaces the earlier entry.
                    result.put(key, getRequestParamValue(fieldValue, enc));
                }
            }
        }
        return result;
    }
}
