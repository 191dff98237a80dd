package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The control bar over the live video (its buttons are the activity's); show makes it visible. */
public class WylMediaControl extends FrameLayout {
    public WylMediaControl(Context context) {
        super(context);
    }

    public WylMediaControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
