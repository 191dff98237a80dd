package com.telmerex.net.imusic.element;

//广告详情
public class AdvertiseData {
    /**
     * Every field is a String, clk included, so compare it with "1" or "2", not with ints.
     */
    public String ad_id;//图文消息id
    public String mainimage;//图文消息图片
    public String imptracker;//展示监测url
    public String clk;//点击打开类型 1：外链 2：图文消息
    public String clktracker;//点击监测url
    public String custom_id;//该字段可为空
}
