package com.telmerex.imusic.view;

import android.support.v4.view.PagerAdapter;

public class LoopPagerAdapterWrapper extends PagerAdapter {
}
