package com.ximalaya.ting.android.opensdk.model.live.schedule;

/** Stand-in for the Ximalaya SDK's LiveAnnouncer. */
public class LiveAnnouncer {
    private long id;
    private String nickName;

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }
}
