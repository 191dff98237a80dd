package com.telmerex.imusic.controller;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does with the services that the app starts and binds, which Robolectric only
 * records (the start runs with it: StartCommand's @Config). A service of the app that is started
 * is created once (onCreate) and handed each start (onStartCommand, with a copy of the intent, as
 * Android parcels it) on the main thread; one that is bound is created, handed the starts asked
 * before the bind, and its binder goes to the app's connection.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class AppServices extends ShadowContextImpl {
    private static final Map<String, ServiceController<? extends Service>> created = new HashMap<>();
    private static final Map<String, List<Intent>> starts = new HashMap<>();
    private static int startId;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        String type = ownService(intent);
        if (type != null) {
            starts.computeIfAbsent(type, waiting -> new ArrayList<>()).add(new Intent(intent));
            new Handler(Looper.getMainLooper()).post(() -> serve(type));
        }
        return name;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        String type = ownService(intent);
        if (type != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    intent.getComponent(), serve(type).get().onBind(intent));
        }
        return super.bindService(intent, connection, flags);
    }

    /**
     * The service of this type, created now if it was not, once it has been handed the starts waiting
     * for it.
     */
    @SuppressWarnings("unchecked")
    private static synchronized ServiceController<? extends Service> serve(String type) {
        ServiceController<? extends Service> service = created.get(type);
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(type));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // known before onCreate: the main looper runs on after it, and may bind the service meanwhile
            created.put(type, service);
            service.create();
        }
        List<Intent> waiting = starts.remove(type);
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            service.withIntent(waiting.get(i)).startCommand(0, ++startId);
        }
        return service;
    }

    /** The class of the app's own service that the intent names (null: another app's, or none named). */
    private static String ownService(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && RuntimeEnvironment.getApplication().getPackageName().equals(component.getPackageName())
                ? component.getClassName() : null;
    }

    @Resetter
    public static void reset() {
        created.clear();
        starts.clear();
        startId = 0;
    }
}
