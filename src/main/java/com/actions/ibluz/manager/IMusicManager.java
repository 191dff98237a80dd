package com.actions.ibluz.manager;

/**
 * Playback of the songs on the speaker's card or USB disk.
 */
public interface IMusicManager {
    void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener);

    void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener);

    int getPListSize();

    void getPList(int start, int end, BluzManagerData.OnPListEntryReadyListener listener);

    void setPList(short[] indices);

    void getLyric(BluzManagerData.OnLyricEntryReadyListener listener);

    void play();

    void pause();

    void next();

    void previous();

    void select(int index);

    void setLoopMode(int mode);

    int getDuration();

    int getCurrentPosition();
}
