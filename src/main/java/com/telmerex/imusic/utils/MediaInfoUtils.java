/*
 * Classifies audio files by path and reads their bit rate. isLosslessMusic decides from the path
 * text alone and falls back on isFFmpegCacheMusic. getBitrate opens the file with
 * MediaMetadataRetriever and scales the reported value to kilobits per second. The methods keep no
 * state between calls.
 */
package com.telmerex.imusic.utils;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class MediaInfoUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /* 是否为高品质 */
    public static boolean isLosslessMusic(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 18182, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            // A case-insensitive substring test anywhere in the path, so "/a/SONG.FLAC" and
            // "/a/x.wav.tmp" both count as lossless.
            if (path.toLowerCase().contains(".flac") || path.toLowerCase().contains(".ape") || path.toLowerCase().contains(".wav")) {
                return true;
            }

            if (isFFmpegCacheMusic(path)) {
                return true;
            }

            return false;
        }
    }

    public static boolean isFFmpegCacheMusic(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 18183, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            // Case-sensitive: the path needs the exact suffix .imusic and the text fmp_music
            // somewhere. For example, "/cache/fmp_music/1.imusic" is true, but a path ending in
            // ".IMUSIC" is false.
            if (path.endsWith(".imusic") && path.contains("fmp_music")) {
                return true;
            }

            return false;
        }
    }

    /* 获取音频文件的比特率 */
    public static int getBitrate(String path) {
        // Stays 0 when the path is empty, the file is missing or is a directory, no bit rate is
        // reported, or any step throws, such as parseInt on a non-numeric value.
        int bitrate = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 18184, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists() && !file.isDirectory()) {
                MediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(path);
                    // The bit rate is in bits per second;
                    // below API 14 it is not read and the result stays 0.
                    String bitrateText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE) : "";
                    if (!TextUtils.isEmpty(bitrateText)) {
                        int rawBitrate = Integer.parseInt(bitrateText);
                        // Values above 1000 are taken as bits per second and divided, so 320000
                        // becomes 320 and 1411200 becomes 1411. Values of 1000 or less are kept as
                        // already scaled, except for the lossless suffixes, which report a fixed
                        // 640; this suffix test is case-sensitive, unlike the one in
                        // isLosslessMusic.
                        if (rawBitrate <= 1000) {
                            if (path.endsWith(".flac") || path.endsWith(".ape") || path.endsWith(".wav")) {
                                bitrate = 640;
                            } else {
                                bitrate = rawBitrate;
                            }
                        } else {
                            bitrate = rawBitrate / 1000;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // release runs in finally, so the retriever is freed even after a failure; an
                    // exception from release itself is printed and ignored.
                    if (mediaMetadataRetriever != null) {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bitrate;
    }
}
