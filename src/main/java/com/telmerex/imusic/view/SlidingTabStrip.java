package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list-driven tab strip under the name some screens use; it is VideoSlidingTabStrip.
 */
public class SlidingTabStrip extends VideoSlidingTabStrip {
    public SlidingTabStrip(Context context) {
        super(context);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
