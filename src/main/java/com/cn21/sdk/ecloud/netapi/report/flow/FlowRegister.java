/*
 * Counts this instance's upload and download bytes and sends them to InternalGlobalFlowMonitor in
 * one of two ways. It sends at once when the total exceeds 20 MiB, or, through a timer polling
 * every 20 seconds, once the totals have stayed unchanged for a full interval. Traffic starts the
 * timer and a timer-driven commit stops it. lastFlowBean holds the totals seen at the previous
 * check and is shared by both paths under the flowBean lock.
 */
package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.android.util.NetWorkUtil;
import com.cn21.sdk.android.util.PhoneUtil;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;

import java.util.Timer;
import java.util.TimerTask;

public class FlowRegister implements RawFlowMonitor {

	private String TAG = "FlowRegister";

	/**
	 * 20 seconds in milliseconds, which is also the shortest quiet time before a timer commit.
	 */
	private final static int TIMER_INTERVAL = 20 * 1000;
	private final static long FLOW_THRESHOLD = 20 * 1024 * 1024;

	private Timer timer = null;

	// 每一个FlowRegister都有自己的FlowBean
	private final FlowBean flowBean = new FlowBean();

	private FlowBean lastFlowBean = null;

	public FlowRegister(String tag) {
		TAG = tag;
	}

	@Override
	public void onOccurFlow(FlowBean flowBean) {

	}

	@Override
	public void onOccurFlow(RawFlowType type, long size) {

		switch (type) {
		case UP:
			flowBean.commitUpFlow(size);
			break;
		case DOWN:
			flowBean.commitDownFlow(size);
			break;
		default:
			break;
		}
		synchronized (flowBean) {
			if (flowBean.downloadDataFlow + flowBean.uploadDataFlow > FLOW_THRESHOLD) {
				// 超过大小就上传
				lastFlowBean = flowBean;
				commitDataFlow(false);
			}
		}
		// Starts the timer only when none exists; stopTimer clears the field, so a stopped timer
		// is started again by later traffic.
		startTimer();
	}

	public synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private synchronized void startTimer() {
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					commitDataFlow(true);
				}
			};
			// A delay of 0 makes the first run immediate, and that run normally only records the
			// current totals in lastFlowBean.
			timer.schedule(task, 0, TIMER_INTERVAL);
		}
	}

	/**
	 * 提交流量数据到后台管理器，对于该实例生成的一个独立的flowBean
	 * 
	 * @param isTimerTask 是否由定时器调用，是则提交后停止定时器
	 */

	private void commitDataFlow(boolean isTimerTask) {

		synchronized (flowBean) {
			// Example: a check finds 300 bytes against a snapshot of 100 and snapshots 300; twenty
			// seconds later it finds 300 again and commits.
			if (lastFlowBean == null) {
				lastFlowBean = new FlowBean();
			}

			// 流量自上次检测后没有变化且不为0时才提交
			if (flowBean.downloadDataFlow == lastFlowBean.downloadDataFlow
					&& (flowBean.downloadDataFlow != 0 || flowBean.uploadDataFlow != 0)
					&& flowBean.uploadDataFlow == lastFlowBean.uploadDataFlow) {

				// 定时给数据赋值
				if (SdkContext.mContext != null) {
					flowBean.networkAccessMode = NetWorkUtil
							.getConnNetworkType(SdkContext.mContext);
					flowBean.telecomsOperator = PhoneUtil
							.getSimOperatorName(SdkContext.mContext);
				}

				if (SdkContext.mCurrentUserInfo != null) {
					flowBean.userAccount = SdkContext.mCurrentUserInfo.loginName;
				}

				// 上报数据
				FlowBean current = flowBean.copy();
				InternalGlobalFlowMonitor.getInstance().onOccurFlow(current);

				// 清空数据
				flowBean.downloadDataFlow = 0;
				flowBean.uploadDataFlow = 0;
				// Clearing the snapshot makes the next check start a new quiet period.
				lastFlowBean = null;

				if (isTimerTask)
					stopTimer();

			} else {
				// A copy is stored so that later additions to flowBean show up as a change at the
				// next check.
				lastFlowBean = flowBean.copy();
			}

		}
	}

}
