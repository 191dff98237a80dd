package com.telmerex.imusic.controller.lottery.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewFlow extends android.widget.AdapterView {
    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
