package com.telmerex.net.imusic.element;

import java.util.List;

/**
 * A message of the message centre (get_notifies). kind tells what it is about, isRead 0/1,
 * param the JSON of the resource it opens, displayType 2 a message with an image.
 */
public class Notification {
    public Long id;
    public Integer kind;
    public Integer isRead;
    public Integer canDelete;
    public Integer displayType;
    public String message;
    public String createdDate;
    public String expireDate;
    public List<String> image;
    public String param;
    public long resId;
    public String resName;
    public int resType;
    public String url;
    public String memberId;
}
