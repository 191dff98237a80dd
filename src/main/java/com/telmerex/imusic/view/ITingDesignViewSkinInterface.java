/*
 * Declares a single no-argument callback, onThemeUpdate, for implementers to provide.
 */
package com.telmerex.imusic.view;

public interface ITingDesignViewSkinInterface {

    void onThemeUpdate();
}
