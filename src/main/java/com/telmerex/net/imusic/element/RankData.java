package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * A ranking (get_music_top_list) with its first songs; musictop_type groups the rankings.
 */
public class RankData {
    public long resid;
    public String title;
    public String desc;
    public String pic_url;
    public String big_pic_url;
    public String update_desc;
    public String musictop_type;
    public List<Song> songlist;
}
