/*
 * Finds the current process name by matching this process's pid among the running app processes,
 * and caches the result using double-checked locking on a volatile field. A null result is not
 * cached, so later calls try the lookup again.
 */
package com.cn21.ued.apm.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.cn21.ued.apm.core.ApmCore;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtils;

import java.util.List;

/**
 * Access to process info.
 */
public class ProcessInfo {

    /**
     * The process name of the current process.
     *
     * @return name of the process, or null if it was not found.
     */
    public static String getProcessName() {

        // Fast path without the lock; the volatile field makes a name published by another thread
        // visible here.
        if (null != cachedProcessName) { // volatile read
            return cachedProcessName;
        }

        synchronized (lock) {
            // A second check inside the lock means only one thread performs a lookup that
            // succeeds.
            if (null != cachedProcessName) {
                return cachedProcessName;
            }
            cachedProcessName = findProcessName(ApmCore.getInstance().getContext());
            return cachedProcessName;
        }
    }

    private static String findProcessName(Context context) {
        final int pid = Process.myPid();
        ActivityManager activityManager;

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // A missing service, an empty process list or no matching pid all end in a null result.
        if (null != activityManager) {
            try {
                final List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                if (null == processInfoList || processInfoList.isEmpty()) {
                    return null;
                }

                for (final ActivityManager.RunningAppProcessInfo info : processInfoList) {
                    if (null != info && info.pid == pid) {
                        return info.processName;
                    }
                }

            } catch (RuntimeException e) {
                // Any failure during the lookup is logged and treated as not found.
                LogUtils.error("uxSDK", CommonUtils.stackTraceToString(e));
                return null;
            } catch (Throwable e) {
                LogUtils.error("uxSDK", CommonUtils.stackTraceToString(e));
                return null;
            }
        }

        return null;
    }

    private static volatile String cachedProcessName;

    private static final Object lock = new Object();

}
