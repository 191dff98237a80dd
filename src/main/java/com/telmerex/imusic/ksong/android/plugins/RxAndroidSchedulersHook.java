/*
 * Default hook kept as one shared instance, which supplies no main-thread scheduler and passes
 * scheduled actions through unchanged.
 */
package com.telmerex.imusic.ksong.android.plugins;

import com.meituan.robust.ChangeQuickRedirect;

import rx.Scheduler;
import rx.functions.Action0;

public class RxAndroidSchedulersHook {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final RxAndroidSchedulersHook DEFAULT_INSTANCE = new RxAndroidSchedulersHook();

    public static RxAndroidSchedulersHook getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returning null means this hook gives no scheduler of its own.
     */
    public Scheduler getMainThreadScheduler() {
        return null;
    }

    public Action0 onSchedule(Action0 action) {
        return action;
    }
}
