/*
 * Plain album summary: id, creation date, title, picture, share link and singer.
 */
package com.telmerex.net.imusic.element;

public class AlbumInfo {
    public long resid;
    public String create_date;
    public String title;
    public String pic_url;
    public String shareUrl;
    public long singer_id;
    public String singer_name;
}
