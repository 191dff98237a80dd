/*
 * Opens a screen for the current system notification held by SystemMsgManager: its HTML message as
 * text, its resName as title and, for display type 2 or 1, its first image above or below the
 * text. The image is fetched by a background task. The task reuses a file cached on external
 * storage when that file's size equals the length the server reports. Otherwise it downloads the
 * bytes, rewrites the cache file and decodes the bytes. onCreate must assign notification before
 * bindMessage runs, because the binding and the task's cache path both read it.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.Notification;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class LocalSystemMessageShowing extends ProgressBaseActivity {
    /**
     * Patch hook for the activity's methods; the nested task keeps its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView contentText;
    private ImageView downImage, upImage;
    private Notification notification;

    /**
     * Static entry point that starts this activity with no extras; the notification is read from
     * SystemMsgManager instead.
     */
    public static void show(Activity activity){
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 10916, new Class[]{Activity.class}, Void.TYPE).isSupported){
            return;
        }
        activity.startActivity(new Intent(activity, LocalSystemMessageShowing.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10917, new Class[]{Bundle.class}, Void.TYPE).isSupported){
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_message_showing);
        notification = SystemMsgManager.getInstance().getCurrentNotify();
        bindMessage();
    }

    /** 绑定消息数据 */
    private void bindMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10918, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        contentText = (TextView) findViewById(R.id.text_content);
        contentText.setText(Html.fromHtml(notification.message));
        contentText.setClickable(true);
        // displayType is a boxed value, so the null check guards the unboxing. A value of 2 puts
        // the image in the upper view, 1 puts it in the lower view, and any other value shows text
        // only. Only the first URL in notification.image is loaded.
        if (notification.displayType != null && notification.displayType == 2) {

            upImage = (ImageView) findViewById(R.id.message_image_up);
            upImage.setVisibility(View.VISIBLE);
            new LoadImage(upImage, notification.image.get(0)).execute();
        } else if (notification.displayType != null && notification.displayType == 1) {
            downImage = (ImageView) findViewById(R.id.message_image_down);
            downImage.setVisibility(View.VISIBLE);
            new LoadImage(downImage, notification.image.get(0)).execute();
        }
    }

    /**
     * Downloads one image for one view. cachePath is fixed when the task is built, from the
     * external storage root, a folder chosen by AppUtil.isITingApp and notification.id, so each
     * notification maps to one cache file.
     */
    class LoadImage extends AsyncTask<Void, Void, Bitmap> {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String url;
        /** 加载图片的save地址 */
        private final String cachePath = Environment.getExternalStorageDirectory() + (AppUtil.isITingApp(LocalSystemMessageShowing.this) ? "/iting" : "/iMusicBox") + "/msgImg/tempimg"
                + notification.id;
        private ImageView imageView;
        /**
         * Set by createEmptyFile and written in doInBackground. It stays null when storage is not
         * mounted, and then no write is attempted.
         */
        private File file;
        public LoadImage(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        /** 删除旧的缓存文件并重新创建，返回是否创建成功 */
        public boolean createEmptyFile() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10920, new Class[0], Boolean.TYPE);
            if (proxyResult.isSupported) {
                return ((Boolean) proxyResult.result).booleanValue();
            }
            boolean result = true;
            // Returns false without touching disk when external storage is not mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = new File(cachePath);
                Log.e("", "~!!!!!!!!!!!!!!!Path: " + file.getPath());
                // mkdirs creates every missing folder down to cachePath itself. That leaf, or an
                // old cached file, is then deleted, so createNewFile can make an empty file in a
                // parent that now exists.
                if (file.mkdirs())
                    Log.e("", "~!!!!!!!!!!!!!!!:create new file successed！");
                if (file.exists())
                    Log.e("", "~!!!!!!!!!!!!!!!:delete success？···" + file.delete());
                try {
                    Log.e("", "~!!!!!!!!!!!!!!!:create new file success？" + file.createNewFile());
                } catch (IOException e) {
                    result = false;
                    e.printStackTrace();
                    Log.e("", "~!!!!!!!!!!!!!!!:create new file failed！");
                }
            } else {
                result = false;
                Log.e("", "~!!!!!!!!!!!!!!!:SDcard not exite！");
            }
            return result;
        }

        /** 获取指定路径的文件的大小 */
        public long getFileLength(String filePath) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, this, changeQuickRedirect, false, 10921, new Class[]{String.class}, Long.TYPE);
            if (proxyResult.isSupported) {
                return ((Long) proxyResult.result).longValue();
            }
            // -10 marks a missing path or one that is not a file. It cannot equal the -1 that
            // getContentLength gives for an unknown length, so a missing cache never counts as a
            // hit.
            long len = -10;
            File f = new File(filePath);
            if (f.exists() && f.isFile())
                len = f.length();
            Log.e("", "~!!!!!!!!!!!!!!!:check size:" + len + ";path:" + filePath);
            return len;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 10922, new Class[]{Void[].class}, Bitmap.class);
            if (proxyResult.isSupported) {
                return (Bitmap) proxyResult.result;
            }
            Bitmap bitmap = null;
            byte[] data = null;
            HttpURLConnection conn = null;
            try {
                conn = IMProxyUtil.getInstance().openAutoProxyConnection(url);
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                long conLen = conn.getContentLength();//连接的图片大小
                // Example: a cache file of 20480 bytes and a reported length of 20480 decodes the
                // file and skips the download; any difference downloads again.
                if (getFileLength(cachePath) == conLen) {
                    //与缓存路径中文件的保存值一致，则认为已经下载成功
                    return BitmapFactory.decodeFile(cachePath);
                }
                try (InputStream is = conn.getInputStream()) {
                    data = readInputStream(is);
                }
                // If the cache file can't be prepared, the bytes are still decoded below, just not
                // saved.
                if (createEmptyFile()) {
                    // Append mode does no harm here because createEmptyFile has just left the file
                    // empty.
                    try (FileOutputStream os = new FileOutputStream(file, true)) {
                        os.write(data, 0, data.length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            // decodeByteArray gives null for data it cannot decode, and onPostExecute then skips
            // the view.
            if (data != null)
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 10923, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
                return;
            }
            // Runs on the UI thread; a null or recycled bitmap leaves the view unchanged.
            if (result != null && !result.isRecycled()) {
                imageView.setImageBitmap(result);
            }
            super.onPostExecute(result);
        }

        /**
         * Reads to end of stream in 1 KB chunks; the caller is responsible for closing the
         * stream.
         */
        public byte[] readInputStream(InputStream inputStream) throws Exception {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inputStream}, this, changeQuickRedirect, false, 10924, new Class[]{InputStream.class}, byte[].class);
            if (proxyResult.isSupported) {
                return (byte[]) proxyResult.result;
            }
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect; the collected bytes stay readable.
            bos.close();
            return bos.toByteArray();
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 10919, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reads the manager again rather than the notification field, so the title comes from
        // whichever notification is current when this is called.
        titleBar.setTitle(SystemMsgManager.getInstance().getCurrentNotify().resName);
    }
}
