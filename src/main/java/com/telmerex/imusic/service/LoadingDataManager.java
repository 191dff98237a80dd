/*
 * Fetches the splash advertisement list from the network, keeps its JSON in SharedPreferences and
 * downloads each banner's media file into a local cache, one file at a time, with resume after
 * interruption. getLoadingDataPic requests the list on a new thread; when the response ends it
 * reads the previous cached list, stores the new one, deletes files for URLs that dropped out,
 * then queues downloads through prepareDownloads and startDownloadTask. loadLoadingPic later reads
 * only the cached JSON and the files on disk to choose one banner for the caller. The URL being
 * downloaded, its start offset and its total size are written to the same preferences, so a later
 * process can resume a partial temp file. A connectivity listener restarts a stalled download when
 * the network returns.
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetLoadingDataPic;
import com.telmerex.net.imusic.element.Banner;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.MD5Util;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.ScreenUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingDataManager {

    /**
     * Called at most once per loadLoadingPic call: either a banner returns early from the scan
     * loop, or the final loop breaks after its first entry. It is not called when no banner
     * qualifies.
     */
    public interface OnLoadLoadingPicCallBack {
        void onLoadedBean(Banner banner);
    }

    /**
     * Static, so it is shared by every instance in the process. It is set before any work is
     * queued and is never cleared in this class, so only the first response that carries a
     * non-empty banner list starts pre-downloads.
     */
    private static boolean downloadStarted = false;

    private Context context;
    //是否已经注册网络监听器
    private boolean networkListenerRegistered = false;
    //下载任务列表
    private List<LoadingDownloadTask> downloadTasks;
    /**
     * Stays null when no context can be resolved. The preference helpers at the end of the class
     * dereference it without a check.
     */
    private SharedPreferences preferences = null;
    //下载出错或者被暂停次数
    private int retryCount = 0;

    //网络改变监听器
    private NetworkUtil.NetworkConnectivityChangeListener networkListener = new NetworkUtil.NetworkConnectivityChangeListener() {
        @Override
        public void networkConnectivityChange(boolean isConnected) {
            // startDownloadTask returns at once while any task holds a download handle, so a
            // reconnect during an active download does nothing.
            if (isConnected) {
                startDownloadTask();
            }
        }
    };


    /**
     * The application context is preferred so that the listener and download callbacks held here
     * do not keep a short-lived Activity alive. A null argument falls back to the application
     * singleton.
     */
    public LoadingDataManager(Context context) {
        this.downloadTasks = new ArrayList<>();
        adTitles = new HashMap<>();
        if (context != null) {
            if (context.getApplicationContext() != null) {
                this.context = context.getApplicationContext();
            } else {
                this.context = context;
            }
        }else {
            this.context = ImusicApplication.getInstence();
        }
        // preferences is read through this.context, the same context loadCachedPic uses.
        if (this.context != null) {
            preferences = this.context.getSharedPreferences("loading_dpic_config", Context.MODE_PRIVATE);
        }
    }

    /**
     * The flag keeps the same listener from being registered twice. The download start message and
     * the success path clear it through unregisterNetworkListener.
     */
    private void registerNetworkListener() {
        if (!networkListenerRegistered) {
            Log.d("LoadingDataManager", "LoadingDataManager >>> registeNetworkConnectivityChangeListener");
            com.telmerex.globalLibrary.util.NetworkUtil.registNetworkConnectivityChangeListener(context, networkListener);
            networkListenerRegistered = true;
        }
    }

    private void unregisterNetworkListener() {
        if (networkListenerRegistered) {
            Log.d("LoadingDataManager", "LoadingDataManager >>> unRegisteNetworkConnectivityChangeListener");
            com.telmerex.globalLibrary.util.NetworkUtil.unRegisterNetworkConnectivityChangeListener(context, networkListener);
            networkListenerRegistered = false;
        }
    }

    /**
     * Returns immediately; the request runs on its own thread. Network errors are ignored, so a
     * failed request leaves the previous cached list and files untouched.
     */
    public void getLoadingDataPic() {
        try {
            Thread t = new Thread() {
                @Override
                public void run() {
                    final CmdGetLoadingDataPic cmd = new CmdGetLoadingDataPic();
                    // Falls back to "0" when no sub-channel is configured. Screen size is sent so
                    // the response can match the display.
                    cmd.request.resid = NetConfig.getStringConfig("subChannelId", "0");
                    cmd.request.width = ScreenUtils.getScreenWidth(context);
                    cmd.request.height = ScreenUtils.getScreenHeight(context);
                    NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                        @Override
                        public void networkError(Object tag, String status, String errorMsg) {
                        }

                        @Override
                        public void networkEnd(Object tag) {
                            // Any exception in this block is printed and dropped, including one
                            // raised when the response holds no JSON object, and no cache is
                            // written.
                            try {
                                String picString = cmd.response.jsobject
                                        .toString();
                                IMLog.d("NetworkHandler", "picString="
                                        + picString);
                                //将启动广告缓存起来
                                if (picString == null || picString.equals("")) {
                                    return;
                                }
                                // The old list must be read before the commit below overwrites
                                // "loading_ad". Otherwise clearStaleCache could not tell which
                                // URLs were removed.
                                CmdGetLoadingDataPic oldCmd = loadCachedPic();
                                SharedPreferences.Editor editor = context
                                        .getSharedPreferences(
                                                "loading_dpic_config",
                                                Context.MODE_PRIVATE).edit();
                                editor.putString("loading_ad", picString);
                                editor.commit();
                                // Runs after the commit, so a failure while deleting files still
                                // leaves the new list cached.
                                clearStaleCache(oldCmd, cmd);
                                //提前下载图片资源
                                prepareDownloads(cmd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            t.start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Works only from the cached JSON and the cached files; it never hits the network. A banner
     * qualifies only if isBannerValid passes and its ".ql" file exists. The chosen URL is saved as
     * last shown, which lets two alternating banners take turns.
     */
    public void loadLoadingPic(OnLoadLoadingPicCallBack callBack) {
        if (callBack == null) {
            return;
        }
        CmdGetLoadingDataPic cachedCmd = loadCachedPic();
        // No cached list, or unparseable JSON, means the callback is never called.
        if (cachedCmd != null && cachedCmd.response.beanList != null) {
            Map<String, Banner> videoAndGifBanners = new HashMap<>();
            int size = cachedCmd.response.beanList.size();
            for (int i = 0; i < size; i++) {
                Banner bannerBean = cachedCmd.response.beanList.get(i);
                if (!isBannerValid(bannerBean)) {
                    continue;
                }
                String fullPath = getCacheFilePath(bannerBean.pic_url);
                if (!TextUtils.isEmpty(fullPath)) {
                    File file = new File(fullPath);
                    if (file.exists()) {
                        // Media types 1, 2 and 3 take the same steps; isBannerValid has already
                        // tied each media type to its banner type. Any other type is skipped.
                        switch (bannerBean.mediaType) {
                            case 1:
                                // size counts every entry in the list, valid or not. A one-entry
                                // list therefore shows its banner directly, with no alternation.
                                if (size == 1) {
                                    saveLastShowResUrl(bannerBean.pic_url);
                                    callBack.onLoadedBean(bannerBean);
                                    return;
                                } else if (i == 0) {
                                    videoAndGifBanners.put(bannerBean.pic_url, bannerBean);
                                } else if (i == 1) {
                                    if (videoAndGifBanners.containsKey(bannerBean.pic_url)) {
                                        saveLastShowResUrl(bannerBean.pic_url);
                                        callBack.onLoadedBean(bannerBean);
                                        return;
                                    } else {
                                        videoAndGifBanners.put(bannerBean.pic_url, bannerBean);
                                    }
                                }
                                break;
                            case 2:
                            case 3:
                                if (size == 1) {
                                    saveLastShowResUrl(bannerBean.pic_url);
                                    callBack.onLoadedBean(bannerBean);
                                    return;
                                } else if (i == 0) {
                                    videoAndGifBanners.put(bannerBean.pic_url, bannerBean);
                                } else if (i == 1) {
                                    if (videoAndGifBanners.containsKey(bannerBean.pic_url)) {
                                        saveLastShowResUrl(bannerBean.pic_url);
                                        callBack.onLoadedBean(bannerBean);
                                        return;
                                    } else {
                                        videoAndGifBanners.put(bannerBean.pic_url, bannerBean);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // Alternation: with A and B both ready and A shown last, A is removed and B is
            // delivered and saved. The next launch removes B and shows A. With only one candidate,
            // nothing is removed, so it is shown again.
            if (videoAndGifBanners.size() >= 2) {
                String lastShowResUrl = getLastShowResUrl();
                if (!TextUtils.isEmpty(lastShowResUrl)) {
                    videoAndGifBanners.remove(lastShowResUrl);
                }
            }
            // Delivers just the first entry in HashMap iteration order. When the last-shown URL
            // was not among two candidates, which one comes first is not fixed.
            for (Map.Entry<String, Banner> entry : videoAndGifBanners.entrySet()) {
                String resUrl = entry.getKey();
                Banner banner = entry.getValue();
                saveLastShowResUrl(resUrl);
                callBack.onLoadedBean(banner);
                break;
            }
        }
    }

    /**
     * Accepts banner type 1 with media type 1, and banner type 3 with media type 2 or 3. It then
     * applies an optional date window. A date that is missing or fails to parse puts no bound on
     * that side.
     */
    private boolean isBannerValid(Banner bannerBean){
        if (bannerBean == null) {
            return false;
        }

        if (TextUtils.isEmpty(bannerBean.pic_url)) {
            return false;
        }

        //当bannerType不为1或者3,不展示
        if ((bannerBean.bannerType != 1) && (bannerBean.bannerType != 3)) {
            return false;
        }

        //bannerType为1时只展示mediaType为1的
        if ((bannerBean.bannerType == 1) && (bannerBean.mediaType != 1)) {
            return false;
        }

        //bannerType为3时只展示mediaType为2或3的
        if (bannerBean.bannerType == 3
                && (bannerBean.mediaType != 2 && bannerBean.mediaType != 3)) {
            return false;
        }

        // Dates use a "yyyy.MM.dd" pattern and parse to midnight at the start of that day in the
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date validationdate = null;
        Date invalidationdate = null;
        try {
            validationdate = sdf.parse(bannerBean.validationdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            invalidationdate = sdf.parse(bannerBean.invalidationdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A banner becomes valid from midnight at the start of its validation day.
        if (validationdate != null) {
            long validation = validationdate.getTime();
            if (System.currentTimeMillis() < validation) {
                return false;
            }
        }
        if (invalidationdate != null) {
            // 86400000 ms is one day. For an invalidation day D parsed as midnight starting D, the
            // banner is rejected only from midnight ending D, so the whole of D still counts.
            long invalidation = invalidationdate.getTime();
            //失效日期当天仍然有效
            if (System.currentTimeMillis() >= (invalidation + 86400000L)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rebuilds a command object from the stored string, filling only its response. Returns null
     * when the key is absent or empty, or when the JSON fails to parse.
     */
    private CmdGetLoadingDataPic loadCachedPic() {
        SharedPreferences preferences = context.getSharedPreferences("loading_dpic_config",
                Context.MODE_PRIVATE);
        if (null != preferences) {
            String picString = preferences.getString("loading_ad", null);
            // The extra null and empty checks add nothing beyond TextUtils.isEmpty, which already
            // covers both.
            if (TextUtils.isEmpty(picString) || picString == null
                    || picString.equals("")) {
                return null;
            }
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(picString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jobj != null) {
                CmdGetLoadingDataPic cmd = new CmdGetLoadingDataPic();
                cmd.response.fromJSON(jobj);
                return cmd;
            }
        }
        return null;
    }

    /**
     * 根据url地址生成一个临时路径
     *
     * @param url 资源url
     * @return 下载过程中使用的临时文件全路径
     */
    public String getCacheTempFilePath(String url) {
        // A download writes here first; only a successful download is renamed to the ".ql" path. A
        // half-written file therefore never looks cached.
        return getCacheDirPath() + getCacheFileName(url) + ".temp";
    }

    /**
     * 获取缓存文件存在磁盘的路径
     *
     * @param url 来自网络,服务端提供
     * @return 缓存文件在磁盘上的全路径
     */
    public String getCacheFilePath(String url) {
        // The directory string is concatenated directly with the file name, so it must end with
        // its own separator.
        return getCacheDirPath() + getCacheFileName(url) + ".ql";
    }

    public String getCacheFileName(String url){
        // The MD5 of the URL gives a fixed-length, filesystem-safe name, and the same URL always
        // maps to the same file. An empty URL gives an empty name, leaving only the suffix.
        return TextUtils.isEmpty(url) ? "" : MD5Util.getMD5String(url);
    }

    public String getCacheDirPath() {
        String path = FileUtils.getLoadingPicDirPath(context);
        File temp = new File(path);
        // Called on every path lookup, so the directory is recreated if something deleted it.
        if (!temp.exists()) {
            //如果目录不存在的话，我们新建目录
            temp.mkdirs();
        }
        return path;
    }

    /**
     * A task moves from STATE_WAITE to STATE_DOWNLOADING when its start message arrives or when it
     * resumes a persisted partial. It returns to STATE_DOWNLOADING after a pause or error, and
     * ends as STATE_DOWNLOADED only after success.
     */
    class LoadingDownloadTask {
        public static final int STATE_WAITE = 1;  //等待下载
        public static final int STATE_DOWNLOADING = 2; //下载中
        public static final int STATE_DOWNLOADED = 3;  //下载完成
        String url; //下载目标url
        String tempPath; //下载临时位置
        String savePath; //缓存图片存放位置
        /**
         * Non-empty while a transfer is in flight. startDownloadTask uses it as the lock that
         * allows only one download at a time, and every finishing message sets it back to null.
         */
        String downloadHandle; //下载句柄
        long startPoint; //下载开始位置
        long fileSize; //下载文件大小
        int state; //下载状态

        @Override
        public String toString() {
            return "[url=" + url
                    + "\ntempPath=" + tempPath
                    + "\nsavePath=" + savePath
                    + "\nstartPoint=" + startPoint
                    + "\nfileSize=" + fileSize
                    + "\nstate=" + state + "]";
        }
    }

    /**
     * Builds the queue of URLs that are valid, not yet cached and not duplicated. It decides
     * whether the download recorded in preferences can be resumed, then starts the first task.
     */
    private void prepareDownloads(CmdGetLoadingDataPic cmdNewData) {
        //已经开始过预下载则不再处理
        if (downloadStarted) {
            return;
        }
        if (cmdNewData == null) {
            return;
        }
        if (cmdNewData.response.beanList == null || cmdNewData.response.beanList.size() <= 0) {
            return;
        }
        // Set even if every banner is filtered out below, so an empty result still ends
        // pre-downloading for this process.
        downloadStarted = true;
        //取出启动图像和闪屏广告中需要预下载的图片url
        List<String> list = new ArrayList<String>();

        for (Banner bannerBean : cmdNewData.response.beanList) {
            if (!isBannerValid(bannerBean)) {
                continue;
            }
            // isUrlCached already returns false for an empty URL, so the list holds only
            // non-empty, uncached, unique URLs in response order.
            if (!isUrlCached(bannerBean.pic_url) && !TextUtils.isEmpty(bannerBean.pic_url) && !list.contains(bannerBean.pic_url)) {
                list.add(bannerBean.pic_url);
                try {
                    adTitles.put(bannerBean.pic_url, bannerBean.content_id + "_" + bannerBean.name);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        if (list.size() > 0) {
            // The persisted URL comes from a download that an earlier run or an earlier error left
            // unfinished.
            String downloadingUrl = getDownloadingUrl();
            if (!TextUtils.isEmpty(downloadingUrl)) {
                // The file finished after the record was written, so only the record is cleared.
                if (isUrlCached(downloadingUrl)) {
                    saveDownloadingUrl("");
                    saveStartPointAndFileSize(0, 0);
                    downloadingUrl = "";
                } else {
                    String tempFileName = getCacheTempFilePath(downloadingUrl);
                    File tempFile = new File(tempFileName);
                    long fileSize = getFileSize();
                    long startPointSign = getStartPoint();
                    boolean isDwonloadingUrlStillExist = false;
                    // Resuming needs the temp file, a known size and an offset strictly inside it.
                    // For example, start 3000 of size 10000 with the URL still listed resumes,
                    // while start 0 or start equal to size does not.
                    if (tempFile.exists() && fileSize > 0 && startPointSign > 0 && startPointSign < fileSize) {
                        for (String url : list) {
                            if (TextUtils.equals(url, downloadingUrl)) {
                                isDwonloadingUrlStillExist = true;
                                break;
                            }
                        }
                    }
                    // A partial that cannot be resumed is deleted along with any file for that
                    // URL. The record is reset so that URL, if still listed, starts again from
                    // zero.
                    if (!isDwonloadingUrlStillExist) {
                        deleteCacheWithUrl(downloadingUrl);
                        saveDownloadingUrl("");
                        saveStartPointAndFileSize(0, 0);
                        downloadingUrl = "";
                    }
                }
            }
            LoadingDownloadTask task;
            // Only the URL matching the surviving record gets the persisted offset and size. Every
            // other URL starts at offset 0 with size 0.
            for (String url : list) {
                if (!TextUtils.equals(url, downloadingUrl)) {
                    task = createDownloadTask(url, 0, 0, false);
                    downloadTasks.add(task);
                } else {
                    task = createDownloadTask(downloadingUrl, getStartPoint(),
                            getFileSize(), true);
                    downloadTasks.add(task);
                }
            }
            startDownloadTask();
        }
    }

    /**
     * Paths come from the URL. The flag puts the task straight into STATE_DOWNLOADING so
     * startDownloadTask picks it before any waiting task.
     */
    private LoadingDownloadTask createDownloadTask(String url,
                                                   long startPoint,
                                                   long fileSize,
                                                   boolean isUsedOrigStartPoint) {
        Log.d("LoadingDataManager", "LoadingDataManager >>> buildDownloadTask");
        LoadingDownloadTask task = new LoadingDownloadTask();

        task.url = url;
        task.tempPath = getCacheTempFilePath(url);
        task.savePath = getCacheFilePath(url);
        task.startPoint = startPoint;
        task.fileSize = fileSize;
        if (isUsedOrigStartPoint) {
            task.state = LoadingDownloadTask.STATE_DOWNLOADING;
        } else {
            task.state = LoadingDownloadTask.STATE_WAITE;
        }
        return task;
    }

    /**
     * Starts at most one download. A task in STATE_DOWNLOADING, meaning resumed or interrupted, is
     * preferred over the first waiting task. Finished tasks are never restarted. The success
     * message calls this method again to move down the queue.
     */
    private void startDownloadTask() {
        Log.d("LoadingDataManager", "LoadingDataManager >>> startDownloadTask");
        if (downloadTasks.size() == 0) {
            return;
        }
        for (LoadingDownloadTask curDownloadTask : downloadTasks) {
            // Another task already has a handle, so a download is in progress and nothing new
            // starts.
            if (!TextUtils.isEmpty(curDownloadTask.downloadHandle)) {
                return;
            }
        }

        //如果有下载任务被暂停过，重新下载用暂停时保存的状态
        LoadingDownloadTask curDownloadTask = null;
        for (LoadingDownloadTask task : downloadTasks) {
            if (task.state == LoadingDownloadTask.STATE_DOWNLOADING) {
                curDownloadTask = task;
                break;
            }
        }
        if (curDownloadTask == null) {
            for (LoadingDownloadTask task : downloadTasks) {
                if (task.state == LoadingDownloadTask.STATE_WAITE) {
                    curDownloadTask = task;
                    break;
                }
            }
        } else if (!TextUtils.isEmpty(curDownloadTask.tempPath) && !new File(curDownloadTask.tempPath).exists()) {
            curDownloadTask.state = LoadingDownloadTask.STATE_WAITE;
            curDownloadTask.startPoint = 0;
            curDownloadTask.fileSize = 0;
        }

        if (curDownloadTask == null) {
            return;
        }

        // The URL, offset and size are persisted before the transfer begins, so prepareDownloads
        // in a later process can resume it if this one dies mid-download.
        saveDownloadingUrl(curDownloadTask.url);
        saveStartPointAndFileSize(curDownloadTask.startPoint, curDownloadTask.fileSize);
        registerNetworkListener();

        Log.d("LoadingDataManager", "LoadingDataManager >>> curDownloadTask=" + curDownloadTask.toString());
        final LoadingDownloadTask downloadTask = curDownloadTask;
        // The handler runs on the main looper, so state changes from download messages run on the
        // main thread. The returned handle marks this task as active.
        curDownloadTask.downloadHandle = DownloadFileUtil.download(context, downloadTask.url, downloadTask.tempPath,
                downloadTask.startPoint, downloadTask.fileSize, new Handler(context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //下载开始， 下载初始化 arg1=startPoint arg2=fileSize
                    case 0:
                        Log.d("LoadingDataManager", "LoadingDataManager >>> startPoint=" + msg.arg1 + "   fileSize=" + msg.arg2);
                        // The message fields are ints, so the start offset and size reported here
                        // cannot exceed Integer.MAX_VALUE. A live start message shows the network
                        // is up, so the reconnect listener is dropped.
                        downloadTask.startPoint = msg.arg1;
                        downloadTask.fileSize = msg.arg2;
                        downloadTask.state = LoadingDownloadTask.STATE_DOWNLOADING;
                        saveStartPointAndFileSize(msg.arg1, msg.arg2);
                        unregisterNetworkListener();
                        break;
                    //下载成功
                    case 1:
                        //下载完移动文件到正确位置
                        File renameFile = new File(downloadTask.tempPath);
                        File newfile = new File(downloadTask.savePath);
                        try {
                            // A failed rename is only logged; the flow still marks the task
                            // downloaded, so that URL is fetched again only after a later
                            // prepareDownloads finds it uncached.
                            boolean renameNewFile = renameFile.renameTo(newfile);
                            if(renameNewFile){
                                Log.d("LoadingDataManager", "LoadingDataManager >>> isDownloadSuccess Rename to : " + downloadTask.savePath);
                            }else{
                                Log.d("LoadingDataManager", "LoadingDataManager >>> isDownloadSuccess Rename fail");
                            }
                            try {
                                // The event value is the "content_id_name" string recorded in
                                // prepareDownloads, or an empty string when none was recorded.
                                String countlyEvent = adTitles.get(downloadTask.url);
                                if (countlyEvent != null) {
                                    CountlyAgent.onEvent(context, "loading_ad_downloaded", countlyEvent);
                                } else {
                                    CountlyAgent.onEvent(context, "loading_ad_downloaded", "");
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // The record is cleared before the next task starts, so a later run does
                        // not try to resume a finished file.
                        saveDownloadingUrl("");
                        saveStartPointAndFileSize(0, 0);
                        DownloadFileUtil.cancelDownloadTaskByUrl(downloadTask.downloadHandle);
                        unregisterNetworkListener();

                        downloadTask.state = LoadingDownloadTask.STATE_DOWNLOADED;
                        downloadTask.downloadHandle = null;
                        startDownloadTask();
                        break;
                    //暂停 出错
                    case 2:
                    case 3:
                    case 4:
                        // Covers pause and errors alike. The task keeps its last offset and is
                        // left in STATE_DOWNLOADING, so the next startDownloadTask resumes it
                        // first.
                        DownloadFileUtil.cancelDownloadTaskByUrl(downloadTask.downloadHandle);
                        retryCount++;

                        // retryCount only grows and is never reset in this class. From the sixth
                        // pause or error on, this branch no longer re-arms the reconnect listener.
                        if (retryCount <= 5) {
                            registerNetworkListener();
                        }
                        downloadTask.state = LoadingDownloadTask.STATE_DOWNLOADING;
                        downloadTask.downloadHandle = null;
                        Log.d("LoadingDataManager", "LoadingDataManager >>> download pause or error");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * True only when the final ".ql" file exists as a regular file; a leftover ".temp" file does
     * not count.
     */
    private boolean isUrlCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String file = getCacheFilePath(url);
        File cachefile = new File(file);
        if (cachefile.exists() && cachefile.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Deletes files for URLs in the old list that are absent from the new one. For example, old
     * {A, B} and new {B, C} removes only A's files. Nothing happens when either list is missing,
     * such as on the first fetch.
     */
    private void clearStaleCache(
            CmdGetLoadingDataPic cmdOldData,
            CmdGetLoadingDataPic cmdNewData) {
        if (cmdOldData == null || cmdNewData == null) {
            return;
        }
        Log.d("LoadingDataManager", "LoadingDataManager >>> clearCache");
        Set<String> list = new HashSet<String>();
        int i = 0;
        if (cmdOldData.response.beanList != null) {
            int size = cmdOldData.response.beanList.size();
            for (i = 0; i < size; i++) {
                Banner bannerBean = cmdOldData.response.beanList.get(i);
                if (!TextUtils.isEmpty(bannerBean.pic_url)) {
                    list.add(bannerBean.pic_url);
                }
            }
        }
        if (cmdNewData.response.beanList != null) {
            int size = cmdNewData.response.beanList.size();
            for (i = 0; i < size; i++) {
                Banner bannerBean = cmdNewData.response.beanList.get(i);
                if (!TextUtils.isEmpty(bannerBean.pic_url)) {
                    list.remove(bannerBean.pic_url);
                }
            }
        }
        // The set has no duplicates, so each removed URL is deleted once.
        for (String url : list) {
            deleteCacheWithUrl(url);
        }
    }


    /**
     * Removes both the finished file and any partial temp file for the URL. An empty URL is
     * ignored.
     */
    public void deleteCacheWithUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String cacheFilePath = getCacheFilePath(url);
        String cacheTempFilePath = getCacheTempFilePath(url);
        FileUtils.deleteFile(cacheFilePath);
        FileUtils.deleteFile(cacheTempFilePath);
    }

    /**
     * Returns "" when nothing has been shown yet, which loadLoadingPic treats as no URL to
     * exclude.
     */
    public String getLastShowResUrl() {
        return preferences.getString("loading_last_show_res_url", "");
    }

    public void saveLastShowResUrl(String url) {
        if (url == null) url = "";
        preferences.edit().putString("loading_last_show_res_url", url).commit();
    }

    /**
     * Both values are written in one commit, so the offset and size stored for a resume always
     * come from the same call.
     */
    public void saveStartPointAndFileSize(long startPoint, long fileSize) {
        preferences.edit().putLong("loading_downloading_startpoint", startPoint).putLong("loading_downloading_filesize", fileSize).commit();
    }

    public void saveDownloadingUrl(String url) {
        if (url == null) url = "";
        preferences.edit().putString("loading_downloading_url", url).commit();
    }

    /**
     * Returns "" when no download is pending; prepareDownloads reads it together with
     * getStartPoint and getFileSize.
     */
    public String getDownloadingUrl() {
        return preferences.getString("loading_downloading_url", "");
    }

    public long getStartPoint() {
        return preferences.getLong("loading_downloading_startpoint", 0);
    }

    public long getFileSize() {
        return preferences.getLong("loading_downloading_filesize", 0);
    }


    /**
     * Maps each queued URL to "content_id_name", which is used as the analytics value when that
     * URL finishes downloading. Entries are added in prepareDownloads and never removed.
     */
    private Map<String, String> adTitles;
}
