package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The linear layout manager of the live user list. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
