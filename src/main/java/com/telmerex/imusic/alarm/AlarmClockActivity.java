/*
 * Shows a full-screen alarm screen that wakes the device and appears over the lock screen.
 * onCreate holds a partial wake lock, pauses any music that is playing, starts the ring and queues
 * message 9 on alarmHandler to fire five minutes later. That timeout and a tap on the later text
 * both request a repeat from AlarmUtil and finish; an upward scroll on ScrollUpOutLayout instead
 * stops the ring, cancels the repeat and finishes. alarmHandler also runs timeUpdater, which
 * redraws the clock every second between onResume and onPause, and onDestroy undoes what onCreate
 * set up. Every overridden or private method first passes its arguments to PatchProxy and skips
 * its own body when the result reports isSupported.
 */
package com.telmerex.imusic.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.alarm.event.AlarmClockAfterMinuteRepeaetEvent;
import com.telmerex.imusic.alarm.event.AlarmClockCloseEvent;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.ActivityQueueManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.ScrollUpOutLayout;
import com.telmerex.net.util.TelecomAgent;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class AlarmClockActivity extends AppCompatActivity {
    /**
     * Read by every PatchProxy.proxy call in this class; each anonymous inner class declares its
     * own field for its own calls.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null means no lock is held, so acquireWakeLock never acquires twice and releaseWakeLock
     * never releases twice.
     */
    private PowerManager.WakeLock wakeLock = null;
    private Context context = null;
    private ScrollUpOutLayout scrollUpLayout = null;
    private FrameLayout alarmContainer = null;
    /**
     * Reused on every timeUpdater tick rather than allocated once a second.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Chosen on the first tick and then kept, so a change to the 24-hour setting while this screen
     * is open is not picked up.
     */
    private String timeFormat = null;
    private TextView timeTextView = null;
    private TextView laterTextView = null;
    /**
     * True only when onCreate found music playing and paused it; onDestroy resumes it and clears
     * the flag, so playback is resumed at most once.
     */
    private boolean wasMusicPlaying = false;
    /**
     * Set from the "isLast" extra; when true, neither the timeout nor the later button shows its
     * toast or requests another repeat.
     */
    private boolean isLastAlarm = false;   //是否为最后一组闹钟提醒

    /**
     * Main-thread handler shared by the message-9 timeout and the timeUpdater chain;
     * removeMessages(9) cancels only the timeout, so onPause must also call removeCallbacks to
     * stop the clock.
     */
    private Handler alarmHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(final Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5961, new Class[]{Message.class}, Void.TYPE).isSupported) {
                super.handleMessage(msg);
                // Message 9 is sent once from onCreate with a delay of 5 * 60 * 1000 = 300000 ms,
                // so arriving here means nobody acted for five minutes; the steps below match the
                // later button's click handler.
                if (msg.what == 9) {
                    if (!isLastAlarm) {
                        AppUtils.showToast(context, "稍后5分钟提醒");
                    }
                    // A repeat is requested only when getAlarmClockRepeatHapeen returns false and
                    // this is not the last round; the posted event tells EventBus subscribers
                    // about the change.
                    if (!AlarmUtil.getAlarmClockRepeatHapeen(context) && !isLastAlarm) {
                        AlarmUtil.setIsAlarmClockOn(context, true);
                        AlarmUtil.setAlarmClockRepeatAfterMinute(context);
                        EventBus.getDefault().post(new AlarmClockAfterMinuteRepeaetEvent());
                    }
                    // Finishing leads to onDestroy, which stops the ring and resumes any paused
                    // music.
                    finish();
                }
            }
        }
    };
    /**
     * Reposts itself on alarmHandler every 1000 ms, so one chain runs from the post in onResume
     * until onPause removes it; postDelayed sits inside the try, so an exception ends the chain.
     */
    private Runnable timeUpdater = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5962, new Class[0], Void.TYPE).isSupported) {
                try {
                    if (timeFormat == null) {
                        // For a current time of 14:05, "kk:mm" shows 14:05 and "h:mm" shows 2:05
                        // with no AM/PM marker.
                        timeFormat = android.text.format.DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm";
                    }
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    CharSequence timeString = android.text.format.DateFormat.format(timeFormat, calendar);
                    timeTextView.setText(timeString);
                    alarmHandler.postDelayed(this, 1000);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    };
    /**
     * Registered in onCreate for AppUtil.FINISH_ALL_ACTIVITY_ACTION and unregistered in onDestroy;
     * because a broadcast permission is given, only senders holding that permission can close this
     * screen.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5963, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5951, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            try {
                // The anonymous classes below read this field instead of taking their own context.
                this.context = this;

                // Window features must be requested before setContentView, so all window setup
                // comes first.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Lollipop and later draw behind a transparent status bar with the navigation bar
                // hidden; older versions get the fullscreen flag and a no-title fullscreen theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setTheme(R.style.Theme_NoTitleBar_FullScreen);
                }
                // Together these flags turn the screen on, show this window over the keyguard and
                // dismiss it, and keep the display lit while the alarm rings.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                acquireWakeLock();
                // Music is paused before the ring starts so the two don't sound together, and the
                // flag makes sure onDestroy resumes only playback that this screen paused.
                wasMusicPlaying = MusicPlayManager.getInstance(context).isPlaying();
                if (wasMusicPlaying) {
                    MusicPlayManager.getInstance(context).pause();
                }
                // Invoked directly with run(), so it executes on the main thread during onCreate;
                // no separate thread is started.
                new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5964, new Class[0], Void.TYPE).isSupported) {
                            AlarmUtil.playAlarmRing(context);
                            String ringPath = AlarmUtil.getAlarmRingPath(context);
                            if (!TextUtils.isEmpty(ringPath)) {
                                try {
                                    File ringFilePath = new File(ringPath);
                                    if (!ringFilePath.exists()) {
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }.run();
                // 300000 ms; onPause removes this message, so the timeout only fires while the
                // screen stays in the foreground.
                alarmHandler.sendEmptyMessageDelayed(9, 5 * 60 * 1000);
                isLastAlarm = getIntent().getBooleanExtra("isLast", false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            ViewUtil.avoidScreenshot(this);

            // Set after setTheme so the older-version theme is in place before the superclass
            // builds the activity.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_alarm_clock);
            alarmContainer = (FrameLayout) findViewById(R.id.alarm_clock_container);

            // Three concentric outlined circles sit behind the layout's views, because addView at
            // index 0 puts each new circle beneath everything added before it. Their sizes are
            // 1.05 and 0.98 of the screen width and 187 dp; on a 1080 px wide screen that gives
            // 1134 px and 1058 px, so the outer circle is clipped at the sides. The stroke alpha
            // rises from 0x66 to 0x80 to 0xcc toward the centre.
            GradientDrawable gradientDrawable1 = new GradientDrawable();//创建drawable
            gradientDrawable1.setShape(GradientDrawable.OVAL);
            gradientDrawable1.setStroke(1, Color.parseColor("#66ffffff"));
            View circleView1 = new View(this);
            circleView1.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (ViewUtil.getScreenWidth(AlarmClockActivity.this) * 1.05),
                    (int) (ViewUtil.getScreenWidth(AlarmClockActivity.this) * 1.05), Gravity.CENTER));
            circleView1.setBackgroundDrawable(gradientDrawable1);
            alarmContainer.addView(circleView1, 0);

            GradientDrawable gradientDrawable2 = new GradientDrawable();//创建drawable
            gradientDrawable2.setShape(GradientDrawable.OVAL);
            gradientDrawable2.setStroke(1, Color.parseColor("#80ffffff"));
            View circleView2 = new View(this);
            circleView2.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (ViewUtil.getScreenWidth(AlarmClockActivity.this) * 0.98),
                    (int) (ViewUtil.getScreenWidth(AlarmClockActivity.this) * 0.98), Gravity.CENTER));
            circleView2.setBackgroundDrawable(gradientDrawable2);
            alarmContainer.addView(circleView2, 0);

            GradientDrawable gradientDrawable3 = new GradientDrawable();//创建drawable
            gradientDrawable3.setShape(GradientDrawable.OVAL);
            gradientDrawable3.setStroke(1, Color.parseColor("#ccffffff"));
            View circleView3 = new View(this);
            circleView3.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewUtil.dip2px(context, 187),
                    ViewUtil.dip2px(context, 187), Gravity.CENTER));
            circleView3.setBackgroundDrawable(gradientDrawable3);
            alarmContainer.addView(circleView3, 0);

            timeTextView = (TextView)findViewById(R.id.alarm_clock_textview);

            laterTextView = (TextView)findViewById(R.id.alarm_clock_later_textview);
            // Removes the pending timeout before finishing, so handleMessage cannot also request a
            // repeat; the rest of the click matches the timeout path.
            laterTextView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onClick(View view) {
                    if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5965, new Class[]{View.class}, Void.TYPE).isSupported) {
                        if (!isLastAlarm) {
                            AppUtils.showToast(context, "稍后10分钟提醒");
                        }
                        alarmHandler.removeMessages(9);
                        if (!AlarmUtil.getAlarmClockRepeatHapeen(context) && !isLastAlarm) {
                            AlarmUtil.setIsAlarmClockOn(context, true);
                            AlarmUtil.setAlarmClockRepeatAfterMinute(context);
                            EventBus.getDefault().post(new AlarmClockAfterMinuteRepeaetEvent());
                        }
                        finish();
                    }
                }
            });

            // A separate inflation of the same layout resource; attachToActivity hooks it into
            // this activity, and its upward-scroll callback is the only path that dismisses the
            // alarm for good.
            scrollUpLayout = (ScrollUpOutLayout)LayoutInflater.from(context).inflate(R.layout.activity_alarm_clock, null);
            scrollUpLayout.setOnScrollUpCallback(new ScrollUpOutLayout.OnScrollUpCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrollUp() {
                    // Stops the ring, cancels the scheduled repeat and removes the timeout before
                    // posting AlarmClockCloseEvent(0), so nothing can sound again after the
                    // dismissal.
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5966, new Class[0], Void.TYPE).isSupported) {
                        AppUtils.showToast(context, "闹钟关闭");
                        AlarmUtil.stopPlayAlarmRing();
                        AlarmUtil.cancelAlarmClockRepeatAfterMinute(context);
                        alarmHandler.removeMessages(9);
                        EventBus.getDefault().post(new AlarmClockCloseEvent(0));
                        finish();
                    }
                }
            });
            scrollUpLayout.attachToActivity(this);

            // Marks the app as in the foreground here; onStop recomputes the value when this
            // screen leaves.
            AppUtils.isAppAtBackground = false;
            this.registerReceiver(finishReceiver, new IntentFilter(AppUtil.FINISH_ALL_ACTIVITY_ACTION), "com.fenberen.iting.permission.FINISH_ALL_ACTIVITY_RECEIVE", null);
            // Paired with removeActivity in onDestroy.
            ActivityQueueManager.getInstance().addActivity(this);
        }
    }

    @Override
    public void onStop() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5952, new Class[0], Void.TYPE).isSupported) {
            AppUtils.isAppAtBackground = AppUtils.isApplicationAtBackground(getApplicationContext());
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5953, new Class[0], Void.TYPE).isSupported) {
            // unregisterReceiver is wrapped in try because it throws IllegalArgumentException when
            // the receiver is not registered.
            super.onDestroy();
            ActivityQueueManager.getInstance().removeActivity(this);
            this.releaseWakeLock();
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

            AlarmUtil.stopPlayAlarmRing();
            alarmHandler.removeMessages(9);
            // Runs after the ring is stopped, so resumed music never overlaps the alarm sound.
            if (wasMusicPlaying) {
                MusicPlayManager.getInstance(context).rePlay();
                wasMusicPlaying = false;
            }
        }
    }

    @Override
    public void onPause() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5954, new Class[0], Void.TYPE).isSupported) {
            super.onPause();
            // Leaving the foreground stops the clock chain, the ring and the five-minute timeout,
            // so a paused screen never requests a repeat by itself.
            alarmHandler.removeCallbacks(this.timeUpdater);
            AlarmUtil.stopPlayAlarmRing();
            alarmHandler.removeMessages(9);
        }
    }


    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5955, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // Paired with removeCallbacks in onPause, so at most one timeUpdater chain runs at a
            // time.
            this.alarmHandler.post(this.timeUpdater);
        }
    }

    /**
     * A partial wake lock keeps only the CPU running, while the window flags keep the screen on.
     * It is acquired without a timeout, so it stays held until releaseWakeLock runs in onDestroy.
     */
    private void acquireWakeLock() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5956, new Class[0], Void.TYPE).isSupported) {
            try {
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MY_WAKE_LOCK");
                    if (wakeLock != null) {
                        wakeLock.acquire();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseWakeLock() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5957, new Class[0], Void.TYPE).isSupported) {
            try {
                if (wakeLock != null) {
                    wakeLock.release();
                    // Clearing the field makes any later call do nothing.
                    wakeLock = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty on purpose, so Back never closes the alarm; it can only end by scrolling up, the later
     * button, the timeout or the finish broadcast.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 5958, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Back is also consumed at key-down, so it never reaches the default key handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 5959, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Every touch is passed to TelecomAgent before normal dispatch, and the result of normal
        // dispatch is returned unchanged.
        TelecomAgent.dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5960, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            super.onWindowFocusChanged(hasFocus);
            TelecomAgent.onWindowFocusChanged(this, hasFocus);
        }
    }
}
