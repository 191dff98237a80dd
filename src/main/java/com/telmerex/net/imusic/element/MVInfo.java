/*
 * Adds a title, play count, picture, singer name and two lists of type-and-URL entries to ResBase;
 * the entry classes are non-static, so creating one needs an MVInfo instance.
 */
package com.telmerex.net.imusic.element;

import java.util.List;

public class MVInfo extends ResBase {
    public int play_count;
    public String title;
    public List<MvUrlList> mv_url_list;
    public String pic_url;
    public String singer_name;
    public List<MvSectionUrlList> mv_section_url_list;

    public class MvUrlList{
        public int type;
        public String mv_url;
    }
    public class MvSectionUrlList{
        public int type;
        public String mv_url;
    }
}
