/*
 * Static logging helpers that write every message under the fixed tag "IMUSIC". trace logs the
 * message followed by the current time and the free heap memory. debug writes only while TRACE is
 * true, and error, verbose, info and warn drop null messages. Each method first checks PatchProxy
 * and forwards the call there when a patch is present.
 */
package com.telmerex.imusic.controller.diy.tools;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Calendar;

public class Tracer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String tag = "IMUSIC";
    /**
     * Public and mutable; only debug reads it, so clearing it silences debug output alone.
     */
    public static boolean TRACE;

    static {
        TRACE = true;
    }

    public static final void trace(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 16965, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 16965, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Calendar.getInstance gives the current time in the default time zone.
        Calendar c = Calendar.getInstance();
        Log.i(tag, msg);
        // Fields 10, 12, 13 and 14 are Calendar.HOUR, MINUTE, SECOND and MILLISECOND. HOUR is on a
        // 12-hour clock and nothing is zero-padded, so 15:07:05 and 42 ms logs as "3:7:5:42".
        Log.i(tag, new StringBuilder(String.valueOf(Integer.toString(c.get(10)))).append(":").append(Integer.toString(c.get(12))).append(":").append(Integer.toString(c.get(13))).append(":").append(Integer.toString(c.get(14))).toString());
        // Shifting by 10 divides the byte count by 1024, rounding down, so 5,000,000 free bytes
        // logs as "Free MEM:4882k"; freeMemory covers only the heap currently allocated.
        Log.i(tag, new StringBuilder("Free MEM:").append(Runtime.getRuntime().freeMemory() >> 10).append("k").toString());
    }

    public static final void debug(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 16966, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 16966, new Class[]{String.class}, Void.TYPE);
        } else if (TRACE && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 16967, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 16967, new Class[]{String.class}, Void.TYPE);
        } else if (msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void verbose(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 16968, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 16968, new Class[]{String.class}, Void.TYPE);
        } else if (msg != null) {
            Log.v(tag, msg);
        }
    }

    public static void info(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 16969, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 16969, new Class[]{String.class}, Void.TYPE);
        } else if (msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect, true, 16970, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect, true, 16970, new Class[]{String.class}, Void.TYPE);
        } else if (msg != null) {
            Log.w(tag, msg);
        }
    }
}
