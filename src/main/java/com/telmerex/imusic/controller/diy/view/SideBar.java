package com.telmerex.imusic.controller.diy.view;

import android.content.Context;
import android.util.AttributeSet;

public class SideBar extends android.view.View {
    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
