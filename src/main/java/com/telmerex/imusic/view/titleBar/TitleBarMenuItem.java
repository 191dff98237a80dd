package com.telmerex.imusic.view.titleBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitleBarMenuItem extends LinearLayout {
    public TitleBarMenuItem(Context context) {
        super(context);
    }

    public TitleBarMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
