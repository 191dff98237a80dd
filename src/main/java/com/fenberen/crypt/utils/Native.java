/*
 * Declares static synchronized native routines from the headsign library, which the static
 * initializer loads on first use of the class; no Java logic runs here.
 */
package com.fenberen.crypt.utils;

import com.telmerex.net.util.IMLibraryLoader;
import com.meituan.robust.ChangeQuickRedirect;

public class Native {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        IMLibraryLoader.loadLibrary("headsign");
    }

    public static synchronized native int convertIMF(byte[] data, String key, int offset, int length);

    public static synchronized native String getHeadSign(String data, String key, String version);

    public static synchronized native String getProtocol(String data);
}
