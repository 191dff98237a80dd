package com.cn21.ued.apm.util;

import android.app.ActivityManager;
import android.content.Context;

import com.cn21.ued.apm.service.UxService;

import java.util.List;

/** Whether a service (UxService when no name is given) of this app is running. */
public class UxServiceChecker {
    public static boolean isOpened(Context context, String serviceName) {
        String name = CommonUtils.isEmptyString(serviceName) ? UxService.class.getName() : serviceName;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (name.equals(info.service.getClassName())
                        && context.getPackageName().equals(info.service.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
