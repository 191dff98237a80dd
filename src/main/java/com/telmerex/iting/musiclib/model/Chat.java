/*
 * Holds one chat record; the boxed fields let each value be null when absent.
 */
package com.telmerex.iting.musiclib.model;

public class Chat {

    public Long sid;
    public String videoChatTime;
    public Integer chatType;
    public String createdTime;
    public Integer giftType;
    public String headImage;
    public Integer giftCount;
    public String content;
}
