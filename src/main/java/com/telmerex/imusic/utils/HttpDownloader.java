/*
 * Fetches HTTP resources as text, files or bitmaps, using IMProxyUtil's auto-proxy connection when
 * a proxy is in use and HttpClient otherwise. Single downloads run on their own threads and call
 * their listener from that thread. asyncDownLoadInList instead queues tasks per Context in the
 * shared DownloadTaskManager singleton, and a DownloadListThread runs them one at a time. Each
 * queued task passes progress, finish and error to all of its DownFileListeners, which deliver
 * them on the Context's main looper. asyncDownWithExtraCache puts a file cache in front of that
 * queue: it checks a hit against CacheManager's recorded size, and it records a new file only when
 * its length matches the announced total. Every method first asks PatchProxy whether a loaded
 * patch replaces its body.
 */
package com.telmerex.imusic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.cache.CacheManager;
import com.telmerex.imusic.cache.db.entity.CacheEntity;
import com.telmerex.net.client.HttpClient;
import com.telmerex.net.util.IMProxyUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HttpDownloader {
    /**
     * Passed to every PatchProxy.proxy call below together with a method id; when the returned
     * result is isSupported, the patched result is returned in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reads the whole body as text line by line and joins the lines with no separator, since
     * readLine strips line breaks, so "a\nb" comes back as "ab". Any failure is printed, and the
     * method returns whatever was read before it, often an empty string.
     */
    public static String download(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 18120, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        HttpURLConnection urlConnection = null;
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            if (IMProxyUtil.getInstance().isUsingProxy()) {
                urlConnection = IMProxyUtil.getInstance().openAutoProxyConnection(url);
                urlConnection.connect();
                // Only a status from 1 to 399 opens the body. Otherwise reader stays null,
                // readLine below throws a NullPointerException, and the catch turns that into an
                // empty result.
                if (urlConnection.getResponseCode() < 400 && urlConnection.getResponseCode() > 0) {
                    // InputStreamReader is given no charset, so the bytes are decoded with the
                    // platform default charset.
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                } else {
                    reader = null;
                }
            } else {
                HttpClient client = new HttpClient();
                client.connect(url);
                if (client.getStatusCode() < 400 && client.getStatusCode() > 0) {
                    reader = new BufferedReader(new InputStreamReader(client.getDataInputStream()));
                } else {
                    reader = null;
                }
            }
            String temp = null;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Queues one download per url and filePath pair for the context. A second call with the same
     * pair only adds its listener to the existing task, so one transfer serves every caller. A
     * null listener throws NullPointerException before anything is queued.
     */
    public static void asyncDownLoadInList(final Context context, String strUrl, String filePath, DownFileListener downLoadListener) {
        if (PatchProxy.proxy(new Object[]{context, strUrl, filePath, downLoadListener}, null, changeQuickRedirect, true, 18121, new Class[]{Context.class, String.class, String.class, DownFileListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (downLoadListener == null) {
            throw new NullPointerException("the downLoadListener param can't be null");
        }
        DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
        // A match needs both the url and the path to be equal, so the same url saved to another
        // path becomes a separate task.
        DownloadTask task = taskManager.hasInTaskList(context, strUrl, filePath);
        if (task == null) {
            task = new DownloadTask();
            task.context = context;
            task.strUrl = strUrl;
            task.filePath = filePath;
            task.listeners = new ArrayList<>();
            task.listeners.add(downLoadListener);
            taskManager.addTask(task);
        } else {
            // An existing task may hold a null listener list, so one is created before the
            // listener is added.
            if (task.listeners == null) {
                task.listeners = new ArrayList<>();
            }
            task.listeners.add(downLoadListener);
        }
        // Only one DownloadListThread is started per context. While the state is RUNNING, new
        // tasks are picked up by the thread that is already running. The state is set here, under
        // the lock in which that thread finds its queue empty and sets FINISHED, so a second
        // enqueue never starts a second thread and never counts on a thread that is ending.
        synchronized (taskManager) {
            // isDownloadTaskRunning is true for PREPARE (1) and RUNNING (2), so a worker is
            // started only when the state is missing or FINISHED (3).
            if (!taskManager.isDownloadTaskRunning(context)) {
                taskManager.setDownloadTaskState(context, 2);
                new DownloadListThread(context, "asyncDownLoadInList").start();
            }
        }
    }

    /**
     * Downloads strUrl to filePath on a new thread without using the queue. The listener methods
     * run directly on that background thread, not on the main thread as in the queued path.
     */
    public static void asyncDownLoadFile(final String strUrl, final String filePath, final DownFileListener downLoadListener) {
        if (PatchProxy.proxy(new Object[]{strUrl, filePath, downLoadListener}, null, changeQuickRedirect, true, 18122, new Class[]{String.class, String.class, DownFileListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (downLoadListener == null) {
            throw new NullPointerException("the downLoadListener param can't be null");
        }
        new Thread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Sends failure to onError and swallows anything the listener throws, so an exception
            // from the listener does not escape into run's error handling.
            private void notifyError() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18131, new Class[0], Void.TYPE).isSupported && downLoadListener != null) {
                    try {
                        downLoadListener.onError(strUrl, filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18132, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                HttpURLConnection urlConnection = null;
                HttpClient client = null;
                OutputStream outstream = null;
                File downloadFile = null;
                InputStream inputStream = null;
                try {
                    // The old file at the path is removed first, so an early failure leaves no
                    // file there.
                    if (new File(filePath).exists()) {
                        new File(filePath).delete();
                    }
                    long dataSize;
                    if (IMProxyUtil.getInstance().isUsingProxy()) {
                        urlConnection = IMProxyUtil.getInstance().openAutoProxyConnection(strUrl);
                        urlConnection.connect();
                        // Codes from 0 through 400 go on. A 404 or 500 calls notifyError and
                        // returns, and the finally block still releases the connection.
                        if (urlConnection.getResponseCode() < 0 || urlConnection.getResponseCode() > 400) {
                            notifyError();
                            return;
                        }
                        // getContentLength gives -1 when the server sends no length. This value is
                        // only passed to onProgress and is not checked against the bytes read.
                        dataSize = (long) urlConnection.getContentLength();
                        inputStream = urlConnection.getInputStream();
                    } else {
                        client = new HttpClient();
                        client.connect(strUrl);
                        if (client.getStatusCode() < 0 || client.getStatusCode() > 400) {
                            notifyError();
                            return;
                        }
                        dataSize = client.getContentLength();
                        inputStream = client.getDataInputStream();
                    }
                    downloadFile = FileUtils.createFile(filePath);
                    outstream = new FileOutputStream(downloadFile);
                    byte[] buffer = new byte[4096];
                    int readSize;
                    int currentSize = 0;
                    // the listener stops the download by returning true from onProgress
                    boolean keepGoing = true;
                    // The read happens before keepGoing is tested, so after a stop one more buffer
                    // is read and dropped.
                    while ((readSize = inputStream.read(buffer)) > 0 && keepGoing) {
                        outstream.write(buffer, 0, readSize);
                        currentSize += readSize;
                        keepGoing = !downLoadListener.onProgress(strUrl, dataSize, currentSize);
                    }
                    outstream.flush();
                    // A stopped or short download still counts as finished if any bytes reached
                    // the file; only a missing or empty file is reported as an error.
                    if (downloadFile.exists() && downloadFile.length() > 0) {
                        try {
                            downLoadListener.onFinished(strUrl, downloadFile.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        notifyError();
                    }
                } catch (Exception e) {
                    // Any exception here, including one thrown from onProgress, reports the error
                    // and deletes the partial file. Exceptions from onFinished are caught
                    // separately above.
                    e.printStackTrace();
                    notifyError();
                    if (downloadFile != null) {
                        downloadFile.delete();
                    }
                } finally {
                    try {
                        if (outstream != null) {
                            outstream.close();
                        }
                        if (client != null) {
                            client.disconnect();
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Saves urlStr as path + fileName and blocks until done. It returns 1 when that file already
     * exists, without fetching anything; 0 when writeFromInput produced a file; and -1 on a null
     * result or any exception. path is joined to fileName with no separator, so it must end in
     * one, as in "/sdcard/a/" + "b.mp3".
     */
    public static int downFile(String urlStr, String path, String fileName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlStr, path, fileName}, null, changeQuickRedirect, true, 18123, new Class[]{String.class, String.class, String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        InputStream inputStream = null;
        try {
            if (FileUtils.isSDFileExist(path + fileName)) {
                return 1;
            }
            inputStream = getInputStreamFromURL(urlStr);
            File resultFile = FileUtils.writeFromInput(path, fileName, inputStream);
            if (resultFile == null) {
                return -1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the image on a new thread and passes it to onFinish on that same thread. A failed
     * fetch or undecodable data arrives as a null bitmap; onError is not called here.
     */
    public static void asyncDownBitmap(final String strUrl, final DownBitmapListener downBitmapListener) {
        if (PatchProxy.proxy(new Object[]{strUrl, downBitmapListener}, null, changeQuickRedirect, true, 18124, new Class[]{String.class, DownBitmapListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (downBitmapListener == null) {
            throw new NullPointerException("the downBitmapListener can't be null");
        }
        new Thread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18133, new Class[0], Void.TYPE).isSupported) {
                    Bitmap bitmp = HttpDownloader.downBitmap(strUrl);
                    downBitmapListener.onFinish(strUrl, bitmp);
                }
            }
        }).start();
    }

    /**
     * The external cache is used only when an SD card is present and more than 52428800 (50 × 1024
     * × 1024) is available.
     */
    public static boolean isUseCache(Context cxt) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cxt}, null, changeQuickRedirect, true, 18125, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean useCache = PhoneUtil.isHaveSDCard() && PhoneUtil.getAvailableExternalMemorySize(cxt) > 52428800;
        return useCache;
    }

    /**
     * Names a cache file after the lowercase hex MD5 of the url plus ".temp", so the same url
     * always maps to the same 37-character name: 32 hex digits and the suffix. Only a null or
     * empty url gets the time-and-random name, which differs on every call and so never hits the
     * cache.
     */
    public static String getCacheName(String url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 18126, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String temp = !TextUtils.isEmpty(url) ? md5(url) : null;
        return !TextUtils.isEmpty(temp) ? temp + ".temp" : System.currentTimeMillis() + "_" + Math.abs(new Random().nextInt()) + ".temp";
    }

    /**
     * Hashes the UTF-8 bytes of string, which must not be null, and writes each of the 16 digest
     * bytes as two lowercase hex digits.
     */
    public static String md5(String string) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{string}, null, changeQuickRedirect, true, 18127, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 255 turns a signed byte into 0..255, so -1 becomes "ff". A value
                // below 16 gets a leading zero, so 0x0a prints as "0a" and every byte takes
                // exactly two digits.
                if ((b & 255) < 16) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 255));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to support both MD5 and UTF-8, so these checked
            // exceptions are rethrown as unchecked ones.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Delivers url as a local file path: from the cache when a valid copy exists, otherwise
     * through the shared download queue. An empty url finishes at once with a null path; listener
     * must not be null in that case, while later steps check it for null.
     */
    public static void asyncDownWithExtraCache(Context ctx, final String url, final DownFileListener listener) {
        if (PatchProxy.proxy(new Object[]{ctx, url, listener}, null, changeQuickRedirect, true, 18128, new Class[]{Context.class, String.class, DownFileListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            listener.onFinished(url, null);
            return;
        }
        final String filePath;
        if (!isUseCache(ctx)) {
            // Without usable external space, the file goes into the app's internal cache dir and
            // all cache checks are skipped, so it is always downloaded again.
            filePath = ctx.getCacheDir().getPath() + getCacheName(url);
        } else {
            String name = getCacheName(url);
            filePath = FileUtils.getImageCachePath(ctx) + "/" + name;
            File cacheFile = new File(filePath);
            // A cached file is used only when CacheManager has an entry for the url whose recorded
            // size equals the file length, and the file decodes as an image with positive width
            // and height. Only the bounds are decoded, so no pixels are allocated.
            if (cacheFile.exists()) {
                CacheEntity cache = CacheManager.getCahce(ctx, url);
                if (cache != null && cache.cacheValueSize.longValue() == cacheFile.length()) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    if (opts.outHeight > 0 && opts.outWidth > 0) {
                        if (listener != null) {
                            listener.onFinished(url, cacheFile.toString());
                        }
                        return;
                    } else if (System.currentTimeMillis() - cacheFile.lastModified() > 30000) {
                        Log.w("HttpDownLoader", "get cache file(" + filePath + ") failed,so clear the cache file,it's will download form server again");
                        cacheFile.delete();
                    }
                }
            }
        }
        if (TextUtils.isEmpty(filePath)) {
            if (listener != null) {
                listener.onError(url, filePath);
            }
            return;
        }
        // This wrapper listener sits between the queue and the caller. It remembers the size the
        // server announced, forwards every callback and adds the cache bookkeeping.
        asyncDownLoadInList(ctx, url, filePath, new DownFileListener(ctx) {
            public static ChangeQuickRedirect changeQuickRedirect;
            // Holds the last totalSize seen in onProgress; it stays 0 if progress was never
            // reported.
            private long expectedSize;

            @Override
            public boolean onProgress(String url, long totalSize, long currentSize) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, new Long(totalSize), new Long(currentSize)}, this, changeQuickRedirect, false, 18134, new Class[]{String.class, Long.TYPE, Long.TYPE}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                this.expectedSize = totalSize;
                if (listener != null) {
                    // Returning the caller's answer lets the caller stop the queued download.
                    return listener.onProgress(url, totalSize, currentSize);
                }
                return false;
            }

            @Override
            public void onFinished(String url, String filePath) {
                if (!PatchProxy.proxy(new Object[]{url, filePath}, this, changeQuickRedirect, false, 18135, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    if (listener != null) {
                        listener.onFinished(url, filePath);
                    }
                    File file = new File(filePath);
                    // The caller is told first. The file is then recorded in CacheManager only if
                    // its length equals the announced size, so with 1000 bytes announced and 600
                    // on disk, nothing is cached.
                    if (file.exists() && file.length() == this.expectedSize) {
                        CacheManager.cache(context, url, filePath, this.expectedSize);
                    }
                }
            }

            @Override
            public void onError(String url, String path) {
                if (!PatchProxy.proxy(new Object[]{url, path}, this, changeQuickRedirect, false, 18136, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                    // Deletes the file at the filePath computed by the enclosing method, not the
                    // path argument it receives.
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (listener != null) {
                        listener.onError(url, path);
                    }
                }
            }
        });
    }

    /**
     * Blocks on the network and returns the decoded bitmap, or null for a null or blank url or any
     * failure. try-with-resources closes the stream, and skips the close when the stream is null.
     */
    public static Bitmap downBitmap(String urlStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlStr}, null, changeQuickRedirect, true, 18129, new Class[]{String.class}, Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        Bitmap bitmap = null;
        if (!(urlStr == null || urlStr.trim().length() == 0)) {
            try (InputStream inputStream = getInputStreamFromURL(urlStr)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Opens url and returns its body stream, or null on failure. The connection and client are
     * disconnected here only when no stream is handed out; otherwise the caller's close of the
     * stream releases them.
     */
    public static InputStream getInputStreamFromURL(String urlStr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{urlStr}, null, changeQuickRedirect, true, 18130, new Class[]{String.class}, InputStream.class);
        if (proxyResult.isSupported) {
            return (InputStream) proxyResult.result;
        }
        HttpURLConnection urlConn = null;
        HttpClient client = null;
        InputStream inputStream = null;
        try {
            // No status is checked here. On the HttpURLConnection path, a 4xx or 5xx makes
            // getInputStream throw, which is caught and gives a null result.
            if (IMProxyUtil.getInstance().isUsingProxy()) {
                urlConn = IMProxyUtil.getInstance().openAutoProxyConnection(urlStr);
                urlConn.connect();
                inputStream = urlConn.getInputStream();
            } else {
                client = new HttpClient();
                client.connect(urlStr);
                inputStream = client.getDataInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null && inputStream == null) {
                client.disconnect();
            }
            if (urlConn != null && inputStream == null) {
                urlConn.disconnect();
            }
        }
        return inputStream;
    }

    /**
     * Worker that empties one context's queue in DownloadTaskManager, one task at a time, until
     * getNextTask returns null.
     */
    public static class DownloadListThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private DownloadTaskManager taskManager;

        public DownloadListThread(Context context, String name) {
            this.context = context;
            this.taskManager = DownloadTaskManager.getInstance();
        }

        /**
         * Tells the listeners the task has failed and removes whatever file is at the task path.
         * This is used for every failed or incomplete download. Listeners get onError.
         */
        private void cleanupTask(DownloadTask task) {
            if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 18146, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
                return;
            }
            task.onError();
            File f = new File(task.filePath);
            if (f.exists()) {
                f.delete();
            }
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18147, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Sets RUNNING again, as asyncDownLoadInList already did, so the state is also right
            // if the thread is started some other way.
            this.taskManager.setDownloadTaskState(this.context, 2);
            // getNextTask only peeks at the head of the list. Every path through the loop must
            // call removeTask before fetching again, or the same task would come back forever. The
            // status-failure branches do this before continue, and the normal path does it after
            // the finally block.
            DownloadTask task = this.taskManager.getNextTask(this.context);
            while (task != null) {
                File downloadFile = null;
                HttpURLConnection urlconn = null;
                HttpClient client = null;
                InputStream inputStream = null;
                try {
                    long dataSize;
                    if (IMProxyUtil.getInstance().isUsingProxy()) {
                        urlconn = IMProxyUtil.getInstance().openAutoProxyConnection(task.strUrl);
                        urlconn.connect();
                        // Codes from 0 through 400 proceed. Above 400 the task fails and its
                        // listeners get onError, and the finally block still closes the connection
                        // before continue moves on.
                        if (urlconn.getResponseCode() < 0 || urlconn.getResponseCode() > 400) {
                            cleanupTask(task);
                            this.taskManager.removeTask(task);
                            task = this.taskManager.getNextTask(this.context);
                            continue;
                        }
                        dataSize = (long) urlconn.getContentLength();
                        inputStream = urlconn.getInputStream();
                    } else {
                        client = new HttpClient();
                        client.connect(task.strUrl);
                        if (client.getStatusCode() < 0 || client.getStatusCode() > 400) {
                            cleanupTask(task);
                            this.taskManager.removeTask(task);
                            task = this.taskManager.getNextTask(this.context);
                            continue;
                        }
                        dataSize = client.getContentLength();
                        inputStream = client.getDataInputStream();
                    }
                    // An existing file is deleted and then recreated by FileOutputStream;
                    // otherwise FileUtils.createFile makes it. In both cases downloadFile names
                    // the task's path.
                    downloadFile = new File(task.filePath);
                    if (downloadFile.exists()) {
                        FileUtils.deleteFile(task.filePath);
                    } else {
                        downloadFile = FileUtils.createFile(task.filePath);
                    }
                    OutputStream outstream = new FileOutputStream(downloadFile);
                    byte[] buffer = new byte[4096];
                    int readSize;
                    int currentSize = 0;
                    // any listener can stop the download by returning true from onProgress
                    boolean keepGoing = true;
                    while ((readSize = inputStream.read(buffer)) > 0 && keepGoing) {
                        outstream.write(buffer, 0, readSize);
                        currentSize += readSize;
                        // task.onProgress notifies every listener and returns true once any of
                        // them has asked to stop. The listeners run on the main thread, so the
                        // flag read here can reflect an earlier chunk.
                        keepGoing = !task.onProgress(dataSize, currentSize);
                    }
                    outstream.flush();
                    outstream.close();
                    // Success needs the byte count to match the announced length exactly. If 5000
                    // bytes are announced and a stop comes after 4096, or HttpURLConnection
                    // reports no length (-1), the task fails and its file is deleted.
                    if (currentSize == dataSize && downloadFile.exists() && downloadFile.length() > 0) {
                        task.onFinished(downloadFile);
                    } else {
                        cleanupTask(task);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cleanupTask(task);
                    if (downloadFile != null && downloadFile.exists()) {
                        downloadFile.delete();
                    }
                } catch (Error error) {
                    System.gc();
                    error.printStackTrace();
                    cleanupTask(task);
                    if (downloadFile != null && downloadFile.exists()) {
                        downloadFile.delete();
                    }
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (client != null) {
                        client.disconnect();
                    }
                    if (urlconn != null) {
                        urlconn.disconnect();
                    }
                }
                // The task is removed only after its callbacks and the finally block, so while it
                // downloads, hasInTaskList still finds it and new callers join it.
                this.taskManager.removeTask(task);
                task = this.taskManager.getNextTask(this.context);
            }
        }
    }

    /**
     * Keeps, per Context, a first-in-first-out list of pending tasks and a state of PREPARE,
     * RUNNING or FINISHED. List changes lock taskListMap. State changes and getNextTask lock the
     * manager itself, the same lock asyncDownLoadInList takes before starting a worker.
     */
    public static class DownloadTaskManager {
        public static final int STATE_FINISHED = 3;
        public static final int STATE_PREPARE = 1;
        public static final int STATE_RUNNING = 2;
        private static DownloadTaskManager instance;
        public static ChangeQuickRedirect changeQuickRedirect;
        private final Map<Context, List<DownloadTask>> taskListMap = new HashMap<>();
        private Map<Context, Integer> stateMap = new HashMap<>();

        public static final DownloadTaskManager getInstance() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 18151, new Class[0], DownloadTaskManager.class);
            if (proxyResult.isSupported) {
                return (DownloadTaskManager) proxyResult.result;
            }
            if (instance == null) {
                instance = new DownloadTaskManager();
            }
            return instance;
        }

        /**
         * A context counts as idle only when it has no recorded state or FINISHED (3); PREPARE (1)
         * and RUNNING (2) both count as running.
         */
        public boolean isDownloadTaskRunning(Context context) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18152, new Class[]{Context.class}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            Integer state = this.stateMap.get(context);
            if (state == null || state.intValue() == 3) {
                return false;
            }
            return true;
        }

        /**
         * Returns the queued task with exactly this url and path, or null. If comparing a task
         * throws, for example because its url is null, the search stops and returns null instead
         * of the exception.
         */
        public DownloadTask hasInTaskList(Context context, String url, String fielPath) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, url, fielPath}, this, changeQuickRedirect, false, 18153, new Class[]{Context.class, String.class, String.class}, DownloadTask.class);
            if (proxyResult.isSupported) {
                return (DownloadTask) proxyResult.result;
            }
            synchronized (this.taskListMap) {
                List<DownloadTask> list = this.taskListMap.get(context);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            DownloadTask task = list.get(i);
                            if (task.strUrl.equals(url) && task.filePath.equals(fielPath)) {
                                return task;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Synchronized on the manager, the same lock getNextTask holds when it sets FINISHED.
         */
        public synchronized void setDownloadTaskState(Context context, int state) {
            if (!PatchProxy.proxy(new Object[]{context, new Integer(state)}, this, changeQuickRedirect, false, 18154, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
                this.stateMap.put(context, Integer.valueOf(state));
            }
        }

        /**
         * Returns the oldest task of the context without removing it, or null when there is none;
         * then the context's state becomes FINISHED, as its thread ends on null. Contexts that are
         * dead are dropped first, so a finished Activity's tasks are never run.
         */
        public synchronized DownloadTask getNextTask(Context context) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 18155, new Class[]{Context.class}, DownloadTask.class);
            if (proxyResult.isSupported) {
                return (DownloadTask) proxyResult.result;
            } else if (context == null) {
                return null;
            } else {
                // The pruning runs on every fetch and covers all contexts, not just the one asked
                // about.
                removeDeadContexts();
                synchronized (this.taskListMap) {
                    List<DownloadTask> list = this.taskListMap.get(context);
                    if (list == null || list.size() <= 0) {
                        setDownloadTaskState(context, 3);
                        return null;
                    }
                    // The head of the list is returned, so tasks run in the order they were added.
                    DownloadTask task = list.get(0);
                    return task;
                }
            }
        }

        /**
         * Collects null keys and finishing Activities first and removes them afterwards, because
         * removing from the map while iterating its keySet would throw
         * ConcurrentModificationException. Only taskListMap entries are removed; stateMap keeps
         * their states.
         */
        private void removeDeadContexts() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18156, new Class[0], Void.TYPE).isSupported) {
                List<Context> toRemove = null;
                synchronized (this.taskListMap) {
                    for (Context context : this.taskListMap.keySet()) {
                        if (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
                            if (toRemove == null) {
                                toRemove = new ArrayList<>();
                            }
                            toRemove.add(context);
                        }
                    }
                    if (toRemove != null && toRemove.size() > 0) {
                        for (Context deadContext : toRemove) {
                            this.taskListMap.remove(deadContext);
                        }
                    }
                }
            }
        }

        /**
         * Appends to the context's list, creating the list on first use. A task without a context
         * is logged and dropped, so its listeners are never called.
         */
        public void addTask(DownloadTask task) {
            if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 18157, new Class[]{DownloadTask.class}, Void.TYPE).isSupported) {
                return;
            }
            if (task.context == null) {
                Log.i("imusic", "asyncDownLoadInList addTask failure context is null");
            } else {
                synchronized (this.taskListMap) {
                    List<DownloadTask> list = this.taskListMap.get(task.context);
                    if (list == null) {
                        list = new ArrayList<>();
                        list.add(task);
                        this.taskListMap.put(task.context, list);
                        return;
                    }
                    list.add(task);
                }
            }
        }

        /**
         * List.remove matches by equals, and DownloadTask does not override it, so only this same
         * object is removed. A task whose context has no list is ignored.
         */
        public void removeTask(DownloadTask task) {
            if (!PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, 18158, new Class[]{DownloadTask.class}, Void.TYPE).isSupported && task != null && task.context != null && this.taskListMap.get(task.context) != null) {
                synchronized (this.taskListMap) {
                    this.taskListMap.get(task.context).remove(task);
                }
            }
        }
    }

    /**
     * One queued transfer: the url, the destination path, the owning context and every listener
     * waiting on that pair.
     */
    public static class DownloadTask {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Context context;
        public String filePath;
        public List<DownFileListener> listeners;
        public String strUrl;

        /**
         * Notifies each listener in order and ORs their stop requests. With three listeners where
         * only the second has stopRequested set, all three are notified and true is returned. With
         * no listeners it returns false, so the download runs to the end.
         */
        public boolean onProgress(long totalSize, long currentSize) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(totalSize), new Long(currentSize)}, this, changeQuickRedirect, false, 18148, new Class[]{Long.TYPE, Long.TYPE}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            if (this.listeners == null || this.listeners.size() <= 0) {
                return false;
            }
            boolean interrupted = false;
            for (DownFileListener litener : this.listeners) {
                litener.notifyOnProgress(this.strUrl, totalSize, currentSize);
                if (interrupted || litener.stopRequested) {
                    interrupted = true;
                } else {
                    interrupted = false;
                }
            }
            return interrupted;
        }

        /**
         * Passes the file's path string to every listener. Nothing happens when there are no
         * listeners.
         */
        public void onFinished(File downloadFile) {
            if (!PatchProxy.proxy(new Object[]{downloadFile}, this, changeQuickRedirect, false, 18149, new Class[]{File.class}, Void.TYPE).isSupported && this.listeners != null && this.listeners.size() > 0) {
                for (DownFileListener litener : this.listeners) {
                    litener.notifyOnFinished(this.strUrl, downloadFile.toString());
                }
            }
        }

        /**
         * Listeners receive the task's own filePath, even though cleanupTask deletes that file
         * right after this call.
         */
        public void onError() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18150, new Class[0], Void.TYPE).isSupported && this.listeners != null && this.listeners.size() > 0) {
                for (DownFileListener litener : this.listeners) {
                    litener.notifyOnError(this.strUrl, this.filePath);
                }
            }
        }
    }

    /**
     * asyncDownBitmap only calls onFinish; a failure arrives there as a null bitmap.
     */
    public interface DownBitmapListener {
        void onError(String url, int code);

        void onFinish(String url, Bitmap bitmap);
    }

    /**
     * Base class for file download callbacks. The notify methods deliver onProgress, onFinished
     * and onError on the main thread of context: they call directly when already on it and post
     * through a Handler otherwise. context must be non-null before the first post.
     */
    public static abstract class DownFileListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Context context;
        private Handler handler = null;
        /**
         * Holds the last value returned by onProgress through notifyOnProgress.
         * DownloadTask.onProgress reads it to decide whether to stop the download.
         */
        private boolean stopRequested = false;

        public abstract void onError(String url, String filePath);

        public abstract void onFinished(String url, String filePath);

        public abstract boolean onProgress(String url, long totalSize, long currentSize);

        public DownFileListener(Context context) {
            this.context = context;
        }

        private Handler getHandler() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18137, new Class[0], Handler.class);
            if (proxyResult.isSupported) {
                return (Handler) proxyResult.result;
            }
            // Created on first use from the context's main looper, so every post runs on the main
            // thread.
            if (this.handler == null) {
                this.handler = new Handler(this.context.getMainLooper());
            }
            return this.handler;
        }

        public void runOnUIThread(Runnable runnable) {
            if (!PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 18138, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
                // Always posts, even on the main thread, so the runnable runs later and never
                // inside this call.
                getHandler().post(runnable);
            }
        }

        private boolean isOnMainThread() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18139, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // Compares thread ids with the main looper's thread to choose between a direct call
            // and a post.
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                return true;
            }
            return false;
        }

        public void notifyOnProgress(final String url, final long totalSize, final long currentSize) {
            if (!PatchProxy.proxy(new Object[]{url, new Long(totalSize), new Long(currentSize)}, this, changeQuickRedirect, false, 18140, new Class[]{String.class, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                if (isOnMainThread()) {
                    // On the main thread the answer is stored at once, so the caller's next read
                    // already sees it.
                    this.stopRequested = onProgress(url, totalSize, currentSize);
                } else {
                    // Off the main thread, onProgress runs later and updates stopRequested only
                    // when the post executes, so a stop takes effect at a later chunk.
                    getHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18143, new Class[0], Void.TYPE).isSupported) {
                                DownFileListener.this.stopRequested = DownFileListener.this.onProgress(url, totalSize, currentSize);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Makes the same direct-or-post choice as notifyOnProgress. A posted onFinished can run
         * after the worker has already moved on to the next task.
         */
        public void notifyOnFinished(final String url, final String filePath) {
            if (!PatchProxy.proxy(new Object[]{url, filePath}, this, changeQuickRedirect, false, 18141, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                if (isOnMainThread()) {
                    onFinished(url, filePath);
                } else {
                    getHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18144, new Class[0], Void.TYPE).isSupported) {
                                DownFileListener.this.onFinished(url, filePath);
                            }
                        }
                    });
                }
            }
        }

        public void notifyOnError(final String url, final String filePath) {
            if (!PatchProxy.proxy(new Object[]{url, filePath}, this, changeQuickRedirect, false, 18142, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                if (isOnMainThread()) {
                    onError(url, filePath);
                } else {
                    getHandler().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18145, new Class[0], Void.TYPE).isSupported) {
                                DownFileListener.this.onError(url, filePath);
                            }
                        }
                    });
                }
            }
        }
    }
}
