package com.telmerex.imusic.controller.diy.view.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;

public class DragSortListView extends android.widget.ListView {
    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
