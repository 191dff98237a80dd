package com.telmerex.imusic.controller.viper;

public class ViperNormalSoundEffectOpenEvent {
    /**
     * Open unless the sender sets it to false.
     */
    public boolean isNormalSoundEffectOpen = true;//default is open.
}
