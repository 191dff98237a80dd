/*
 * Table row for a cached video listing entry, holding counts, owner, times, play and share
 * addresses, and the time it was saved.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

/**
 * 视频资源
 *
 */
@Table
public class VideoResource {
    @Column
    public int commentsNum; //评论数量
    @Column
    public String description;
    @Column
    public long category; //类型名
    @Column
    public String tags;
    @Column
    public long playCount;
    @Column
    public String logo;
    @Column
    public String ownerId;
    @Column
    public String createTime;
    @Column
    public String publishTime;
    @Column
    public String name;
    @Column
    public String playPath;
    @Column
    public String picUrl;
    @Column
    public long videoId;
    @Column
    public long trackLength;
    @Column
    public String nickName;//昵称
    @Column
    public int position;//在列表中的位置
    /**
     * Local row key assigned on insert, separate from the server's videoId.
     */
    @Column(autoincrement = true)
    public int id;
    /**
     * Time the row was stored, set by whoever inserts it.
     */
    @Column
    public long saveDate;
    @Column
    public String shareVideoUrl;
}
