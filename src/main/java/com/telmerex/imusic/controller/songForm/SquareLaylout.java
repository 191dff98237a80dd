/*
 * A RelativeLayout that always gives itself and its children a square size based on the width it
 * is offered.
 */
package com.telmerex.imusic.controller.songForm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLaylout extends RelativeLayout {

    public SquareLaylout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public SquareLaylout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLaylout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with minimum 0 takes the size the parent allows, so the measured width
        // can then be read back.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // 用宽度计算Item大小
        int childWidth = getMeasuredWidth();
        int childHeight = getMeasuredHeight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        // The height spec is also built from the width. For example, a parent offering 300 by 500
        // produces a 300 by 300 layout.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSpec, childHeightSpec);
    }


}
