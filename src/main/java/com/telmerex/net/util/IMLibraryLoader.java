/*
 * Loads a native library by name and falls back to ReLinker when System.loadLibrary throws
 * UnsatisfiedLinkError. The fallback needs a Context, taken first from ProtocolApplication's
 * instance and otherwise from the one stored through setAppContext.
 */
package com.telmerex.net.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.fenberen.ProtocolApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class IMLibraryLoader {
    public  static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only consulted when ProtocolApplication.getInstance() returns null, so it must be set
     * through setAppContext before loading for the fallback to work in that case.
     */
    private static Context sContext;

    public static void loadLibrary(String libName) {
        // Null or empty names are skipped without any attempt to load.
        if (!PatchProxy.proxy(new Object[]{libName}, null, changeQuickRedirect, true, 21821, new Class[]{String.class}, Void.TYPE).isSupported && !TextUtils.isEmpty(libName)) {
            try {
                System.loadLibrary(libName);
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
                if (ProtocolApplication.getInstance() != null) {
                    Log.w("IMLibraryLoader", "IMLibraryLoader >>> UnsatisfiedLinkError occurs, use Relinker to loadLibrary 1 libName=" + libName);
                    ReLinker.loadLibrary(ProtocolApplication.getInstance(), libName);
                } else if (sContext != null) {
                    Log.w("IMLibraryLoader", "IMLibraryLoader >>> UnsatisfiedLinkError occurs, use Relinker to loadLibrary 2 libName=" + libName);
                    ReLinker.loadLibrary(sContext, libName);
                }
            }
        }
    }

    public static void setAppContext(Context context) {
        sContext = context;
    }
}
