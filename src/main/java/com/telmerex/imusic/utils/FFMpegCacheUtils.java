/*
 * Moves the temporary file an ffmpeg-based player leaves for an online track into the app's play
 * cache. For flac, ape and wav it also copies the file into the music download folder and
 * registers it as a local song. saveFFmpegCacheToSDCard checks the URL against the current
 * PlayModel on the caller's thread. A background thread holding cacheLock then finds the file by
 * the URL's MD5, renames it to the play-cache path and, when settings allow, copies it out and
 * writes a MusicInfo row. cleanCache runs on its own thread and prunes leftover .tmp files whose
 * names start with a seconds timestamp, keeping the newest.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.MediaUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.net.util.MD5Util;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ffmpeg 缓存文件管理
 */
public class FFMpegCacheUtils {
    /**
     * Passed to every PatchProxy.proxy call here; when the proxy reports isSupported, the method
     * returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Serializes the save threads started by saveFFmpegCacheToSDCard so two saves do not rename or
     * copy cache files at the same time; cleanCache does not take this lock.
     */
    private static Object cacheLock = new Object();
    /**
     * Set while a cleanCache thread runs so that a second call returns at once; the thread resets
     * it in its finally block.
     */
    private static boolean cleanRunning = false;

    /**
     * 将ffmpeg 播放的缓存存入SD卡
     *
     * @param context context
     * @param url     当前播放的URL
     */
    public static void saveFFmpegCacheToSDCard(final Context context, final String url) {
        if (PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 18043, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            return;
        }


        try {
            // Only http or https URLs are handled; empty URLs and local paths never produce a
            // saved cache.
            if (TextUtils.isEmpty(url) || !(url.startsWith("http:") || url.startsWith("https:"))) {
                return;
            }
            final PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            // The URL must still be the track the player holds; otherwise the name, artist and IDs
            // taken from PlayModel below would describe a different song.
            if (playModel == null || TextUtils.isEmpty(playModel.musicUrl) || !TextUtils.equals(playModel.musicUrl, url)) {
                return;
            }


            // Read on the caller's thread before the worker starts, and later stored as
            // MusicInfo.duration for the saved file.
            final int durationMs = MusicPlayManager.getInstance(context).getDuration();

            // 在线程中处理缓存文件
            new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18046, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    synchronized (cacheLock) {
                        try {
                            String md5 = MD5Util.getMD5String(url);
                            // 先按原样的MD5查找，找不到再按小写的MD5查找
                            File file = null;
                            // The cache file is named by the MD5 of the URL inside the ffmpeg
                            // cache directory; if the MD5 as returned finds nothing, the
                            // lower-cased MD5 is tried next.
                            String cachePath = FileUtils.getMusicFFmpegCacheDirPath(context) + "/" + md5;
                            file = new File(cachePath);
                            if (file == null || !file.exists() || !file.isFile()) {
                                // Guards the toLowerCase call below; with a null MD5 the first
                                // lookup only builds a path ending in "null".
                                if (md5 == null) {
                                    return;
                                }
                                cachePath = FileUtils.getMusicFFmpegCacheDirPath(context) + "/" + md5.toLowerCase();
                                file = new File(cachePath);
                                if (file == null || !file.exists() || !file.isFile()) {
                                    return;
                                }
                            }

                            if (playModel.needListenPriceCheck()) {
                                // 需要试听检查时,不需要保存缓存文件
                                file.delete();
                                return;
                            }

                            // 转换为正式播放的缓存文件
                            String playCachePath = FileUtils.getMusicFFmpegCacheFilePath(context, playModel);
                            if (TextUtils.isEmpty(playCachePath)) {
                                // 转换为正式播放的缓存文件目录为空
                                return;
                            }
                            File playFile = new File(playCachePath);
                            // An old play-cache file for this track is removed first so the rename
                            // below does not collide with it.
                            if (playFile.exists()) {
                                playFile.delete();
                            }

                            boolean externalDiskFull = PhoneUtil.isExternalDiskFull(context);
                            // Both values are read once; listensaveCheck gates both the disk-full
                            // toast and the copy into the download folder.
                            boolean listensaveCheck = SettingManager.getInstance().getListensaveCheck(context);

                            if (externalDiskFull) {
                                // 当外部存储空间不足时,删除播放的文件,不转换为正式的缓存文件
                                file.delete();

                                if (listensaveCheck) {
                                    AppUtils.showToast(context.getApplicationContext(), "亲, 手机存储空间不足, 不能边听边缓存歌曲, 请及时清理!");
                                }
                                return;
                            }

                            // 将缓存文件转换为正式的缓存文件
                            boolean result = file.renameTo(playFile);

                            // 判断是否需要复制将缓存文件复制到IMusic目录下
                            if (!playModel.downloadResCheck() && !playModel.priceResCheck() && listensaveCheck) {
                                // 在下载目录下创建文件夹
                                String downloadPath = FileUtils.getMusicDownloadPath(context);
                                // The mkdirs result is not checked, so a directory that cannot be
                                // created shows up as an exception from createNewFile or copyFile,
                                // caught by the outer handler.
                                File downDir = new File(downloadPath);
                                if (downDir != null && !downDir.exists()) {
                                    downDir.mkdirs();
                                }

                                // 在下载目录下创建文件
                                String itingCachePath = downloadPath + "/" + safeFileNamePart(playModel.musicName) + "-" + safeFileNamePart(playModel.songerName);
                                // The extension comes from the URL; any other format stops here
                                // after the rename, so the track stays only in the play cache.
                                if (url.contains(".flac")) {
                                    itingCachePath += ".flac";
                                } else if (url.contains(".ape")) {
                                    itingCachePath += ".ape";
                                } else if (url.contains(".wav")) {
                                    itingCachePath += ".wav";
                                } else {
                                    // 如果都不是,则不作后续缓存处理
                                    return;
                                }
                                File itingCacheFile = new File(itingCachePath);
                                // An existing file with the same name is reused; copyFile opens it
                                // with FileOutputStream, which truncates it before writing.
                                if (itingCacheFile != null && !itingCacheFile.exists()) {
                                    itingCacheFile.createNewFile();
                                }

                                // Copies from the renamed play-cache file when the rename worked,
                                // otherwise from the original temp file; if neither exists,
                                // nothing is registered.
                                if (result && playFile.exists()) {
                                    copyFile(playFile, itingCacheFile);
                                } else if (file.exists()) {
                                    copyFile(file, itingCacheFile);
                                } else {
                                    return;
                                }

                                // 判断是否使用完了需要删除缓存文件
                                if (itingCacheFile.exists()) {
                                    // 删除已复制的缓存文件
                                    if (file.exists()) {
                                        // Once the copy exists, both cache copies are deleted,
                                        // leaving the download-folder file as the only copy of the
                                        // song.
                                        file.delete();
                                    }

                                    if (playFile.exists()) {
                                        playFile.delete();
                                    }

                                    // Describes the copied file as a local, non-online track,
                                    // carrying the PlayModel's name, artist, resID and type.
                                    MusicInfo info = new MusicInfo();
                                    info.isOnline = false;
                                    info.fromIMusic = true;
                                    info.musicName = playModel.musicName;
                                    info.artist = playModel.songerName;
                                    info.path = itingCachePath;
                                    info.resID = playModel.resID;
                                    info.type = playModel.type;
                                    info.pinyin = Pinyin4JUtil.converterToSpell(info.musicName);
                                    info.duration = durationMs;
                                    info.size = itingCacheFile.length();
                                    info.isFilter = 1 + "";
                                    info.addTime = DateUtils.getCurrentTimeFormat("yyyy-MM-dd HH:mm:ss");

                                    try {
                                        // A failed bitrate read is only logged; the row is still
                                        // written without a bitrate.
                                        info.bit = MediaInfoUtils.getBitrate(itingCachePath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    DefaultDAO dbDao = new DefaultDAO(context);
                                    // Keyed on path=? with the file path, so saving the same song
                                    // again targets the same row rather than the one looked up by
                                    // another path.
                                    dbDao.insertOrUpdate(info, new String[]{"album", "pinyin", "size", "isOnline", "fromIMusic", "path", "isFilter", "addTime"},
                                            "path=?", new String[]{info.path});
                                    MusicInfoManager.update(context, true);

                                    // 扫描媒体文件
                                    try {
                                        // Asks the media scanner to index the new file; failures
                                        // are only logged and the database row stays.
                                        MediaUtil.scanMediaFile(context, itingCachePath, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Any failure inside the worker is logged and ends this save;
                            // depending on where it stopped, the temp or play-cache file may
                            // remain.
                            e.printStackTrace();
                        }
                    }
                }
            }.start();


        } catch (Exception e) {
            // Covers failures on the caller's thread, such as the MusicPlayManager lookups; in
            // that case no worker is started.
            e.printStackTrace();
        }
    }

    /**
     * Replaces '/' and '\\' with '_' so a song or artist name stays a single path component; null
     * comes back as null, which the concatenation above turns into "null".
     */
    private static String safeFileNamePart(String name) {
        return name == null ? null : name.replace('/', '_').replace('\\', '_');
    }

    /**
     * Copies bytes through buffered streams with a 50 KB buffer, overwriting toFile. IO errors
     * reach the caller after the finally block has tried to close both streams.
     */
    public static void copyFile(File fromFile, File toFile) throws IOException {
        if (PatchProxy.proxy(new Object[]{fromFile, toFile}, null, changeQuickRedirect, true, 18044, new Class[]{File.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(fromFile));
            outStream = new BufferedOutputStream(new FileOutputStream(toFile));
            int count;
            byte[] data = new byte[50 * 1024];
            while ((count = inStream.read(data)) != -1) {
                outStream.write(data, 0, count);
            }
            outStream.flush();
        } finally {
            if (inStream != null) {
                inStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * 清理上次的应用ffmpeg未删除的tmp缓存文件，当前应用只处理tmp文件删除，不处理正式的缓存文件
     *
     * @param context 请使用全局Context，即getApplicationContext()
     */
    public static void cleanCache(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 18045, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Allows one clean pass at a time; the flag is checked and set on the caller's thread,
        // before the worker starts.
        if (cleanRunning || context == null) {
            return;
        }
        cleanRunning = true;
        new Thread() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18047, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Start time in whole seconds, compared with the timestamp prefix of each temp
                    // file name.
                    long startTime = System.currentTimeMillis() / 1000;
                    String path = FileUtils.getMusicFFmpegCacheDirPath(context);
                    File dir = new File(path);
                    if (!dir.exists() || !dir.isDirectory()) {
                        return;
                    }

                    File[] files = dir.listFiles();
                    if (files == null || files.length == 0) {
                        return;
                    }

                    List<File> list = new ArrayList<>();
                    long timeTmp = 0;
                    // The digit count of the current seconds value sets how much of a name is read
                    // as a timestamp. With a 10-digit current time, "0000000042abc.tmp" becomes
                    // "0000000042abc", is cut to "0000000042" and parses as 42.
                    int timeLength = String.valueOf(startTime).length();
                    for (int i = 0, n = files.length; i < n; i++) {
                        File file = files[i];
                        if (file.exists() && file.isFile()) {
                            String fileName = file.getName();
                            // 只删除以.tmp结尾的文件，即还未完成缓存的文件
                            if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".tmp")) {
                                continue;
                            }
                            String time = fileName.replace(".tmp", "");
                            // Names shorter than the timestamp width are used whole, so a short
                            // numeric name parses as a small, old time and becomes a candidate.
                            if (time.length() >= timeLength) {
                                time = time.substring(0, timeLength);
                            }
                            // Names whose prefix is not all digits are skipped and never deleted.
                            if (!TextUtils.isDigitsOnly(time)) {
                                continue;
                            }

                            long timeVal = Long.parseLong(time);

                            if (timeVal > startTime) {
                                // 当前存在正在播放，如文件创建时间比当前任务的启动时间还大，则不删除
                                continue;
                            }

                            // Tracks the newest timestamp among the candidates; it decides which
                            // file survives below.
                            if (timeVal > timeTmp) {
                                timeTmp = timeVal;
                            }
                            list.add(file);
                        }
                    }

                    // Deletes nothing when there is at most one candidate or the newest stamp is
                    // 0. Otherwise each candidate whose name does not start with the newest
                    // stamp's digits is deleted; e.g. with stamps 1500 and 1600, the 1500 file
                    // goes and every file starting with "1600" is kept.
                    if (timeTmp > 0 && list.size() > 1) {
                        // 保留时间最新的临时文件，删除其他临时文件
                        String timeStr = String.valueOf(timeTmp);
                        for (int i = 0, n = list.size(); i < n; i++) {
                            File file = list.get(i);
                            if (!TextUtils.isEmpty(file.getName()) && !file.getName().startsWith(timeStr)) {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared after the scan, including its early returns and exceptions, so a
                    // later cleanCache call can start a new pass.
                    cleanRunning = false;
                }

            }
        }.start();
    }
}
