/*
 * Turns the widget's button PendingIntents into broadcasts: onStartCommand reads the
 * WIDGET_CONTROL_COMMAND extra and sends a broadcast whose action is that string. It cannot be
 * bound, because onBind returns null.
 */
package com.telmerex.imusic.controller.playerpage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 桌面插件通过PendingIntent.getService向Service发送消息
 */
public class WidgetProviderService extends Service {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, new Integer(flags), new Integer(startId)}, this, changeQuickRedirect, false, 11672, new Class[]{Intent.class, Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // A null intent or a missing or empty command sends nothing.
        if(intent != null){
            String commandString = intent.getStringExtra("WIDGET_CONTROL_COMMAND");
            if (!TextUtils.isEmpty(commandString)) {
                sendBroadcast(new Intent(commandString));
            }
        }
        // Returns the Service default start mode, so how the service is restarted is left to the
        // base class.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11673, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }
}
