/*
 * Holds one serializable chat message with sender id, nickname and picture; isComMeg defaults to
 * true.
 */
package com.telmerex.iting.musiclib.model;

import java.io.Serializable;

public class ChatMsg implements Serializable {

    public String id;
    public String content;
    public String createDate;
    public String fromMemberId;
    public String fromNickName;
    public String fromPicUrl;

    public boolean isComMeg = true;// 是否为收到的消息


}
