/*
 * Plain data holder for one entry of the chat-list response; it has no methods.
 */
package com.telmerex.imusic.live.cmd.element;

public class Chat {
    public String headImage;
    public int giftType;
    public String videoChatTime;
    public String memberId;
    public int chatType;
    public String nickName;
    public String createdTime;
    public long sid;
    public int giftCount;
    public String content;
}
