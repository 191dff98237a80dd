package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the DIY screens under "COM.TELMEREX.IMUSIC.CONTROLLER.DIY": when a DIY work is
 * completed, the screen that registered it closes.
 */
public class DiyFinishBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
