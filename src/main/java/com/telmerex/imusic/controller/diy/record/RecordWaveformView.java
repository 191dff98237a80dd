package com.telmerex.imusic.controller.diy.record;

import android.content.Context;
import android.util.AttributeSet;

public class RecordWaveformView extends android.view.View {
    public RecordWaveformView(Context context) {
        super(context);
    }

    public RecordWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
