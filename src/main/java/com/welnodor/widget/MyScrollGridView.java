package com.welnodor.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MyScrollGridView extends android.widget.GridView {
    public MyScrollGridView(Context context) {
        super(context);
    }

    public MyScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
