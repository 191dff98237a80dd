/*
 * Manages small cache files kept under a shared root, PATH, which each constructor recomputes as
 * the app cache directory plus "cmd_cache/", or as an external-storage folder when that is
 * unavailable. An init call (initFile, initDownloadFile, getDowloadFiles or initAllFile) binds
 * this.file and this.filename. The read, write and delete methods then act on whatever this.file
 * points to at that moment. Cached responses are stored one JSON object per line:
 * extraAddLineToLocal writes them and getDataFromLocal parses them back into command objects
 * posted to a Handler. Most methods first ask PatchProxy and, when an installed Robust patch
 * reports isSupported, return the patch's result instead of running their own body.
 */
package com.telmerex.iting.musiclib.model;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.iting.musiclib.cmd.cmd_GetMusicTopSong;
import com.telmerex.iting.musiclib.cmd.cmd_getgedan_detail;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Keeps per-instance file state over a shared cache root; PATH is static, and each instance keeps
 * its own secondarydir. The static helpers use the subdirectory of the latest constructor call.
 */
public class FileOperation {
    /**
     * Robust redirect hook handed to every PatchProxy.proxy call below; the method body runs only
     * when that call's result is not isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Evaluated at class load, so the application instance must already be reachable then; each
     * constructor overwrites this, so the value is used only by static calls made before any
     * instance exists.
     */
    private static String PATH = new StringBuilder().append("/data/data/").append(ImusicApplication.getInstence().getApplicationContext().getPackageName()).append("/").toString();
    /**
     * Every path builder here appends this directly after PATH and then "/", so it should carry no
     * leading or trailing separator.
     */
    private String secondarydir = "";
    /**
     * Only getDownloadedFilePath reads this, because static code has no instance secondarydir to
     * use.
     */
    private static String lastSecondarydir = "";
    /**
     * After directory-mode initFile this is a directory; after a named initFile, initDownloadFile
     * or a successful initAllFile it is a single file.
     */
    private File file;
    /**
     * Full path string for file; directory-mode initFile ends it with "/", and getFileList relies
     * on that when it prefixes entry names with it.
     */
    private String filename = null;
    public boolean insertdata = false;
    /**
     * Appended to bare names in initFile, exist, initDownloadFile and initAllFile, but not in
     * getDownloadFile or getDownloadedFilePath.
     */
    private String suffix = ".dat";
    public int startPosition;

