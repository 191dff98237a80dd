/*
 * Groups a member id, nick name and head image with one KSong.
 */
package com.telmerex.net.imusic.element;

public class KsongCreator {
    public String memberId;
    public String nickName;
    public String headImg;
    public KSong ksong;
}
