package com.telmerex.imusic.cr;

import android.content.Context;
import android.util.AttributeSet;

public class CircleProgress extends android.view.View {
    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
