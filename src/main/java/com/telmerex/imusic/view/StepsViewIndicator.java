package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StepsViewIndicator extends View {
    public StepsViewIndicator(Context context) {
        super(context);
    }

    public StepsViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
