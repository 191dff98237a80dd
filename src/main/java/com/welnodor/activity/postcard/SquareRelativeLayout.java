/*
 * Makes a RelativeLayout square. It takes the width it would normally get and measures itself and
 * its children with that value as an exact size in both directions, ignoring the height the parent
 * offered.
 */
package com.welnodor.activity.postcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    
    public SquareRelativeLayout(Context context) {
        super(context);
    }
    
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 returns the spec's size for AT_MOST and EXACTLY, and 0 for
        // UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        //使宽高相同
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Passing the exact width spec for both dimensions makes RelativeLayout set a
        // width-by-width measured size, replacing the dimensions set just above.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
