package com.telmerex.imusic.mv;

import android.content.Context;
import android.util.AttributeSet;

public class VideoView extends android.view.SurfaceView {
    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
