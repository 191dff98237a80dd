/*
 * Describes one SMS: its direction, how it was received, and its addr and body, which both default
 * to empty strings.
 */
package com.mivatec.common.events;

public class SmsEvent {

    public enum SmsType {
        IN,
        OUT,
    }

    public enum SmsGetter {
        OBSERVER,
        BROADCAST
    }

    public SmsType type;
    public SmsGetter getter;
    public String addr = "";
    public String body = "";

}
