package com.obvaro.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

class DisplayUtil {
    static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when the view is shown and at least half of its area is on screen. */
    static boolean isWellShown(View view) {
        if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return 2L * rect.width() * rect.height() >= (long) view.getWidth() * view.getHeight();
    }
}
