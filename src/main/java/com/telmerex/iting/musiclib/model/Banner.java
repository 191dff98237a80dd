/*
 * Holds one banner entry on top of ResBase: content id, picture links, name, type, target url,
 * share note and display flags.
 */
package com.telmerex.iting.musiclib.model;

import com.telmerex.net.imusic.element.ResBase;

public class Banner extends ResBase {
    public long content_id;
    public String large_pic_url;
    public String name;
    public String pic_url;
    public String type;
    public String url;
    public String isWeb;
    public int isUseDefaultUA;
    public String shareNote;
    public String children_type;

}
