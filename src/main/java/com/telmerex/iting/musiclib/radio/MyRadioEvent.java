/*
 * Event object that carries a single message string.
 */
package com.telmerex.iting.musiclib.radio;

public class MyRadioEvent {
    public String msg;

    public MyRadioEvent(String msg) {
        this.msg = msg;
    }
}
