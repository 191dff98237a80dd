package com.telmerex.imusic.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.more.systemsettings.StorageModel;
import com.telmerex.imusic.model.PlayModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's folders and file helpers. Everything the app keeps lies under
 * <storage>/<root_folder>/, where <storage> is the storage the user chose in the settings
 * ("storagePath" in the "imusic" preferences), or the primary external storage.
 */
public class FileUtils {
    private static final String[] MUSIC_FORMATS = {".mp3", ".wma", ".aac", ".m4a", ".wav", ".flac",
            ".ape", ".ogg", ".amr", ".mid"};

    public static String getExternalStoragePath(Context context) {
        String chosen = SharedPreferencesUtil.getStringConfig(context, "imusic", "storagePath", null);
        if (!TextUtils.isEmpty(chosen) && new File(chosen).exists()) {
            return chosen;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static String rootDir(Context context) {
        return getExternalStoragePath(context) + "/" + context.getResources().getString(R.string.root_folder);
    }

    /** The folder under the app's root, created if missing. */
    private static String dir(Context context, String sub) {
        File dir = new File(rootDir(context) + "/" + sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getMusicDownloadPath(Context context) {
        return dir(context, "shared");
    }

    /** Where a downloaded song is saved: "<name>-<singer>" with the extension of its address. */
    public static String getMusicDownloadPath(Context context, PlayModel model) {
        return getMusicDownloadPathDetail(context, model);
    }

    public static String getMusicDownloadPathDetail(Context context, PlayModel model) {
        return getMusicDownloadPathDetailNoSuffix(context, model) + suffixOf(model.musicUrl);
    }

    public static String getMusicDownloadPathDetailNoSuffix(Context context, PlayModel model) {
        String name = validName(model.musicName);
        if (!TextUtils.isEmpty(model.songerName)) {
            name += "-" + validName(model.songerName);
        }
        return getMusicDownloadPath(context) + "/" + name;
    }

    private static String suffixOf(String url) {
        if (url != null) {
            String path = url.split("\\?")[0];
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                return path.substring(dot).toLowerCase();
            }
        }
        return ".mp3";
    }

    private static String validName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static String getMusicCachePath(Context context) {
        return dir(context, "cache/music");
    }

    /** The cache file of a song inside the given cache folder. */
    public static String getMusicCachePath(PlayModel model, String cacheDir) {
        return cacheDir + "/" + model.resID + suffixOf(model.musicUrl);
    }

    public static String getXimalayaMusicCachePath(Context context) {
        return dir(context, "cache/ximalaya");
    }

    public static String getMusicFFmpegCacheDirPath(Context context) {
        return dir(context, "cache/ffmpeg");
    }

    public static String getMusicFFmpegCacheFilePath(Context context, PlayModel model) {
        return getMusicFFmpegCacheDirPath(context) + "/" + model.resID + ".mp3";
    }

    public static String getImageCachePath(Context context) {
        return dir(context, "cache/image");
    }

    public static String getLoadingPicDirPath(Context context) {
        return dir(context, "loading");
    }

    public static String getTempImagePath(Context context) {
        return dir(context, "temp");
    }

    public static String getSkinPath(Context context) {
        return dir(context, "skin");
    }

    public static String getChatPath(Context context, String userId) {
        return dir(context, "chat/" + userId);
    }

    public static String getKSongRootDirPath(Context context) {
        return dir(context, "ksong");
    }

    public static String getKSongMusicDownloadPath(Context context) {
        return dir(context, "ksong/music");
    }

    public static String getKSongMixDirPath(Context context) {
        return dir(context, "ksong/mix");
    }

    public static String getMvDownloadPath(Context context) {
        return dir(context, "mv");
    }

    public static String getMusicVideoDownloadPath(Context context) {
        return dir(context, "musicvideo");
    }

    public static String getAppDownloadPath(Context context) {
        return dir(context, "app");
    }

    public static boolean isAvailableMusicFormat(String fileName) {
        if (fileName == null) {
            return false;
        }
        String lower = fileName.toLowerCase();
        for (String format : MUSIC_FORMATS) {
            if (lower.endsWith(format)) {
                return true;
            }
        }
        return false;
    }

    /** The roots of the storages present: the primary one first, then removable ones. */
    public static List<String> getStoragePathList(Context context) {
        List<String> list = new ArrayList<>();
        for (StorageModel model : getStorageModelList(context)) {
            list.add(model.storagePath);
        }
        return list;
    }

    public static List<String> getDIYScanStoragePathList(Context context) {
        return getStoragePathList(context);
    }

    public static List<StorageModel> getStorageModelList(Context context) {
        List<StorageModel> list = new ArrayList<>();
        StorageModel primary = new StorageModel();
        primary.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        primary.isRemovable = false;
        list.add(primary);
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                String root = index > 0 ? path.substring(0, index) : path;
                if (!root.equals(primary.storagePath)) {
                    StorageModel removable = new StorageModel();
                    removable.storagePath = root;
                    removable.isRemovable = true;
                    list.add(removable);
                }
            }
        }
        return list;
    }

    /** The nearest existing folder of the path, which StatFs can read. */
    public static String getStatFsPath(String path) {
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? "/" : file.getAbsolutePath();
    }

    /** "可用 <free>/共 <total>" of the storage the path is on. */
    public static String getStorageInfo(String path) {
        try {
            StatFs stat = new StatFs(getStatFsPath(path));
            return "可用 " + getFileSizeString(stat.getAvailableBytes()) + "/共 " + getFileSizeString(stat.getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }

    /** The size of a file, or of all files under a folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getFolderSize(File file) {
        return getFileSize(file);
    }

    /** A byte count as B, KB, MB or GB with two decimals. */
    public static String getFileSizeString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formetFileSize(long size) {
        return getFileSizeString(size);
    }

    /** Creates the file (and its folders) if missing. */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static File createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isSDFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes what lies in the folder, and the folder itself when deleteThisPath is set. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /** Deletes everything inside the folder and keeps the folder. */
    public static void delAllFile(String path) {
        deleteFolderFile(path, false);
    }

    /** Deletes the folder and everything inside it. */
    public static void deleteDirectory(String path) {
        deleteFolderFile(path, true);
    }

    /** Deletes the files directly inside the folder and keeps its sub-folders. */
    public static void delAllFilesNotSubdirectory(String path) {
        File[] children = TextUtils.isEmpty(path) ? null : new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    child.delete();
                }
            }
        }
    }

    /** Writes the stream to path + fileName; null when that fails. */
    public static File writeFromInput(String path, String fileName, InputStream input) {
        createDir(path);
        File file = createFile(path + fileName);
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
