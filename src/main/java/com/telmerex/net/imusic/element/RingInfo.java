package com.telmerex.net.imusic.element;

/**
 * A ring of a ring resource (get_ring).
 */
public class RingInfo {
    public long ringId;
    public String ringName;
    public String ringUrl;
}
