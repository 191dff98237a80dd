package com.telmerex.imusic.ksong;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * Reverb presets offered for a recording.
 */
public enum ReverbType {

    ORIGINAL,//原音

    KTV,//ktv

    RECORDING_STUDIO,//录音棚

    VOCAL_CONCERT,//演唱会

    CONCERT_HALL,//音乐厅
    ;

    public static ChangeQuickRedirect changeQuickRedirect;// 补丁

}
