package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

/** Stand-in for the Ximalaya SDK's SearchTrackList. */
public class SearchTrackList {
    private List<Track> tracks;
    private int totalPage;
    private int totalCount;

    public List<Track> getTracks() {
        return tracks;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
