/*
 * Declares a single no-argument callback, onAppBarShow, for implementers to provide.
 */
package com.telmerex.imusic.controller.listeners;

public interface OnAppBarChangeListener {
    public void onAppBarShow();
}
