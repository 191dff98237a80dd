package com.ximalaya.ting.android.opensdk.model.live.program;

import java.util.List;

/** Stand-in for the Ximalaya SDK's Program. */
public class Program {
    private long programId;
    private String programName;
    private List<com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer> announcerList;

    public long getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public List<com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer> getAnnouncerList() {
        return announcerList;
    }
}
