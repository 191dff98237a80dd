package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {
    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