    /**
     * All failures are caught and printed, so construction never throws; PATH is assigned last in
     * each branch, so a failed lookup leaves its previous value.
     */
    public FileOperation(String secondarydir, String suffix) {
        try {
            // Kept per instance, so an instance made later with another subdirectory leaves this
            // one where it was; the static helpers follow the latest one.
            this.secondarydir = secondarydir;
            lastSecondarydir = secondarydir;
            // A null suffix keeps ".dat"; an empty string would give file names with no extension.
            if (suffix != null) {
                this.suffix = suffix;
            }
            Context instence = ImusicApplication.getInstence();
            File file;
            if (instence != null) {
                file = instence.getCacheDir();
                if (file != null) {
                    // Preferred root: the app's private cache directory plus "cmd_cache/", with a
                    // trailing separator that later concatenation depends on.
                    PATH = new StringBuilder().append(file.getAbsolutePath()).append("/cmd_cache/").toString();
                } else {
                    // Fallback root: the external storage path, then the root_folder string
                    // resource, then "/cache/".
                    PATH = new StringBuilder().append(new StringBuilder().append(FileUtils.getExternalStoragePath(ImusicApplication.getInstence())).append("/").append(ImusicApplication.getInstence().getResources().getString(R.string.root_folder)).toString()).append("/cache/").toString();
                }
            } else {
                PATH = new StringBuilder().append(new StringBuilder().append(FileUtils.getExternalStoragePath(ImusicApplication.getInstence())).append("/").append(ImusicApplication.getInstence().getResources().getString(R.string.root_folder)).toString()).append("/cache/").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Under PATH + secondarydir + "/", a null or one-character name makes sure the directory
     * exists and binds file to it, while a longer name binds file to name + suffix inside it and
     * creates it empty if it is absent. For example, PATH "/c/cmd_cache/", secondarydir "gedan",
     * suffix ".dat" and name "123" give "/c/cmd_cache/gedan/123.dat". A one-character name such as
     * "7" takes the directory branch.
     */
    public boolean initFile(String filename) {
        boolean success = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filename}, this, changeQuickRedirect, false, 20624, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Assigned before the storage check, so this.filename changes even when the method then
        // returns false.
        this.filename = new StringBuilder().append(PATH).append(secondarydir).append("/").toString();
        // checkSDcard always returns true, so this block always runs.
        if (checkSDcard()) {
            try {
                if (filename == null || filename.length() <= 1) {
                    this.file = new File(this.filename);
                    if (!this.file.exists()) {
                        this.file.mkdirs();
                    }
                } else {
                    this.file = new File(this.filename);
                    if (!this.file.exists()) {
                        this.file.mkdirs();
                    }
                    if (!(filename == null || "".equals(filename))) {
                        this.filename = new StringBuilder().append(this.filename).append(filename).append(this.suffix).toString();
                        this.file = new File(this.filename);
                        if (!this.file.exists()) {
                            // A newly created entry is zero bytes, so getData returns null for it
                            // and initAllFile skips it until something is written.
                            this.file.createNewFile();
                        }
                    }
                }
                // Reached whenever nothing threw; the boolean results of mkdirs and createNewFile
                // do not affect the return value.
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Same as initFile(String), but the caller's dir replaces PATH and is concatenated directly,
     * so it needs its own trailing separator: dir "/x/" with secondarydir "a" gives "/x/a/".
     */
    public boolean initFile(String dir, String filename) {
        boolean success = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir, filename}, this, changeQuickRedirect, false, 20625, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        this.filename = new StringBuilder().append(dir).append(secondarydir).append("/").toString();
        if (checkSDcard()) {
            try {
                if (filename == null || filename.length() <= 1) {
                    this.file = new File(this.filename);
                    if (!this.file.exists()) {
                        this.file.mkdirs();
                    }
                } else {
                    this.file = new File(this.filename);
                    if (!this.file.exists()) {
                        this.file.mkdirs();
                    }
                    if (!(filename == null || "".equals(filename))) {
                        this.filename = new StringBuilder().append(this.filename).append(filename).append(this.suffix).toString();
                        this.file = new File(this.filename);
                        if (!this.file.exists()) {
                            this.file.createNewFile();
                        }
                    }
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Returns -1 when the bound file is absent, otherwise its length in bytes; file must already
     * be set by an init call.
     */
    public long getFileSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20626, new Class[0], Long.TYPE);
        return proxy.isSupported ? ((Long) proxy.result).longValue() : !this.file.exists() ? -1 : this.file.length();
    }

    /**
     * Returns a fixed non-null label only when external storage reports MEDIA_MOUNTED, so callers
     * can read non-null as "storage available".
     */
    public static String getRootName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20627, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String rootName = null;
        try {
            // null is returned when storage is not mounted or the query throws.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                rootName = "可用sdcrad";
            }
        } catch (Exception e) {
        }
        return rootName;
    }

    /**
     * Returns true unconditionally, so every checkSDcard() guard in this class passes and its
     * false branch is never taken.
     */
    public static synchronized boolean checkSDcard() {
        return true;
    }

    /**
     * "Low" means at most 5242880 bytes (5 × 1024 × 1024) free on external storage; the method is
     * already synchronized on the class, so the inner block re-enters the same lock.
     */
    public static synchronized boolean lowSDcard() {
        boolean low;
        synchronized (FileOperation.class) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20628, new Class[0], Boolean.TYPE);
            low = proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : getAvailaleSize() <= 5242880;
        }
        return low;
    }

    /**
     * Multiplies available blocks by block size after widening both to long, so large volumes
     * cannot overflow int: 1000 blocks × 4096 bytes gives 4,096,000. This measures external
     * storage, not the PATH volume.
     */
    public static long getAvailaleSize() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20629, new Class[0], Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDirectory.getPath());
        long blockSize = (long) statFs.getBlockSize();
        return ((long) statFs.getAvailableBlocks()) * blockSize;
    }

