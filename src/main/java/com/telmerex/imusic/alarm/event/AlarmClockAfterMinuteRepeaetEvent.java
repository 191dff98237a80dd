/*
 * An empty class with no fields, so only its type carries meaning.
 */
package com.telmerex.imusic.alarm.event;

public class AlarmClockAfterMinuteRepeaetEvent {
}
