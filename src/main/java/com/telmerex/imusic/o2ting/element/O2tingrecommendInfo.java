/*
 * One recommendation entry, with ids, titles, a display type, a linked page URL and a product id.
 */
package com.telmerex.imusic.o2ting.element;

public class O2tingrecommendInfo {
    public int recommendId; //推荐ID
    public String name; //推荐书名
    public String subTitle;
    public String displayType;
    public int    audioId;//书的ID
    public String wapUrl; //推荐广告URL
    public int productId;//2048表示图片或者Q币

}
