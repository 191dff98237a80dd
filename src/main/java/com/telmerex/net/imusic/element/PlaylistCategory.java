package com.telmerex.net.imusic.element;

/**
 * A song-list tag of one tag type (get_share_tags); isSelect is the screen's choice.
 */
public class PlaylistCategory {
    public String type;
    public String name;
    public boolean isSelect;
}
