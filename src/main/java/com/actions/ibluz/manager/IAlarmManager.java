package com.actions.ibluz.manager;

import java.util.List;

/**
 * The speaker's own alarms, their rings and ring folders.
 */
public interface IAlarmManager {
    void set(BluzManagerData.AlarmEntry alarm);

    void remove(BluzManagerData.AlarmEntry alarm);

    void removeAll();

    List<BluzManagerData.AlarmEntry> getList();

    List<BluzManagerData.RingEntry> getRingList();

    List<BluzManagerData.FolderEntry> getRingFolderList();

    void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener);

    void snooze();

    void off();

    void getSnoozeMessage(BluzManagerData.OnSnoozeMessageReadyListener listener);

    void setSnoozeMessage(int hour, int minute, int second);
}
