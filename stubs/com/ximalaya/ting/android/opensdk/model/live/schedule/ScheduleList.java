package com.ximalaya.ting.android.opensdk.model.live.schedule;

import java.util.List;

/** Stand-in for the Ximalaya SDK's ScheduleList. */
public class ScheduleList {
    private List<Schedule> mScheduleList;

    public List<Schedule> getmScheduleList() {
        return mScheduleList;
    }
}
