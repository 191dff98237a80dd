/*
 * Base class for listeners registered with ResNotificationCenter. resId, parentId and trigger act
 * as filters, where 0 matches anything. notifyDidHappened moves each event onto a Handler: the one
 * given to the constructor, or one on the context's main looper created at the first notification.
 * There, it calls the subclass's didHappened.
 */
package com.telmerex.imusic.notification;

import android.content.Context;
import android.os.Handler;

import com.telmerex.net.imusic.element.ResBase;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class ResObserver {
    public static final int TRIGGER_ADD = 1;
    /**
     * Zero is the only trigger value the notification code gives a special meaning, namely any
     * trigger.
     */
    public static final int TRIGGER_ALL = 0;
    public static final int TRIGGER_CHILDREN_CHANGED = 5;
    public static final int TRIGGER_DELETE = 3;
    public static final int TRIGGER_EDIT = 2;
    public static final int TRIGGER_FAVOURITE = 10;
    public static final int TRIGGER_UPDATE = 4;
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private Handler handler;
    public long parentId;
    private Runnable pendingTask = null;
    public long resId;
    public int trigger;

    public abstract void didHappened(ResBase resBase, long parentId, int trigger);

    public ResObserver(Context context, long resId, long parentId, int trigger) {
        this.context = context;
        this.resId = resId;
        this.parentId = parentId;
        this.trigger = trigger;
    }

    /**
     * With this constructor, didHappened runs on the thread of the given handler.
     */
    public ResObserver(Handler handler, long resId, long parentId, int trigger) {
        this.handler = handler;
        this.resId = resId;
        this.parentId = parentId;
        this.trigger = trigger;
    }

    public void notifyDidHappened(final ResBase res, final long parentId, final int trigger) {
        if (!PatchProxy.proxy(new Object[]{res, new Long(parentId), new Integer(trigger)}, this, changeQuickRedirect, false, 16376, new Class[]{ResBase.class, Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            // The main-looper handler is created once and reused. If neither a handler nor a
            // context was given, notifications are silently dropped.
            if (this.handler == null && this.context != null) {
                this.handler = new Handler(this.context.getMainLooper());
            }
            if (this.handler != null) {
                // The event values are captured when posted, and didHappened runs only after the
                // poster's notify loop has moved on.
                this.handler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16377, new Class[0], Void.TYPE).isSupported) {
                            ResObserver.this.didHappened(res, parentId, trigger);
                        }
                    }
                });
            }
        }
    }
}
