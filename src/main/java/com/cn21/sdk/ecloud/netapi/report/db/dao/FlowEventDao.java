package com.cn21.sdk.ecloud.netapi.report.db.dao;

import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;

import java.util.List;

public interface FlowEventDao {
    boolean addFlowEvent(FlowBean flow);
    boolean deleteFlowEvent(int[] flowIds);
    List<FlowBean> queryFlowEvents(String userAccount);
    boolean updateRetryTimes(int id ,int retryTimes);
    boolean addFlowEvents(List<FlowBean> eventList);
}
