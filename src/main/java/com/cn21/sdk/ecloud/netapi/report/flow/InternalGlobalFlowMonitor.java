/*
 * Lazily created singleton through which flow registers hand finished FlowBeans to one
 * InternalGlobalFlowManager, backed by its own report database. Raw byte counts sent here are only
 * logged.
 */
package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.FlowEventDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.FlowEventDaoImpl;

public class InternalGlobalFlowMonitor implements RawFlowMonitor {

    static private InternalGlobalFlowMonitor instance = null;
    private String TAG = "GlobalFlowManager";
    private final InternalGlobalFlowManager mFlowManager;

    /**
     * The DAO is created only if SdkContext.mContext is set when the first getInstance call builds
     * the instance. Otherwise the manager gets null and persistFlow drains the queue without
     * writing, so the context must be set before any flow is reported.
     */
    private InternalGlobalFlowMonitor() {
        FlowEventDao flowDao = null;
        if (SdkContext.mContext != null) {
            flowDao = new FlowEventDaoImpl(SdkContext.mContext,
                    "com_cn21_ecloud_report_internal.db");
        }
        mFlowManager = new InternalGlobalFlowManager(flowDao);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and one DAO.
     */
    static public synchronized InternalGlobalFlowMonitor getInstance() {
        if (instance == null) {
            instance = new InternalGlobalFlowMonitor();
        }
        return instance;
    }

    @Override
    public void onOccurFlow(RawFlowType type, long size) {
        // Raw counts are summed by the registers, so this overload only logs.
        DLog.d(TAG, "thread=" + Thread.currentThread().getName()
                + " onOccurFlow(RawFlowType type, long size) size=" + size + " type=" + type);
    }

    @Override
    public void onOccurFlow(FlowBean flowBean) {
        //提交到后台管理
        mFlowManager.addFlowBean(flowBean);
        DLog.d(TAG, "thread=" + Thread.currentThread().getName() + " onOccurFlow(FlowBean flowBean) "
                + flowBean.toString());
    }
}
