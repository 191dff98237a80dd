package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

/** Stand-in for the Ximalaya SDK's DiscoveryRecommendAlbumsList. */
public class DiscoveryRecommendAlbumsList {
    private List<DiscoveryRecommendAlbums> discoveryRecommendAlbumses;

    public List<DiscoveryRecommendAlbums> getDiscoveryRecommendAlbumses() {
        return discoveryRecommendAlbumses;
    }
}
