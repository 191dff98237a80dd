/*
 * Holds one table row of public fields with no methods. id is auto-incremented, and callers read
 * and write every other field directly.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;

@Table
public class KSongRecord {
    @Column(autoincrement = true)
    public int id;
    @Column
    public String mixFilePath;
    @Column
    public long qukuSongId;
    @Column
    public long songId;

    @Column
    public String ksongName;
    @Column
    public String ksingerName;
    @Column
    public String pic;
    @Column
    public long totalByteLength;
    @Column
    public long totalScore;
    @Column
    public long timeStamp;
    @Column
    public int playTime;
    @Column
    public int averageScore;
}
