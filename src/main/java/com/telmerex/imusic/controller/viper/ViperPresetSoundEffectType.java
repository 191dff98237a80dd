package com.telmerex.imusic.controller.viper;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Viper预设音效类型
 */
public enum ViperPresetSoundEffectType {

    /**
     * The numbers in these comments match each constant's ordinal, so inserting or reordering
     * constants changes every ordinal after that point.
     */
    ACOUSTIC,       //0 原声
    BASS_BOOSTER,   //1 低音提高
    BASS_REDUCER,   //2 降低低音
    CLASSICAL,      //3 古典
    DEEP,           //4 深度
    FLAT,           //5 平坦
    RANDB,          //6 R & B
    ROCK,           //7 摇滚
    SMALL_SPEAKERS, //8 小扬声器
    TREBLE_BOOSTER, //9 提高高音
    TREBLE_REDUCER, //10 降低高音
    VOCAL_BOOSTER,  //11 人声增强
    USER_DEFINE,    //12 用户自定义
    ;
    public static ChangeQuickRedirect changeQuickRedirect;
}
