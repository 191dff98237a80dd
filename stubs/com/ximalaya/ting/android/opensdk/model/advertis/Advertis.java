package com.ximalaya.ting.android.opensdk.model.advertis;

/** Stand-in for the Ximalaya SDK's Advertis. */
public class Advertis {
    private long adid;
    private String name;
    private String soundUrl;

    public long getAdid() {
        return adid;
    }

    public String getName() {
        return name;
    }

    public String getSoundUrl() {
        return soundUrl;
    }
}
