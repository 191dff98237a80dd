package com.telmerex.imusic.controller.viper;

/**
 * The ViPER engine's sound effects (ViPERFX); the ordinal is what ViperConfigUtils stores.
 */
public enum ViperSoundEffectType {
    SURROUND,       //0 3D环绕
    DYNAMIC_BASS,   //1 动态低音
    CLARITY,        //2 清晰度
}
