/*
 * Loads an image for a URL or a local path and delivers it to a caller's Handler as a Drawable
 * with a success or error state. When an SD card and storage permission are present, a network URL
 * is served from a file cache on external storage named by the MD5 of the URL. On a cache miss the
 * file is downloaded there and then decoded from disk, and a background pass may trim the cache.
 * Without storage it downloads into the app's internal cache directory and decodes from there.
 * Results reach the caller only through sendResult, which posts the message and deletes the saved
 * file on error.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.MD5Util;
import com.fenberen.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 网络图片下载类<BR>
 * 1.无SD卡和无SD卡读写权限直接生成drawable返回<BR>
 * 2.有SD卡和有SD卡写权限采用缓存机制<BR>
 */
public class NetworkDrawable
{
    /**
     * Sent as Message.what to the caller's handler, with the drawable in Message.obj, or null on
     * error.
     */
    public static final int STATE_SURRESS = 0;

    public static final int STATE_ERROR = 1;

    private static BitmapFactory.Options decodeOptions;

    /**
     * Set while a cache-trimming thread runs, so a finished download starts a new trim only if
     * none is already in progress.
     */
    private static boolean cacheCleaning = false;
    static{
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
    }

    /**
     * 获取网络图片
     * @param context
     * @param url			网络地址
     * @param handler
     */
    public static void getNetworkDrawable(final Context context, final String url, final Handler handler)
    {
        if (TextUtils.isEmpty(url)) { // 网络地址为空
            sendResult(handler, STATE_ERROR, null, null);
            return;
        }
        if (URLUtil.isNetworkUrl(url) == false) { // 不是一个合法的网络地址
            // No savepath, so a file that does not decode is not deleted.
            loadLocalDrawable(url, null, handler);
            return;
        }

        // The cache name is the MD5 of the full URL, so repeating a URL hits the same file, while
        // URLs that differ only in their query string get separate entries.
        if (PhoneUtil.isHaveSDCard() && PermissionUtil.hasStoragePermission(context)) { // 有SD卡并且有SD卡写权限
            String imagePath = getImageCachePath(context);
            final String cachePath = imagePath + "/" + MD5Util.getMD5String(url);
            File f = new File(imagePath);
            if (f.exists() && f.isDirectory()) { // 存在存储路径，检查缓存
                f = new File(cachePath);
                if (f.exists() && f.isFile()) { // 存在缓存，从缓存读取
                    // The cache path also serves as savepath, so a cached file that fails to
                    // decode is deleted and the next request downloads it again.
                    loadLocalDrawable(cachePath, cachePath, handler);
                } else {
                    downloadAndCache(context, url, cachePath, handler);
                }
            } else { // 存储路径不存在
                downloadAndCache(context, url, cachePath, handler);
            }
        
        } else { //没有SD卡读写权限
            downloadWithoutCache(context, url, handler);
        }
    }

    /**
     * Posts the state and drawable only when a handler is given, then on error deletes savepath if
     * that file exists. Success never deletes, so cached and downloaded files are kept.
     */
    private static void sendResult(Handler handler, int state, Drawable d, String savepath)
    {
        if (handler != null) {
            handler.obtainMessage(state, d).sendToTarget();
        }
        if (state == STATE_ERROR && FileUtil.fileExists(savepath)) {
            FileUtil.deleteFile(savepath); // 删除出错的文件
        }
    }

    private static String getImageCachePath(Context context)
    {
        // Every occurrence of sdcard in the configured path is replaced by the external storage
        // root; this is the directory that getNetworkDrawable checks and the cleaner measures.
        return context.getResources().getString(R.string.image_cache_path)
                .replaceAll("sdcard", Environment.getExternalStorageDirectory().getPath());
    }

