package com.telmerex.imusic.controller.diy.view;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchButton extends android.widget.CheckBox {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
