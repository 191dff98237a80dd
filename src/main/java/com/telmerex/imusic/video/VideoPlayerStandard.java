package com.telmerex.imusic.video;

import android.content.Context;
import android.util.AttributeSet;

public class VideoPlayerStandard extends android.widget.FrameLayout {
    public VideoPlayerStandard(Context context) {
        super(context);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
