/*
 * Serializable summary of a private-message thread with one sender: the sender's id, nickname and
 * picture, the latest content and its time, the full message list and a blacklist flag.
 */
package com.telmerex.iting.musiclib.model;

import java.io.Serializable;
import java.util.List;

public class PersonalMsg implements Serializable {

    public String fromMemberId;
    public String fromNickName;
    public String fromPicUrl;
    public boolean isUnread = true;

    public String lastContent;
    public String lastContentCreateDate;

    public List<PersonalMsgContent> personalMsgContentList;

    public boolean isBlacklist;
}
