package com.ximalaya.ting.android.opensdk.model.advertis;

import java.util.List;

/** Stand-in for the Ximalaya SDK's AdvertisList. */
public class AdvertisList {
    private List<Advertis> advertisList;

    public List<Advertis> getAdvertisList() {
        return advertisList;
    }
}
