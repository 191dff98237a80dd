package com.telmerex.imusic.controller.diy.view;

import android.content.Context;
import android.util.AttributeSet;

public class RoundProgressBar extends android.view.View {
    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
