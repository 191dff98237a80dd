package com.telmerex.imusic.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;

/** Facts about the device. */
public class DeviceUtil {
    public static boolean isOPPO() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The device id, or "" when it cannot be read (no permission, no phone). */
    public static String getIMEI(Context context) {
        return DeviceInfoUtil.getIMEI(context);
    }

    public static String getIMSI(Context context) {
        return DeviceInfoUtil.getIMSI(context);
    }

    /** Memory sizes in kB under the names of /proc/meminfo: "MemTotal". */
    public static Map<String, Long> getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        Map<String, Long> map = new HashMap<>();
        map.put("MemTotal", info.totalMem >> 10);
        return map;
    }

    public static String getCPU() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
