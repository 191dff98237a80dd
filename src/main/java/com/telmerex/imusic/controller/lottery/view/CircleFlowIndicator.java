package com.telmerex.imusic.controller.lottery.view;

import android.content.Context;
import android.util.AttributeSet;

public class CircleFlowIndicator extends android.view.View {
    public CircleFlowIndicator(Context context) {
        super(context);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
