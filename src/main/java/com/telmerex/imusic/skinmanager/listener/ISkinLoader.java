package com.telmerex.imusic.skinmanager.listener;

/** Keeps the observers of a skin and tells them when it changes. */
public interface ISkinLoader {
    void attach(ISkinUpdate observer);

    void detach(ISkinUpdate observer);

    void notifySkinUpdate();
}
