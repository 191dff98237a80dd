package com.telmerex.imusic.ximalaya;

import android.content.Context;
import android.util.AttributeSet;

public class TagFlowLayout extends android.view.ViewGroup {
    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
