package com.cn21.sdk.ecloud.netapi.report.bean;

public class ActionReport {
}
