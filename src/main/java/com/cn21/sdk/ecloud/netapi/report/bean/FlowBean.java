/*
 * Holds one record of network traffic, keyed by account and access mode, as stored in the flow
 * table, together with its local database id. The report manager uses that id to delete the record
 * after upload. The synchronized methods let byte counters be added to and snapshotted from
 * different threads.
 */
package com.cn21.sdk.ecloud.netapi.report.bean;

/**
 * 流量信息
 *
 */
public class FlowBean {
    /**
     * 接入方式
     */
    public String networkAccessMode;
    /**
     * 电信运营商
     */
    public String telecomsOperator;
    /**
     * 上传流量
     */
    public long uploadDataFlow;
    /**
     * 下载流量
     */
    public long downloadDataFlow;

    public int id; /* 表示在本地数据库中的ID号码 */
    public String userAccount;
    public String appKey;
    public int uploadFileCount;
    public int downloadFileCount;
    public int retryTimes;
    public String insertTime;

    /**
     * 执行拷贝
     */
    public synchronized FlowBean copy() {
        // copy holds the same lock as the commit methods, so the snapshot never sees a
        // half-applied increment and later commits do not change it.
        FlowBean copyFlow = new FlowBean();
        copyFlow.id = this.id;
        copyFlow.userAccount = this.userAccount;
        copyFlow.appKey = this.appKey;
        copyFlow.networkAccessMode = this.networkAccessMode;
        copyFlow.telecomsOperator = this.telecomsOperator;
        copyFlow.uploadDataFlow = this.uploadDataFlow;
        copyFlow.uploadFileCount = this.uploadFileCount;
        copyFlow.downloadDataFlow = this.downloadDataFlow;
        copyFlow.downloadFileCount = this.downloadFileCount;
        copyFlow.retryTimes = this.retryTimes;
        copyFlow.insertTime = this.insertTime;
        return copyFlow;
    }

    /**
     * 提交上传流量
     * @param addFlow
     */
    public synchronized void commitUpFlow(long addFlow) {
        // The += is a read followed by a write. Holding the instance lock keeps concurrent commits
        // from losing updates, as long as every writer goes through these methods.
        uploadDataFlow += addFlow;
    }

    /**
     * 提交下载流量
     * @param addFlow
     */
    public synchronized void commitDownFlow(long addFlow) {
        downloadDataFlow += addFlow;
    }

    @Override
    public String toString() {
        // Only the access mode and the two byte counts are printed.
        return "networkAccessMode:" + networkAccessMode
                + " uploadDataFlow:" + uploadDataFlow
                + " downloadDataFlow:" + downloadDataFlow;
    }

}
