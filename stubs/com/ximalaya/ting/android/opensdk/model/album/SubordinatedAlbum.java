package com.ximalaya.ting.android.opensdk.model.album;

/** Stand-in for the Ximalaya SDK's SubordinatedAlbum: the album a track belongs to. */
public class SubordinatedAlbum {
    private long albumId;
    private String albumTitle;
    private String coverUrlLarge;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
