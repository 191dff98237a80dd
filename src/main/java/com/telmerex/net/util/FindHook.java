package com.telmerex.net.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an Xposed hook framework is present: its bridge class loadable, or its installer
 * app installed.
 */
public class FindHook {
    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";
    private static final String XPOSED_INSTALLER = "de.robv.android.xposed.installer";

    public static boolean isHook(Context context) {
        try {
            Class.forName(XPOSED_BRIDGE, false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (Throwable ignored) {
        }
        try {
            context.getPackageManager().getPackageInfo(XPOSED_INSTALLER, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
