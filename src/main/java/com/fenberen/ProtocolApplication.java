/*
 * Keeps one process-wide Application reference: setInstance stores it and getInstance returns it,
 * which is null until set.
 */
package com.fenberen;

import android.app.Application;

import com.meituan.robust.ChangeQuickRedirect;

public class ProtocolApplication {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static Application application;

    public static Application getInstance() {
        return application;
    }

    public static void setInstance(Application app) {
        application = app;
    }
}
