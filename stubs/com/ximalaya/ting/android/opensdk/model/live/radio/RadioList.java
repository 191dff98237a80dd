package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.List;

/** Stand-in for the Ximalaya SDK's RadioList. */
public class RadioList {
    private List<Radio> radios;
    private int totalPage;

    public List<Radio> getRadios() {
        return radios;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
