package com.cn21.sdk.ecloud.netapi.report.util;

public class ClientInfoHelper {
}
