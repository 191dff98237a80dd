package com.cn21.sdk.ecloud.netapi.report.flow;

public enum RawFlowType {
    UP, DOWN
}
