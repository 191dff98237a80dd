/*
 * Holds shared constants: broadcast permission names, intent action strings, and mutable static
 * flags and Bluetooth values shared across the process.
 */
package com.telmerex.imusic.utils;

/**
 * @Description 常量
 */
public class Constants {

    /**
     * A sender and a receiver must use exactly the same permission string for a protected
     * broadcast to be delivered.
     */
    public static final String BROADCAST_PERMISSION_NEXT_PLAY = "com.fenberen.iting.permission.NEXT_PLAY";

    public static final String BROADCAST_PERMISSION_O2TINGFRAME_TAG = "com.fenberen.iting.permission.O2TINGFRAME_TAG";
    public static final String BROADCAST_PERMISSION_DOWNLOADED_FINISHED = "com.fenberen.iting.permission.DOWNLOADED_FINISHED";
    public static final String BROADCAST_PERMISSION_FINISH_ALL_ACTIVITY = "com.fenberen.iting.permission.FINISH_ALL_ACTIVITY_RECEIVE";

    public static final String ACTION_GOTO_MUSIC_LIST = "action_goto_music_list"; // 跳到歌单音乐列表页
    public static final String ACTION_GOTO_ALBUM = "action_goto_album"; // 跳到专辑
    public static final String ACTION_GOTO_SINGER = "action_goto_singer"; // 跳到歌手
    public static final String ACTION_GOTO_DOWNLOAD = "action_goto_download"; // 跳到下载



    /**
     * Mutable process-wide flags that start false; nothing in this class changes them.
     */
    public static boolean isMyPlayListUpdate = false;
    public static boolean isVersionCodeUpdate = false;
    public static boolean isVersionCodeUpdateKsong = false;

    /** The car-mode Bluetooth link: the last state seen, whether connected, and the FM frequency step. */
    public static String blueToothState = "";
    public static boolean isBluetoolthConnection = false;
    public static int frequencyPoint = 0;

}
