package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LyricView extends View {
    public LyricView(Context context) {
        super(context);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
