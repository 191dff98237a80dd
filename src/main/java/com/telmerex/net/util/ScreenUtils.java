package com.telmerex.net.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels; a null context (a fragment's constructor passes getActivity()) reads the system's.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
        return dm.heightPixels;
    }
}
