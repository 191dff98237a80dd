/*
 * Plain holder for one activity's display data, content, schedule strings and link settings; entry
 * and hrefOpenType use the numeric codes noted beside them.
 */
package com.telmerex.net.imusic.element;

public class Active {
    public long id;
    public String name;
    public String desc;
    public String logo;
    public String icon;

    public String content;//活动内容
    public String href;//跳转链接或者是活动id号，看活动入口
    public String param;//参数
    public int hrefOpenType;//外部链接打开方式（1有标头、2无标头5弹窗）
    public int entry;//0未知1外链2代码3H5
    public String joinRule;//参与规则说明
    public String winnerNames;//获奖名单
    public String fromDate;//开始时间
    public String endDate;//结束时间
    public String collectInfo;//收集信息描述
    public String status;
}
