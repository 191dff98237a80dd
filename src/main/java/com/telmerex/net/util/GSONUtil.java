/*
 * Hands out one lazily created shared Gson instance, except when the Robust proxy call reports the
 * method as supported, in which case the proxy's result is returned instead.
 */
package com.telmerex.net.util;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GSONUtil {
    public  static ChangeQuickRedirect changeQuickRedirect;
    private static Gson mGson = null;

    public static Gson getGsonInstence() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21818, new Class[0], Gson.class);
        if (result.isSupported) {
            return (Gson) result.result;
        }
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }
}
