package com.telmerex.net.imusic.element;

/**
 * Fields are boxed, so a value that was never set stays null.
 */
public class Channel {
    public Long id;// 频道ID
    public String name;// 频道名称
    /**
     * 1 means subscribed and 0 means not subscribed.
     */
    public Integer isSubscribe;// 是否订购 1是，0否
}
