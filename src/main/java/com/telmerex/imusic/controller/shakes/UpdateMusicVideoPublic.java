/*
 * Event payload holding a music video id and its isPublic flag.
 */
package com.telmerex.imusic.controller.shakes;

/**
 * 公共主页切换作品点赞次数通知事件
 */
public class UpdateMusicVideoPublic {
    public long musicVideoId;
    public int isPublic;
}
