package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StepsView extends LinearLayout {
    public StepsView(Context context) {
        super(context);
    }

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
