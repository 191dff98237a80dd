/*
 * Wraps a list of O2tingrecommendInfo entries under the recommendInfo field.
 */
package com.telmerex.imusic.o2ting.element;

import java.util.List;

public class O2tingRecommendInfoList {
    public List<O2tingrecommendInfo> recommendInfo;

}
