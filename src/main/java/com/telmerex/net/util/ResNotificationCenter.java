/*
 * A process-wide publish/subscribe hub for resource events. Observers register through addObserver
 * and are held only by weak references, so registering does not keep them alive. notifyObservers
 * hands a ResBase, a parent id and a trigger to each live observer whose filters match, and it
 * drops entries whose observer has been collected. Every public method first offers the call to
 * the Robust PatchProxy and returns early when a patch handles it.
 */
package com.telmerex.net.util;

import android.util.Log;

import com.telmerex.net.imusic.element.ResBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 音乐资源通知类，类似iOS的NotificationCenter
 *
 */
public class ResNotificationCenter {
    /**
     * Created on the first getInstance call and kept for every later call.
     */
    private static ResNotificationCenter _instance = null;

    /** Robust hot-fix redirect; when a patch supports a method, the patch handles the call. */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * An entry whose observer is no longer referenced elsewhere stays in the list until a notify
     * pass finds get() returning null and removes it.
     */
    private final List<WeakReference<ResObserver>> observers = new ArrayList<WeakReference<ResObserver>>();

    /**
     * 获取NotificationCenter实例
     *
     * @return ResNotificationCenter的单一实例
     */
    public static ResNotificationCenter getInstance() {
        // When a patch reports the call as supported, the patch's result replaces the singleton
        // lookup.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 21981,
                new Class[0], ResNotificationCenter.class);
        if (proxyResult.isSupported) {
            return (ResNotificationCenter) proxyResult.result;
        }
        if (_instance == null) {
            _instance = new ResNotificationCenter();
        }
        return _instance;
    }

    /**
     * 添加资源观察者
     *
     * @param observer 资源观察者对象
     * @see ResObserver
     */
    public void addObserver(ResObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 21982,
                new Class[]{ResObserver.class}, void.class).isSupported) {
            return;
        }
        // A null observer is logged and ignored, so it never gets an entry.
        if (observer == null) {
            Log.w("ModuleNotificationCenter",
                    "add observer failed,the params is not usable");
            return;
        }

        // Duplicates are not checked: adding the same observer twice stores two entries, and each
        // removeObserver call removes only one of them.
        WeakReference<ResObserver> reference = new WeakReference<ResObserver>(
                observer);
        synchronized (observers) {
            observers.add(reference);
        }
    }

    /**
     * 移除观察者
     *
     * @param observer 观察者对象
     * @see ResObserver
     */
    public void removeObserver(ResObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 21983,
                new Class[]{ResObserver.class}, void.class).isSupported) {
            return;
        }
        WeakReference<ResObserver> removeReference = null;
        // The scan runs under the same lock on observers as add and notify.
        synchronized (observers) {
            for (WeakReference<ResObserver> reference : observers) {
                // Matching is by identity, and the non-null check means passing null never removes
                // anything.
                if (reference.get() != null && reference.get() == observer) {
                    removeReference = reference;
                    break;
                }
            }
            if (removeReference != null) {
                observers.remove(removeReference);
            }
        }
    }

    /**
     * 通知观察者一个新的资源出现了，此方法忽略trigger与parentId来通知观察者
     *
     * @param newRes 新添加的资源
     */
    public void notifyObservers(ResBase newRes) {
        if (PatchProxy.proxy(new Object[]{newRes}, this, changeQuickRedirect, false, 21984,
                new Class[]{ResBase.class}, void.class).isSupported) {
            return;
        }
        // Passing zero for both values means an observer with a non-zero filter gets nothing; for
        // example, an observer with parentId 5 is skipped, since 5 differs from 0.
        notifyObservers(newRes, 0, 0);
    }

    /**
     * 通知观察者一个新的资源出现了
     *
     * @param newRes 新添加的资源
     * @param parentId 新添加资源的父亲的ID
     * @param trigger 新添加资源的触发器
     */
    public synchronized void notifyObservers(ResBase newRes, long parentId,
            int trigger) {
        // Runs while holding the monitor on this and then the observers lock, so callbacks run
        // under both locks and other threads' add or remove calls wait for delivery to finish.
        if (PatchProxy.proxy(new Object[]{newRes, Long.valueOf(parentId), Integer.valueOf(trigger)}, this,
                changeQuickRedirect, false, 21985, new Class[]{ResBase.class, long.class, int.class},
                void.class).isSupported) {
            return;
        }
        if (newRes == null) {
            Log.w("ResNotificationCenter",
                    "Can not notify observers,the new resource is null");
            return;
        }
        // Allocated only when a collected observer is found, so a pass with no dead entries
        // creates no list.
        List<WeakReference<ResObserver>> deadObservers = null;
        synchronized (observers) {
            for (WeakReference<ResObserver> reference : observers) {
                // Worked case: an observer with resId 0, parentId 7 and trigger 0 is called for
                // any resource sent with parentId 7, whatever its resId or trigger.
                ResObserver observer = reference.get();
                if (observer == null) {
                    // Collect dead references for removal after the loop.
                    if (deadObservers == null) {
                        deadObservers = new ArrayList<WeakReference<ResObserver>>();
                    }
                    deadObservers.add(reference);
                } else {
                    // Notify the observer when its non-zero filters all match.
                    if ((observer.resId == 0 || observer.resId == newRes.resId)
                            && (observer.parentId == 0 || observer.parentId == parentId)
                            && (observer.trigger == 0 || observer.trigger == trigger))
                        observer.notifyDidHappened(newRes, parentId, trigger);
                }
            }
            // Removal waits until the loop ends because changing the list during a for-each would
            // throw ConcurrentModificationException.
            if (deadObservers != null) {
                for (WeakReference<ResObserver> deadObserver : deadObservers) {
                    observers.remove(deadObserver);
                }
            }
        }
    }
}
