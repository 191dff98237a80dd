package com.telmerex.imusic.controller.viper;

/**
 * Sent when a sound effect is switched on or off, so the player pages can mark their effect tag.
 */
public class ViperStateEvent {
    public boolean isViperOpen;
}
