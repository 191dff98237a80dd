package com.telmerex.imusic.controller.viper;

/**
 * Sent when the channel balance level is changed on the enhance tab.
 */
public class ViperChannelBanlanceLevelUpdateEvent {
    public int channelBalanceLevel;
}
