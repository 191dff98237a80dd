/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get, returning the
 * given default whenever the call fails, returns null or returns a non-String.
 */
package com.telmerex.music.uti;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SystemPropertyHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getSystemProperty(String key,String defValue){

        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defValue}, null, changeQuickRedirect, true, 21289, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        Object value = null;
        try {
            // Any exception here is only logged at debug level; value stays null and the default
            // is returned below.
            value = JavaReflectionHelper.invokeStaticMethod("android.os.SystemProperties", "get", new Object[] { key, defValue });
        } catch (Exception e) {
            Log.d("SystemPropertyHelper", "call supportMultiSim():" + e.getMessage());
        }

        if (value == null) {
            value = defValue;
        } else if (!JavaReflectionHelper.isInstance(value, String.class)) {
            value = defValue;
        }

        return (String)value;
    }

}
