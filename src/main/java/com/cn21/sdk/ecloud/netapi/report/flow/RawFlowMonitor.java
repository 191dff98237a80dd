package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;

/** Told the network traffic the SDK's sockets and streams count. */
public interface RawFlowMonitor {
    void onOccurFlow(FlowBean flowBean);

    void onOccurFlow(RawFlowType type, long size);
}
