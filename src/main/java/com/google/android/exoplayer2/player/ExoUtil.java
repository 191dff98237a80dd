package com.google.android.exoplayer2.player;

import android.content.Context;
import android.os.Build;
import android.webkit.URLUtil;

/**
 * State of the song that the ExoPlayer based player is playing, shared between the player, its
 * data sources and the service: where it comes from, whether it is cached to the SD card while
 * listening, and the history position to resume from (radio and o2ting programmes).
 */
public class ExoUtil {
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    public static Context mContext;
    public static String cachepath;
    public static long cacheFileLength;
    public static boolean isSavedToSDCard;
    public static boolean isListenAndSave;
    public static boolean isHttpResourceError;
    public static boolean isNetStateOK = true;
    public static boolean isExternalDiskFull;
    public static boolean isPlayLocal;
    public static boolean isEncryptIMF;
    public static boolean isXIMAYLAYA_Radio;
    public static boolean isXIMAYLAYA_Listen;
    public static boolean isXimalayaSound;
    public static boolean isO2Ting;
    /** Position in seconds to resume the current programme from. */
    public static int historySecPosition;
    public static long currentResId;

    /** How many times the normal buffer the player keeps for the current song. */
    public static int bufferScaleUpFactor = 1;
    private static int networkBufferScaleUpFactor = 1;

    /**
     * Reads the factor for songs streamed from the network (the larger buffer is kept while
     * listening and saving to the SD card).
     */
    public static void initBufferScaleUpFactor(Context context) {
        networkBufferScaleUpFactor = isListenAndSave ? 2 : 1;
    }

    /**
     * Applies the factor to the song about to play: local files need no larger buffer.
     */
    public static void chkBufferScaleUpFactor(Context context, String url) {
        bufferScaleUpFactor = URLUtil.isNetworkUrl(url) ? networkBufferScaleUpFactor : 1;
    }
}
