/*
 * Wraps FileOperation to write, read and delete named files in the file_cache directory. Each
 * method builds a fresh FileOperation, calls initFile with the name, then does one operation, so
 * no handle outlives a call. The two write methods are synchronized on the class and turn any
 * Exception or OutOfMemoryError into false.
 */
package com.telmerex.iting.musiclib.model;

import android.os.Handler;

/**
 * 功能：文件管理类
 */
public class FileManager {
    /**
     * Directory name given to every FileOperation built here, so all files share it.
     */
    public static final String FILE_DIR = "file_cache";

    /**
     * 增加文件
     * @param fileName	文件名字
     * @param content	内容
     */
    public synchronized static boolean addFile(String fileName, String content) {
        FileOperation fo = null;
        try {
            fo = new FileOperation(FILE_DIR, null);
            fo.initFile(fileName);
            // A null content throws NullPointerException, which is caught below and returned as
            // false; the bytes use the platform default charset.
            if (fo.extraAddLine(content.getBytes())) {
                System.gc();
                return true;
            } else {
                System.gc();
                return false;
            }
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fo != null) {
                fo.closeFile();
            }
        }
    }

    /**
     * 增加文件 追加
     * @param fileName	文件名字
     * @param content	内容
     */
    public synchronized static boolean addFileToLocal(String fileName, String content) {
        FileOperation fo = null;
        try {
            fo = new FileOperation(FILE_DIR, null);
            fo.initFile(fileName);
            // Passes the String itself, leaving its encoding to extraAddLineToLocal.
            if (fo.extraAddLineToLocal(content)) {
                System.gc();
                return true;
            } else {
                System.gc();
                return false;
            }
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fo != null) {
                fo.closeFile();
            }
        }
    }

    /**
     * Returns the whole file as a String in the default charset, or null when getData returns null
     * or an empty array.
     */
    public static String getFileData(String fileName) {
        String result = null;
        FileOperation fo = null;
        try {
            fo = new FileOperation(FILE_DIR, null);
            fo.initFile(fileName);
            byte[] lineBytes = fo.getData();
            if (lineBytes != null) {
                // This holds only for a length of 0, so an empty file yields null rather than an
                // empty string.
                if (lineBytes.length - 1 < 0) {
                    return null;
                } else {
                    result = new String(lineBytes);
                }
            }
            fo.closeFile();
            return result;
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
            if (fo != null) {
                // Deletes the file after reading it ran out of memory; result is still null at
                // this point.
                fo.deleteFile();
            }
            return result;
        } catch (Exception e) {
            fo.closeFile();
            e.printStackTrace();
            return result;
        } finally {
            if (fo != null) {
                fo.closeFile();
            }
        }
    }

    /**
     * Hands the read to getDataFromLocal with the given handler and message code, and returns its
     * success flag, or false on error.
     */
    public static boolean getFileDataFromLocal(String fileName, Handler handler,int what) {
        FileOperation fo = null;
        try {
            fo = new FileOperation(FILE_DIR, null);
            fo.initFile(fileName);
            boolean result = fo.getDataFromLocal(handler,what);
            fo.closeFile();
            return result;
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
            if (fo != null) {
                fo.deleteFile();
            }
            return false;
        } catch (Exception e) {
            fo.closeFile();
            e.printStackTrace();
            return false;
        } finally {
            if (fo != null) {
                fo.closeFile();
            }
        }
    }

    /**
     * Deletes only when exist reports the file; there is no try block, so exceptions reach the
     * caller.
     */
    public static void delFile(String fileName) {
        FileOperation fo = new FileOperation(FILE_DIR, null);
        fo.initFile(fileName);
        if (fo.exist(fileName)) {
            fo.deleteFile();
        }
    }

}
