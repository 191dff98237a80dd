/*
 * Event whose only data is the tag name passed to its constructor.
 */
package com.telmerex.imusic.controller.songForm;

public class TagEvent {
    public String tagName;

    public TagEvent(String name) {
        this.tagName = name;
    }
}
