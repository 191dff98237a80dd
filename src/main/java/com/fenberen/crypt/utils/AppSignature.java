/*
 * Exposes native signing routines from the appsignature library: a signature for an app name, a
 * signature for a file, and an encrypted string for a file. Each public wrapper first lets
 * PatchProxy supply a replacement result. If no replacement is supported, it reads the
 * appSignatureVersion config, with an empty default, and passes it to the private native methods.
 * Every method is static synchronized on the class, so calls into the native code never overlap.
 */
package com.fenberen.crypt.utils;

import com.telmerex.net.NetConfig;
import com.telmerex.net.util.IMLibraryLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class AppSignature {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        // Runs once when the class initializes, so the library is loaded before any native method
        // below can be called.
        IMLibraryLoader.loadLibrary("appsignature");
    }

    public static synchronized String getAppSignature(String appName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appName}, null, changeQuickRedirect, true, 22266, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getSign(appName, NetConfig.getStringConfig("appSignatureVersion", ""));
    }

    public static synchronized String getFileSign(File file) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, 22267, new Class[]{File.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null file yields null instead of reaching the native path lookup.
        if (file != null) {
            return getFileSign(file.getAbsolutePath());
        }
        return null;
    }

    public static synchronized String getFileEncryptedStr(File file, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file, str}, null, changeQuickRedirect, true, 22268, new Class[]{File.class, String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Unlike getFileSign, this has no null check: the file's absolute path is passed with type
        // 0 to the three-argument overload.
        return getFileEncryptedStr(file.getAbsolutePath(), str, 0);
    }

    public static synchronized String getFileEncryptedStr(String path, String appName, int type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path, appName, new Integer(type)}, null, changeQuickRedirect, true, 22269, new Class[]{String.class, String.class, Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getFileEncryptedStr(path, appName, NetConfig.getStringConfig("appSignatureVersion", ""), type);
    }

    private static synchronized native String getSign(String appName, String version);

    private static synchronized native String getFileEncryptedStr(String path, String appName, String version, int type);

    public static synchronized native String getFileSign(String path);
}
