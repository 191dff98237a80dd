package com.cocosw.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClosableSlidingLayout extends FrameLayout {
    public ClosableSlidingLayout(Context context) {
        super(context);
    }

    public ClosableSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
