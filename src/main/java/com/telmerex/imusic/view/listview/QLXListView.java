package com.telmerex.imusic.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class QLXListView extends ListView {
    public QLXListView(Context context) {
        super(context);
    }

    public QLXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
