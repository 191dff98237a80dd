package cn.com.chinatelecom.account.lib.app.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads settings the app declares in its manifest. */
public class DisplayUtil {
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftKeyboard(Context context) {
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            ((android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** A meta-data value of an activity, or false when it has none. */
    public static Object getMetaData(Context context, String activityClass, String key) {
        try {
            Bundle b = context.getPackageManager().getActivityInfo(new ComponentName(context, activityClass), PackageManager.GET_META_DATA).metaData;
            if (b != null && b.containsKey(key)) {
                return b.get(key);
            }
        } catch (Exception e) {
        }
        return Boolean.FALSE;
    }
}
