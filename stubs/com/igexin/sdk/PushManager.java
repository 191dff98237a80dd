package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push SDK's PushManager. No push server is reachable: it keeps the on/off state
 * and a client id made once per install on this device; feedback is accepted only while push is
 * on and the task and message ids are given.
 */
public class PushManager {
    private static final String PREFS = "igexin_push";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Starts push for the app: the given services are the app's push service and the service that
     * receives messages; the latter is told the client id.
     */
    public void initialize(Context context, Class<?> pushService) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("service", pushService == null ? null : pushService.getName()).commit();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        String cid = getClientid(context);
        if (intentService != null && cid != null) {
            android.content.Intent intent = new android.content.Intent(context, intentService);
            intent.putExtra("clientid", cid);
            context.startService(intent);
        }
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).commit();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).commit();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", true);
    }

    /** The client id, or null while push is off. */
    public String getClientid(Context context) {
        if (!isPushTurnedOn(context)) {
            return null;
        }
        SharedPreferences p = prefs(context);
        String cid = p.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("cid", cid).commit();
        }
        return cid;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return isPushTurnedOn(context) && taskId != null && taskId.length() > 0
                && messageId != null && messageId.length() > 0 && actionId >= 90001 && actionId <= 90999;
    }
}
