/*
 * Sums this instance's upload and download byte counts. Once their total passes 20 MiB, or when
 * onFlowChunked is called, it tags a copy with network type, SIM operator and login name, hands
 * the copy to the InternalGlobalFlowMonitor singleton, and resets the counters. Every check and
 * reset of the counters holds the flowBean lock.
 */
package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.android.util.NetWorkUtil;
import com.cn21.sdk.android.util.PhoneUtil;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;

/**
 * 手动上传流量信息的机制
 * 1, 达到20M的时候进行手动上传
 * 2, 外部显示地调用onFlowChunked方法
 * 
 */
public class AdvancedFlowRegister implements RawFlowMonitor {

	private String TAG = "AdvancedFlowRegister";

	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes; a commit needs the combined total to exceed it.
	 */
	private final static long FLOW_THRESHOLD = 20 * 1024 * 1024;

	private final FlowBean flowBean = new FlowBean();

	public AdvancedFlowRegister(String tag) {
		TAG = tag;
	}

	public void onFlowChunked() {
		commitDataFlow();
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
				commitDataFlow();
			}
		}
	}

	/**
	 * 提交流量数据到后台管理器，对于该实例生成的一个独立的flowBean
	 */
	private void commitDataFlow() {
		synchronized (flowBean) {
			// Zero totals are not sent, so calling onFlowChunked with nothing counted does
			// nothing.
			if (flowBean.downloadDataFlow + flowBean.uploadDataFlow > 0) {
				if (SdkContext.mContext != null) {
					flowBean.networkAccessMode = NetWorkUtil
							.getConnNetworkType(SdkContext.mContext);
					flowBean.telecomsOperator = PhoneUtil
							.getSimOperatorName(SdkContext.mContext);
				}

				if (SdkContext.mCurrentUserInfo != null) {
					flowBean.userAccount = SdkContext.mCurrentUserInfo.loginName;
				}

				// A copy goes to the global monitor, so zeroing the counters below does not change
				// the bean already handed on.
				FlowBean current = flowBean.copy();
				InternalGlobalFlowMonitor.getInstance().onOccurFlow(current);
				flowBean.downloadDataFlow = 0;
				flowBean.uploadDataFlow = 0;
			}
		}
	}

}
