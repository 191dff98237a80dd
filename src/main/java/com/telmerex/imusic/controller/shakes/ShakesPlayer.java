package com.telmerex.imusic.controller.shakes;

import android.content.Context;
import android.util.AttributeSet;

public class ShakesPlayer extends android.widget.FrameLayout {
    public ShakesPlayer(Context context) {
        super(context);
    }

    public ShakesPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
