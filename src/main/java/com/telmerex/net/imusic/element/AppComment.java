package com.telmerex.net.imusic.element;

//评论
public class AppComment {
    /**
     * 评论id
     */
    public long id;
    /**
     * 评论时间
     */
    public String time;
    /**
     * 评论内容
     */
    public String content;
    /**
     * 分值
     */
    public float score;
}
