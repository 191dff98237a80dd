/*
 * Notification entry for a comment or a like on one, with the resource, author details and read
 * state; parent holds a list of entries of this same type.
 */
package com.telmerex.net.imusic.element;

import java.util.List;

public class CommentLikeNotify {
    public int resType;
    public long resId;
    public long uniqueId;
    public long parentId;
    public String nickName;


    public String createdTime;
    public String headImage;
    public String content;
    public String memberId;
    //是否被删除
    public String isDelete;
    public List<CommentLikeNotify> parent;
    //0、评论 1、评论的点赞
    public int type;
    //0：未被读
    public int unread;

    public String singer;//歌手名字
    public String resName;//资源名称
}
