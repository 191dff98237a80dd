package com.telmerex.imusic.controller.more.msgcenter;

import android.content.Context;
import android.util.AttributeSet;

public class CircleBadgeView extends android.widget.TextView {
    public CircleBadgeView(Context context) {
        super(context);
    }

    public CircleBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
