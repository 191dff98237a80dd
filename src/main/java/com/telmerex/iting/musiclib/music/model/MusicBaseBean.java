/*
 * Base class for the music section beans, carrying only a public section title string.
 */
package com.telmerex.iting.musiclib.music.model;

public class MusicBaseBean {
    public String sectionTitle;
}
