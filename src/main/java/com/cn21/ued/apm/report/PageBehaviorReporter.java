/*
 * Builds a BehaviorRecord for the current page from GlobalState fields plus memory and CPU
 * samples. It appends the buffered page trail and queues the record in
 * GlobalState.pendingSessionQueue. When GlobalState.deviceToken equals GlobalState.timezone, only
 * a debug line is logged: nothing is queued and the trail buffer is left as it is. Enter/exit and
 * duration times are included only when their spans fall within the checked ranges.
 */
package com.cn21.ued.apm.report;

import android.content.Context;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.traffic.BehaviorRecord;
import com.cn21.ued.apm.sim.SimInfoCollector;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;
import com.cn21.ued.apm.util.cpu.CpuUsageMonitor;
import com.cn21.ued.apm.util.cpu.MemoryUtil;

/**
 * 页面行为数据上报机
 */

public class PageBehaviorReporter {

    private static String TAG = "uxSDK";

    /**
     * 采集当前页面的行为数据并加入队列
     *
     * @param context
     */
    public static void reportPageData(Context context) {
        BehaviorRecord.BehaviorBuilder.SessionRequestBuilder behavior = BehaviorRecord
                .BehaviorBuilder.newBuilder();
        // The report time is taken from CommonUtils.serverTimeNow at build time.
        behavior.setReportTime(
                CommonUtils.serverTimeNow());

        if (GlobalState.networkStatus > 0) {
            behavior.setNetworkStatus(GlobalState.networkStatus);
        }
        //计算当前Activity页面使用时间
        if ((GlobalState.lastClickTime - GlobalState.lastPageTime < 86400000)
                && GlobalState.lastClickTime - GlobalState.lastPageTime > 0) {
            if (GlobalState.lastPageTime > 0) {
                LogUtil2.Logger.debug(TAG,
                        "UedApplicaionData.enterTime -->"
                                + GlobalState.lastPageTime);
                behavior.setEnterTime(CommonUtils
                        .toServerTime(GlobalState.lastPageTime));
            }

            if (GlobalState.lastClickTime > 0) {
                behavior.setExitTime(CommonUtils
                        .toServerTime(GlobalState.lastClickTime));
            }
        }
        // Both bounds must be positive and their gap strictly between 0 and 10000 ms. For example,
        // 2000 and 9000 give 7000, which is kept.
        if (GlobalState.minDuration > 0 && GlobalState.maxDuration > 0
                && GlobalState.maxDuration - GlobalState.minDuration < 10000
                && GlobalState.maxDuration - GlobalState.minDuration > 0) {
            behavior.setDurationStartTime(CommonUtils
                    .toServerTime(GlobalState.minDuration));
            behavior.setDurationEndTime(CommonUtils
                    .toServerTime(GlobalState.maxDuration));
        }
        //当前页面和前一页面相同则不记录
        if (GlobalState.deviceToken.equals(GlobalState.timezone)) {
            LogUtil2.Logger.debug(TAG,
                    "pageMark和prePageMark相同!-->"
                            + GlobalState.deviceToken);
        } else {

            if (!CommonUtils.isEmptyString(GlobalState.deviceToken)) {
                behavior.setDeviceToken(GlobalState.deviceToken);
            }
            if (!CommonUtils.isEmptyString(GlobalState.timezone)) {
                behavior.setTimezone(GlobalState.timezone);
            }
            if (!CommonUtils.isEmptyString(GlobalState.locale)) {
                behavior.setLocale(GlobalState.locale);
            }
            if (!CommonUtils.isEmptyString(GlobalState.osName)) {
                behavior.setOsName(GlobalState.osName);
            }
            if (!CommonUtils.isEmptyString(GlobalState.userIdentity)) {
                behavior.setUserIdentity(GlobalState.userIdentity);
            }
            // 当前网络状态
            if (!CommonUtils.isEmptyString(GlobalState.currentNetwork)) {
                behavior.setCurrentNetwork(SimInfoCollector.getInstance()
                        .mergeNetworkType(GlobalState.currentNetwork));
            }
            // 前一网络状态
            if (!CommonUtils.isEmptyString(GlobalState.lastNetwork)) {
                behavior.setLastNetwork(GlobalState.lastNetwork);
            }
            if (!CommonUtils.isEmptyString(GlobalState.currentPage)) {
                LogUtil2.Logger.info(TAG, GlobalState.currentPage);
                behavior.setCurrentPage(GlobalState.currentPage);
            }

            // The same process id feeds both the PSS lookup and the CPU monitor.
            int pid = android.os.Process.myPid();
            long vmHeap = MemoryUtil.getAvailableMemory(context);
            if (vmHeap > 0) {
                behavior.setAvailableMemory(vmHeap);
            }

            long residentMem = MemoryUtil
                    .getProcessPss(pid, context);
            if (residentMem > 0) {
                behavior.setProcessPss(residentMem);
            }

            CpuUsageMonitor cpu = new CpuUsageMonitor(context, pid);
            // sample must run before the rate getters below are read.
            cpu.sample();
            double processCpuRate = cpu.getProcessCpuRate();
            double sysCpuRate = cpu.getSystemCpuRate();

            if (processCpuRate > 0) {
                behavior.setProcessCpuRate(processCpuRate);
            }
            if (sysCpuRate > 0) {
                behavior.setSystemCpuRate(sysCpuRate);
            }

            behavior.setRecordType(2);

            // 补充 fragmentData数据，每条记录以@结尾
            synchronized (GlobalState.dataBuilder) {

                String data = buildPageEntry(GlobalState.lastPageTime,
						GlobalState.deviceToken, GlobalState.currentPage,
						GlobalState.lastClickTime);
				LogUtil2.Logger.debug(TAG, "data -> "
						+ data);

                if (!CommonUtils.isEmptyString(data)
						&& !GlobalState.deviceToken.equals(
								FragmentData.currentFragment == null ? ""
										: FragmentData.currentFragment
												.getActivity().getClass()
												.getName())) {
					LogUtil2.Logger.debug(TAG,
							"UedApplicaionData.fragmentData append -> "
									+ GlobalState.dataBuilder);
					GlobalState.dataBuilder.append(data);
				}
				if (GlobalState.dataBuilder.length() > 0) {
					LogUtil2.Logger.debug(TAG, "UedApplicaionData.fragmentData -> "
							+ GlobalState.dataBuilder);
					behavior.setFragmentData(GlobalState.dataBuilder.substring(
							0, GlobalState.dataBuilder.length() - 1));
				}
				// The buffer is cleared whether or not it was sent, so each entry is reported at
				// most once.
				GlobalState.dataBuilder.delete(0, GlobalState.dataBuilder.length());
            }
			synchronized (GlobalState.pendingSessionQueue) {
				// 加入队列
				GlobalState.pendingSessionQueue.add(behavior.buildChecked());
				LogUtil2.Logger.info(TAG,
						"------> Queue 插入一条behavior:"
								+ GlobalState.pendingSessionQueue.size());

			}
        }
    }

    /**
     * Returns "lastPageTime;deviceToken>-;page;lastClickTime@", with "-" used when the page is
     * empty. For example, 1000, X, an empty page and 5000 give "1000;X>-;-;5000@". It returns an
     * empty string when the token is empty or either time is not positive.
     */
    private static String buildPageEntry(long lastPageTime, String deviceToken, String currentPage,
                                         long lastClickTime) {
        String data = "";
        if (!CommonUtils.isEmptyString(deviceToken) && lastClickTime > 0 && lastPageTime > 0) {
            data = (lastPageTime + ";" + deviceToken + ">-;" + (CommonUtils
                    .isEmptyString(currentPage) ? "-" : currentPage) + ";" + lastClickTime + "@");
        } else {
            LogUtil2.Logger.debug(TAG, "onResumeTime -> " + lastPageTime + " onPauseTime -> "
                    + lastClickTime);
        }
        return data;
    }
}
