/*
 * Carries one public integer type, which its only constructor sets.
 */
package com.telmerex.imusic.alarm.event;

/**
 * 关闭闹钟
 */
public class AlarmClockCloseEvent {
    public int type = 0;

    public AlarmClockCloseEvent(int i) {
        type = i;
    }
}
