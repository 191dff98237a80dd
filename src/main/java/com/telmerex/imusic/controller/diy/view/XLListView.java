package com.telmerex.imusic.controller.diy.view;

import android.content.Context;
import android.util.AttributeSet;

public class XLListView extends android.widget.ListView {
    public XLListView(Context context) {
        super(context);
    }

    public XLListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
