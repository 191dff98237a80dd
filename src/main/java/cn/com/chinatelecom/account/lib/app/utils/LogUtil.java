package cn.com.chinatelecom.account.lib.app.utils;

import android.util.Log;

/** The SDK's log; quiet unless debug (CtAuth.setDebugMode) is on. */
public class LogUtil {
    public static boolean debug = false;

    public static String getErrorMessage(Exception e) {
        return e == null ? "" : e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    public static void log(String tag, String msg) {
        if (debug || SdkFlags.debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
