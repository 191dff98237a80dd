/*
 * Carries one public name string, which stays null until a caller assigns it.
 */
package com.telmerex.imusic.alarm.event;

/**
 * 改变闹钟铃声
 */
public class ChangeAlarmClockRingEvent {
    public String name;
}
