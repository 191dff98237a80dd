/*
 * Public-field data holder with no methods or checks; its values are whatever callers assign.
 */
package com.telmerex.net.imusic.element;

/**
 * 描述：秀场模型
 **/
public class ShowModel {

    public String title;

    public long showId;

    public String cover;

    public String desc;

    public long itemCount;

    public long categoryId;

    public String url;

    public int resType;

    public String author;

    public long listenCount;

    public String player;

    public String tagName;

    public String type;
}
