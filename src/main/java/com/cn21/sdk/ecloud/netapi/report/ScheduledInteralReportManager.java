/*
 * Uploads per-user network traffic records from the internal report database every ten minutes.
 * startTimer creates a single timer whose task calls doReportTask immediately and then on each
 * period, until stopTimer cancels it. doReportTask prunes old rows and groups the remaining flow
 * rows by account. For each group whose byte total passes a threshold, it sends one report and
 * deletes those rows by id. Smaller groups stay stored and keep growing until a later run sends
 * them.
 */
package com.cn21.sdk.ecloud.netapi.report;

import android.text.TextUtils;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.android.util.TimeUtils;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.impl.ReportServiceAgent;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ClientInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;
import com.cn21.sdk.ecloud.netapi.report.util.ClientInfoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内部上报管理类
 *
 */
public class ScheduledInteralReportManager {
    public static final String DB_NAME = "com_cn21_ecloud_report_internal.db";

    private static ScheduledInteralReportManager instance = null;

    private String TAG = "ScheduledInteralReportManager";

    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes between runs.
     */
    private final int REPORT_INTERVAL = 10 * 60 * 1000;

    private Timer mTimer;

    private ScheduledInteralReportManager() {

    }

    public static synchronized ScheduledInteralReportManager getInstance() {
        if (instance == null) {
            instance = new ScheduledInteralReportManager();
        }
        return instance;
    }

    public synchronized void startTimer() {
        // A call made while a timer exists is ignored, so each instance has at most one report
        // thread.
        if (mTimer == null) {
            mTimer = new Timer("internal_report_thread");
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // Every exception is caught inside run, because an exception that escapes a
                    // TimerTask ends the java.util.Timer thread and cancels all later runs.
                    try {
                        DLog.d(TAG, "Begin report internal data");
                        doReportTask();
                        DLog.d(TAG, "end report internal data");
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (ECloudResponseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mTimer.schedule(tt, 0, REPORT_INTERVAL);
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

        //按照用户分组上报
        List<FlowBean> flowBeans = dbDao.queryFlowEvents(null);
        Map<String, List<FlowBean>> groupFlowBeans = new HashMap<String, List<FlowBean>>();
        for (FlowBean flowBean : flowBeans) {
            // Null or empty accounts are rewritten to "unknown" on the bean itself. All such rows
            // share one group, and that name is passed to getClientInfo.
            if (TextUtils.isEmpty(flowBean.userAccount)) {
                flowBean.userAccount = "unknown";
            }
            List<FlowBean> groupFlowBean;
            if (groupFlowBeans.containsKey(flowBean.userAccount)) {
                groupFlowBean = groupFlowBeans.get(flowBean.userAccount);
            } else {
                groupFlowBean = new ArrayList<FlowBean>();
                groupFlowBeans.put(flowBean.userAccount, groupFlowBean);
            }
            groupFlowBean.add(flowBean);
        }

        //分组各自提交
        Set<Map.Entry<String, List<FlowBean>>> entrys = groupFlowBeans.entrySet();
        for (Map.Entry<String, List<FlowBean>> entry : entrys) {
            String userAccount = entry.getKey();
            // The context is rechecked for each group; if it is null, the exception aborts every
            // group not yet sent.
            if (SdkContext.mContext == null) {
                throw new IllegalStateException("context is null");
            }
            ClientInfo clientInfo = ClientInfoHelper.getClientInfo(SdkContext.mContext, userAccount);

            List<FlowBean> groupFlowBean = entry.getValue();
            ActionReport actReport = new ActionReport();
            actReport.clientInfo = clientInfo;
            actReport.flowInfos = groupFlowBean;

            // The sum starts at -1, so a group is sent only when its upload plus download bytes
            // reach 3073. For example, rows of 2000+1000 and 0+100 give 3099 and are sent, while a
            // total of exactly 3072 gives 3071 and waits.
            long totalByte = -1;
            for (FlowBean flowBean : groupFlowBean) {
                totalByte += (flowBean.downloadDataFlow + flowBean.uploadDataFlow);
            }
            if (totalByte >= 3072) {
                ReportServiceAgent reportServiceAgent = new ReportServiceAgent();
                // If this throws, the exception leaves doReportTask. This group's rows are not
                // deleted, and groups not yet visited wait for the next run.
                reportServiceAgent.reportSdkAction(actReport);
                DLog.d(TAG, "completely commit internal data to remote server");

                // The ids come from the very list that was sent, so only uploaded rows are
                // deleted, even if new rows were inserted during the send.
                int[] ids = new int[groupFlowBean.size()];
                for (int i = 0; i < groupFlowBean.size(); i++) {
                    ids[i] = groupFlowBean.get(i).id;
                }
                dbDao.deleteFlowEvent(ids);
                DLog.d(TAG, "completely delete local internal record");
            }
        }
    }

}
