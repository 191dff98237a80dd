/*
 * Holds one table row of public fields with no methods, and id is auto-incremented.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

@Table
public class KSongResource {
    @Column(autoincrement = true)
    public int id;//自增ID
    @Column
    public long ksongId;
    @Column
    public long resId;
    @Column
    public String kSongName;
    @Column
    public String headImg;
    @Column
    public String descpt;
    @Column
    public String ksongUrl;
    @Column
    public int score;
    @Column
    public long listenCount;
    @Column
    public String memberId;
    @Column
    public long playTime;
    /**
     * state is a long here, not an int as in the other records.
     */
    @Column
    public long state;
    @Column
    public long hotValue;
    @Column
    public long scoreNum;
    @Column
    public int showScore;
    @Column
    public String nickName;
    /**
     * saveDate is a long while createdDate is a String, so the two dates cannot be compared
     * without converting one of them.
     */
    @Column
    public long saveDate;//本地保存时间
    @Column
    public String pic;//封面
    @Column
    public String createdDate;//作品创作时间
}
