package com.ximalaya.ting.android.opensdk.model.live.schedule;

/** Stand-in for the Ximalaya SDK's Schedule. */
public class Schedule extends com.ximalaya.ting.android.opensdk.model.PlayableModel {
    private long radioId;
    private String startTime;
    private String endTime;
    private String listenBackUrl;
    private int radioPlayCount;
    private long updateAt;
    private com.ximalaya.ting.android.opensdk.model.live.program.Program relatedProgram;

    public long getRadioId() {
        return radioId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getListenBackUrl() {
        return listenBackUrl;
    }

    public int getRadioPlayCount() {
        return radioPlayCount;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public com.ximalaya.ting.android.opensdk.model.live.program.Program getRelatedProgram() {
        return relatedProgram;
    }
}
