package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

/** Stand-in for the Ximalaya SDK's DiscoveryRecommendAlbums. */
public class DiscoveryRecommendAlbums {
    private String categoryId;
    private String categoryName;
    private List<Album> albumList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<Album> getAlbumList() {
        return albumList;
    }
}
