package com.cn21.sdk.ecloud.netapi.report.db.dao;

import com.cn21.sdk.ecloud.netapi.report.bean.Action;

import java.util.List;

public interface ActionDao {
    boolean addAction(Action action);
    boolean addActions(List<Action> actions);
    boolean deleteActions(int[] actionIds);
    List<Action> queryActions(String userAccount);
    boolean updateRetryTimes(int id ,int retryTimes);
}
