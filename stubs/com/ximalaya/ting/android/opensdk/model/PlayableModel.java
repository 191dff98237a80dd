package com.ximalaya.ting.android.opensdk.model;

/** Stand-in for the Ximalaya SDK's PlayableModel: an item the player can play, by id and kind. */
public class PlayableModel {
    private long dataId;
    private String kind;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
