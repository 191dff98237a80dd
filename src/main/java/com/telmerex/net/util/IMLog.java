/*
 * Gates Android logcat output on an integer "logLevel" queried from NetConfig in each level check,
 * and splits long debug and info messages into numbered chunks. Each public method first offers
 * the call to the Robust proxy and runs its own body only when the proxy does not report it as
 * supported. The one-argument overloads use the fixed tag "IMLog" and delegate to the two-argument
 * versions.
 */
package com.telmerex.net.util;

import android.util.Log;

import com.telmerex.net.NetConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class IMLog {
    public  static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "IMLog";
    /**
     * Number of characters per chunk in iLong and dLong. Logcat limits entry length, so longer
     * messages are cut at this size.
     */
    private static int LOG_MAXLENGTH = 2000;

    public static void v(String tag, String value) {
        if (!PatchProxy.proxy(new Object[]{tag, value}, null, changeQuickRedirect, true, 21822, new Class[]{String.class, String.class}, Void.TYPE).isSupported && isVerboseLevel()) {
            Log.v(tag, value);
        }
    }

    public static void d(String tag, String value) {
        if (!PatchProxy.proxy(new Object[]{tag, value}, null, changeQuickRedirect, true, 21823, new Class[]{String.class, String.class}, Void.TYPE).isSupported && isDebugLevel()) {
            // Goes through dLong, so messages longer than LOG_MAXLENGTH characters are split into
            // several entries.
            dLong(tag, value);
        }
    }

    public static void i(String tag, String value) {
        if (!PatchProxy.proxy(new Object[]{tag, value}, null, changeQuickRedirect, true, 21824, new Class[]{String.class, String.class}, Void.TYPE).isSupported && isInfoLevel()) {
            iLong(tag, value);
        }
    }

    public static void w(String tag, String value) {
        if (!PatchProxy.proxy(new Object[]{tag, value}, null, changeQuickRedirect, true, 21825, new Class[]{String.class, String.class}, Void.TYPE).isSupported && isWarnLevel()) {
            Log.i(tag, value);
        }
    }

    public static void e(String tag, String value) {
        if (!PatchProxy.proxy(new Object[]{tag, value}, null, changeQuickRedirect, true, 21826, new Class[]{String.class, String.class}, Void.TYPE).isSupported && isErrorLevel()) {
            Log.e(tag, value);
        }
    }

    public static void e(String tag, String value, Throwable tr) {
        if (!PatchProxy.proxy(new Object[]{tag, value, tr}, null, changeQuickRedirect, true, 21827, new Class[]{String.class, String.class, Throwable.class}, Void.TYPE).isSupported && isErrorLevel()) {
            Log.e(tag, value, tr);
        }
    }

    public static void printStackTrace(Throwable tr) {
        // Prints to standard error only when warn-level output is enabled. A null throwable is
        // ignored.
        if (!PatchProxy.proxy(new Object[]{tr}, null, changeQuickRedirect, true, 21828, new Class[]{Throwable.class}, Void.TYPE).isSupported && isWarnLevel() && tr != null) {
            tr.printStackTrace();
        }
    }

    public static void v(String value) {
        if (!PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 21829, new Class[]{String.class}, Void.TYPE).isSupported) {
            v(TAG, value);
        }
    }

    public static void d(String value) {
        if (!PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 21830, new Class[]{String.class}, Void.TYPE).isSupported) {
            d(TAG, value);
        }
    }

    public static void i(String value) {
        if (!PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 21831, new Class[]{String.class}, Void.TYPE).isSupported) {
            i(TAG, value);
        }
    }

    public static void e(String value) {
        if (!PatchProxy.proxy(new Object[]{value}, null, changeQuickRedirect, true, 21832, new Class[]{String.class}, Void.TYPE).isSupported) {
            e(TAG, value);
        }
    }

    /**
     * The level checks share one rule. A logLevel of 0 (the default when unset), a negative value,
     * or anything above 6 disables all output, while lower positive values admit more levels. For
     * example, logLevel 4 fails this check (4 > 2) and isDebugLevel (4 > 3) but passes the info,
     * warn and error checks. A logLevel of 1 or 2 enables every level.
     */
    private static boolean isVerboseLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21833, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int logLevel = NetConfig.getIntConfig("logLevel", 0);
        return logLevel > 0 && logLevel <= 2;
    }

    private static boolean isDebugLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21834, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int logLevel = NetConfig.getIntConfig("logLevel", 0);
        return logLevel > 0 && logLevel <= 3;
    }

    private static boolean isInfoLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21835, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int logLevel = NetConfig.getIntConfig("logLevel", 0);
        return logLevel > 0 && logLevel <= 4;
    }

    private static boolean isWarnLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21836, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int logLevel = NetConfig.getIntConfig("logLevel", 0);
        return logLevel > 0 && logLevel <= 5;
    }

    private static boolean isErrorLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21837, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        int logLevel = NetConfig.getIntConfig("logLevel", 0);
        return logLevel > 0 && logLevel <= 6;
    }

    public static void iLong(String tag, String values) {
        if (PatchProxy.proxy(new Object[]{tag, values}, null, changeQuickRedirect, true, 21838, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Tracing a 4500-character message: chunk 0 is [0, 2000) because 4500 > 2000, and chunk 1
        // is [2000, 4000) because 4500 > 4000. The loop then stops at end 6000, and the tail
        // [4000, 4500) goes out as chunk 2. Each chunk's tag is the given tag with its index
        // appended, such as "net0", "net1" and "net2". A message of 2000 characters or fewer,
        // including an empty one, is logged once with index 0.
        int strLength = values.length();
        int i = 0;
        int start = 0;
        int end = LOG_MAXLENGTH;
        while (i < 100 && strLength > end) {
            Log.i(tag + i, values.substring(start, end));
            start = end;
            end = end + LOG_MAXLENGTH;
            i++;
        }
        // 最多输出100段，超出部分不再输出
        if (i < 100) {
            Log.i(tag + i, values.substring(start, strLength));
        }
    }

    /**
     * Uses the same chunking as iLong but writes with Log.d. A null value throws
     * NullPointerException at values.length().
     */
    public static void dLong(String tag, String values) {
        if (PatchProxy.proxy(new Object[]{tag, values}, null, changeQuickRedirect, true, 21839, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        int strLength = values.length();
        int i = 0;
        int start = 0;
        int end = LOG_MAXLENGTH;
        while (i < 100 && strLength > end) {
            Log.d(tag + i, values.substring(start, end));
            start = end;
            end = end + LOG_MAXLENGTH;
            i++;
        }
        // 最多输出100段，超出部分不再输出
        if (i < 100) {
            Log.d(tag + i, values.substring(start, strLength));
        }
    }
}
