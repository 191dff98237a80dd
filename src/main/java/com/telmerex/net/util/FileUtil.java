package com.telmerex.net.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Small file helpers on paths.
 */
public class FileUtil {

    /** Writes content (UTF-8) to path, making its folder; false when it can't be written. */
    public static boolean createFile(String path, String content) {
        if (path == null || content == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** An existing file with content. */
    public static boolean fileAvaliable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Bytes of a file, or of all files under a folder. */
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

    /** The external storage root when a card is there, else the app data root; ends with "/". */
    public static String getRootFilePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        return Environment.getDataDirectory().getAbsolutePath() + "/data/";
    }

    /** The last segment of the URI's path, e.g. http://h/a/b.mp3?x=1 gives b.mp3. */
    public static String getValidFileName(URI uri) {
        String path = uri.getPath();
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /** Paths of all files under the folder, sub-folders included. */
    public static List<String> listFilePath(String dirPath) {
        List<String> paths = new ArrayList<String>();
        if (dirPath == null) {
            return paths;
        }
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    paths.addAll(listFilePath(child.getAbsolutePath()));
                } else {
                    paths.add(child.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** Deletes a file or a folder with everything in it. */
    public static void removeDir(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeDir(child);
            }
        }
        file.delete();
    }
}
