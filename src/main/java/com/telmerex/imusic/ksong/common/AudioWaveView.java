package com.telmerex.imusic.ksong.common;

import android.content.Context;
import android.util.AttributeSet;

public class AudioWaveView extends android.view.View {
    public AudioWaveView(Context context) {
        super(context);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
