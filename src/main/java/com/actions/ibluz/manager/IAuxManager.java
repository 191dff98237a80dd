package com.actions.ibluz.manager;

/**
 * Line-in playback.
 */
public interface IAuxManager {
    void setOnAuxUIChangedListener(BluzManagerData.OnAuxUIChangedListener listener);

    void mute();
}
