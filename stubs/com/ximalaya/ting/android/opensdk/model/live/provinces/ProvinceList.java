package com.ximalaya.ting.android.opensdk.model.live.provinces;

import java.util.List;

/** Stand-in for the Ximalaya SDK's ProvinceList. */
public class ProvinceList {
    private List<Province> provinceList;

    public List<Province> getProvinceList() {
        return provinceList;
    }
}
