package com.telmerex.imusic.controller.shakes.view;

import android.content.Context;
import android.util.AttributeSet;

public class LikeButton extends android.widget.FrameLayout {
    public LikeButton(Context context) {
        super(context);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
