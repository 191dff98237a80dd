package com.cn21.sdk.ecloud.netapi.report.bean;

/** The device and app a report comes from. */
public class ClientInfo {
    public String userAccount;
    public String appKey;
    public String clientType;
    public String model;
    public String osVersion;
    public String imei;
    public String telecomsOperator;
    public String networkAccessMode;
}
