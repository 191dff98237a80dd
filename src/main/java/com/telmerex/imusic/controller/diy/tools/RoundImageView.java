package com.telmerex.imusic.controller.diy.tools;

import android.content.Context;
import android.util.AttributeSet;

public class RoundImageView extends android.widget.ImageView {
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
