/*
 * Shows the current time on the lock screen by rescheduling one Runnable on a Handler at each
 * whole second of uptime, from attach until detach. Construction loads an asset font and registers
 * a settings observer; detaching unregisters it and sets the detached flag that halts the tick
 * loop.
 */
package com.telmerex.imusic.lockScreen;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.DigitalClock;

import java.util.Calendar;

/**
 * Digital clock view for the lock screen. It shows the time in the 24-hour
 * format "k:mm", refreshed every second. Note that it does not display seconds.
 */
public class LockDigitalClock extends DigitalClock {

    /**
     * Reused on every tick and reset to the current wall-clock time before each format.
     */
    private Calendar mCalendar;
    private final static String m24 = "k:mm";
    private FormatChangeObserver formatObserver;

    private Runnable tickRunnable;
    private Handler handler;
    private boolean detached = false;

    public LockDigitalClock(Context context) {
        super(context);
        initClock(context.getApplicationContext());
    }

    public LockDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        // Font loading and observer registration share one try, so a font failure leaves
        // formatObserver null, which the null check on detach tolerates.
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/number_thin.ttf");
            if (typeface != null) {
                setTypeface(typeface);
            }
            formatObserver = new FormatChangeObserver();
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, formatObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        // A fresh Handler bound to the calling thread's looper and a fresh Runnable are made on
        // each attach; the first tick runs immediately.
        handler = new Handler();
        tickRunnable = new Runnable() {

            @Override
            public void run() {
                if (detached) {
                    return;
                }
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                CharSequence newTime = DateFormat.format(m24, mCalendar);
                setText(newTime);
                invalidate();
                // schedule the next tick on the next full second
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second of uptime, the clock postAtTime expects. With
                // now = 12345, now % 1000 = 345, so next = 12345 + 655 = 13000.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(tickRunnable, next);
            }
        };
        tickRunnable.run();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next pending tick then returns without rescheduling, ending the loop.
        detached = true;
        if (null != formatObserver) {
            getContext().getApplicationContext().getContentResolver().unregisterContentObserver(formatObserver);

            formatObserver = null;
        }
    }

    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
        }
    }

}
