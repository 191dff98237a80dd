package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for the push SDK's GTIntentService: hands a message given in the start intent (extra
 * "message", or "clientid" / "online") to the matching callback.
 */
public abstract class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        Object msg = intent.getSerializableExtra("message");
        if (msg instanceof GTTransmitMessage) {
            onReceiveMessageData(context, (GTTransmitMessage) msg);
        } else if (msg instanceof GTCmdMessage) {
            onReceiveCommandResult(context, (GTCmdMessage) msg);
        } else if (msg instanceof GTNotificationMessage) {
            if (intent.getBooleanExtra("clicked", false)) {
                onNotificationMessageClicked(context, (GTNotificationMessage) msg);
            } else {
                onNotificationMessageArrived(context, (GTNotificationMessage) msg);
            }
        } else if (intent.hasExtra("clientid")) {
            onReceiveClientId(context, intent.getStringExtra("clientid"));
        } else if (intent.hasExtra("online")) {
            onReceiveOnlineState(context, intent.getBooleanExtra("online", false));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
