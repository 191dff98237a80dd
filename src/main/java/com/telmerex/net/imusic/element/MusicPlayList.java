/*
 * Holds a playlist's resource id, name, description and picture URL; it has no methods.
 */
package com.telmerex.net.imusic.element;

public class MusicPlayList {
    /**资源ID */
    public int resid;
    /**歌单名*/
    public String songlistname;
    /**描述*/
    public String songlistdes;
    /**歌单图片地址*/
    public String pic_url;
}
