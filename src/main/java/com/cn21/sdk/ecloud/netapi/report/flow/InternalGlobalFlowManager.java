/*
 * Queues FlowBeans from the flow monitor, and on a 2-minute timer thread writes the queued beans
 * through the FlowEventDao and asks ScheduledInteralReportManager to start its report timer.
 * Consecutive beans with the same account and network type are summed into the last queued bean
 * until it reaches 5 MiB, which keeps the row count down. The first add creates the timer, and a
 * run that finds the queue empty cancels it. mReceiveFlowBeans is the lock for the queue,
 * lastReceiveFlow and mTimer.
 */
package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.ecloud.netapi.report.ScheduledInteralReportManager;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.FlowEventDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InternalGlobalFlowManager {

    private final static int TIMER_INTERVAL = 2 * 60 * 1000;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; reaching it closes the current running total.
     */
    private final static long FLOW_THRESHOLD = 5 * 1024 * 1024;

    private final List<FlowBean> mReceiveFlowBeans = new ArrayList<FlowBean>();

    private Timer mTimer = null;

    private FlowEventDao mFlowPersistDao = null;

    /**
     * The bean that later matching beans are summed into. Once a real bean is queued, this is that
     * same object, so summing grows the queued entry in place.
     */
    private FlowBean lastReceiveFlow = null;

    public InternalGlobalFlowManager(FlowEventDao mFlowPersistDao) {
        this.mFlowPersistDao = mFlowPersistDao;
    }

    public void addFlowBean(FlowBean flowBean) {
        synchronized (mReceiveFlowBeans) {
            if (flowBean != null) {
                if (mTimer == null) {
                    mTimer = new Timer("flow_persistence");
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            persistFlow();
                        }
                    };
                    // A delay of 0 starts the first run at once, but persistFlow waits for the
                    // lock held here, so it sees the bean added below.
                    mTimer.schedule(task, 0, TIMER_INTERVAL);
                }

                if (lastReceiveFlow == null) {
                    lastReceiveFlow = new FlowBean();
                }

                if (flowBean.userAccount != null
                        && flowBean.userAccount.equals(lastReceiveFlow.userAccount)
                        && flowBean.networkAccessMode != null
                        && flowBean.networkAccessMode.equals(lastReceiveFlow.networkAccessMode)) {
                    // 累加流量数据，省得太多
                    lastReceiveFlow.downloadDataFlow += flowBean.downloadDataFlow;
                    lastReceiveFlow.uploadDataFlow += flowBean.uploadDataFlow;
                    // Example: beans of 3 MiB and 2 MiB for the same account and network sum to
                    // 5,242,880 bytes and meet the threshold.
                    if (lastReceiveFlow.downloadDataFlow + lastReceiveFlow.uploadDataFlow >= FLOW_THRESHOLD) {
                        // Dropping the reference leaves the full bean queued, and the next bean
                        // starts a new entry.
                        lastReceiveFlow = null;
                    }
                }
                else {
                    // A bean with a different or null account or network type becomes a new queue
                    // entry and the new running total.
                    lastReceiveFlow = flowBean;
                    mReceiveFlowBeans.add(flowBean);
                }
            }
        }
    }

    private void persistFlow() {
        List<FlowBean> persistFlowBeans = new ArrayList<FlowBean>();
        synchronized (mReceiveFlowBeans) {
            if (mReceiveFlowBeans.size() > 0) {
                persistFlowBeans.addAll(mReceiveFlowBeans);
                mReceiveFlowBeans.clear();
                // Reset together with the drain, so nothing is summed into a bean that is already
                // being written.
                lastReceiveFlow = null;
            }
            else {
                if (mTimer != null) {
                    // Stopping on an empty run ends the thread while idle; the next addFlowBean
                    // creates a new timer.
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        }

        // 在timer线程里做持久化
        if (mFlowPersistDao != null && persistFlowBeans.size() > 0) {
            // The write happens outside the lock, so adds are not held up by the database.
            mFlowPersistDao.addFlowEvents(persistFlowBeans);

            // 一旦产生事件就马上尝试上报
            ScheduledInteralReportManager.getInstance().startTimer();
        }
    }
}
