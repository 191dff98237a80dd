package com.telmerex.imusic.controller.fm;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class FMPlayerActivityClosure8 implements SeekBar.OnSeekBarChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    FMPlayerActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte((byte) (fromUser ? 1 : 0))}, this, changeQuickRedirect, false, 9173, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            if (fromUser) {
                // Only drag changes made by the user set the volume, so setting the bar from code
                // does not feed back into it. Flag 0 shows no system volume UI.
                activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 9174, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
            // Applies the final position once more when the drag ends.
            activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
        }
    }
}
