package com.telmerex.imusic.controller.shakes.progressbar;

import android.content.Context;
import android.util.AttributeSet;

public class SmoothProgressBar extends android.widget.ProgressBar {
    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
