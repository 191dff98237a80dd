/*
 * Holds one public, mutable message string passed in at construction.
 */
package com.telmerex.imusic.controller.homeview;

public class MsgUpdateEvent {
    public String msg;

    public MsgUpdateEvent(String msg) {
        this.msg = msg;
    }
}
