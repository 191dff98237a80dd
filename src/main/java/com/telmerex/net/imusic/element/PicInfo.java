package com.telmerex.net.imusic.element;

/**
 * A picture shown with a ring (get_ring).
 */
public class PicInfo {
    public String picUrl;
}
