package com.telmerex.imusic.controller.diy.ringedit.ringdroid;

import android.content.Context;
import android.util.AttributeSet;

public class WaveformView extends android.view.View {
    public WaveformView(Context context) {
        super(context);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
