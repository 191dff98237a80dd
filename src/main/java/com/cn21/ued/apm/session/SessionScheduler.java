package com.cn21.ued.apm.session;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/** Renews the collector session every half hour while the SDK runs. */
public class SessionScheduler {
    static final long PERIOD = 30 * 60 * 1000L;

    private final Runnable callback;
    private Timer timer;

    private SessionScheduler(Runnable callback) {
        this.callback = callback;
    }

    public static SessionScheduler create(Context context, Runnable callback) {
        return new SessionScheduler(callback);
    }

    public synchronized void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                callback.run();
            }
        }, PERIOD, PERIOD);
    }
}
