/*
 * Process-wide publish/subscribe hub for resource changes. Observers are held through weak
 * references, so the hub does not keep them alive; a registrant must keep its own strong reference
 * or it stops receiving events. notifyObservers checks each live observer against the resource id,
 * parent id and trigger, where a zero filter on the observer matches any value. Cleared references
 * are pruned during notification. The observers list is the lock shared by add, remove and notify.
 */
package com.telmerex.imusic.notification;

import android.util.Log;

import com.telmerex.net.imusic.element.ResBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResNotificationCenter {
    private static ResNotificationCenter instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    private final List<WeakReference<ResObserver>> observers = new ArrayList();

    /**
     * Created on first call and shared afterwards.
     */
    public static ResNotificationCenter getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16371, new Class[0], ResNotificationCenter.class);
        if (patchProxyResult.isSupported) {
            return (ResNotificationCenter) patchProxyResult.result;
        }
        if (instance == null) {
            instance = new ResNotificationCenter();
        }
        return instance;
    }

    /**
     * A null observer is rejected with a warning. No duplicate check is made, so adding the same
     * observer twice makes it receive each matching event twice.
     */
    public void addObserver(ResObserver observer) {
        if (!PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 16372, new Class[]{ResObserver.class}, Void.TYPE).isSupported) {
            if (observer == null) {
                Log.w("ModuleNotificationCenter", "add observer failed,the params is not usable");
                return;
            }
            WeakReference<ResObserver> weakref = new WeakReference(observer);
            synchronized (this.observers) {
                this.observers.add(weakref);
            }
        }
    }

    public void removeObserver(ResObserver observer) {
        if (!PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 16373, new Class[]{ResObserver.class}, Void.TYPE).isSupported) {
            WeakReference<ResObserver> tempref = null;
            // The search and the removal run under the same lock as add and notify. Only the first
            // entry matching by identity is removed.
            synchronized (this.observers) {
                Iterator<WeakReference<ResObserver>> iterator = this.observers.iterator();
                while (iterator.hasNext()) {
                    WeakReference<ResObserver> ref = iterator.next();
                    // Cleared references are skipped here; they are pruned only by
                    // notifyObservers.
                    if (ref.get() != null && ref.get() == observer) {
                        tempref = ref;
                        break;
                    }
                }
                if (tempref != null) {
                    this.observers.remove(tempref);
                }
            }
        }
    }

    public void notifyObservers(ResBase res) {
        if (!PatchProxy.proxy(new Object[]{res}, this, changeQuickRedirect, false, 16374, new Class[]{ResBase.class}, Void.TYPE).isSupported) {
            // Sends parentId 0 and trigger 0, so observers filtering on a non-zero parent or
            // trigger ignore it. For example, an observer with trigger 3 is not notified.
            notifyObservers(res, 0, 0);
        }
    }

    public synchronized void notifyObservers(ResBase res, long parentId, int trigger) {
        if (!PatchProxy.proxy(new Object[]{res, new Long(parentId), new Integer(trigger)}, this, changeQuickRedirect, false, 16375, new Class[]{ResBase.class, Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            if (res == null) {
                Log.w("ResNotificationCenter", "Can not notify observers,the new resource is null");
            } else {
                List<WeakReference<ResObserver>> deleted = null;
                synchronized (this.observers) {
                    for (WeakReference<ResObserver> ref : this.observers) {
                        ResObserver cur = ref.get();
                        if (cur != null) {
                            // Example: an observer with resId 0, parentId 7, trigger 3 matches an
                            // event for resource 42 with parent 7 and trigger 3. It does not match
                            // parent 8 or trigger 2.
                            if ((cur.resId == 0 || cur.resId == res.resId) && ((cur.parentId == 0 || cur.parentId == parentId) && (cur.trigger == 0 || cur.trigger == trigger))) {
                                // This only posts the callback, so didHappened runs later on the
                                // observer's handler thread, outside this lock.
                                cur.notifyDidHappened(res, parentId, trigger);
                            }
                        } else {
                            // Cleared entries are collected and removed after the loop, because
                            // removing from the list inside the for-each would throw
                            // ConcurrentModificationException.
                            if (deleted == null) {
                                deleted = new ArrayList();
                            }
                            deleted.add(ref);
                        }
                    }
                    if (deleted != null) {
                        for (WeakReference<ResObserver> clearedRef : deleted) {
                            this.observers.remove(clearedRef);
                        }
                    }
                }
            }
        }
    }
}
