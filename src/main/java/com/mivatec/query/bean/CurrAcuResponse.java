/*
 * Carries the result of a data-usage query on top of BaseResponse: display strings, numeric
 * amounts for the monthly and the cumulative modes, a list of CumulPkgItem entries, flags and
 * timestamps, and the SMS query commands as QueryFlowMethodBean objects. Each accessor reads or
 * writes one field, and no field is derived from another, so the caller must fill the string and
 * numeric forms separately. Defaults are newlevel "A", zero for the numeric and int fields, false
 * for booleans, and null for the other strings and the lists.
 */
package com.mivatec.query.bean;

import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 新版查询流量返回bean
 */
public class CurrAcuResponse extends BaseResponse implements Serializable {
    /**
     * Fixed so serialized responses stay readable across builds. CumulPkgItem, CumulPkgTag and
     * QueryFlowMethodBean are all Serializable, so the lists can be serialized with the response.
     */
    private static final long serialVersionUID = 132423422L;

    /**
     * Returned as "A" until setNewlevel replaces it; no value passed in is checked.
     */
    private String newlevel = "A";

    /**
     * 流量套餐名
     */
    private String flowSizeStr;

    /**
     * 流量剩余多少
     */
    private String flowSizeLeftStr;

    /**
     * 本期累积已使用的流量
     */
    private String flowSizeUsedStr;

    /**
     * 本日使用
     */
    private String dailyUsedStr;

    /**
     * 超出部分流量
     */
    private String overFlowStr;

    /**
     * 超出金额
     */
    private String overCostStr;

    /**
     * 按月套餐特有字段
     */
    private double dailyUsed = 0.0;
    /**
     * Numeric counterparts of overFlowStr and overCostStr; nothing keeps each double and its
     * string in step.
     */
    private double overFlow = 0.0;
    private double overCost = 0.0;

    /**
     * 按累积模式特有字段
     */
    private double alreadyAll;
    /**
     * No check ties alreadyAll plus leftAll to totalAll, and all three start at 0.0.
     */
    private double leftAll;
    private double totalAll;

    /**
     * 累积包套餐子项
     */
    private ArrayList<CumulPkgItem> cumulItems;

    /**
     * Stays 0 unless a caller sets it; this class attaches no meaning to any other value.
     */
    private int hasDetail = 0;

    private String newNotice;

    /**
     * time and queryTime are separate longs set independently, and neither is filled from the
     * clock here.
     */
    private long time;

    /**
     * Because the getter is named isRefresh(), JavaBeans introspection exposes this as a property
     * called refresh, not isRefresh.
     */
    private boolean isRefresh;

    private long queryTime;

    private String memo;

    /**
     * Follows the same naming pattern as isRefresh, so bean tools see a property named
     * combineLocalMonitor. The field itself is declared below these accessors.
     */
    public boolean isCombineLocalMonitor() {
        return isCombineLocalMonitor;
    }

    public void setCombineLocalMonitor(boolean isCombineLocalMonitor) {
        this.isCombineLocalMonitor = isCombineLocalMonitor;
    }

    /**
     * 标志是否地方局和全网局流量合并
     *
     * true：合并 false：不合并
     */
    private boolean isCombineLocalMonitor;

    private long secondLeft;

    public long getSecondLeft() {
        return secondLeft;
    }

    public void setSecondLeft(long secondLeft) {
        this.secondLeft = secondLeft;
    }

    public String getFlowSizeStr() {
        return flowSizeStr;
    }

    public void setFlowSizeStr(String flowSizeStr) {
        this.flowSizeStr = flowSizeStr;
    }

    public String getFlowSizeLeftStr() {
        return flowSizeLeftStr;
    }

    public void setFlowSizeLeftStr(String flowSizeLeftStr) {
        this.flowSizeLeftStr = flowSizeLeftStr;
    }

    public String getFlowSizeUsedStr() {
        return flowSizeUsedStr;
    }

    public void setFlowSizeUsedStr(String flowSizeUsedStr) {
        this.flowSizeUsedStr = flowSizeUsedStr;
    }

    public String getDailyUsedStr() {
        return dailyUsedStr;
    }

    public void setDailyUsedStr(String dailyUsedStr) {
        this.dailyUsedStr = dailyUsedStr;
    }

    public String getOverFlowStr() {
        return overFlowStr;
    }

    public void setOverFlowStr(String overFlowStr) {
        this.overFlowStr = overFlowStr;
    }

    public String getOverCostStr() {
        return overCostStr;
    }

    public void setOverCostStr(String overCostStr) {
        this.overCostStr = overCostStr;
    }

    public double getDailyUsed() {
        return dailyUsed;
    }

    public void setDailyUsed(double dailyUsed) {
        this.dailyUsed = dailyUsed;
    }

    public double getOverFlow() {
        return overFlow;
    }

    public void setOverFlow(double overFlow) {
        this.overFlow = overFlow;
    }

    public double getOverCost() {
        return overCost;
    }

    public void setOverCost(double overCost) {
        this.overCost = overCost;
    }

    public double getAlreadyAll() {
        return alreadyAll;
    }

    public void setAlreadyAll(double alreadyAll) {
        this.alreadyAll = alreadyAll;
    }

    public double getLeftAll() {
        return leftAll;
    }

    public void setLeftAll(double leftAll) {
        this.leftAll = leftAll;
    }

    public double getTotalAll() {
        return totalAll;
    }

    public void setTotalAll(double totalAll) {
        this.totalAll = totalAll;
    }

    /**
     * Returns the live list, or null until setCumulItems is called; edits made through it change
     * this response.
     */
    public ArrayList<CumulPkgItem> getCumulItems() {
        return cumulItems;
    }

    public void setCumulItems(ArrayList<CumulPkgItem> cumulItems) {
        this.cumulItems = cumulItems;
    }

    public int getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(int hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getNewlevel() {
        return newlevel;
    }

    public void setNewlevel(String newlevel) {
        this.newlevel = newlevel;
    }

    public String getNewNotice() {
        return newNotice;
    }

    public void setNewNotice(String newNotice) {
        this.newNotice = newNotice;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * 查询流量的短信指令列表
     */
    private ArrayList<QueryFlowMethodBean> queryFlowCmdList;

    /**
     * Uses the same element type as the list in QueryFlowMethodListBean, so a list can be handed
     * from one to the other by reference without conversion.
     */
    public ArrayList<QueryFlowMethodBean> getQueryFlowCmdList() {

        return queryFlowCmdList;
    }

    public void setQueryFlowCmdList(
            ArrayList<QueryFlowMethodBean> queryFlowCmdList) {

        this.queryFlowCmdList = queryFlowCmdList;
    }

}
