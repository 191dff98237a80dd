/*
 * Serializable single message with an id, its text content and a creation date string.
 */
package com.telmerex.iting.musiclib.model;

import java.io.Serializable;

public class PersonalMsgContent implements Serializable{

    public String id;
    public String content;
    public String createDate;
}
