package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.util.AttributeSet;

public class WylMediaControl extends android.widget.FrameLayout {
    public WylMediaControl(Context context) {
        super(context);
    }

    public WylMediaControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