    /**
     * Returns the names of the regular files in the bound directory with the text from the last
     * dot removed, so "123.dat" becomes "123"; subdirectories are left out. It returns null unless
     * file is an existing directory, so it belongs after directory-mode initFile.
     */
    public String[] getFileList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20630, new Class[0], String[].class);
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        if (checkSDcard()) {
            Vector vector = new Vector();
            if (this.file.exists() && this.file.isDirectory()) {
                String[] list = this.file.list();
                for (String name : list) {
                    if (new File(new StringBuilder().append(this.filename).append(name).toString()).isFile()) {
                        vector.addElement(name.substring(0, name.lastIndexOf(".")));
                    }
                }
                return (String[]) vector.toArray(new String[0]);
            }
        }
        return null;
    }

    /**
     * Opens the stream without append mode, so the file is replaced by exactly these bytes;
     * extraAddLine is the variant that keeps the earlier content. Returns false when the file is
     * missing or the write throws.
     */
    public boolean addLine(byte[] line) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{line}, this, changeQuickRedirect, false, 20631, new Class[]{byte[].class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (checkSDcard()) {
            if (!this.file.exists()) {
                return false;
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(this.file)) {
                fileOutputStream.write(line);
            } catch (FileNotFoundException e) {
                System.out.println("写存储卡错误");
                e.printStackTrace();
                return false;
            } catch (IOException e2) {
                System.out.println("写存储卡错误");
                e2.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Only drops the reference, since each method opens and closes its own stream; methods that
     * use file need a new init call after this.
     */
    public void closeFile() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20632, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.file != null) {
                    this.file = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole file into memory. Returns null for a missing or zero-length file, and also
     * on a read error.
     */
    public byte[] getData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20633, new Class[0], byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        if (checkSDcard()) {
            if (this.file == null || !this.file.exists()) {
                return null;
            }
            // The length is cast to int and the buffer is sized to the whole file, then filled by
            // a single read call.
            int length = (int) this.file.length();
            byte[] buffer = new byte[length];
            try (FileInputStream fileInputStream = new FileInputStream(this.file)) {
                fileInputStream.read(buffer, 0, length);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e2) {
                e2.printStackTrace();
                return null;
            }
            return length == 0 ? null : buffer;
        }
        return null;
    }

    /**
     * Reads the bound file one line at a time and treats each line as a JSON object. When what is
     * 4 it fills a cmd_getgedan_detail from the JSON, and when what is 5 a cmd_GetMusicTopSong;
     * each is then posted to handler as a Message carrying what and the command. It returns true
     * if at least one line parsed as JSON.
     */
    public boolean getDataFromLocal(Handler handler, int what) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{handler, new Integer(what)}, this, changeQuickRedirect, false, 20634, new Class[]{Handler.class, Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (checkSDcard()) {
            if (this.file == null || !this.file.exists()) {
                return false;
            }
            boolean parsed = false;
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(this.file));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    // Reading stops at end of file or at the first empty line, so records after a
                    // blank line are never reached.
                    if (readLine == null || "".equals(readLine)) {
                        break;
                    }
                    if (!TextUtils.isEmpty(readLine)) {
                        try {
                            JSONObject json = new JSONObject(readLine);
                            if (json != null) {
                                if (4 == what) {
                                    cmd_getgedan_detail detailCmd = new cmd_getgedan_detail();
                                    detailCmd.response.fromJSON(json);
                                    if (handler != null) {
                                        Message message = new Message();
                                        message.what = what;
                                        message.obj = detailCmd;
                                        handler.sendMessage(message);
                                    }
                                } else if (5 == what) {
                                    cmd_GetMusicTopSong topSongCmd = new cmd_GetMusicTopSong();
                                    topSongCmd.response.fromJSON(json);
                                    if (handler != null) {
                                        Message message = new Message();
                                        message.what = what;
                                        message.obj = topSongCmd;
                                        handler.sendMessage(message);
                                    }
                                }
                                // Set for any line that parses as JSON, even when what is neither
                                // 4 nor 5 or handler is null and no message is sent.
                                parsed = true;
                            }
                        } catch (Exception e3) {
                            // A malformed line is printed and skipped, and the loop goes on with
                            // the next line.
                            e3.printStackTrace();
                        }
                    }
                }
                bufferedReader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e4) {
                    }
                }
            }
            return parsed;
        }
        return false;
    }

    /**
     * Appends by read-then-rewrite: the whole file is read into memory, then written back followed
     * by line. A file holding "ab" plus line "cd" becomes "abcd". If the read step fails, the
     * method returns false before anything is written.
     */
    public boolean extraAddLine(byte[] line) {
        boolean success = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{line}, this, changeQuickRedirect, false, 20635, new Class[]{byte[].class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (checkSDcard()) {
            if (this.file == null || !this.file.exists()) {
                return false;
            }
            int length = (int) this.file.length();
            byte[] buffer = new byte[length];
            try (FileInputStream fileInputStream = new FileInputStream(this.file)) {
                fileInputStream.read(buffer, 0, length);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e2) {
                e2.printStackTrace();
                return false;
            }
            // The file is truncated here and rewritten with the previous contents read above.
            try (FileOutputStream fileOutputStream = new FileOutputStream(this.file)) {
                if (buffer != null) {
                    fileOutputStream.write(buffer);
                }
                fileOutputStream.write(line);
                fileOutputStream.close();
                success = true;
            } catch (FileNotFoundException e3) {
                System.out.println("写存储卡错误");
                e3.printStackTrace();
            } catch (IOException e4) {
                System.out.println("写存储卡错误");
                e4.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Appends the text, then "\r\n", through a FileWriter in append mode using the platform
     * default charset, producing the one-record-per-line layout that getDataFromLocal reads. line
     * should contain no line break, because each physical line is parsed on its own and reading
     * stops at the first empty one.
     */
    public boolean extraAddLineToLocal(String line) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{line}, this, changeQuickRedirect, false, 20636, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!checkSDcard() || this.file == null || !this.file.exists()) {
            return false;
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(this.file.getAbsolutePath(), true);
            fileWriter.write(line);
            Log.d("content", "content:" + line);
            fileWriter.write("\r\n");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * File.delete reports failure by returning false rather than throwing, so this returns true
     * whenever nothing threw, including when file is null or the delete did not happen. this.file
     * keeps pointing at the deleted path.
     */
    public boolean deleteFile() {
        boolean success = false;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20637, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if (this.file != null) {
                this.file.delete();
            }
            success = true;
        } catch (Exception e) {
            System.out.println("删除文件IO异常");
        }
        return success;
    }

    /**
     * Checks for "filename + suffix" under the shared PATH and this instance's secondarydir without
     * changing this.file.
     */
    public boolean exist(String filename) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filename}, this, changeQuickRedirect, false, 20638, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return new File(new StringBuilder().append(PATH).append(secondarydir).append("/").toString(), new StringBuilder().append(filename).append(this.suffix).toString()).exists();
    }

    /**
     * Deletes filePath recursively, depth first: files are removed and directories are emptied
     * before their own delete. It returns true only when filePath is a directory whose final
     * delete succeeds; a plain file or a missing path returns false even once deleted.
     */
    public static boolean deletDirectory(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 20639, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (checkSDcard()) {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    for (String append : file.list()) {
                        deletDirectory(new StringBuilder().append(filePath).append("/").append(append).toString());
                    }
                    return file.delete();
                }
            }
        }
        return false;
    }

    /**
     * Removes the whole shared PATH tree, so it wipes the subdirectories of every instance, not
     * only this one's.
     */
    public static void deleteAllFile() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20640, new Class[0], Void.TYPE).isSupported) {
            delDir(PATH);
        }
    }

    /**
     * Like deletDirectory but returns nothing and skips the checkSDcard test. PATH ends with "/",
     * so child paths contain "//", which java.io.File normalises.
     */
    private static void delDir(String filePath) {
        if (!PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 20641, new Class[]{String.class}, Void.TYPE).isSupported) {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    for (String append : file.list()) {
                        deletDirectory(new StringBuilder().append(filePath).append("/").append(append).toString());
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * Makes sure PATH + secondarydir exists and binds file to name + suffix inside it, without
     * creating the file; for example, "song" gives ".../gedan/song.dat". A null name becomes the
     * literal text "null" in the file name through string concatenation.
     */
    public File initDownloadFile(String filename) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filename}, this, changeQuickRedirect, false, 20642, new Class[]{String.class}, File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        if (filename == null) {
            this.file = null;
        }
        this.filename = new StringBuilder().append(PATH).append(secondarydir).toString();
        this.file = new File(this.filename);
        if (!this.file.exists()) {
            this.file.mkdirs();
        }
        this.file = new File(this.filename, filename + this.suffix);
        return this.file;
    }

    /**
     * Builds the path without the suffix and leaves this.file alone, so filename must already
     * include any extension.
     */
    public File getDownloadFile(String filename) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filename}, this, changeQuickRedirect, false, 20643, new Class[]{String.class}, File.class);
        return proxy.isSupported ? (File) proxy.result : new File(new StringBuilder().append(new StringBuilder().append(PATH).append(secondarydir).toString()).append("/").append(filename).toString());
    }

    /**
     * Static counterpart of getDownloadFile that uses the subdirectory from the latest
     * constructor; it only builds a string and does not check that the file exists.
     */
    public static String getDownloadedFilePath(String filename) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filename}, null, changeQuickRedirect, true, 20644, new Class[]{String.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : new StringBuilder().append(new StringBuilder().append(PATH).append(lastSecondarydir).toString()).append("/").append(filename).toString();
    }

    /**
     * Rebinds file to the subdirectory itself and returns its entries in the unspecified listFiles
     * order, or null when the directory is absent. this.filename is left without the trailing "/"
     * that directory-mode initFile adds.
     */
    public File[] getDowloadFiles() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20645, new Class[0], File[].class);
        if (proxy.isSupported) {
            return (File[]) proxy.result;
        }
        this.filename = new StringBuilder().append(PATH).append(secondarydir).toString();
        this.file = new File(this.filename);
        if (!this.file.exists()) {
            return null;
        }
        return this.file.listFiles();
    }

    /**
     * Searches every subdirectory under PATH, across all instances' folders, for the first
     * non-empty file named name + suffix. On a match it binds file and filename to that file and
     * returns true. listFiles order is unspecified, so if several folders hold the same name,
     * which one is found is not defined.
     */
    public boolean initAllFile(String filename) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filename}, this, changeQuickRedirect, false, 20646, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        String fullName = filename + this.suffix;
        File file = new File(PATH);
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            for (File child : listFiles) {
                if (initAllFile(child, fullName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recurses depth first into directories and returns at the first match. A file matches only on
     * exact name and length above zero, so a blank name is rejected and an empty placeholder from
     * initFile is passed over. this.filename becomes the path with no trailing separator.
     */
    private boolean initAllFile(File file, String filename) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{file, filename}, this, changeQuickRedirect, false, 20647, new Class[]{File.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (checkSDcard()) {
            if (filename == null || "".equals(filename.trim()) || !file.exists()) {
                return false;
            }
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (File child : listFiles) {
                    if (initAllFile(child, filename)) {
                        return true;
                    }
                }
            } else if (file.isFile() && file.exists() && file.length() > 0 && filename.equals(file.getName())) {
                this.file = file;
                this.filename = file.getPath();
                return true;
            }
        }
        return false;
    }

    /**
     * Writes b to outputFile, replacing any content, and does not create missing parent
     * directories. It returns the File even when the write failed, since failures are only
     * printed; a null outputFile makes the File constructor throw, and the method then returns
     * null.
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {
        File file = null;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{b, outputFile}, null, changeQuickRedirect, true, 20648, new Class[]{byte[].class, String.class}, File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            file = new File(outputFile);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            bufferedOutputStream.write(b);
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Returns whatever the last init or search bound, which is null before any init call and after
     * closeFile.
     */
    public File getFile() {
        return this.file;
    }
}
