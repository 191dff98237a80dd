package com.cocosw.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

/**
 * What a bottom sheet dialog needs to know of translucent system bars: a, whether the navigation
 * bar is translucent (content then runs under it); b, the status bar height; a(Context), the
 * navigation bar height.
 */
class TranslucentHelper {
    final boolean a;
    final int b;

    TranslucentHelper(Dialog dialog, Context context) {
        Window window = dialog.getWindow();
        a = window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        b = dimension(context, "status_bar_height");
    }

    int a(Context context) {
        return dimension(context, "navigation_bar_height");
    }

    private static int dimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
