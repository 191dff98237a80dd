/*
 * Builds newline-separated text blocks for display. buildBaseInfo gathers page, device, network,
 * memory, location and collector state into eight lines, and buildPair puts a key over its value,
 * each field passed through CommonUtils.cleanOrDefault with "-" as the default.
 */
package com.cn21.ued.apm.util;

import android.os.Build;
import android.os.Process;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.collector.SystemMetrics;
import com.cn21.ued.apm.util.log.Logger;
import com.cn21.ued.apm.util.cpu.MemoryUtil;

public class InfoBuilder {

    /**
     * build page's base Info
     * @param pageName pageName
     * @return string 构建显示基本信息
     */
    public static String buildBaseInfo(String pageName) {
        String baseInfo;

        try {
            // Memory is read for this process's pid; the PSS value and the device's available
            // memory go on one comma-joined line together with the network status.
            int pid = Process.myPid();
            long availMem = MemoryUtil.getAvailableMemory(GlobalState.appContext);
            long pss = MemoryUtil.getProcessPss(pid, GlobalState.appContext);
            StringBuilder builder = new StringBuilder();
            builder.append(CommonUtils.cleanOrDefault(pageName, "-"));
            builder.append("\n");
            builder.append(CommonUtils.cleanOrDefault(Build.MODEL, "-"));
            builder.append("\n");
            builder.append(CommonUtils.cleanOrDefault(Build.VERSION.RELEASE, "-"));
            builder.append("\n");
            builder.append(CommonUtils.cleanOrDefault(GlobalState.currentNetwork, "-"));
            builder.append("\n");
            builder.append(CommonUtils.cleanOrDefault(pss + "", "-") + "," + CommonUtils.cleanOrDefault(availMem + "", "-") + "," + CommonUtils.cleanOrDefault(GlobalState.networkStatus + "", "-"));
            builder.append("\n");
            // Both coordinates must differ from -1 to be printed; if either one is -1 the line
            // becomes "-,-", so a longitude without a latitude is not shown.
            if (AppConfig.getLongitude() != -1 && AppConfig.getLatitude() != -1) {
                builder.append(CommonUtils.cleanOrDefault(AppConfig.getLongitude() + "", "-")).append(",").append(CommonUtils.cleanOrDefault(AppConfig.getLatitude() + "", "-"));
                builder.append("\n");
            } else {
                builder.append("-").append(",").append("-");
                builder.append("\n");
            }
            String stateInfo = SystemMetrics.getStateInfo(GlobalState.appContext);
            String detailInfo = SystemMetrics.getDetailInfo(GlobalState.appContext);
            builder.append(CommonUtils.cleanOrDefault(stateInfo, "-"));
            builder.append("\n");
            // The last line has no trailing newline, so the eight lines are separated by seven
            // line breaks.
            builder.append(CommonUtils.cleanOrDefault(detailInfo, "-"));
            baseInfo = builder.toString();
        } catch (Exception e) {
            baseInfo = "\u83b7\u53d6\u57fa\u672c\u4fe1\u606f\u5931\u8d25";
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        }
        return baseInfo;
    }

    /****
     * 显示监控内容
     * @param keyName keyName
     * @param value value
     * @return string
     */
    public static String buildPair(String keyName, String value) {
        // Gives two lines, key then value, with "-" passed as the default for each.
        StringBuffer sb = new StringBuffer();
        sb.append(CommonUtils.cleanOrDefault(keyName, "-"));
        sb.append("\n").append(CommonUtils.cleanOrDefault(value, "-"));
        return sb.toString();
    }
}
