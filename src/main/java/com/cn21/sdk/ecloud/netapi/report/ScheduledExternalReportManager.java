/*
 * Sends one batch of stored report data to the remote report service at most once per twelve
 * hours. startTimer reads the last successful report time from shared preferences and, when a
 * report is due, schedules a task that runs doReportTask at once. After a successful run the task
 * stores the new time and calls stopTimer, so a start normally produces a single report.
 * doReportTask prunes old rows, builds one report for the current user, sends it and then deletes
 * what it sent.
 */
package com.cn21.sdk.ecloud.netapi.report;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.android.util.SharePreferencesUtils;
import com.cn21.sdk.android.util.TimeUtils;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.impl.ReportServiceAgent;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ClientInfo;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;
import com.cn21.sdk.ecloud.netapi.report.util.ClientInfoHelper;

import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对外上报管理类
 *
 */
public class ScheduledExternalReportManager {
    public static final String DB_NAME = "com_cn21_ecloud_report_external.db";

    private static ScheduledExternalReportManager instance = null;

    private String TAG = "ScheduledExternalReportManager";

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms (twelve hours), which fits in int; it both decides
     * whether startTimer is due and sets the repeat period.
     */
    private final int REPORT_INTERVAL = 12 * 60 * 60 * 1000;

    private Timer mTimer;

    private ScheduledExternalReportManager() {
    }

    public static synchronized ScheduledExternalReportManager getInstance() {
        if (instance == null) {
            instance = new ScheduledExternalReportManager();
        }
        return instance;
    }

    public synchronized void startTimer() {
        // 无上下文时无法读取上次上报时间,直接启动
        boolean due = true;
        if (SdkContext.mContext != null) {
            long last_time = SharePreferencesUtils.getExternalLastReportTime(SdkContext.mContext);
            // Example: a report made 5 hours ago gives 18,000,000, which is less than 43,200,000,
            // so due is false and no timer is created.
            due = (System.currentTimeMillis() - last_time) >= REPORT_INTERVAL;
        }
        if (due) {
            if (mTimer == null) {
                mTimer = new Timer("external_report_thread");
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            DLog.d(TAG, "Begin report external data");
                            doReportTask();
                            if(SdkContext.mContext != null) {
                                SharePreferencesUtils.setExternalLastReportTime(SdkContext.mContext,
                                        System.currentTimeMillis());
                            }
                            // This ends the repeat after the first success. If doReportTask
                            // throws, this call and the time update are skipped, so the task fires
                            // again every twelve hours until a run succeeds.
                            stopTimer();
                            DLog.d(TAG, "end report external data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                 mTimer.schedule(tt, 0, REPORT_INTERVAL);
            }
        }
    }

    public synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void doReportTask() throws IllegalStateException, ECloudResponseException, IOException {
        if (SdkContext.mContext == null) {
            throw new IllegalStateException("context is null");
        }
        ReportDao dbDao = new ReportDaoImpl(SdkContext.mContext, DB_NAME);

        //删除过期的数据
        Date threeDayAgo = new Date(System.currentTimeMillis()- 7 * 24 * 3600 * 1000);
        String strThreeDayAgo = TimeUtils.LongToStr(threeDayAgo.getTime(), "yyyy-MM-dd HH:mm:ss");
        dbDao.deleteExpiredReportInfo(strThreeDayAgo);

        // With no logged-in user, the report is built and sent under an empty account.
        String userAccount = "";
        if(SdkContext.mCurrentUserInfo != null) {
            userAccount = SdkContext.mCurrentUserInfo.loginName;
        }
        ClientInfo clientInfo = ClientInfoHelper.getClientInfo(SdkContext.mContext, userAccount);
        ActionReport reportData = dbDao.generateReport(userAccount);
        reportData.clientInfo = clientInfo;

        ReportServiceAgent reportServiceAgent = new ReportServiceAgent();
        reportServiceAgent.reportSdkAction(reportData);
        DLog.d(TAG, "completely commit to remote server");

        // Local rows are removed only after reportSdkAction returns. A failed send throws first
        // and leaves them for the next run.
        dbDao.deleteReportInfo(reportData);
        DLog.d(TAG, "completely delete local record");
    }

}
