/*
 * Recommended video record holding a name, a picture link, the singer, a play count and two URL
 * lists. One list holds MvUrlList entries and the other holds MvSectionUrlList entries; both start
 * empty rather than null.
 */
package com.telmerex.iting.musiclib.model;

import com.telmerex.net.imusic.element.ResBase;

import java.util.ArrayList;
import java.util.List;

public class Recommendmv extends ResBase {
    /**
     * 视频名称
     */
    public String name;
    /**
     * mv链接地址列表
     */
    public List<MvUrlList> mvurlist = new ArrayList<>();
    /**
     * mv链接地址
     */
    public List<MvSectionUrlList> mvsectionurlist = new ArrayList<>();
    /**
     * 图片链接
     */
    public String pic_url;
    /**
     * 歌手名称
     */
    public String singer_name;
    /**
     * 播放次数
     */
    public int listen_count;

}
