/*
 * Plain Serializable holder for a user-made song entry. It carries server data such as ids,
 * counts, state and URLs, plus flags the client sets for playing, loading and liking.
 */
package com.telmerex.net.imusic.element;

import java.io.Serializable;

/**
 * 个人或者公共制作位置
 * 
 */
public class DiyProduct implements Serializable {
    /**
     * No field is transient, so the client-side flags further down, such as isPlaying and
     * isLoading, are serialized along with the server data.
     */
    public long diyId;
    public String memberId;
    /**
     * 歌曲名称
     */
    public String diyName;
    /**日期
     *
     */
    public String date;
    /**描述
     *
     */
    public String description;
    /**图的地址
     *
     */
    public String picUrl;
    // 作品播放地址
    public String diyUrl;
    /*播放次数*/
    public int playTime;
    /*赞*/
    public int zans;
    /*评论*/
    public int comments;
    /*分享地址*/
    public String shareUrl;
    public int crs;
    public int listens;
    /**
     * 1: 制作完成，可分享
     * 2: 已经下架，无法分享
     * 3：制作失败，已删除
     */
    public int state;

    /**是否是敬请期待标识*/
    public boolean isLocalProduct;

	// 作品类型
	public int diyType;

    public String userId;
    public String userName;
    public String userImg;
    // 作品数
    public int totals;
    

    /************** 前端添加的字段  *********/
    /**
     * 点赞成功标识
     */
    public boolean isGoodSuccess;
    /**
     * 是否在播放
     */
    public boolean isPlaying;
    /**
     * 是否在加载
     */
    public boolean isLoading;
    /**
     * 赞前面文字
     */
    public String likeBefore;
    public int commentCount;

    /**
     * 开通创作人歌曲地跳转状态
     */
    public boolean openCrDiyFlag;

}
