package com.cn21.ued.apm.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cn21.ued.apm.screenshot.ApmDataUploader;
import com.cn21.ued.apm.util.UxSdkCore;

/**
 * Watches each page's visit (on pause its taps and fragments are reported) and the app going to
 * the background: then what is queued goes out (or is stored) at once.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final LifecycleCallbacks instance = new LifecycleCallbacks();

    private int started;

    public static LifecycleCallbacks getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        final ApmDataUploader uploader = UxSdkCore.getInitDataThread();
        if (started == 0 && uploader != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploader.sendPeriodicPackage(false);
                }
            }).start();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        UxSdkCore.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        UxSdkCore.onActivityPaused(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
