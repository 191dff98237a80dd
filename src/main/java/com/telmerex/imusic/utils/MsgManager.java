package com.telmerex.imusic.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

/**
 * Sends a text message and reports whether the phone sent it.
 */
public class MsgManager {
    public static final int FLAG_SUCCESS = 0;
    public static final int FLAG_FAIL = 1;
    private static final String ACTION_SENT = "com.fenberen.iting.SMS_SENT";

    public interface ISendMessageResultListener {
        void onResult(int result);
    }

    public static void sendMsg(Context context, String port, String msg, final ISendMessageResultListener listener) {
        final Context appContext = context.getApplicationContext();
        String action = ACTION_SENT + "." + System.nanoTime();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                appContext.unregisterReceiver(this);
                if (listener != null) {
                    listener.onResult(getResultCode() == android.app.Activity.RESULT_OK ? FLAG_SUCCESS : FLAG_FAIL);
                }
            }
        }, new IntentFilter(action));
        PendingIntent sent = PendingIntent.getBroadcast(appContext, 0, new Intent(action),
                PendingIntent.FLAG_IMMUTABLE);
        try {
            SmsManager.getDefault().sendTextMessage(port, null, msg, sent, null);
        } catch (Exception e) {
            if (listener != null) {
                listener.onResult(FLAG_FAIL);
            }
        }
    }
}
