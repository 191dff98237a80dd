/*
 * Shows a lock screen while music plays. The service watches screen on and off through
 * ScreenListener and call state through TelephonyManager, and every trigger goes to
 * showLockScreen, which does nothing unless MusicPlayManager reports playback. On Q and later the
 * lock activity is opened through a full-screen-intent notification, and below Q it is started
 * directly. The screen and call callbacks share the screenOff, inCall and callStarted flags, so a
 * ringing call suppresses the lock screen on screen-on and an ended call can bring it back.
 */
package com.telmerex.imusic.lockScreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;

public class LockService extends Service {


    /**
     * A fixed id, so each notify replaces the previous lock-screen notification and onDestroy can
     * cancel it.
     */
    public static final int NOTIFICATION_LOCKSCREEN_ID = 10;

    private MusicPlayManager musicPlayManager;
    private ScreenListener screenListener;
    /**
     * Read only on Q and later, to avoid posting another full-screen notification while the lock
     * activity is up; nothing in this service sets it.
     */
    public static boolean isLockActivityRunning = false;
    private static boolean screenOff = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Tries three context sources in turn. If all are null, musicPlayManager stays null and
        // every trigger returns at once in showLockScreen.
        if (getApplicationContext() != null) {
            musicPlayManager = MusicPlayManager.getInstance(getApplicationContext());
        } else if (getApplication() != null) {
            musicPlayManager = MusicPlayManager.getInstance(getApplication());
        } else if (ImusicApplication.getInstence() != null) {
            musicPlayManager = MusicPlayManager.getInstance(ImusicApplication.getInstence());
        }


        // Listeners are registered only after the manager is resolved, so any callback reaching
        // showLockScreen sees it.
        screenListener = new ScreenListener(this);
        screenListener.beginListener(screenStateListener);
        registerPhoneListener();
        super.onCreate();
    }

    private ScreenListener.ScreenStateListener screenStateListener = new ScreenListener.ScreenStateListener() {

        @Override
        public void onUserPresent() {

        }

        @Override
        public void onScreenOn() {

            screenOff = false;
            // While a call rings, screen-on does nothing; the call-end handler shows the lock
            // screen instead.
            if (inCall)
                return;
            showLockScreen();
        }

        @Override
        public void onScreenOff() {
            // Screen-off ignores inCall, so the lock activity is opened even during a ringing
            // call.
            screenOff = true;
            showLockScreen();
        }
    };

    /**
     * Shows the lock screen while music is playing.
     */
    private void showLockScreen() {
        if (musicPlayManager == null) {
            return;
        }

        if (musicPlayManager.isPlaying()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!isLockActivityRunning) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent intent = new Intent(LockService.this, LockActivity.class);
                    // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
                    // PendingIntent and update its intent.
                    PendingIntent fullScreenIntent = PendingIntent.getActivity(
                            this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // On Q and later a full-screen-intent notification opens the activity from the
                    // background. High priority and the call category mark it as urgent.
                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(this, "10002")
                                    .setCustomBigContentView(null)
                                    .setCustomContentView(null)
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setGroup("100006")
                                    .setCategory(Notification.CATEGORY_CALL)
                                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                    .setFullScreenIntent(fullScreenIntent, true);
                    // A case-insensitive match on either the manufacturer or the model picks the
                    // other small icon.
                    if (Build.MANUFACTURER.toLowerCase().contains("htc") || Build.MODEL.toLowerCase().contains("htc")) {
                        notificationBuilder.setSmallIcon(R.drawable.logo_top);
                    } else {
                        notificationBuilder.setSmallIcon(R.drawable.ic_status_notify);
                    }
                    // The channel is created only when it is missing, so an existing channel keeps
                    // its settings. It has high importance for the full-screen intent but no
                    // lights, vibration, badge or sound.
                    if (notificationManager != null && notificationManager.getNotificationChannel("10002") == null) {

                        NotificationChannel mChannel = new NotificationChannel("10002", "锁屏歌词", NotificationManager.IMPORTANCE_HIGH);
                        mChannel.enableLights(false);
                        mChannel.enableVibration(false);
                        mChannel.setShowBadge(false);
                        mChannel.setSound(null, null);
                        notificationManager.createNotificationChannel(mChannel);
                    }
                    assert notificationManager != null;
                    notificationBuilder.setChannelId("10002");
                    notificationManager.notify(NOTIFICATION_LOCKSCREEN_ID, notificationBuilder.build());

                }
            } else {
                // Below Q the activity is started straight from the service;
                // FLAG_ACTIVITY_NEW_TASK is required from a non-activity context, and failures are
                // only logged.
                Intent lockIntent = new Intent(this, LockActivity.class);
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(lockIntent);
                } catch (Exception e) {
                    IMLog.printStackTrace(e);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenListener != null) {
            screenListener.unregisterListener();
            screenListener = null;
        }
        unregisterPhoneListener();
        // The notification is posted only on Q and later, so it is cancelled only when
        // PermissionUtil.isAndroid10() reports true.
        if (PermissionUtil.isAndroid10()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_LOCKSCREEN_ID);
        }
    }

    /**
     * Both flags start false and are written only by the call-state listener below.
     */
    private boolean inCall = false;
    private boolean callStarted = false;

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // OFFHOOK is not handled, so both flags stay set through an answered call until
                // the line returns to IDLE.
                case TelephonyManager.CALL_STATE_RINGING:
                    inCall = true;
                    callStarted = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Only a call that rang while the screen was off re-shows the lock screen when
                    // it ends; outgoing calls never pass through RINGING, so they never set the
                    // flags. Any call's end clears them, so screen-on shows the lock screen again.
                    if (screenOff && callStarted) {
                        showLockScreen();
                    }
                    inCall = false;
                    callStarted = false;
                    break;
            }
        }
    };

    private void registerPhoneListener() {
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
            // If listening is refused, the exception is only printed. The service keeps running,
            // inCall never becomes true, and screen-on is never suppressed.
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unregisterPhoneListener() {
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
            // LISTEN_NONE detaches the same listener instance that was registered earlier;
            // failures are printed and ignored.
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
