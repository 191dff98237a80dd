/*
 * Plain holder for one album's title, id, cover link, tags, subtitle and isVip flag.
 */
package com.telmerex.iting.musiclib.model;

public class XimalayaAlbum {
    public String albumTitle;
    public long albumId;
    public String albumCoverUrl;
    public String albumTags;
    public String albumSubTitle;
    public int isVip;

}
