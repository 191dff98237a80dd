package com.cn21.sdk.ecloud.netapi.report.db.dao;

import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;

import java.util.List;

public interface ConfigDao {
    boolean addConfig(ConfigInfo config);
    boolean addConfigInfos(List<ConfigInfo> configs);
    boolean deleteConfigInfos(int[] configIds);
    List<ConfigInfo> queryConfigInfos(String userAccount);
    boolean updateRetryTimes(int id ,int retryTimes);
}
