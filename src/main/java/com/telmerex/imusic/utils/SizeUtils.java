package com.telmerex.imusic.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** Sizes, colours and drawables of the app's resources. */
public class SizeUtils {
    private static SizeUtils instance;
    private final Context context;

    private SizeUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SizeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SizeUtils(context);
        }
        return instance;
    }

    public int getDip2Int(float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getColor(int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
