package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrollOutLayout extends FrameLayout {
    public ScrollOutLayout(Context context) {
        super(context);
    }

    public ScrollOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
