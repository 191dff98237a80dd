/*
 * Playback controls for play, pause and track stepping, with a UI-change listener.
 */
package com.actions.ibluz.manager;

public interface IUSoundManager {
    void setOnUSoundUIChangedListener(BluzManagerData.OnUSoundUIChangedListener listener);

    void play();

    void pause();

    void next();

    void previous();
}
