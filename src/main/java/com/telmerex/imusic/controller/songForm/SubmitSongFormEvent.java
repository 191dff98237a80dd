/*
 * Event without data; posting it makes the playlist-picking fragment reload its list.
 */
package com.telmerex.imusic.controller.songForm;

public class SubmitSongFormEvent {
    public SubmitSongFormEvent() {

    }
}
