package com.cn21.sdk.ecloud.netapi.report.bean;

import java.util.List;

/** One report: the client, and the actions, configuration and traffic rows it carries. */
public class ActionReport {
    public ClientInfo clientInfo;
    public List<Action> actions;
    public ConfigInfo configInfo;
    public List<FlowBean> flowInfos;
}
