package com.fenberen.view.component;

import android.view.View;
import android.view.ViewGroup;

/**
 * Works out a view's measure specs from its aspect ratio (width / height): when one side is
 * WRAP_CONTENT or 0 in its layout and the other is known exactly, the unknown side is set from
 * the known one (padding excluded from the ratio).
 */
public class AspectRatioMeasure {
    /** A pair of measure specs, changed in place. */
    public static class Spec {
        public int width;
        public int height;
    }

    public static void updateMeasureSpec(Spec spec, float aspectRatio, ViewGroup.LayoutParams layoutParams,
                                         int widthPadding, int heightPadding) {
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }
        if (shouldAdjust(layoutParams.height)) {
            int widthSpecSize = View.MeasureSpec.getSize(spec.width);
            int desiredHeight = (int) ((widthSpecSize - widthPadding) / aspectRatio + heightPadding);
            spec.height = View.MeasureSpec.makeMeasureSpec(desiredHeight, View.MeasureSpec.EXACTLY);
        } else if (shouldAdjust(layoutParams.width)) {
            int heightSpecSize = View.MeasureSpec.getSize(spec.height);
            int desiredWidth = (int) ((heightSpecSize - heightPadding) * aspectRatio + widthPadding);
            spec.width = View.MeasureSpec.makeMeasureSpec(desiredWidth, View.MeasureSpec.EXACTLY);
        }
    }

    private static boolean shouldAdjust(int layoutDimension) {
        return layoutDimension == 0 || layoutDimension == ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
