/*
 * Dialog click listener that, for users not marked as VIP, opens the VIP screen with the source
 * "PlayerHQ" and logs an analytics event carrying playModel's resID, or an empty string when
 * playModel is null. It returns true whether or not anything was done. Its package-private fields
 * must be set by the caller before the dialog is clicked.
 */
package com.telmerex.imusic.controller;

import android.app.Dialog;
import android.view.View;

import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.CountlyAgent;

public class PlayerActivityClosure15 implements DialogManager.IClickListener{
    PlayerActivity activity;
    PlayModel playModel;
    /**
     * When true, click does nothing but still returns true.
     */
    boolean isVip;

    @Override
    public boolean click(Dialog dialog, View v) {
        if(!isVip){
            VipMainActivity.startVipActivity(activity.activityContext, "PlayerHQ");
            CountlyAgent.onEvent(activity.activityContext, "activity_songs_download_vip", playModel!=null?(""+playModel.resID):"");
        }
        return true;
    }
}
