/*
 * ImageView whose height is its measured width times aspectRatio, so the default ratio of 1 gives
 * a square. The width comes from normal ImageView measurement, and the parent's height constraint
 * is overridden.
 */
package com.telmerex.imusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SquareImageView extends ImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private float aspectRatio = 1;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 19234, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A ratio of zero or less becomes 1 and stays 1 until setAspectRatio is called again.
            if (aspectRatio <= 0) {
                aspectRatio = 1;
            }
            // Example: width 300 and ratio 1.5 give height 450; the product is truncated, so ratio
            // 0.333 gives 99.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * aspectRatio));
        }
    }

    /**
     * Requests no remeasure; the ratio applies at the next measure pass.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
