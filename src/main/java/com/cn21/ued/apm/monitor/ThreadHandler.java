package com.cn21.ued.apm.monitor;

import android.os.Handler;
import android.os.HandlerThread;

/** A named background thread with a Handler on its looper. */
public class ThreadHandler {
    private final HandlerThread thread;
    private Handler handler;

    public ThreadHandler(String name) {
        thread = new HandlerThread(name);
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
