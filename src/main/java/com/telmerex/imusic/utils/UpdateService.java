/*
 * Runs as a started Android service that downloads an update package to a file, shows the progress
 * in a notification and then offers the file for installation. onStartCommand reads the target
 * path and URL from the intent extras "path" and "downUrl", posts the notification and starts a
 * worker thread. The worker's updateRunnable calls downloadUpdateFile, which streams the response
 * into apkFile and posts messages to the handler. After start, the handler updates the
 * notification for MSG_PROGRESS, MSG_RETRY and MSG_INSTALL. The downloading flag, cleared in
 * onDestroy, makes both the download loop and the handler stop acting.
 */
package com.telmerex.imusic.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.telmerex.imusic.controller.app.AppManager;
import com.telmerex.net.util.IMProxyUtil;
import com.fenberen.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class UpdateService extends Service {
    /**
     * Both values are replaced from the intent extras on every start.
     */
    private String apkPath = null;
    private String downloadUrl = null;
    /**
     * Message codes that the worker sends and handleMessage switches on.
     */
    private final int MSG_PROGRESS = 1;
    private final int MSG_RETRY = 2;
    private final int MSG_INSTALL = 3;

    private File cacheFile = null;
    private File apkFile = null;

    private NotificationManager notificationManager = null;
    private Notification notification = null;

    private Intent serviceIntent = null;
    private Intent activityIntent = null;
    private PendingIntent pendingIntent = null;

    /**
     * Set true when a download starts and false in onDestroy. Both the worker thread and the
     * handler read it.
     */
    private boolean downloading = false;

    public UpdateService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent carries no extras, so no download starts, and Service's default return
            // value is passed through.
            return super.onStartCommand(intent, flags, startId);
        }
        serviceIntent = intent;
        apkPath = this.serviceIntent.getStringExtra("path");
        downloadUrl = this.serviceIntent.getStringExtra("downUrl");
        // If storage is not mounted, apkFile keeps its earlier value, which is null on the first
        // start. The worker's first file access then throws, and the failure is reported as
        // MSG_RETRY.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            apkFile = new File(apkPath);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        activityIntent = new Intent();
        // Tapping the notification during the download opens the main activity.
        // FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and updates
        // its extras.
        activityIntent.setComponent(new ComponentName(this.getPackageName(),
                "com.telmerex.imusic.controller.IMusicMainActivity"));
        pendingIntent = PendingIntent.getActivity(this, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.icon = R.drawable.icon;
        notification.tickerText = "\u7231\u542c4G\u5347\u7ea7\u5305\u6b63\u5728\u4e0b\u8f7d";// 爱听4G升级包正在下载
        // The notification is removed when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentView = new RemoteViews(this.getPackageName(),
                R.layout.update_progressbar);
        notification.contentView.setTextViewText(R.id.update_main_textview,"\u7231\u542c4G\u5ba2\u6237\u7aef");// 爱听4G客户端
        notification.contentView
                .setProgressBar(R.id.update_progressBar, 100, 0, false);
        notification.contentIntent = pendingIntent;
        // Id 0 is used throughout, so each notify replaces this entry and cancel(0) removes it.
        notificationManager.notify(0, notification);
        downloading = true;
        // Network I/O cannot run on the main thread, so the download runs on its own thread.
        new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created with the service instance, so it is bound to the main looper, and all notification
     * changes after start happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after onDestroy, which clears this flag and nulls the
            // notification.
            if (!downloading) {
                return;
            }
            switch (msg.what) {
                case MSG_PROGRESS:
                    // 更新进度
                    System.out.println(msg.arg1);
                    // arg1 is the worker's updateCount, shown as the percentage.
                    notification.contentView.setProgressBar(R.id.update_progressBar, 100, msg.arg1,
                                    false);
                    notification.contentView.setTextViewText(R.id.noti_tv, "\u4e0b\u8f7d\u4e2d..."
                            + msg.arg1 + "%");
                    notificationManager.notify(0, notification);
                    break;
                case MSG_RETRY:
                    // Failure path: shows the failure text and stops this service through its own
                    // start intent, which leads to onDestroy.
                    notification.contentView.setTextViewText(R.id.noti_tv, "\u7f51\u7edc\u66f4\u6362\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
                    notificationManager.notify(0, notification);
                    stopService(activityIntent);
                    stopService(serviceIntent);
                    break;
                case MSG_INSTALL: {
                    // Builds a content URI for the file through FileProviderImusic. The read and
                    // write grants are added only when isNougatCameraSetting returns true.
                    Uri uri = FileProviderImusic.fromFile(UpdateService.this,apkFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    if (FileProviderImusic.isNougatCameraSetting(UpdateService.this)) {
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // Replaces the tap action, so tapping now opens the installer for the
                    // downloaded file.
                    pendingIntent = PendingIntent.getActivity(UpdateService.this,
                            0, installIntent, 0);
                    notification.defaults = Notification.DEFAULT_SOUND;// 铃声
                    notification.contentIntent = pendingIntent;
                    notification.contentView.setTextViewText(R.id.noti_tv, "\u4e0b\u8f7d\u6210\u529f,\u70b9\u51fb\u5b89\u88c5");
                    notification.contentView.setProgressBar(R.id.update_progressBar, 100, 100, false);
                    notificationManager.notify(0, notification);
                    stopService(activityIntent);
                    // InstallApk receives the path string. When it returns true, the notification
                    // is cancelled at once.
                    boolean isInstalled = AppManager.getInstance().InstallApk(UpdateService.this,apkPath);
                    if (isInstalled) {
                        notificationManager.cancel(0);
                    }
                    stopService(serviceIntent);
                    break;
                }
                default:
                    stopService(activityIntent);
                    break;
            }
        }
    };

    class updateRunnable implements Runnable {
        /**
         * Obtained once per runnable. A Message may be sent only once, and run sends this one from
         * at most one branch.
         */
        Message message = handler.obtainMessage();

        @Override
        public void run() {
            try {
                // 删除旧文件并创建目录
                if (apkFile.exists() && apkFile.isFile()) {
                    // Clears any earlier file and creates the parent directories so the output
                    // stream can be opened.
                    apkFile.delete();
                }
                apkFile.getParentFile().mkdirs();

                long downloadSize = downloadUpdateFile(downloadUrl, apkFile);// 下载开始进入该方法
                // A zero result, from an empty body or from downloading being cleared mid-stream,
                // sends no message.
                if (downloadSize > 0) {
                    message.what = MSG_INSTALL;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    message.what = MSG_RETRY;
                    handler.sendMessage(message);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the number of bytes written, or 0 if the download was stopped. Exceptions go to the
     * caller after the connection and streams are closed.
     */
    public long downloadUpdateFile(String down_url, File file)
            throws Exception {
        int down_step = 1;// 提示step
        int totalSize;// 文件总大小
        long downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已通知的进度
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fos = null;
        try {
            // Connection comes from IMProxyUtil. Connect timeout is 10 s and read timeout is 20 s.
            httpURLConnection = IMProxyUtil.getInstance().openAutoProxyConnection(down_url);
            httpURLConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setReadTimeout(20 * 1000);
            // Returns -1 when the length is unknown. In that case only the first progress message
            // is ever sent.
            totalSize = httpURLConnection.getContentLength();
            int response = httpURLConnection.getResponseCode();
            // Only 404 is turned into an exception here.
            if (response == 404) {
                throw new Exception("fail!");
            }

            inputStream = httpURLConnection.getInputStream();
            // false truncates any existing file.
            fos = new FileOutputStream(file, false);
            byte buffer[] = new byte[1024*4];
            int readsize = 0;

            //download file and update the UI
            while ((readsize = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                downloadCount += readsize;// 时时获取下载到的大小
                // Checked after each write. Returning 0 still runs the finally block, so the
                // connection and streams are closed.
                if (!downloading) {
                    return 0;
                }

                /*每当增加%1时通知进行更新*/
                // 划分进度条
                if (updateCount == 0
                        || (totalSize > 0 && ((int) (downloadCount * 100 / totalSize) - down_step) >= updateCount)) {

                    // updateCount counts messages, and a message fires only when percent minus 1
                    // is at least updateCount. With totalSize 10000, the first read always sends
                    // 1, and 2 follows once 200 bytes are in. If one read jumps to 50%, only one
                    // message is sent, so the bar climbs one step per read until it catches up.
                    updateCount++;
                    Message message = handler.obtainMessage();
                    // 更新进度条
                    if (downloading) {
                        message.what = MSG_PROGRESS;
                        message.arg1 = updateCount;
                        handler.sendMessage(message);
                    } else {
                        stopService(activityIntent);
                        stopService(serviceIntent);
                    }
                }
            }
        } finally {
            // Runs on success, abort and exception alike.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Byte count for updateRunnable, which treats any positive value as success.
        return downloadCount;

    }

    @Override
    public void onDestroy() {
        // Cleared first, so the worker returns 0 after its next read and later handler messages
        // are ignored.
        downloading = false;
        if (activityIntent != null) {
            stopService(activityIntent);
        }
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        if (notificationManager != null) {
            // Removes notification id 0, whatever state it shows.
            notificationManager.cancel(0);
        }
        if (notification != null) {
            notification = null;
        }
        System.out.println("-------------!!!!!!!!!!!!------------");
        super.onDestroy();
    }

}
