/*
 * Song entry built on ResBase with price, listen count as both text and number, and a zlListenURL
 * playback record.
 */
package com.telmerex.net.imusic.element;

public class newSong extends ResBase {

    public Integer song_id;//歌曲ID
    public String singer_name;//歌手名
    public int price;//价格
    public String listen_countstr;//收听数
    public long listen_count;//收听数
    public int colorRingId;//彩铃id
    public Integer singer_id;                //歌手ID
    public zlListenURL m_zlListenURL;

    public String validity;
}
