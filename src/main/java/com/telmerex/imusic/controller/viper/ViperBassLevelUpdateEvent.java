package com.telmerex.imusic.controller.viper;

/**
 * Sent when the bass level is changed on the enhance tab.
 */
public class ViperBassLevelUpdateEvent {
    public int bassLevel;
}
