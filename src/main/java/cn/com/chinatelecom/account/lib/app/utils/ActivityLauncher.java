package cn.com.chinatelecom.account.lib.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Starts one of the SDK's pages by class name. */
public class ActivityLauncher {
    public static void start(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
