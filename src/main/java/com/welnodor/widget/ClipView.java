package com.welnodor.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ClipView extends android.view.View {
    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
