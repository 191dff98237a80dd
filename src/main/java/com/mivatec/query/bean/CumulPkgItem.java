/*
 * Holds one entry of a package-usage query result as a serializable bean: used, left and total
 * amounts as doubles, names and times as strings, several int flags, and an optional list of
 * CumulPkgTag sub-entries. Every method except toString reads or writes a single field. There is
 * no validation and no derived value, so callers fill it field by field. CurrAcuResponse collects
 * these entries in its cumulItems list.
 */
package com.mivatec.query.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 *
 * 已用套餐流量数据实体
 */

public class CumulPkgItem implements Serializable {

    /**
     * A fixed value keeps objects serialized by other builds readable as long as the fields stay
     * compatible. Changing it makes such objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1564685335L;

    private int rangeType;

    private String accu_name;

    /**
     * The three amounts are set independently. Nothing checks that already plus left equals total,
     * and nothing rejects negative or NaN values.
     */
    private double cumul_aready;

    private double cumul_left;

    private double cumul_total;

    private String unit_time;

    private String offer_name;

    private int valid_month;

    /**
     * Start and end times are stored as plain strings and are never parsed or compared here.
     */
    private String startTs;

    private String endTs;

    private int need_count;

    /**
     * 标志该流量项类型：全网流量 /0 本地流量1
     *
     */
    private int item_type = 0;

    /**
     * 1 主办理 2 被办理
     */
    private int isMaster;

    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    /**
     * 获取子套餐tag列表
     */
    public ArrayList<CumulPkgTag> getFlowTagList() {

        // Returns the stored list itself, or null if setFlowTagList was never called, so callers
        // must check for null before iterating.
        return flowTagList;
    }

    public void setFlowTagList(ArrayList<CumulPkgTag> flowTagList) {

        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through this item.
        this.flowTagList = flowTagList;
    }

    /**
     * 子套餐tags
     */
    ArrayList<CumulPkgTag> flowTagList;

    public String getAccu_name() {

        return accu_name;
    }

    public void setAccu_name(String accu_name) {

        this.accu_name = accu_name;
    }

    public double getCumul_aready() {

        return cumul_aready;
    }

    public void setCumul_aready(double cumul_aready) {

        this.cumul_aready = cumul_aready;
    }

    public double getCumul_left() {

        return cumul_left;
    }

    public void setCumul_left(double cumul_left) {

        this.cumul_left = cumul_left;
    }

    public double getCumul_total() {

        return cumul_total;
    }

    public void setCumul_total(double cumul_total) {

        this.cumul_total = cumul_total;
    }

    public String getUnit_time() {

        return unit_time;
    }

    public void setUnit_time(String unit_time) {

        this.unit_time = unit_time;
    }

    public String getOffer_name() {

        return offer_name;
    }

    public void setOffer_name(String offer_name) {

        this.offer_name = offer_name;
    }

    public int getValid_month() {

        return valid_month;
    }

    public void setValid_month(int valid_month) {

        this.valid_month = valid_month;
    }

    public String getStartTs() {

        return startTs;
    }

    public void setStartTs(String startTs) {

        this.startTs = startTs;
    }

    public String getEndTs() {

        return endTs;
    }

    public void setEndTs(String endTs) {

        this.endTs = endTs;
    }

    public int getNeed_count() {

        return need_count;
    }

    public void setNeed_count(int need_count) {

        this.need_count = need_count;
    }

    public int getItem_type() {

        return item_type;
    }

    public void setItem_type(int item_type) {

        this.item_type = item_type;
    }

    private int flag1;

    public int getFlag1() {
        return flag1;
    }

    public void setFlag1(int flag1) {
        this.flag1 = flag1;
    }

    @Override
    public String toString() {

        // Null fields print as null. flowTagList prints through ArrayList.toString, and
        // CumulPkgTag does not override toString, so each tag appears as its class name and hash
        // code. rangeType and isMaster are left out of the text.
        return "CumulPkgItem [accu_name=" + accu_name + ", cumul_aready="
                + cumul_aready + ", cumul_left=" + cumul_left
                + ", cumul_total=" + cumul_total + ", unit_time=" + unit_time
                + ", offer_name=" + offer_name + ", valid_month=" + valid_month
                + ", startTs=" + startTs + ", endTs=" + endTs + ", need_count="
                + need_count + ", item_type=" + item_type + ", flowTagList="
                + flowTagList + "flag1=" + flag1 + "]";
    }

}
