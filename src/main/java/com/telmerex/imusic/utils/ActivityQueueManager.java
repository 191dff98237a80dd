/*
 * Keeps a single, lazily created registry of open activities, holding each one only through a weak
 * reference so registering it never keeps it alive. addActivity registers an activity,
 * removeActivity unregisters it, and getActivity scans from the newest entry back to find one that
 * is still usable. Each public method first asks PatchProxy whether a redirect is installed
 * through changeQuickRedirect; if so, it returns the dispatched result and its own body does not
 * run.
 */
package com.telmerex.imusic.utils;

import android.app.Activity;

import com.telmerex.net.util.IMLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 应用程序Activity管理类：用于保存当前打开的Activity队列。
 *   Activity以弱引用保存，列表不持有Activity的强引用，
 *   Activity被finish后即可被回收，避免内存泄露。
 * </p>
 */

public class ActivityQueueManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static ActivityQueueManager instance = null;
    /**
     * Insertion order is kept with the newest entry at the end, which the backward scan in
     * getActivity relies on.
     */
    private List<WeakReference<Activity>> activityRefs;

    private ActivityQueueManager() {
        activityRefs = new ArrayList<>();
    }

    /**
     * 单例模式中获取唯一的ActivityQueueManager实例
     */
    public static ActivityQueueManager getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 17889, new Class[0], ActivityQueueManager.class)) {
            return (ActivityQueueManager) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 17889, new Class[0], ActivityQueueManager.class);
        } else {
            // Created on the first call; every later call returns the same object.
            if (null == instance) {
                instance = new ActivityQueueManager();
            }
            return instance;
        }
    }

    /**
     * 向队列中添加activity
     */
    public void addActivity(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 17890, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 17890, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        if (activity == null)
            return;
        try {
            boolean isExist = false;
            // Compares by identity against every entry, so registering the same activity twice
            // still leaves one entry.
            for (WeakReference<Activity> weakReference : activityRefs) {
                Activity oldActivity = weakReference.get();
                if (oldActivity == activity) {
                    isExist = true;
                }
            }
            if (!isExist) {
                activityRefs.add(new WeakReference<Activity>(activity));// 变为弱引用
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除activity
     */
    public void removeActivity(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 17891, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, 17891, new Class[]{Activity.class}, Void.TYPE);
            return;
        }
        if (activity != null) {
            try {
                // Only the first entry that refers to this activity is removed; an unregistered or
                // null activity changes nothing.
                for (WeakReference<Activity> weakReference : activityRefs) {
                    Activity oldActivity = weakReference.get();
                    if (oldActivity == activity) {
                        activityRefs.remove(weakReference);
                        // Leaving the loop right after remove keeps the for-each iterator from
                        // advancing over the modified list, which would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回最近加入且仍可用的activity
     */
    public Activity getActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17892, new Class[0], Activity.class)) {
            return (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17892, new Class[0], Activity.class);
        }
        // Skips entries whose activity was collected, is finishing or is restricted, and returns
        // null when none qualifies or the list is empty; for [A, B] with B finishing, A is
        // returned.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            Activity activity = activityRefs.get(i).get();
            if (activity != null
                    && !activity.isFinishing() && !activity.isRestricted()) {
                IMLog.d("ActivityQueueManager", "ActivityQueueManager >>>>" + activity.getClass().getName());
                return activity;
            }
        }
        return null;
    }
}
