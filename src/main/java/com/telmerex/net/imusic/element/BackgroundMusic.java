/*
 * Serializable record of one background track's id, name, format code, file name, download URL,
 * creation time and status, plus an isPlaying flag for preview state.
 */
package com.telmerex.net.imusic.element;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

/**
 * Description: 背景音乐
 */
public class BackgroundMusic implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 音乐ID
     */
    public String bgMusicNo;
    /**
     * 音乐名称
     */
    public String bgMusicName;
    /**
     * 音乐格式代码
     */
    public String bgMusicFileFormatNo;
    /**
     * 音乐文件名
     */
    public String bgMusicFileName;
    /**
     * 音乐下载地址
     */
    public String bgMusicUrl;
    /**
     * 创建时间
     */
    public String createdTime;
    /**
     * 状态
     */
    public String status;
    /**
     * 是否正在试听
     */
    public boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Only changes this object's flag; nothing here starts or stops playback.
     */
    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

}
