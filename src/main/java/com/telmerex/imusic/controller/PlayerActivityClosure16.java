/*
 * Dialog click listener that opens the member center through the player activity's
 * activityContext, passing null as the second argument, and always returns true. activity must be
 * set before the click.
 */
package com.telmerex.imusic.controller;

import android.app.Dialog;
import android.view.View;

import com.telmerex.imusic.controller.vip.IMusicMemberCenterActivity;
import com.telmerex.imusic.dialog.DialogManager;

public class PlayerActivityClosure16 implements DialogManager.IClickListener{
    PlayerActivity activity;
    @Override
    public boolean click(Dialog dialog, View v) {
        IMusicMemberCenterActivity.startVipActivity(activity.activityContext, null);
        return true;
    }
}
