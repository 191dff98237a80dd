/*
 * A FrameLayout that takes the width it is given as its height as well.
 */
package com.telmerex.iting.musiclib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Ctrl_SquareFrameLayout extends FrameLayout {
    @SuppressLint("NewApi")
    public Ctrl_SquareFrameLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public Ctrl_SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Ctrl_SquareFrameLayout(Context context) {
        super(context);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a 0 minimum yields the spec size for AT_MOST and EXACTLY, and 0 for
        // UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        int hRealMode = MeasureSpec.EXACTLY;
        int wRealSpec = MeasureSpec.makeMeasureSpec(childWidthSize, hRealMode);
        // The same EXACTLY spec goes to both axes, so a 300px-wide slot in a 500px-tall area
        // measures 300 by 300.
        super.onMeasure(wRealSpec, wRealSpec);
    }

}
