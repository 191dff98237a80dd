package com.telmerex.imusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that a DrawController redraws from its own thread; cacheBitmap is the bitmap it draws
 * into.
 */
public abstract class ViewControllable extends View {
    public Bitmap cacheBitmap;

    public ViewControllable(Context context) {
        super(context);
    }

    public ViewControllable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
