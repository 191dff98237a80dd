package com.telmerex.imusic.view.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WheelDatePicker extends LinearLayout {
    public WheelDatePicker(Context context) {
        super(context);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
