package com.telmerex.imusic.video;

import android.content.Context;
import android.util.AttributeSet;

public class VideoPlayer extends android.widget.FrameLayout {
    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
