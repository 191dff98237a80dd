package com.telmerex.imusic.o2ting.element;

/**
 * Full book detail; money fields are doubles and point fields are ints.
 */
public class BookDetail {
    public String bookName;//书名
    public String announcerID;//主播id
    public String announcerName;//主播名称
    public String authorName;//作者
    public int authorID;//作者id
    public int stars;//多少星
    public String brief;//简介
    public int collection;//收藏数
    public int readPoints;//阅读积分
    public String status;//状态
    public String statusDescribe;
    public String cover;//封面
    public double price;//价格
    public int audience;//听众数
    public double chapterPrice;//章节价格
    public double rebatePrice;//捆绑章节价格
    public int comments;//评论数
    /**
     * Decides which pricing applies: 1 uses the readPoints fields, 2 uses the yuan price fields.
     */
    public int chargeType;//收费类型（1：阅读点数，2：人民币）
    public int chapterReadPoints;//章节需要的阅读积分
    public int rebateReadPoints;//捆绑章节需要的阅读积分
    public int chapterCount;//章节数量
    public int hits;//人气
    public String lastUpdateTime;//最后更新时间
    public String endTime;//秒杀结束时间
    public String startTime;//秒杀开始时间
    public int freeChapterNumber;//免费章节数量
    /**
     * Total duration is in minutes.
     */
    public int bookTotalDuration;//全部时长（单位分钟）
    public int cPID;
    public String orderMsg;//订阅消息
    public String classOrderMsg;//捆绑订阅消息
    public double classOrderPrice;//捆绑订阅价格
    public int classPointsPrice;//捆绑积点价格（积点类型为1时有效）
    public boolean isFree;//是否是VIP免费
    public int newClassID;
    public String newClassName;
    public int classID;//主分类ID
    public String className;//主分类名称
    public int subClassID;//子分类ID
    public String subClassName;//子分类名称
    public int seriesID;//系列ID
    /**
     * Matches startTime and endTime, which only matter when this is 1.
     */
    public int preferentialtype;//秒杀标识: 0默认 1秒杀 2无法购买

}
