package com.telmerex.imusic.controller.viper;

/**
 * Sent when the surround level is changed on the enhance tab.
 */
public class ViperSurroundLevelUpdateEvent {
    public int surroundLevel;
}
