package com.telmerex.net.imusic.element;

import java.io.Serializable;

/**
 * One feedback message the user sent (get_advise_list); flag 0 means it has no reply yet.
 */
public class Advise implements Serializable {
    public int id;
    public String content;
    public String time;
    public int flag;
}
