package com.cn21.sdk.ecloud.netapi.impl;

public class ReportServiceAgent {
}
