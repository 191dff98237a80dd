package com.ximalaya.ting.android.opensdk.model.album;

/** Stand-in for the Ximalaya SDK's Album. */
public class Album {
    private long id;
    private String albumTitle;
    private String albumTags;
    private String albumIntro;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private com.ximalaya.ting.android.opensdk.model.user.Announcer announcer;
    private long playCount;
    private long includeTrackCount;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public com.ximalaya.ting.android.opensdk.model.user.Announcer getAnnouncer() {
        return announcer;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }
}
