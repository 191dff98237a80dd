package com.actions.ibluz.manager;

/**
 * Settings that hold in every mode of the speaker.
 */
public interface IGlobalManager {
    void setMode(int mode);

    void setVolume(int volume);

    void switchMute();

    void setEQMode(int mode);

    int getMaxVolume();

    void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener);
}
