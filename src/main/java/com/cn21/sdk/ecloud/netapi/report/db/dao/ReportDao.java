package com.cn21.sdk.ecloud.netapi.report.db.dao;

import com.cn21.sdk.ecloud.netapi.report.bean.Action;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;

import java.util.List;

public interface ReportDao {
    ActionReport generateReport(String userAccount);
    boolean deleteReportInfo(ActionReport report);
    boolean deleteExpiredReportInfo(String ts);
    boolean addFlowEvent(FlowBean flowBean);
    boolean addFlowEvents(List<FlowBean> flowBeans);
    boolean deleteFlowEvent(int[] ids);
    List<FlowBean> queryFlowEvents(String userAccount);
    boolean updateRetryTimes(int id , int times);
    boolean updateActionRetryTimes(int id, int times);
    boolean updateFlowRetryTimes(int id , int times);
    boolean updateConfigRetryTimes(int id , int times);
    boolean addAction(Action action);
    boolean addActions(List<Action> actions);
    boolean deleteActions(int[] ids);
    List<Action> queryActions(String userAccount);
    boolean addConfig(ConfigInfo info);
    boolean addConfigInfos(List<ConfigInfo> configInfos);
    boolean deleteConfigInfos(int[] ids);
    List<ConfigInfo> queryConfigInfos(String userAccount);
}
