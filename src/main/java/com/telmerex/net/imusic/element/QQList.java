package com.telmerex.net.imusic.element;

/**
 * The listen address of a song.
 */
public class QQList {
    public String url;
}
