package com.welnodor.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalNewListView extends android.widget.HorizontalScrollView {
    public HorizontalNewListView(Context context) {
        super(context);
    }

    public HorizontalNewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
