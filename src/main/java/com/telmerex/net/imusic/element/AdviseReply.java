package com.telmerex.net.imusic.element;

/**
 * One reply to a feedback message (get_advise_reply_list); feedback is the user's rating of it
 * (1-based), type 0 a reply from the service side.
 */
public class AdviseReply {
    public int id;
    public String content;
    public String time;
    public String flag;
    public int type;
    public int feedback;
}
