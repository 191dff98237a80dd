package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

/** Stand-in for the Ximalaya SDK's TrackList. */
public class TrackList {
    private long albumId;
    private String albumTitle;
    private String albumIntro;
    private long categoryId;
    private String coverUrlMiddle;
    private int totalCount;
    private int totalPage;
    private List<Track> tracks;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
