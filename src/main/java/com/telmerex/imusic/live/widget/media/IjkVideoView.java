package com.telmerex.imusic.live.widget.media;

import android.content.Context;
import android.util.AttributeSet;

public class IjkVideoView extends android.widget.FrameLayout {
    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
