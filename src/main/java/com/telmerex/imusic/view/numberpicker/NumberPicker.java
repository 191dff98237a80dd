package com.telmerex.imusic.view.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's number picker; it is the platform's, under the name the time picker builds on.
 */
public class NumberPicker extends android.widget.NumberPicker {
    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
