package com.telmerex.net.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import com.telmerex.net.NetConfig;

/**
 * Device facts. One instance serves the app; it is made as the globalLibrary subclass so callers
 * of either name get the same object.
 */
public class PhoneUtil {
    private static com.telmerex.globalLibrary.util.PhoneUtil sInstance;
    protected Context mContext;

    protected PhoneUtil() {
    }

    public static synchronized com.telmerex.globalLibrary.util.PhoneUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new com.telmerex.globalLibrary.util.PhoneUtil();
            sInstance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return sInstance;
    }

    public static boolean isHaveSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getIMSI() {
        return NetConfig.getIMSI(mContext);
    }

    public String getIMEI() {
        return NetConfig.getIMEI(mContext);
    }

    public int getPhoneSDK() {
        return Build.VERSION.SDK_INT;
    }

    public String getPhoneUA() {
        return Build.MODEL;
    }

    public int getTargetSdkVersion() {
        return mContext.getApplicationInfo().targetSdkVersion;
    }

    /** dp to pixels, rounded. */
    public int dp2px(float dp) {
        return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
    }

    /** Whether this is an internal test build (a debuggable one). */
    public boolean isInsideTest() {
        return (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
