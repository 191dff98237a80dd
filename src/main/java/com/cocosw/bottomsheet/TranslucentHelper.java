package com.cocosw.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

/**
 * What a bottom sheet dialog needs to know of translucent system bars: navBarTranslucent, whether
 * the navigation bar is translucent (content then runs under it); statusBarHeight, the status bar
 * height; navigationBarHeight(Context), the navigation bar height.
 */
class TranslucentHelper {
    final boolean navBarTranslucent;
    final int statusBarHeight;

    TranslucentHelper(Dialog dialog, Context context) {
        Window window = dialog.getWindow();
        navBarTranslucent = window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        statusBarHeight = dimension(context, "status_bar_height");
    }

    int navigationBarHeight(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    private static int dimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
