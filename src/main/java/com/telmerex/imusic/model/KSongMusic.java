/*
 * Holds one song record as a table row with public fields, and builds a string listing every
 * field. A record starts with state STATE_NOTFINISH, and STATE_FINISH marks the download as
 * finished. toString first checks PatchProxy and returns a patch's result when one is supported.
 */
package com.telmerex.imusic.model;

import com.telmerex.globalLibrary.database.annotation.Column;
import com.telmerex.globalLibrary.database.annotation.Table;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

@Table
public class KSongMusic {
    //0:未下载完成 1:下载完成
    public final static int STATE_NOTFINISH = 0;
    public final static int STATE_FINISH = 1;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Column
    public String singer_name;//歌手名称
    @Column(autoincrement = true)
    public int id;//自增ID
    @Column
    public long quku_songid;//quku平台的歌曲id
    /**
     * isdecode is a plain int, and nothing here fixes which values it takes.
     */
    @Column
    public int isdecode;//是否已解密
    @Column
    public long decodetime;//解密时间
    @Column
    public long song_id;//歌曲Id
    @Column
    public String song_name;//歌曲名称
    @Column
    public String pic_url;//图片
    @Column
    public String song_url;
    @Column
    public String url;//下载地址
    @Column
    public String song_sign_code_url;
    @Column
    public long listen_count;//听的次数
    @Column
    public long kSongtime;//总时间
    @Column
    public String lyric;//歌词
    /**
     * size is kept as a String, unlike the long counts and times around it, so it must be parsed
     * before any arithmetic.
     */
    @Column
    public String size;//大小
    @Column
    public long downloadtime;//下载时间
    @Column
    public String localFilePath;//本地路径
    /**
     * STATE_NOTFINISH is 0, the same as the int default, so a new record reads as unfinished until
     * state is set to STATE_FINISH.
     */
    @Column
    public int state = STATE_NOTFINISH;//状态

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16009, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "KSongMusic{" +
                "id=" + id +
                ", quku_songid=" + quku_songid +
                ", isdecode=" + isdecode +
                ", decodetime=" + decodetime +
                ", song_id=" + song_id +
                ", song_name='" + song_name + '\'' +
                ", singer_name='" + singer_name + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", song_url='" + song_url + '\'' +
                ", url='" + url + '\'' +
                ", song_sign_code_url='" + song_sign_code_url + '\'' +
                ", listen_count=" + listen_count +
                ", kSongtime=" + kSongtime +
                ", lyric='" + lyric + '\'' +
                ", size='" + size + '\'' +
                ", downloadtime=" + downloadtime +
                ", localFilePath='" + localFilePath + '\'' +
                ", state=" + state +
                '}';
    }
}
