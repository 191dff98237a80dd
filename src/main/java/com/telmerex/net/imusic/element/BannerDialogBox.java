/*
 * Plain settings for a banner popup: id, picture, link, show count, days between shows, button
 * text and expiry.
 */
package com.telmerex.net.imusic.element;

/**
 * Description: banner弹框配置
 */
public class BannerDialogBox {

    public int resid;

    public String pic_url;

    public String url;

    /**
     * 弹出次数
     */
    public int count;

    public String isWeb;

    /**
     * 弹框间隔天数
     */
    public int dayCount;

    public String buttonText;

    /**
     * 过期时间
     */
    public String invalidationdate;
}
