/*
 * Serializable pair of a title string and a picture string.
 */
package com.telmerex.iting.musiclib.model;

import java.io.Serializable;

public class MatchExternalPlaylist implements Serializable {
    public String pic;
    public String title;
}
