/*
 * Groups a list of KSong items with a title; it has no methods.
 */
package com.telmerex.net.imusic.element;

import java.util.List;

public class KsongModel {
    public List<KSong> data;
    public String title;
}
