package com.telmerex.net.imusic.element;

import com.telmerex.iting.musiclib.model.QQlist;

import java.util.List;

/**
 * The qualities a song can be played in.
 */
public class QQ_Info {
    public List<QQlist> qq_url_list;
}
