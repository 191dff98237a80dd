package com.telmerex.imusic.skinmanager.listener;

/** Told when the active skin or theme colour changes. */
public interface ISkinUpdate {
    void onThemeUpdate();
}
