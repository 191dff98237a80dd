/*
 * Immutable event carrying a video or live-room id with its comment count, read back through the
 * two getters.
 */
package com.telmerex.imusic.live.ui;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 描述：评论的EventBus
 */
public class CommentEventBus {
    public static ChangeQuickRedirect changeQuickRedirect;

    //视频ID或者直播间ID
    private long videoId;
    //评论数
    private int commentNum;

    public CommentEventBus(Long viderId, int commentNum) {
        // The Long argument is unboxed here, so passing a null id throws a NullPointerException.
        this.videoId = viderId;
        this.commentNum = commentNum;
    }

    public long getVideoId() {
        return videoId;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
