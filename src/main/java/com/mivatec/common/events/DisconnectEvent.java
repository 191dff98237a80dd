/*
 * Event object for a disconnection, carrying a long time value that the caller sets.
 */
package com.mivatec.common.events;

public class DisconnectEvent {

    public long time;

}