    private static void downloadAndCache(final Context context, final String url, final String cachePath,
            final Handler handler)
    {
        // The one-element array lets the anonymous handler reach the task id that download
        // returns. That value is assigned only after the handler is created, and it is used to
        // cancel the task once the handler is done.
        final String[] urls = new String[1];
        // This Handler binds to the calling thread's Looper, so the caller must be on a thread
        // that has one; the no-cache path uses the main looper instead.
        urls[0] = DownloadFileUtil.download(context, url, cachePath, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // 下载完成，保存到本地并从本地获取
                if (msg.what == 1) { //加载本地图片并回调
                    loadLocalDrawable(cachePath, cachePath, handler);  
                    
                    if (cacheCleaning == false) { // 清除缓存
                        cacheCleaning = true;
                        // 清除缓存
                        new Thread() {
                            public void run() {
                                File imagepath = new File(getImageCachePath(context));
                                long freesize = 0;
                                long filesize = FileUtil.getFileSize(imagepath);
                                // Trimming starts at 10 MiB and aims to get back down to 4 MiB.
                                // For example, a 12 MiB folder gives freesize 8 MiB, so the oldest
                                // files are deleted until at least 8 MiB have been removed.
                                if (filesize >= 10*1024*1024) { // 文件夹大于10M则清除文件夹至4M
                                    freesize = filesize - 4*1024*1024;
                                    try {
                                        List<File> list = new ArrayList<File>(Arrays.asList(imagepath.listFiles()));
                                        // Oldest files are deleted first.
                                        Collections.sort(list, new Comparator<File>() {
                                            @Override
                                            public int compare(File file1, File file2) {
                                                return Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
                                            }
                                        });
                                        long deletesize = 0;
                                        Iterator<File> iter = list.iterator();
                                        while(iter.hasNext()) {
                                            File f = iter.next();
                                            // The size is read before delete(), while the file
                                            // still exists.
                                            long size = FileUtil.getFileSize(f);
                                            // Only files that are actually deleted count toward
                                            // the target, so if deletes keep failing, the loop
                                            // walks the whole list.
                                            if (f.delete()) {
                                                deletesize += size;
                                            }
                                            if (deletesize >= freesize)
                                                break;
                                        }
                                    } catch (Exception e) {
                                    	e.printStackTrace();
                                    }
                                }
                                // Cleared even when no trimming was needed or an exception
                                // occurred, so the next finished download can schedule another
                                // check.
                                cacheCleaning = false;
                            }
                        }.start();
                    }
                    // The task is cancelled by its id once the message is handled, on success and
                    // on failure alike.
                    DownloadFileUtil.cancelDownloadTaskByUrl(urls[0]);
                    System.out.println("DownloadFileUtil getDrawableAndCache");
                }else if(msg.what == 2 || msg.what == 3){
                    //failed
                    NetworkDrawable.sendResult(handler, STATE_ERROR, null, null);
                    DownloadFileUtil.cancelDownloadTaskByUrl(urls[0]);
                }
            }
        });
    }

    private static void downloadWithoutCache(final Context context, final String url, final Handler handler)
    {
        final String[] urls = new String[1];
        // The file goes to the app's internal cache directory under the MD5 of the URL. The
        // handler runs on the main looper, so the decode below happens on the main thread.
        urls[0] = DownloadFileUtil.download(context, url, context.getCacheDir().getPath() + "/" + MD5Util.getMD5String(url),
            new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // The saved path is read from the message data rather than recomputed, and it
                    // is passed to sendResult so that a failed decode removes the file.
                    String savepath = msg.getData().getString("savepath");
                    switch (msg.what) {
                        case 1:
                            try {
                                FileInputStream fis = new FileInputStream(savepath);
                                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                                // decodeStream returns null for data it cannot decode; that is
                                // reported as an error and the file is deleted.
                                if (bitmap != null) {
                                    sendResult(handler, STATE_SURRESS, new BitmapDrawable(bitmap), savepath);
                                } else {
                                    sendResult(handler, STATE_ERROR, null, savepath);
                                }
                                fis.close();
                            } catch (Exception e) {
                                sendResult(handler, STATE_ERROR, null, savepath);
                                e.printStackTrace();
                            }
                            DownloadFileUtil.cancelDownloadTaskByUrl(urls[0]);
                            System.out.println("DownloadFileUtil getDrawableNoCache");
                            break;
                            
                        // what 2 and 3 are both failures, and the file at savepath is deleted if
                        // it exists.
                        case 2:
                        case 3:
                            sendResult(handler, STATE_ERROR, null, savepath);
                            DownloadFileUtil.cancelDownloadTaskByUrl(urls[0]);
                            break;
                    }
                }
            });
    }

    /**
     * 加载本地图片
     * @param url
     * @param savepath  passed to sendResult, which deletes it on error; null keeps the file
     * @param handler
     */
    private static void loadLocalDrawable(String url, String savepath, Handler handler)
    {
        try{
            // Here url is a file path. A missing file, a decode that returns null, or a caught
            // error all leave the drawable null and produce an error result.
            File f = new File(url);
            Drawable drawable = null;
            if (f.exists() && f.isFile()) {
                try {
                    drawable = BitmapDrawable.createFromPath(url);
                } catch (OutOfMemoryError e) {
                    // Out of memory is swallowed after a GC hint. A null drawable then reports an
                    // error, which also deletes savepath when one is given.
                    System.gc();  
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (drawable == null) {
                sendResult(handler, STATE_ERROR, null, savepath);
            } else {
                sendResult(handler, STATE_SURRESS, drawable, savepath);
            }
        }catch (Exception e) {
        	// Anything thrown outside the decode, including from sendResult, is only logged, and
        	// the caller then gets no message.
        	e.printStackTrace();
        }
    }
}
