/*
 * Keeps a weak reference to a running service and starts itself so that both services enter the
 * foreground under one notification id, after which it stops itself. startDaemon records the given
 * service and starts this one. onStartCommand reads the reference back and calls
 * promoteToForeground, or stops at once when the reference is empty. A flag limits promotion to
 * once per DaemonService instance, and onDestroy removes this service's foreground notification.
 */
package com.telmerex.imusic.controller.daemon;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;

public class DaemonService extends Service {
    /**
     * Robust hot-patch hook: when a patch handles a method, its result replaces the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 保存正在运行的Service的弱引用
     */
    private static WeakReference<Service> serviceRef = null;

    /**
     * Set by the first promoteToForeground on this instance. Later calls return early without
     * touching either service.
     */
    private boolean foregroundStarted = false;

    /**
     * 启动守护服务
     * 1. 在Android 7.0之下，使用守护服务
     * 2. 在Android 7.0及之上不使用
     *
     * @param service 通常是一个当前正在运行的Service
     */
    public static void startDaemon(Service service) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{service}, null, changeQuickRedirect, true, 7349, new Class[]{Service.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        if (service == null) {
            return;
        }
        // Passing the service already recorded does nothing, so repeated calls from the same
        // running service start no second daemon.
        if (service == getRunningService()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }

        // Stored weakly so the daemon holds no strong reference to the caller. onStartCommand
        // later finds it through getRunningService.
        serviceRef = new WeakReference<>(service);

        Context ctx = service.getApplication();
        ctx.startService(new Intent(ctx, DaemonService.class));
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, 7350, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }

        // If no service was recorded or it has been garbage collected, the daemon stops itself. A
        // failure while promoting is printed and also stops it.
        Service runningService = getRunningService();
        if (runningService == null) {
            stopSelf();
        } else {
            try {
                promoteToForeground(runningService);
            } catch (Throwable t) {
                t.printStackTrace();
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7351, new Class[0], Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        // Leaves the foreground state and removes this service's notification before the normal
        // teardown.
        stopForeground(true);
        super.onDestroy();
    }

    private static Service getRunningService() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7352, new Class[0], Service.class);
        if (proxyResult.isSupported) {
            return (Service) proxyResult.result;
        } else if (serviceRef != null) {
            return serviceRef.get();
        } else return null;
    }

    private synchronized void promoteToForeground(Service service) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false, 7353, new Class[]{Service.class}, Void.TYPE);
        if (proxyResult.isSupported) {
            return;
        }
        // Together with the synchronized method, this check lets only one call run the promotion.
        if (foregroundStarted) {
            return;
        }
        foregroundStarted = true;

        // Both services go to the foreground with the same notification id and an empty
        // Notification, the running service first. This daemon then stops itself right away, which
        // leads to onDestroy.
        service.startForeground(100004, new Notification());
        this.startForeground(100004, new Notification());

        stopSelf();
    }
}
