package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.util.AttributeSet;

public class WylVideoView extends android.view.SurfaceView {
    public WylVideoView(Context context) {
        super(context);
    }

    public WylVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
