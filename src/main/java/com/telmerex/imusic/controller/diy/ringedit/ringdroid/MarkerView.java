package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import android.content.Context;
import android.util.AttributeSet;

public class MarkerView extends android.widget.ImageView {
    public MarkerView(Context context) {
        super(context);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
