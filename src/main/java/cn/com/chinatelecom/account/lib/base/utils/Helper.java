/*
 * Declares static methods whose bodies all live in the CtaLib native library, which the static
 * initializer loads when the class is first initialized. The class holds no Java logic of its own,
 * so each call goes straight to native code, and what each method returns depends only on that
 * library.
 */
package cn.com.chinatelecom.account.lib.base.utils;

import android.content.Context;

public final class Helper {

    static {
        // Loading happens once, before any native method here can run. If the library cannot be
        // found, System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("CtaLib");
    }

    // 以下方法均由 CtaLib 原生库实现

    public static native String gtpubKy();

    public static native String cemppmul();

    public static native String gtdomContent();

    public static native String gtdomKey();

    public static native String apuelj(Context context, String apiId, String appKey,
                                       String timestamp, long verifyKey, String methodName);

    public static native String dnepmo(Context context, String apiId, String appKey,
                                       String timestamp, long verifyKey, String methodName);

    public static native String cinetw(Context context, String apiId, String appKey,
                                       String timestamp, String verifyKey, int index, long total,
                                       String version);

    public static native String gtupres(String apiId, String methodName, String timestamp, String versionCodes, String resourceTypes, long verifyKey, String phoneNumber, String updateInterval);

    public static native String cgtusl(String apiId, String methodName, String timestamp, String versionCodes, String resourceTypes, long verifyKey, String phoneNumber, String updateInterval);

    public static native byte[] dnenwret(byte[] data, String key);

    public static native byte[] dnepmret(byte[] data, String key);

    public static native String ekocfhs(String input);

    public static native String testEncrypt(String value, String key);
}
