package com.cn21.ued.apm.device;

import android.app.ActivityManager;
import android.content.Context;

import com.cn21.ued.apm.core.ApmCore;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

@SuppressWarnings("UnusedDeclaration")
public class SystemResources {

    private static int cachedCoreCount = 0;

    /**
     * This field is never read or written; getFreeMemory queries the system on every call.
     */
    private static long cachedFreeMemory = 0L;

    /**
     * returns the cpu number
     */
    public static int getCoreCount() {
        // Zero means not yet computed, so a directory with no matching entries is rescanned on
        // every call.
        if (cachedCoreCount == 0) {
            try {
                // 要求宿主系统能够将后续的 subpath 展开，然后得到正则匹配的文件夹格式必须是 cpu0 cpu1 ... cpuN 这种形式
                class CpuFilter implements FileFilter {
                    @Override
                    public boolean accept(File pathname) {
                        //Check if filename is "cpu", followed by one or more digits
                        if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                            return true;
                        }
                        return false;
                    }
                }
                // Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                // Filter to only list the devices we care about
                File[] files = dir.listFiles(new CpuFilter());
                // Return the number of cores (virtual CPU devices)
                cachedCoreCount = files.length;
            } catch (Throwable t) {
                LogUtils.error("uxSDK", "getNumCores exception:" + CommonUtils.stackTraceToString(t));
                // The fallback of 1 is cached, so later calls do not retry.
                cachedCoreCount = 1;
            }
        }
        return cachedCoreCount;
    }

    /**
     * Returns the available system memory.
     *
     * @return KB number
     */
    public static long getFreeMemory() {
        // Returns 0 when the context, service or query fails.
        long freeMemory = 0L;
        try {
            ActivityManager actManager = (ActivityManager) ApmCore.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            long totalMemory = memInfo.availMem;
            // availMem is in bytes; dividing by 1024 gives KB, e.g. 2147483648 bytes becomes
            // 2097152.
            freeMemory = totalMemory / 1024;
        } catch (Throwable throwable) {
            LogUtils.error("uxSDK", "getFreeMemory exception:" + CommonUtils.stackTraceToString(throwable));
        }
        return freeMemory;
    }
}
