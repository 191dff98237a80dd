package com.ximalaya.ting.android.opensdk.model.track;

/** Stand-in for the Ximalaya SDK's Track. */
public class Track extends com.ximalaya.ting.android.opensdk.model.PlayableModel {
    private String trackTitle;
    private String trackIntro;
    private String trackTags;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private com.ximalaya.ting.android.opensdk.model.user.Announcer announcer;
    private com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum album;
    private int duration;
    private int playCount;
    private String playUrl32;
    private String playUrl64;
    private String playUrl24M4a;
    private String playUrl64M4a;
    private String downloadUrl;
    private long updatedAt;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackTags() {
        return trackTags;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public void setTrackIntro(String trackIntro) {
        this.trackIntro = trackIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public com.ximalaya.ting.android.opensdk.model.user.Announcer getAnnouncer() {
        return announcer;
    }

    public com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum getAlbum() {
        return album;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getPlayUrl24M4a() {
        return playUrl24M4a;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
