package com.telmerex.imusic.controller.shakes.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The thin loading bar of the shakes player: an indeterminate progress bar. */
public class SmoothProgressBar extends ProgressBar {
    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
