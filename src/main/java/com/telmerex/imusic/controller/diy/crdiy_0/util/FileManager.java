package com.telmerex.imusic.controller.diy.crdiy_0.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.webkit.URLUtil;

import com.telmerex.imusic.controller.diy.tools.Tracer;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.PhoneUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileManager {
    /**
     * Hook consulted by every PatchProxy.isSupport call below; each call passes it together with
     * that method's own numeric id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Context context;
    private final Runtime runtime;
    public boolean getFileCancel;
    /**
     * Created once when the class loads and shared by all FileManager instances.
     */
    private static ReadMediaStore mReadMediaStore = new ReadMediaStore();
    /**
     * The Context is needed only by the instance methods: getMobilePath reads its files directory,
     * and copyToMobile and copyToSD pass it on to copyFile.
     */
    public FileManager(Context c) {
        context = c;
        runtime = Runtime.getRuntime();
    }

    /**
     * 清空某一文件夹里的所有东东
     */
    public static boolean clearDir(String dirFile) {
        // When PatchProxy reports a registered patch for this method id, the arguments go to
        // accessDispatch and its result is returned in place of the body; the same guard opens the
        // other methods.
        if (PatchProxy.isSupport(new Object[]{dirFile}, null, changeQuickRedirect, true, 15513, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{dirFile}, null, changeQuickRedirect, true, 15513, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = false;
        File file = new File(dirFile.replaceAll("file://", ""));
        if (file.isDirectory()) {
            String[] children = file.list();
            // list() gives null when the directory cannot be read, and that case returns false
            // with nothing deleted.
            if (children == null) {
                return result;
            }
            int length = children.length;
            for (int i = 0; i < length; i++) {
                // Every child's delete result is combined, so a true return means all entries
                // were removed; an empty directory or a non-directory path returns false.
                result = deleteDir(new File(file, children[i]).getAbsolutePath()) && (i == 0 || result);
            }
        }
        return result;
    }

    public static boolean copyFile(Context c, String in, String out) {
        if (PatchProxy.isSupport(new Object[]{c, in, out}, null, changeQuickRedirect, true, 15514, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{c, in, out}, null, changeQuickRedirect, true, 15514, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE)).booleanValue();
        }
        // Logs both paths before any work, so failed copies can be traced by their source and
        // target.
        Tracer.debug("in = " + in);
        Tracer.debug("out = " + out);
        // A case-insensitive match counts as the same file and reports success without copying, so
        // "/A/x.mp3" to "/a/x.mp3" copies nothing.
        if (in.equalsIgnoreCase(out)) {
            return true;
        }
        // Splits the target at its last slash: for "/a/b/c.mp3" the index is 5, giving folder
        // "/a/b/" and name "c.mp3", so createFile can make the folder before the stream opens.
        int index = out.lastIndexOf("/") + 1;
        new FileManager(c).createFile(out.substring(0, index), out.substring(index));
        DataOutputStream dataOut = null;
        DataInputStream dataIn = null;
        try {
            // The output is opened before the input, so a missing source still leaves an empty
            // target file behind when false is returned.
            dataOut = new DataOutputStream(new FileOutputStream(out));
            byte[] data = new byte[1024];
            int n = 0;
            dataIn = new DataInputStream(new FileInputStream(in));
            while (true) {
                n = dataIn.read(data);
                if (n == -1) {
                    break;
                }
                // Only the n bytes actually read are written, so the last, shorter chunk carries
                // no stale data from the 1024-byte buffer; each chunk is flushed at once.
                dataOut.write(data, 0, n);
                dataOut.flush();
            }
        } catch (Exception e) {
            Tracer.error(e.getMessage());
            return false;
        } finally {
            try {
                if (dataOut != null) {
                    dataOut.close();
                }
                if (dataIn != null) {
                    dataIn.close();
                }
            } catch (Exception e) {
                Tracer.error(e.getMessage());
            }
        }
        return true;
    }


    public static void delect(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, null, changeQuickRedirect, true, 15515, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, null, changeQuickRedirect, true, 15515, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Only a regular file is deleted; a directory or a missing path just logs, and the result
        // of delete() is not reported to the caller.
        File file = new File(path.replaceAll("file://", ""));
        try {
            if (file.exists() && file.isFile()) {
                file.delete();
            } else {
                Tracer.info("file is not exists");
            }
        } catch (Exception e) {
            Tracer.error(e.getMessage());
        }
    }

    /**
     * Deletes depth first: a non-empty subdirectory recurses, and that call removes the
     * subdirectory itself at its end; files and empty subdirectories are deleted directly, then
     * the folder. The return value is only that final delete of the folder, so true means the
     * folder is gone.
     */
    public static boolean deleteDir(String dirFile) {
        if (PatchProxy.isSupport(new Object[]{dirFile}, null, changeQuickRedirect, true, 15516, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{dirFile}, null, changeQuickRedirect, true, 15516, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        File file = new File(dirFile.replaceAll("file://", ""));
        boolean result;
        if (file.isDirectory() && file.listFiles().length > 0) {
            for (File children : file.listFiles()) {
                if (children.isDirectory() && children.listFiles().length > 0) {
                    deleteDir(children.getAbsolutePath());
                } else {
                    children.delete();
                }
            }
        }
        result = file.delete();
        return result;
    }

    /**
     * 判断是否存在文件，
     * 如果fileName是网络路径则会连接网络判断是否存在该文件，
     * 如果是本地路径，则判断本地是否存在这个文件
     */
    public static boolean fileIsExists(String fileName) {
        if (PatchProxy.isSupport(new Object[]{fileName}, null, changeQuickRedirect, true, 15517, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{fileName}, null, changeQuickRedirect, true, 15517, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        } else if (fileName == null) {
            return false;
        } else {
            try {
                boolean result;
                if (URLUtil.isNetworkUrl(fileName)) {
                    DefaultHttpClient client = new DefaultHttpClient();
                    try {
                        if (fileName.indexOf("null") != -1) {
                            return false;
                        }
                        HttpGet httpget = IMProxyUtil.getInstance().createHttpGet(fileName);
                        // Issues a full GET, not a HEAD, so the server may start sending the body
                        // just to learn the status; the client is shut down afterwards, closing
                        // its connection.
                        int statusCode = client.execute(httpget).getStatusLine().getStatusCode();
                        // Only status 200 counts as present; any other status, such as 404 or 206,
                        // reports false.
                        if (statusCode != 200) {
                            result = false;
                        } else {
                            result = true;
                        }
                        return result;
                    } catch (Exception e) {
                        // A failed request is printed, the client is shut down in finally, and
                        // control falls through to the final return false.
                        e.printStackTrace();
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                } else {
                    File file = new File(fileName.replaceAll("file://", ""));
                    boolean found;
                    // Requires a regular file; an existing directory of that name reports false.
                    if (file.isFile() && file.exists()) {
                        found = true;
                    } else {
                        found = false;
                    }
                    return found;
                }
            } catch (Exception e2) {
                Tracer.error(e2.getMessage());
            }
        }
        return false;
    }

    public static long getAvailableExternalMemorySize() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 15518, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 15518, new Class[0], Long.TYPE)).longValue();
        }
        // -1 marks the case where PhoneUtil finds no SD card, keeping it apart from a card with 0
        // bytes free.
        if (!PhoneUtil.isHaveSDCard()) {
            return -1;
        }
        File file = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(file.getPath());
        long blockSize = (long) stat.getBlockSize();
        // Both factors are widened to long before multiplying, so 1,000,000 free blocks of 4096
        // bytes give 4,096,000,000, which would overflow an int.
        return ((long) stat.getAvailableBlocks()) * blockSize;
    }

    public static long getAvailableInternalMemorySize() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 15519, new Class[0], Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 15519, new Class[0], Long.TYPE)).longValue();
        }
        // Measures the data partition the same way: free blocks times block size, in bytes.
        File file = Environment.getDataDirectory();
        StatFs stat = new StatFs(file.getPath());
        long blockSize = (long) stat.getBlockSize();
        return ((long) stat.getAvailableBlocks()) * blockSize;
    }

    public static String[] getFileInfo(String fileName) {
        if (PatchProxy.isSupport(new Object[]{fileName}, null, changeQuickRedirect, true, 15520, new Class[]{String.class}, String[].class)) {
            return (String[]) PatchProxy.accessDispatch(new Object[]{fileName}, null, changeQuickRedirect, true, 15520, new Class[]{String.class}, String[].class);
        }
        // Result is two strings, whether the file exists ("true" or "false") and its size in bytes
        // as text; a null or unreachable file keeps the default "false" and "0".
        String[] fileInfo = {"false", "0"};
        if (fileName == null) {
            return fileInfo;
        }
        try {
            if (URLUtil.isNetworkUrl(fileName)) {
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    if (fileName.indexOf("null") != -1) {
                        return fileInfo;
                    }
                    HttpGet httpGet = IMProxyUtil.getInstance().createHttpGet(fileName);
                    HttpResponse httpResponse = client.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        fileInfo[0] = "true";
                        // getContentLength is negative when the server sends no length, so the
                        // size text can be "-1" while the flag is "true".
                        fileInfo[1] = "" + httpResponse.getEntity().getContentLength();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            } else {
                File file = new File(fileName.replaceAll("file://", ""));
                if (file.isFile() && file.exists()) {
                    fileInfo[0] = "true";
                    // A local size is the exact file length from File.length().
                    fileInfo[1] = "" + file.length();
                }
            }
        } catch (Exception e2) {
            Tracer.error(e2.getMessage());
        }
        return fileInfo;
    }

    public static String getFileMP3(String fileName, String extn) {
        if (PatchProxy.isSupport(new Object[]{fileName, extn}, null, changeQuickRedirect, true, 15521, new Class[]{String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{fileName, extn}, null, changeQuickRedirect, true, 15521, new Class[]{String.class, String.class}, String.class);
        }
        String out;
        // When ".extn" does not appear at index 1 or later, the ".bmp" suffix is swapped for it:
        // "a/song.bmp" with "mp3" becomes "a/song.mp3". In that case the name must contain ".bmp",
        // or substring gets -1 and throws before the try.
        if (fileName.indexOf("." + extn) < 1) {
            out = fileName.substring(0, fileName.indexOf(".bmp")) + "." + extn;
        } else {
            out = fileName;
        }
        try {
            File file = new File(fileName);
            File renamedFile = new File(out);
            // The file is renamed only if it exists, but the new name is returned either way, and
            // renameTo's result is not checked.
            if (file.exists() && file.isFile()) {
                file.renameTo(renamedFile);
            }
        } catch (Exception e) {
            Tracer.error(e.getMessage());
        }
        return out;
    }

    public static long getFileSize(String fileName) {
        if (PatchProxy.isSupport(new Object[]{fileName}, null, changeQuickRedirect, true, 15522, new Class[]{String.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{fileName}, null, changeQuickRedirect, true, 15522, new Class[]{String.class}, Long.TYPE)).longValue();
        }
        long file_size = 0;
        // Null or blank names give 0 at once, so callers cannot tell them apart from an empty
        // file.
        if (fileName == null || fileName.trim().length() == 0) {
            return file_size;
        }
        if (URLUtil.isNetworkUrl(fileName)) {
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                if (fileName.indexOf("null") != -1) {
                    return file_size;
                }
                HttpGet httpGet = IMProxyUtil.getInstance().createHttpGet(fileName);
                HttpResponse response = client.execute(httpGet);
                // Any status but 200, or a missing status line, reports 0; copyToMobile and
                // copyToSD treat 0 as nothing to copy.
                if (response.getStatusLine() == null || response.getStatusLine().getStatusCode() != 200) {
                    return file_size;
                }
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    // The size comes from the Content-Length header, so it can be negative when
                    // the server omits it; callers that test "> 0" then skip the copy.
                    file_size = resEntity.getContentLength();
                }
                return file_size;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            } finally {
                client.getConnectionManager().shutdown();
            }
        } else {
            File file = new File(fileName.replaceAll("file://", ""));
            // A missing path or a directory gives 0, so the result is never negative for local
            // files.
            return (!file.exists() || !file.isFile()) ? 0 : file.length();
        }
    }

    //歌词文件路径：将 .bmp 换成 .lrc
    public static String getGeciPath(String fileName) {
        // Example: "x/song.bmp" becomes "x/song.lrc". The name must contain ".bmp", or substring
        // is given -1 and throws.
        return PatchProxy.isSupport(new Object[]{fileName}, null, changeQuickRedirect, true, 15523, new Class[]{String.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{fileName}, null, changeQuickRedirect, true, 15523, new Class[]{String.class}, String.class) : fileName.substring(0, fileName.indexOf(".bmp")) + ".lrc";
    }

    //内置sdcard的目录
    public static String getSDPath(String path) {
        // Keeps the last path segment, including its slash: "/data/a/song.bmp" maps to
        // "/sdcard/iMusicBox/shared/song.bmp". A path without "/" makes substring(-1) throw.
        return PatchProxy.isSupport(new Object[]{path}, null, changeQuickRedirect, true, 15524, new Class[]{String.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{path}, null, changeQuickRedirect, true, 15524, new Class[]{String.class}, String.class) : "/sdcard/iMusicBox/shared" + path.substring(path.lastIndexOf("/"));
    }

    /**
     * True only for an existing directory.
     */
    public static boolean isDirectoryExists(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, null, changeQuickRedirect, true, 15525, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{path}, null, changeQuickRedirect, true, 15525, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        File file = new File(path);
        boolean result = true;
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            result = false;
        }
        return result;
    }

    public static boolean isExists(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, null, changeQuickRedirect, true, 15526, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{path}, null, changeQuickRedirect, true, 15526, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        File file = new File(path);
        boolean result = true;
        if (!file.exists()) {
            return false;
        }
        if (!file.isFile()) {
            result = false;
        }
        return result;
    }

    public static byte[] ReadFile(String file_name) {
        if (PatchProxy.isSupport(new Object[]{file_name}, null, changeQuickRedirect, true, 15527, new Class[]{String.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{file_name}, null, changeQuickRedirect, true, 15527, new Class[]{String.class}, byte[].class);
        }
        byte[] data = null;
        // Returns null for a missing path or a directory; on a read error it returns whatever the
        // array holds so far.
        File file = new File(file_name.replaceAll("file://", ""));
        FileInputStream datain = null;
        try {
            if (!file.exists() || !file.isFile()) {
                return null;
            }
            datain = new FileInputStream(file);
            // The array is sized from available(), which for a local file is the bytes left to
            // read; bytes then arrive one read() call at a time.
            data = new byte[datain.available()];
            int i = 0;
            while (true) {
                int read = datain.read();
                if (read == -1) {
                    break;
                }
                data[i] = (byte) read;
                i++;
            }
        } catch (Exception e) {
            Tracer.error(e.getMessage());
        } finally {
            if (datain != null) {
                try {
                    datain.close();
                } catch (IOException e) {
                    Tracer.error(e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * Reads exactly one string in the modified UTF-8 format of DataInputStream: a two-byte length,
     * then the encoded characters, as written by writeUTF below. Any trailing bytes are ignored.
     */
    public static String readUTF(String fileName) {
        if (PatchProxy.isSupport(new Object[]{fileName}, null, changeQuickRedirect, true, 15528, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{fileName}, null, changeQuickRedirect, true, 15528, new Class[]{String.class}, String.class);
        }
        String result = null;
        File file = new File(fileName.replaceAll("file://", ""));
        DataInputStream in = null;
        FileInputStream fInput = null;
        try {
            if (!file.exists() || !file.isFile()) {
                return null;
            }
            fInput = new FileInputStream(file);
            in = new DataInputStream(fInput);
            result = in.readUTF();
        } catch (Exception e) {
            // A short or malformed file makes readUTF throw; the trace is printed and null is
            // returned.
            e.printStackTrace();
        } finally {
            try {
                if (fInput != null) {
                    fInput.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Tracer.error(e.getMessage());
            }
        }
        return result;
    }

    private static byte[] getBytesFromFile(File file) {
        if (PatchProxy.isSupport(new Object[]{file}, null, changeQuickRedirect, true, 15529, new Class[]{File.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{file}, null, changeQuickRedirect, true, 15529, new Class[]{File.class}, byte[].class);
        }
        byte[] bytes = null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The array is sized from the file's length, so the loop below must fill exactly that
            // many bytes.
            long length = file.length();
            if (length > 2147483647L) {
                Log.v("TAG", "File is too large.....");
            }
            bytes = new byte[((int) length)];
            int offset = 0;
            while (true) {
                if (offset >= bytes.length) {
                    break;
                }
                // read may return fewer bytes than asked, so the offset is advanced and the call
                // is repeated until the array is full or the stream ends.
                int numRead = is.read(bytes, offset, bytes.length - offset);
                if (numRead < 0) {
                    break;
                }
                offset += numRead;
            }
            // Ending the stream early raises an IOException that the catch logs, and the partly
            // filled array is still returned.
            if (offset < bytes.length) {
                throw new IOException("Cound not completely read file " + file.getName());
            }
            is.close();
        } catch (Exception e) {
            Tracer.error(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Tracer.error(e.getMessage());
                }
            }
        }
        return bytes;
    }

    public void copyToMobile(String fileName, String Path, String SDFILEPA) {
        if (PatchProxy.isSupport(new Object[]{fileName, Path, SDFILEPA}, this, changeQuickRedirect, false, 15530, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fileName, Path, SDFILEPA}, this, changeQuickRedirect, false, 15530, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // Moves the file from the shared folder back over fileName: a non-empty copy is copied,
        // and each shared copy, media or lyric, is deleted only when it is empty or was copied.
        if (fileIsExists(getSDPath(fileName)) ) {
            boolean copied = true;
            if( getFileSize(getSDPath(fileName)) > 0) {
                Log.v("TAG copyToMobile", fileName + " " + getSDPath(fileName));
                copied = copyFile(context, getSDPath(fileName), fileName);
            }
            if (copied) {
                delect(getSDPath(fileName));
            }
        }
        // The lyric is looked up beside the shared media file, but it is written to Path +
        // SDFILEPA + ".lrc", a target built from the other two arguments and not from fileName.
        if (fileIsExists(getGeciPath(getSDPath(fileName)))) {
            boolean copied = true;
            if( getFileSize(getGeciPath(getSDPath(fileName))) > 0) {
                copied = copyFile(context, getGeciPath(getSDPath(fileName)), Path + SDFILEPA + ".lrc");
            }
            if (copied) {
                delect(getGeciPath(getSDPath(fileName)));
            }
        }
    }


    public void copyToSD(String fileName, String Path, String SDFILEPA) {
        if (PatchProxy.isSupport(new Object[]{fileName, Path, SDFILEPA}, this, changeQuickRedirect, false, 15531, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fileName, Path, SDFILEPA}, this, changeQuickRedirect, false, 15531, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }

        // Mirror of copyToMobile, with the source in the app's private files folder from
        // getMobilePath instead of the SD card's shared folder; the media file goes to fileName
        // and the lyric to Path + SDFILEPA + ".lrc".
        if (fileIsExists(getMobilePath(fileName))) {
            boolean copied = true;
            if( getFileSize(getMobilePath(fileName)) > 0 ) {
                Log.v("TAG copyToSD", fileName + " " + getMobilePath(fileName));
                copied = copyFile(context, getMobilePath(fileName), fileName);
            }
            if (copied) {
                delect(getMobilePath(fileName));
            }
        }
        // The lyric copy is checked on its own, so it runs even when no media file was found in
        // the private folder.
        if (fileIsExists(getGeciPath(getMobilePath(fileName)))) {
            boolean copied = true;
            if (getFileSize(getGeciPath(getMobilePath(fileName))) > 0) {
                copied = copyFile(context, getGeciPath(getMobilePath(fileName)), Path + SDFILEPA + ".lrc");
            }
            if (copied) {
                delect(getGeciPath(getMobilePath(fileName)));
            }
        }

    }


    /**
     * Returns null when fileName is null, after the folder has still been made and given
     * permissions; a failed createNewFile is only logged, and the File object is still returned.
     */
    public File createFile(String dirPath, String fileName) {
        if (PatchProxy.isSupport(new Object[]{dirPath, fileName}, this, changeQuickRedirect, false, 15532, new Class[]{String.class, String.class}, File.class)) {
            return (File) PatchProxy.accessDispatch(new Object[]{dirPath, fileName}, this, changeQuickRedirect, false, 15532, new Class[]{String.class, String.class}, File.class);
        }
        File file = null;
        try {
            File fileDir = new File(dirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // The folder is passed as executable so that other apps can enter it and reach the
            // world-readable files inside.
            applyPermissions(fileDir, true);
            if (fileName != null) {
                file = new File(fileDir, fileName);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        Tracer.error(e.getMessage());
                    }
                }
                applyPermissions(file, false);
            }
        } catch (Exception e2) {
            Tracer.error(e2.getMessage());
        }
        return file;
    }

    /**
     * The order matters: write access is first cleared for everyone, then granted to the owner
     * alone, which leaves the file owner-writable and readable by all. Swapping the two
     * setWritable calls would leave no one able to write.
     */
    private static void applyPermissions(File f, boolean executable) {
        f.setReadable(true, false);
        f.setWritable(false, false);
        f.setWritable(true, true);
        if (executable) {
            f.setExecutable(true, false);
        }
    }

    public String getMobilePath(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, changeQuickRedirect, false, 15533, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{content}, this, changeQuickRedirect, false, 15533, new Class[]{String.class}, String.class);
        }
        // Same mapping as getSDPath, but under the app's private files folder: ".../song.bmp" maps
        // to "<filesDir>/iMusicBox/shared/song.bmp".
        return context.getFilesDir().toString() + "/iMusicBox/shared" + content.substring(content.lastIndexOf("/"));
    }

    public void WriteFile(String pathName, String fileName, byte[] bytes) {
        if (PatchProxy.isSupport(new Object[]{pathName, fileName, bytes}, this, changeQuickRedirect, false, 15534, new Class[]{String.class, String.class, byte[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pathName, fileName, bytes}, this, changeQuickRedirect, false, 15534, new Class[]{String.class, String.class, byte[].class}, Void.TYPE);
            return;
        }
        // createFile makes missing folders and an empty file first; if it returns null, the
        // FileOutputStream constructor throws and the catch below handles it.
        File file = createFile(pathName, fileName);
        FileOutputStream fileOutStream = null;
        try {
            // The stream is closed in each of the three paths instead of a finally; the Throwable
            // path closes it and rethrows.
            fileOutStream = new FileOutputStream(file);
            fileOutStream.write(bytes);
            fileOutStream.flush();
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (IOException e) {
                    Tracer.error(e.getMessage());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (IOException e2) {
                    Tracer.error(e2.getMessage());
                }
            }
        } catch (Throwable th) {
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (IOException e3) {
                    Tracer.error(e3.getMessage());
                }
            }
            throw th;
        }
    }


    public void writeUTF(String pathName, String fileName, String value) {
        if (PatchProxy.isSupport(new Object[]{pathName, fileName, value}, this, changeQuickRedirect, false, 15535, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{pathName, fileName, value}, this, changeQuickRedirect, false, 15535, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // Writes one length-prefixed modified UTF-8 string that readUTF can read back; strings
        // whose encoding is over 65535 bytes make writeUTF throw, and the trace is printed.
        File file = createFile(pathName, fileName);
        FileOutputStream fileOutStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            if (file != null) {
                // Nothing is written unless createFile produced a regular file; a name that is
                // already a directory is skipped without error.
                if (file.isFile()) {
                    fileOutStream = new FileOutputStream(file);
                    dataOutputStream = new DataOutputStream(fileOutStream);
                    dataOutputStream.writeUTF(value);
                    dataOutputStream.flush();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutStream != null) {
                    fileOutStream.close();
                }
                if (dataOutputStream != null) {
                    dataOutputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Deletes only regular files directly inside the folder; subfolders and their contents are
     * left alone.
     */
    public static void deleteFile(String path) {
        if (PatchProxy.isSupport(new Object[]{path}, null, changeQuickRedirect, true, 15536, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, null, changeQuickRedirect, true, 15536, new Class[]{String.class}, Void.TYPE);
            return;
        }

        try {
            String[] list = getSubFileList(path);
            for (int i = 0; i < list.length; i++) {
                // The child name is appended without a separator, so path must end in "/":
                // "/x/dir/" + "a.txt" gives "/x/dir/a.txt".
                File file = new File(path + list[i]);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static String[] getSubFileList(String dlgPath) {
        if (PatchProxy.isSupport(new Object[]{dlgPath}, null, changeQuickRedirect, true, 15537, new Class[]{String.class}, String[].class)) {
            return (String[]) PatchProxy.accessDispatch(new Object[]{dlgPath}, null, changeQuickRedirect, true, 15537, new Class[]{String.class}, String[].class);
        }
        File dlgFile = new File(dlgPath);
        String[] result = dlgFile.list();
        // list() gives null for a path that is not a directory or cannot be read; an empty array
        // lets callers loop without a null check.
        if (result == null) {
            return new String[0];
        }
        return result;
    }


    public static FileInputStream getFileStream(String filePath, String fileName) {
        if (PatchProxy.isSupport(new Object[]{filePath, fileName}, null, changeQuickRedirect, true, 15538, new Class[]{String.class, String.class}, FileInputStream.class)) {
            return (FileInputStream) PatchProxy.accessDispatch(new Object[]{filePath, fileName}, null, changeQuickRedirect, true, 15538, new Class[]{String.class, String.class}, FileInputStream.class);
        }
        // The caller owns the returned stream and must close it; null means the file could not be
        // opened.
        File f = new File(filePath, fileName);
        try {
            FileInputStream fis = new FileInputStream(f);
            return fis;
        } catch (FileNotFoundException e) {
            System.out.println("fileNotExit !!!");
            e.printStackTrace();
            return null;
        }
    }

    public void saveMyBitmap(Bitmap bitmap, String pathName, String fileNmae) throws IOException {
        if (PatchProxy.isSupport(new Object[]{bitmap, pathName, fileNmae}, this, changeQuickRedirect, false, 15539, new Class[]{Bitmap.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bitmap, pathName, fileNmae}, this, changeQuickRedirect, false, 15539, new Class[]{Bitmap.class, String.class, String.class}, Void.TYPE);
            return;
        }
        File f = new File(pathName, fileNmae);
        // createNewFile throws an IOException to the caller when the folder is missing; it does
        // not create parent folders, unlike createFile.
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        } catch (FileNotFoundException e) {
            System.out.println("Filemanager saveMyBitmap FileNotFoundException");
        } finally {
            if (fOut != null) {
                // The stream is flushed and closed even after a failed open path is logged; an
                // IOException from flush or close reaches the caller.
                fOut.flush();
                fOut.close();
            }
        }
    }
}
