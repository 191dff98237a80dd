/*
 * Downloads an APK through the system DownloadManager, opens the installer when it finishes, and
 * sends HTTP report pings at each stage. onStartCommand reads the URL, user agent and report map
 * from the intent, then registers a DownloadCompleteReceiver, enqueues the download on a worker
 * thread and sends the "ds" reports. The worker stores the download id on the receiver so it can
 * ignore other completions. On success the receiver sends "df", resolves the file path and reads
 * the package name, sends "is", starts polling for installation (sending "inst" once it appears)
 * and launches the installer. Failures along the way hand the download URL to an ACTION_VIEW
 * intent instead.
 */
package com.obvaro.sdk;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 最大努力下载器
 */

public class BayesDownloadService extends Service {
    /**
     * Intent extra key for the APK URL; without it onStartCommand does nothing.
     */
    public static final String DOWNLOAD_URL ="download_url";
    public static final String USER_AGENT = "user_agent";
    private String downloadUrl;
    private String userAgent;
    private HashMap<String, ArrayList<String>> reportUrlMap;
    /**
     * Intent extra key for a serializable HashMap from stage key ("ds", "df", "is", "inst") to
     * report URLs; a missing stage key sends nothing for that stage.
     */
    public static final String REPORT_ARRAY_LIST_MAP = "report_array_list_map";
    public static final String DOWNLOAD_FOLDER_NAME = "download";
    public static final String DOWNLOAD_FILE_NAME = "download.apk";
    /**
     * 180 install checks: the first runs after two seconds and the rest one second apart, so
     * polling lasts about three minutes.
     */
    public static final int MAX_INSTALL_CHECK_TIMES = 60 * 3;
    /**
     * Maximum requests per report URL; each 301, 302 or 303 response uses one.
     */
    public static final int REDIRECT_TIMES = 5;
    /**
     * Written by the worker thread; completion handling reads the receiver's own id field instead.
     */
    private long downloadId;
    /**
     * Set on the success path just before installApk, which reads it to start the install poll; it
     * is a shared service field, so overlapping downloads overwrite it.
     */
    private String packageName;
    /**
     * Shared countdown, so a new checkAndReportInstalled call resets it for any poll still
     * running.
     */
    private int installCheckCount;
    public boolean lackPermission = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            // Each start overwrites these service fields; the receiver created below captures its
            // own copies of the URL and the report map.
            downloadUrl = intent.getExtras().getString(DOWNLOAD_URL);
            userAgent = intent.getExtras().getString(USER_AGENT);
            reportUrlMap = (HashMap<String,ArrayList<String>>)intent.getExtras().getSerializable(REPORT_ARRAY_LIST_MAP);
            if(downloadUrl != null){
                // Built after the fields are set, so its final copies hold this start's URL and
                // report map.
                DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
                try {
                    // If registration fails the download still runs, but nothing handles its
                    // completion and no later reports are sent.
                    registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }catch (Exception e){
                    //注册失败时直接忽略
                }
                // Enqueueing runs off the main thread; the receiver is attached before the thread
                // starts so the worker can hand it the id.
                DownloadRunable runable = new DownloadRunable(downloadUrl);
                runable.receiver = receiver;
                new Thread(runable).start();
                //发送下载报告
                sendReports(reportUrlMap.get("ds"));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    class DownloadRunable implements Runnable{
        private String url;
        DownloadCompleteReceiver receiver;

        public DownloadRunable(String url){
            this.url = url;
        }

        @Override
        public void run() {
            enqueueDownload();
        }

        private void enqueueDownload(){
            try{
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                //设置MIME，告知资源类型
                request.setMimeType("application/vnd.android.package-archive");

                //设置下载的文件路径
                File file = new File(Environment.getExternalStorageDirectory() + "/" + DOWNLOAD_FOLDER_NAME);
                // Creates the folder before DownloadManager writes into it.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Every download targets the same file name in that folder.
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + DOWNLOAD_FOLDER_NAME,
                        "down.apk"));
                request.setDestinationUri(uri);

                request.setTitle("下载应用");
                request.setAllowedOverRoaming(false);
                // The notification shows while the download runs and stays after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);
                //加入队列开始下载
                long id = manager.enqueue(request);
                // Until this runs the receiver's id is 0; after it, completion broadcasts for any
                // other id are ignored.
                downloadId = id;
                if (receiver != null) {
                    receiver.id = id;
                }
            }catch (Exception e){//下载失败时交给系统打开链接
                e.printStackTrace();
                try{
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(downloadUrl));
                    intent.setAction("android.intent.action.VIEW");
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }catch (Exception ex){}
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns null.
        return null;
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        /**
         * Volatile because the worker thread writes it while the main thread reads it in
         * onReceive.
         */
        volatile long id;
        // This download's own link and reports; a later start replaces the service's fields.
        private final String downloadUrl = BayesDownloadService.this.downloadUrl;
        private final HashMap<String, ArrayList<String>> reportUrlMap = BayesDownloadService.this.reportUrlMap;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Completions of every DownloadManager download reach this receiver; a broadcast
            // without the id extra reads as -1 and is ignored.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                return;
            }
            handleDownloadComplete(context);
        }

        private void handleDownloadComplete(Context context){
            DownloadManager manager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            //查询下载状态
            Cursor c = manager.query(query);
            // An empty cursor, for example after the download was removed, unregisters without
            // doing anything else.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Other statuses fall through without unregistering, so the receiver stays
                // registered.
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL://下载成功
                        Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                        //发送下载成功报告
                        sendReports(reportUrlMap.get("df"));
                        // The URI is turned into a file path because chmod, the archive parser and
                        // installApk all work on paths.
                        Uri uri = manager.getUriForDownloadedFile(id);
                        //根据URI，获取到真实文件路径
                        try{
                            // Any exception from here to the installer launch falls back to
                            // opening the URL; reports already sent stay sent.
                            String filePath = getRealFilePath(context, uri);
                            //授予文件权限
                            grantExecPermission(filePath);
                            //在发送安装报告之前解析包名，方便等会做安装报告
                            packageName = getApkPackageName(filePath);
                            installApk(context, filePath);
                        }catch (Exception e){//安装失败时交给系统打开链接
                            e.printStackTrace();
                            try{
                                Intent intent = new Intent();
                                intent.setData(Uri.parse(downloadUrl));
                                intent.setAction("android.intent.action.VIEW");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }catch (Exception ex){}
                        }
                        // Unregistering after handling means each receiver handles only one
                        // completed download.
                        unregisterReceiver(this);
                        break;
                    case DownloadManager.STATUS_FAILED://下载失败
                        try{
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(downloadUrl));
                            intent.setAction("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }catch (Exception ex){}
                        unregisterReceiver(this);
                        break;
                }
            } else {
                unregisterReceiver(this);
            }
            c.close();
        }

        private void installApk(Context context, String filePath){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A FileProvider content URI is used only when the app both targets N or later and
            // runs on N or later; the authority is the app's package name plus ".fileprovider",
            // and the host app must declare a provider with it.
            if(context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                File file = new File(filePath);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                // The read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }else{
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            }

            //发送安装报告
            sendReports(reportUrlMap.get("is"));
            //增加包名监听
            checkAndReportInstalled(packageName, reportUrlMap.get("inst"));
            context.startActivity(intent);
        }
    }

    /**
     * 根据Uri来查找真实的文件路径
     */
    public String getRealFilePath( final Context context, final Uri uri ) {
        // A null URI gives null; no scheme or file gives the path; content is looked up in the
        // DATA column; any other scheme gives null.
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) )
            data = uri.getPath();
        else if (ContentResolver.SCHEME_CONTENT.equals( scheme )) {
            // Queries the DATA column through the images table constant; an empty cursor or a
            // missing column leaves the result null.
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 发送报告方法
     */
    private void sendReports(ArrayList<String> reportUrlArray){
        // A null list sends nothing; otherwise each URL gets its own pool task.
        if(reportUrlArray == null){
            return;
        }

        for(int i = 0; i < reportUrlArray.size(); i++){
            final String url = reportUrlArray.get(i);
            //线程池
            ThreadPoolUtil.execute(new Thread() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection downloadLinkConnection = null;
                        String downloadLink = url;
                        // For example 302, 302, 200 uses three requests and logs ok, while five
                        // redirects in a row end the loop without a log.
                        int redirectTimes = REDIRECT_TIMES;
                        while(redirectTimes > 0){
                            URL realUrl = new URL(downloadLink);
                            downloadLinkConnection = (HttpURLConnection) realUrl.openConnection();
                            downloadLinkConnection.setRequestProperty("User-Agent", userAgent);
                            downloadLinkConnection.setConnectTimeout(5000);
                            downloadLinkConnection.setReadTimeout(5000);
                            downloadLinkConnection.setRequestMethod("GET");
                            // Redirects are followed by hand so each hop can be counted and sent
                            // with the same User-Agent and timeouts.
                            downloadLinkConnection.setInstanceFollowRedirects(false);
                            downloadLinkConnection.connect();
                            int code = downloadLinkConnection.getResponseCode();
                            if(302 == code || 301 == code || 303 == code){
                                // The Location header is looked up a second time in lower case; if
                                // both lookups are null, building the next URL throws and the
                                // catch ends the task.
                                downloadLink = downloadLinkConnection.getHeaderField("Location");
                                if(downloadLink == null){
                                    downloadLink = downloadLinkConnection.getHeaderField("location");
                                }
                                downloadLinkConnection.disconnect();
                                redirectTimes--;
                            }else if(200 == code){
                                Log.d("bayes", "download report ok");
                                downloadLinkConnection.disconnect();
                                return;
                            }else{
                                Log.d("bayes", "download report error");
                                downloadLinkConnection.disconnect();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        //发生异常意味着跳转链接的报告发送异常，并不影响下载或者安装报告
                    }
                }
            });
        }
    }

    /**
     * 授予执行权限
     * @param path
     */
    private void grantExecPermission( String path ) {
        // Runs chmod in a separate process and ignores its result; only an IOException from
        // starting it is logged.
        String command = "chmod 755 "+path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec( command );
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isPackageInstalled(String packageName){
        // Builds the list of installed package names on every poll and then checks membership; a
        // null package list counts as not installed.
        List<PackageInfo> packages = getApplicationContext().getPackageManager().getInstalledPackages(0);
        List<String> sysApps = new ArrayList<String>();
        if (packages != null){
            for (int i = 0; i < packages.size(); i++) {
                sysApps.add(packages.get(i).packageName);
            }
        }
        return sysApps.contains(packageName);
    }

    /**
     * 拿到包名
     * @param apkPath
     * @return
     */
    private String getApkPackageName(String apkPath){
        // Parses the archive file on disk; when that fails the result is null and no install poll
        // starts.
        PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if(packageInfo != null){
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            return appInfo.packageName;
        }else{
            return null;
        }
    }

    /**
     * 检查app是否安装成功并上报
     * @param packageName
     */
    public void checkAndReportInstalled(final String packageName, final ArrayList<String> instReports){
        installCheckCount = MAX_INSTALL_CHECK_TIMES;
        if(packageName != null){
            // The Handler posts to the calling thread's looper, here the main thread on which the
            // receiver runs.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isPackageInstalled(packageName)){
                        sendReports(instReports);
                        // Removes every pending callback on this handler, so the poll ends after
                        // the first "inst" report.
                        handler.removeCallbacksAndMessages(null);
                    }else{
                        installCheckCount--;
                        if (installCheckCount > 0){
                            // Re-posts itself every second until the count reaches zero.
                            handler.postDelayed(this, 1000);
                        }else{
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                }
            }, 2000);
        }
    }
}
