package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

/** Stand-in for the Ximalaya SDK's AlbumList. */
public class AlbumList {
    private List<Album> albums;
    private int totalPage;
    private int totalCount;
    private int currentPage;

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
