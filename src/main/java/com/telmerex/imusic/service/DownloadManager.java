/*
 * Manages the app's music and MV downloads through one shared instance. Callers write DownloadInfo
 * rows to a database table, and contentObserver, registered in start(), reacts to changes on that
 * table by scheduling updateHandler. updateHandler reloads the visible rows and, while no visible
 * row is downloading, hands the first waiting one to startDownload, which runs one transfer at a
 * time through DownloadFileUtil and mirrors its progress into the cached downloadList and the
 * notification. On success, onDownloadComplete renames the .dat temp file and records the result;
 * rows with visible 0 form a separate offline-cache queue that startPendingDownload serves only
 * when no visible row is active or waiting. Before a row is written, prepareDownload,
 * addDownloadInfos or downLoadBatch ask the server for URLs, qualities and download rights, and
 * weakly held listeners are told about count, state and completion changes.
 */
package com.telmerex.imusic.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.globalLibrary.util.MediaUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.fragment.MusicEditFragment;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.search.singer.SelectBatchSongsFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.NetUnits;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.iting.musiclib.cmd.CMDGetSongsById;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCheckDownloadFlag;
import com.telmerex.net.imusic.CmdCheckDownloadRole;
import com.telmerex.net.imusic.CmdGetBitRateList;
import com.telmerex.net.imusic.CmdGetLyric;
import com.telmerex.net.imusic.CmdGetMvBitRateList;
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.CmdResDownLoadNotify;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.GSONUtil;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.MD5Util;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载管理工具类
 */
public class DownloadManager {
    /**
     * Message what used by the asynchronous getDownloadList(Context, Handler) when it posts all
     * visible rows to the caller's handler.
     */
    public static final int GET_DOWN_LIST = 10010;
    final public static String TAG = "DownloadManager";
    /**
     * Checked by PatchProxy at the top of each method: when an installed patch supports the call,
     * the patch's result is returned and the method body is skipped. With no patch installed,
     * every body runs as written.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Message what on updateHandler that only re-sends the count-changed callback. delDownloadInfo
     * schedules it 500 ms ahead and first drops any earlier pending one.
     */
    public static final int NOTIFY_DOWNLOAD_COUNT_CHANGED = 1001;
    /**
     * Message what on updateHandler that reloads the visible rows and starts the next download. It
     * is also the what of messages sent to the per-call handlers in download, downloadMv and
     * prepareDownload, and of the list getDownloadingList posts to a caller's handler.
     */
    public static final int UPDATE_DOWNLIST = 0;
    /**
     * Listeners are held weakly, so a registering screen can be collected without unregistering.
     * Entries whose listener was collected stay in the list and are skipped at dispatch. This list
     * exists from class load, while the count and finished lists are created on first add.
     */
    private static List<WeakReference<DownloadStateChangeListener>> stateListeners = new ArrayList<WeakReference<DownloadStateChangeListener>>();
    private static List<WeakReference<DownLoadCountChangeListener>> countListeners;
    private static List<WeakReference<DownloadFinishedListener>> finishedListeners;
    /**
     * Created on the first getInstance call. Creating it also creates updateHandler, a no-argument
     * Handler bound to the creating thread's Looper, so the first call must come from a thread
     * that has a Looper, normally the main thread.
     */
    private static DownloadManager instance;
    /**
     * Static, so the getMvBitRateList callbacks can close the progress dialog. A second request
     * overwrites the id stored by the first one.
     */
    private static String mvProgressDialogId = null;
    /**
     * Stored by start(). The network listener, updateHandler, timeout toasts, path lookups and the
     * offline queue use this context rather than a caller's, so start must have run before them.
     */
    private Context context;
    /**
     * Timeout timer of the latest prepareDownload server request. A new request cancels the
     * previous timer, and the reply paths that end a request cancel it before closing the progress
     * dialog.
     */
    private Timer timer;
    private Handler timeoutHandler;
    /**
     * Id of the progress dialog opened by prepareDownload. It is shared with the timeout handler
     * and the server callbacks, which close the dialog.
     */
    private String progressDialogId;
    /**
     * Snapshot of the unfinished visible rows, refilled in place by dispatchDownloadStateChange;
     * null until the first dispatch.
     */
    private List<DownloadInfo> downloadingList;
    /**
     * Row that startDownload is transferring. updateHandler sets it just before calling
     * startDownload, and setDownloadState and the delete methods compare against it with equals to
     * decide whether to cancel the running task.
     */
    private DownloadInfo currentDownload;
    /**
     * Cache of the visible rows (visible = 1), newest id first, loaded by loadDownloadList.
     * Several methods read the field directly and see null until something has loaded it.
     */
    private List<DownloadInfo> downloadList;
    /**
     * Unfinished hidden rows (visible = 0), oldest id first, feeding the offline-cache queue in
     * startPendingDownload.
     */
    private List<DownloadInfo> pendingList;
    /**
     * Task flag that DownloadFileUtil.download returned for the current visible transfer. Progress
     * messages carrying another flag are dropped, and cancellation passes this flag.
     */
    private String currentTaskFlag = "";
    /**
     * Same role as currentTaskFlag, but for the offline-cache queue.
     */
    private String batchTaskFlag = "";
    /**
     * Download sound quality setting stored by downLoadBatch. filterExistingRings and
     * checkAndDownload read it later, so downLoadBatch must set it before calling them.
     */
    private int downloadQuality;

    /**
     * Returns the list object that dispatchDownloadStateChange clears and refills in place, so a
     * caller holding it sees later changes as well.
     */
    public List<DownloadInfo> getDownloadingList() {
        return downloadingList;
    }

    private DownloadManager() {
    }

    /**
     * Returns the shared instance and creates it on first use. No context is stored until
     * start(context) runs.
     */
    public static DownloadManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16892, new Class[0], DownloadManager.class);
        if (proxyResult.isSupported) {
            return (DownloadManager) proxyResult.result;
        }
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Adds a weakly held completion listener unless an equal live one is already registered. The
     * duplicate test uses equals, so two instances of a listener class that overrides equals count
     * as one.
     */
    public void addDownloadFinishedListener(DownloadFinishedListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16893, new Class[]{DownloadFinishedListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (finishedListeners == null) {
            finishedListeners = new ArrayList<WeakReference<DownloadFinishedListener>>();
        }
        boolean exist = false;
        synchronized (finishedListeners) {
            Iterator<WeakReference<DownloadFinishedListener>> itr = finishedListeners.iterator();
            while (itr.hasNext()) {
                WeakReference<DownloadFinishedListener> ref = itr.next();
                if (ref.get() != null) {
                    if (ref.get().equals(listener)) {
                        exist = true;
                        break;
                    }
                }
            }
        }
        if (!exist) {
            WeakReference<DownloadFinishedListener> ref = new WeakReference<DownloadFinishedListener>(listener);
            finishedListeners.add(ref);
        }
    }

    /**
     * Same rule as addDownloadFinishedListener, applied to count listeners, whose list is created
     * on the first add.
     */
    public void addDownLoadCountChangeListener(DownLoadCountChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16894, new Class[]{DownLoadCountChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (countListeners == null) {
            countListeners = new ArrayList<WeakReference<DownLoadCountChangeListener>>();
        }
        boolean exist = false;
        synchronized (countListeners) {
            Iterator<WeakReference<DownLoadCountChangeListener>> itr = countListeners.iterator();
            while (itr.hasNext()) {
                WeakReference<DownLoadCountChangeListener> ref = itr.next();
                if (ref.get() != null) {
                    if (ref.get().equals(listener)) {
                        exist = true;
                        break;
                    }
                }
            }
        }
        if (!exist) {
            WeakReference<DownLoadCountChangeListener> ref = new WeakReference<DownLoadCountChangeListener>(listener);
            countListeners.add(ref);
        }
    }

    /**
     * Same rule for state listeners. Their list exists from class load, so there is no null check.
     */
    public void addDownLoadStateChangeListener(DownloadStateChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16895, new Class[]{DownloadStateChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        boolean exist = false;
        synchronized (stateListeners) {
            Iterator<WeakReference<DownloadStateChangeListener>> itr = stateListeners.iterator();
            while (itr.hasNext()) {
                WeakReference<DownloadStateChangeListener> ref = itr.next();
                if (ref.get() != null) {
                    if (ref.get().equals(listener)) {
                        exist = true;
                        break;
                    }
                }
            }
        }
        if (!exist) {
            WeakReference<DownloadStateChangeListener> ref = new WeakReference<DownloadStateChangeListener>(listener);
            stateListeners.add(ref);
        }
    }

    /**
     * Removes the first live entry equal to the listener. Removal goes through the list, not the
     * iterator, and the loop breaks right after, so the iterator never advances past the change. A
     * null listener, or a list that was never created, does nothing.
     */
    public void removeDownLoadCountChangeListener(DownLoadCountChangeListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16896, new Class[]{DownLoadCountChangeListener.class}, Void.TYPE).isSupported && countListeners != null && listener != null) {
            synchronized (countListeners) {
                Iterator<WeakReference<DownLoadCountChangeListener>> itr = countListeners.iterator();
                while (itr.hasNext()) {
                    WeakReference<DownLoadCountChangeListener> ref = itr.next();
                    if (ref.get() != null) {
                        if (ref.get().equals(listener)) {
                            countListeners.remove(ref);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same removal rule as removeDownLoadCountChangeListener, applied to state listeners.
     */
    public void removeDownLoadStateChangeListener(DownloadStateChangeListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16897, new Class[]{DownloadStateChangeListener.class}, Void.TYPE).isSupported && listener != null) {
            synchronized (stateListeners) {
                Iterator<WeakReference<DownloadStateChangeListener>> itr = stateListeners.iterator();
                while (itr.hasNext()) {
                    WeakReference<DownloadStateChangeListener> ref = itr.next();
                    if (ref.get() != null) {
                        if (ref.get().equals(listener)) {
                            stateListeners.remove(ref);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same removal rule, applied to completion listeners.
     */
    public void removeDownLoadFinishedListener(DownloadFinishedListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16898, new Class[]{DownloadFinishedListener.class}, Void.TYPE).isSupported && finishedListeners != null && listener != null) {
            synchronized (finishedListeners) {
                Iterator<WeakReference<DownloadFinishedListener>> itr = finishedListeners.iterator();
                while (itr.hasNext()) {
                    WeakReference<DownloadFinishedListener> ref = itr.next();
                    if (ref.get() != null) {
                        if (ref.get().equals(listener)) {
                            finishedListeners.remove(ref);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls onDownloadFinished with the finished row's resID on each live listener. startDownload
     * calls this from its handler only when notifyToUI is true.
     */
    public void notifyDownloadFinished(long resId) {
        if (PatchProxy.proxy(new Object[]{new Long(resId)}, this, changeQuickRedirect, false, 16899, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (finishedListeners != null && finishedListeners.size() > 0) {
                Iterator<WeakReference<DownloadFinishedListener>> itr = finishedListeners.iterator();
                while (itr.hasNext()) {
                    WeakReference<DownloadFinishedListener> ref = itr.next();
                    if (ref.get() != null) {
                        ref.get().onDownloadFinished(resId);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls downloadCountChanged on each live listener. Callers run on different threads:
     * updateHandler and the per-download handlers run on their Looper threads, while
     * onDownloadComplete calls this from a worker thread, so listeners must not assume the main
     * thread.
     */
    public void notifyDownloadCountChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16900, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (countListeners != null && countListeners.size() > 0) {
                Iterator<WeakReference<DownLoadCountChangeListener>> itr = countListeners.iterator();
                while (itr.hasNext()) {
                    WeakReference<DownLoadCountChangeListener> ref = itr.next();
                    if (ref.get() != null) {
                        ref.get().downloadCountChanged();
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the given rows into downloadingList, then passes the given list itself, not the copy,
     * to each live state listener. The parameter name hides the downloadList field.
     */
    private void dispatchDownloadStateChange(List<DownloadInfo> downloadList) {
        if (PatchProxy.proxy(new Object[]{downloadList}, this, changeQuickRedirect, false, 16901, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (downloadingList == null) {
            downloadingList = new ArrayList<DownloadInfo>();
        }
        downloadingList.clear();
        if (downloadList.size() > 0) {
            downloadingList.addAll(downloadList);
        }
        if (stateListeners != null && stateListeners.size() > 0) {
            Iterator<WeakReference<DownloadStateChangeListener>> itr = stateListeners.iterator();
            while (itr.hasNext()) {
                WeakReference<DownloadStateChangeListener> ref = itr.next();
                if (ref.get() != null) {
                    ref.get().downloadStateChange(downloadList);
                }
            }
        }
    }

    /**
     * Begins a session by reading the persisted started flag, which is still true only if stop()
     * did not run at the end of the last session.
     */
    public void start(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16902, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context != null) {
            boolean isStart = SharedPreferencesUtil.getBooleanConfig(context, "imusic", "downloadmanager_is_start", false);
            // True means the previous session ended without stop(). Every visible row that is
            // neither finished (state 3) nor a subscription row is set to state 5, and any
            // leftover progress notification is removed. The flag stays true for the new session.
            if (isStart) {
                Log.d(TAG, "DownloadManager.stop() not called after app close");
                DefaultDAO dao = new DefaultDAO(context);
                DownloadInfo tmp = new DownloadInfo();
                tmp.state = 5;
                dao.update(tmp, new String[]{"state"}, "state<>? and visible = ? and needSubscribe<>?", new String[]{"3", "1", "1"});
                DownloadNotification.hideNotification();
            } else {
                // A clean start: the flag is set so that a later exit without stop() is caught by
                // the branch above.
                SharedPreferencesUtil.setConfig(context, "imusic", "downloadmanager_is_start", true);
            }
            this.context = context;
            // Changes reported on the URI that DefaultDAO gives for DownloadInfo reach
            // contentObserver, which schedules updateHandler to reload and start the next waiting
            // row. The true argument also delivers changes on descendant URIs.
            this.context.getContentResolver().registerContentObserver(DefaultDAO.getContentPresolverUri(this.context, DownloadInfo.class), true, contentObserver);
            // Lets networkListener stop active rows when the connection drops and requeue stopped
            // or failed rows when it returns.
            com.telmerex.globalLibrary.util.NetworkUtil.registNetworkConnectivityChangeListener(this.context, networkListener);
        }
    }

    /**
     * Ends a session: clears the started flag, applies the same state-5 update that start() uses
     * after an unclean exit, unregisters both observers and hides the notification. Unlike start,
     * it dereferences context with no null check.
     */
    public void stop(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16903, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferencesUtil.setConfig(context, "imusic", "downloadmanager_is_start", false);
        DefaultDAO dao = new DefaultDAO(context);
        DownloadInfo tmp = new DownloadInfo();
        tmp.state = 5;
        dao.update(tmp, new String[]{"state"}, "state<>? and visible = ? and needSubscribe<>?", new String[]{"3", "1", "1"});
        context.getContentResolver().unregisterContentObserver(contentObserver);
        com.telmerex.globalLibrary.util.NetworkUtil.unRegisterNetworkConnectivityChangeListener(context, networkListener);
        //如果不下载了，取消通知栏
        DownloadNotification.hideNotification();
    }

    /**
     * Queues one song only when NetUnits.checkNetworkState(context, 0) passes; otherwise nothing
     * is queued.
     */
    public void download(Context context, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{context, info}, this, changeQuickRedirect, false, 16904, new Class[]{Context.class, DownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (NetUnits.checkNetworkState(context, 0)) {
            download(context, info, true);
        }
    }

    /**
     * Runs the network check once for the whole list, then queues each row through
     * download(context, info, true), so each row may show its own toasts.
     */
    public void downloadAllUpgradeMusic(Context context, List<DownloadInfo> list) {
        if (PatchProxy.proxy(new Object[]{context, list}, this, changeQuickRedirect, false, 16905, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (list != null && list.size() > 0 && NetUnits.checkNetworkState(context, 0)) {
            for (DownloadInfo downloadInfo : list) {
                download(context, downloadInfo, true);
            }
        }
    }

    /**
     * Queues one song. After the disk-space and connectivity checks, prepareDownload resolves the
     * URL and quality when needed and then sends the ready DownloadInfo to the local handler
     * below, which writes it to the database. That handler is created with no Looper argument, so
     * this method must be called on a thread that has a Looper.
     */
    public void download(final Context context, DownloadInfo info, final boolean isShowToast) {
        if (PatchProxy.proxy(new Object[]{context, info, new Byte(isShowToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16906, new Class[]{Context.class, DownloadInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (PhoneUtil.isExternalDiskFull(context)) {
            if (isShowToast) {
                AppUtils.showToastWarn(context, "存储卡内存不足");
            }
            return;
        }
        if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(context)) {
            if (isShowToast) {
                AppUtils.showToastWarn(context, "网络连接错误，请检查网络设置");
            }
            return;
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16961, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                // msg.obj is the row prepareDownload sent, and the what value is not checked. A
                // row without downloadUrl is not written, but the toast and the count callback
                // still run.
                if (msg.obj != null) {
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    if (info != null && info.downloadUrl != null) {
                        info.state = 0;
                        info.visible = 1;
                        // 按音质删除数据库中已有的同一歌曲记录
                        if (info.bit >= 640) {
                            new DefaultDAO(context).delete(DownloadInfo.class, "resID = ? and bit = ? and resType = ?",
                                    new String[]{info.resID + "", info.bit + "", "5"});
                        } else if (info.bit > 0) {
                            new DefaultDAO(context).delete(DownloadInfo.class, "resID = ? and bit < ? and resType = ?",
                                    new String[]{info.resID + "", "640", "5"});
                        } else {
                            new DefaultDAO(context).delete(DownloadInfo.class, "resID = ? and resType = ?",
                                    new String[]{info.resID + "", "5"});
                        }

                        // The row goes in as visible and waiting (state 0), which is what
                        // updateHandler looks for when it picks the next download.
                        new DefaultDAO(context).insert(info);
                    }
                }
                if (isShowToast) {
                    AppUtils.showToast(context, "歌曲已添加到下载列表");
                }
                // 补发下载通知
                notifyDownloadCountChanged();
                super.handleMessage(msg);
            }
        };
        info.visible = 1;
        prepareDownload(context, info, handler, isShowToast);
    }

    /**
     * Queues rows as hidden (visible 0). They are served by the offline-cache queue in
     * startPendingDownload, not the visible list.
     */
    public void downloadOffLineCache(Context context, List<DownloadInfo> list) {
        if (PatchProxy.proxy(new Object[]{context, list}, this, changeQuickRedirect, false, 16907, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        addDownloadInfos(context, list, true);
    }

    /**
     * Queues rows as visible download-list entries, after looking up their URLs in one batch
     * request.
     */
    public void downloadAll(Context context, List<DownloadInfo> list) {
        if (PatchProxy.proxy(new Object[]{context, list}, this, changeQuickRedirect, false, 16908, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        addDownloadInfos(context, list, false);
    }

    /**
     * Comma-joined ids of the batch request in flight. An identical batch is ignored until the
     * reply has been processed or the request has failed, when the field is reset to null.
     */
    private String lastSongIds = null;

    // 批量获取歌曲信息后加入下载列表，相同的请求未结束前不重复发送
    private synchronized void addDownloadInfos(final Context context, final List<DownloadInfo> infos, final boolean isHiddenDownloadInfo) {
        if (PatchProxy.proxy(new Object[]{context, infos, new Byte(isHiddenDownloadInfo ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16909, new Class[]{Context.class, List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A null context or an empty list returns quietly, and full storage shows a warning before
        // returning.
        if (context == null || infos == null || infos.size() == 0) {
            return;
        }
        if (PhoneUtil.isExternalDiskFull(context)) {
            AppUtils.showToastWarn(context, "存储卡内存不足");
            return;
        }
        StringBuffer ids_buffer = new StringBuffer();
        int len = infos.size();
        boolean isFirst = true;
        // Builds the id string only from rows with a positive resID and resType: rows with resIDs
        // 11, 0 and 12 give "11,12". Every row still gets its visible flag, even one left out of
        // the string.
        for (int i = 0;
             i < len;
             i++) {
            DownloadInfo info = infos.get(i);
            if (isHiddenDownloadInfo) {
                info.visible = 0;
            } else {
                info.visible = 1;
            }

            if (info.resID > 0 && info.resType > 0) {
                if (isFirst) {
                    ids_buffer.append(info.resID);
                    isFirst = false;
                } else {
                    ids_buffer.append(",");
                    ids_buffer.append(info.resID);
                }
            }
        }
        String ids = ids_buffer.toString();
        // No request is sent when no row had a usable id, or when the same ids are already being
        // fetched.
        if (!TextUtils.isEmpty(ids) && !TextUtils.equals(lastSongIds, ids)) {
            CMDGetSongsById cmd = new CMDGetSongsById();
            cmd.request.ids = ids;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkError(Object tag, String responseCode, String msg) {
                    if (PatchProxy.proxy(new Object[]{tag, responseCode, msg}, this, changeQuickRedirect, false, 16963, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.networkError(tag, responseCode, msg);
                    lastSongIds = null;
                }

                @Override
                public void networkEnd(final Object tag) {
                    if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16962, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // The reply is processed on a new thread because it writes to the database and
                    // may load the cached list. The UI callback is posted back through
                    // updateHandler.
                    if (tag instanceof CMDGetSongsById) {
                        new Thread() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16964, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                try {
                                    CMDGetSongsById cmd = (CMDGetSongsById) tag;
                                    // An empty or missing songlist adds nothing. lastSongIds is
                                    // still reset in the finally block.
                                    if (cmd.response.songlist != null && cmd.response.songlist.size() > 0) {
                                        if (infos == null || infos.size() <= 0) {
                                            return;
                                        }
                                        //默认下载，不提升
                                        int downloadQuality = SettingManager.getInstance().getDownloadSoundQuality(context);
                                        // 转换
                                        if (downloadQuality == 5)
                                            downloadQuality = 5;
                                        else if (downloadQuality == 2)
                                            downloadQuality = 4;
                                        else if (downloadQuality == 1)
                                            downloadQuality = 3;
                                        else if (downloadQuality == 0)
                                            downloadQuality = 2;
                                        else if (downloadQuality == 3)
                                            downloadQuality = 1;

                                        // The setting value has just been mapped to a QQlist type
                                        // ceiling: 5 stays 5, 2 becomes 4, 1 becomes 3, 0 becomes
                                        // 2 and 3 becomes 1, and any other value passes through
                                        // unchanged. With setting 2 the ceiling is 4, so
                                        // findQQlist takes the first entry whose type is 4 or
                                        // lower.
                                        int downloadListLen, qqListLen;
                                        downloadListLen = infos.size();
                                        final List<DownloadInfo> downloadListOfAll = new ArrayList<>();
                                        qqListLen = cmd.response.songlist.size();
                                        // 下载列表的查找位置在各首歌之间延续
                                        int j = 0;
                                        // Both lists are walked in step, and j never moves back,
                                        // so replies must arrive in the same order as infos. With
                                        // infos [A, B, C] and replies [A, C], A matches at index 0
                                        // and C at index 2, and B is passed over. With replies [C,
                                        // A], the scan for C reaches the end and A is never
                                        // matched.
                                        for (int i = 0;
                                             i < qqListLen;
                                             i++) {
                                            MySong song = cmd.response.songlist.get(i);

                                            while (j < downloadListLen) {
                                                DownloadInfo down = infos.get(j);
                                                if (song.resId != down.resID) {
                                                    j++;
                                                    continue;
                                                }
                                                j++;
                                                // Without a quality entry at or below the ceiling,
                                                // bit and downloadUrl keep their earlier values. A
                                                // row that still has no URL is left out of the
                                                // insert below.
                                                QQlist mQQlist = findQQlist(song, downloadQuality);
                                                if (mQQlist != null) {
                                                    down.bit = mQQlist.bitrate;
                                                    down.downloadUrl = mQQlist.url;
                                                }
                                                // The .dat suffix marks the in-progress file;
                                                // onDownloadComplete later swaps it for an extension
                                                // taken from the URL. The base name gains a (n)
                                                // suffix when a different resID already has a row
                                                // with the same name and artist.
                                                down.savePath = buildMusicSavePath(context, down) + ".dat";
                                                // Name and artist from the reply fill only empty
                                                // fields, so values supplied by the caller win.
                                                if (TextUtils.isEmpty(down.musicName) && song.song_name != null) {
                                                    down.musicName = song.song_name;
                                                }
                                                if (TextUtils.isEmpty(down.artist) && song.singer_name != null) {
                                                    down.artist = song.singer_name;
                                                }

                                                // Only rows without resJson get one. It stores the
                                                // flags, the album picture URL, resId and the
                                                // isFromDownloadAll marker, which
                                                // prepareDownloadAllExtras reads to fetch the
                                                // picture and lyrics when the row starts.
                                                if (down.resJson == null) {
                                                    try {
                                                        JSONObject object = new JSONObject();
                                                        Flag flag = new Flag();
                                                        flag.crFlag = song.crFlag;
                                                        flag.mvFlag = song.mv_tag;
                                                        flag.hqFlag = song.hq_tag;
                                                        flag.listenFlag = song.listenFlag;
                                                        flag.overdueFlag = song.overdueFlag;
                                                        flag.surpassFlag = song.surpass_tag;
                                                        flag.sqFlag = song.sq_tag;
                                                        flag.advertiseFlag = song.advertiseFlag;
                                                        flag.listenPriceFlag = song.listenPriceFlag;
                                                        // 设置 listen_tag 的值
                                                        flag.listen_subscribe_tag = song.listen_subscribe_tag;
                                                        //设置 getSuibscribe_tag 的值
                                                        flag.subscribe_tag = song.subscribe_tag;
                                                        //设置伴奏版本标识
                                                        flag.accompanimentFlag = song.accompanimentFlag;
                                                        object.put("flag", flag.toJSON(null));
                                                        object.put("albumPic", song.singer_pic_url);
                                                        object.put("isFromDownloadAll", 1); // parse after download succeed
                                                        object.put("resId", song.resId);
                                                        down.resJson = object.toString();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Rows already in the visible list (compared with
                                                // equals) are not inserted again. getDownloadList
                                                // loads the cache on first use, so this may run a
                                                // database query on this worker thread.
                                                if (getDownloadList(context) != null && down.downloadUrl != null) {
                                                    if (!getDownloadList(context).contains(down)) {
                                                        downloadListOfAll.add(down);
                                                    }
                                                }
                                                break;
                                            }
                                            // Once every info has been scanned, the remaining
                                            // songs have nothing left to match.
                                            if (j >= downloadListLen)
                                                break;
                                        }
                                        // All new rows are written with a single insertList call.
                                        // The count callback is posted to updateHandler, so
                                        // listeners get it on updateHandler's thread rather than
                                        // this worker.
                                        if (downloadListOfAll != null && downloadListOfAll.size() > 0) {
                                            new DefaultDAO(context).insertList(downloadListOfAll);
                                            if (updateHandler != null) {
                                                updateHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16965, new Class[0], Void.TYPE).isSupported) {
                                                            return;
                                                        }
                                                        try {
                                                            notifyDownloadCountChanged();
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                } finally {
                                    lastSongIds = null;
                                }
                            }
                        }.start();
                    }
                }
            });
            // Set after the request has been handed to NetworkManager. The reply processing and
            // networkError reset it.
            lastSongIds = ids;
        }
    }

    /**
     * Runs when a row from addDownloadInfos is about to start. If its resJson has the
     * isFromDownloadAll marker, the album picture and the lyrics are fetched next to the file, and
     * the marker is cleared so this happens once per row. A null context, a resID of 0 or less, or
     * an empty resJson leaves the row untouched.
     */
    private void prepareDownloadAllExtras(final Context context, final DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{context, info}, this, changeQuickRedirect, false, 16910, new Class[]{Context.class, DownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null || info == null || info.resID <= 0 || TextUtils.isEmpty(info.resJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(info.resJson);
            boolean isFromDownloadAll = JSONUtil.getInt(json, "isFromDownloadAll", 0) == 1;
            if (isFromDownloadAll) {
                String dirPath = null;
                // The folder and lyric base is the save path without its .dat suffix:
                // "/music/Song-Singer.dat" gives "/music/Song-Singer". A path that does not end in
                // .dat, or has .dat at index 0, gives no base, and then only the marker is
                // cleared.
                if (!TextUtils.isEmpty(info.savePath) && info.savePath.endsWith(".dat")) {
                    int lastIndex = info.savePath.lastIndexOf(".dat");
                    if (lastIndex > 0 && lastIndex < info.savePath.length()) {
                        dirPath = info.savePath.substring(0, lastIndex);
                    }
                }

                if (!TextUtils.isEmpty(dirPath)) {
                    String picUrl = JSONUtil.getString(json, "albumPic", "");
                    if (!TextUtils.isEmpty(picUrl)) {
                        new LitePicDownloadThread(context, dirPath, picUrl).start();
                    }

                    // Lyrics are looked up by name and artist with song_id 0, and
                    // LiteLyricSaveThread writes them as <base>.lrc and <base>.transaltelrc.
                    CmdGetLyric cmd = new CmdGetLyric();
                    cmd.request.song_id = 0;
                    cmd.request.song_name = info.musicName;
                    cmd.request.singer_name = info.artist;
                    final String finalDirPath = dirPath;
                    NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                        @Override
                        public void networkEnd(Object tag) {
                            if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16966, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }

                            if (tag instanceof CmdGetLyric) {
                                CmdGetLyric cmd = (CmdGetLyric) tag;
                                new LiteLyricSaveThread(finalDirPath, cmd.response.lyric, cmd.response.translateLyric).start();
                            }
                        }
                    });
                }

                // The cleared marker is set only in info.resJson in memory. updateHandler saves
                // the row right after this method returns, and that save persists it.
                json.put("isFromDownloadAll", 0);
                info.resJson = json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry, in m_qqlist order, whose type is at or below the ceiling, so the
     * list order decides which quality is chosen: types [5, 4, 2] with ceiling 3 give the type-2
     * entry. Returns null when no entry qualifies or the song has no list.
     */
    private QQlist findQQlist(MySong song, int downloadQuality) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{song, new Integer(downloadQuality)}, this, changeQuickRedirect, false, 16911, new Class[]{MySong.class, Integer.TYPE}, QQlist.class);
        if (proxyResult.isSupported) {
            return (QQlist) proxyResult.result;
        }
        if (song != null && song.m_qqlist != null && song.m_qqlist.size() > 0) {
            for (int l = 0, qqLen = song.m_qqlist.size();
                 l < qqLen;
                 l++) {
                QQlist qq = song.m_qqlist.get(l);
                if (qq.type <= downloadQuality) {
                    return qq;
                }
            }
        }
        return null;
    }

    /**
     * Starts the first unfinished hidden row from pendingList. While
     * SettingManager.getNetworkCheck returns true it does nothing, whatever network is connected.
     * Each call starts at most one transfer; updateHandler calls it again when nothing else is
     * running.
     */
    private void startPendingDownload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16912, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (SettingManager.getInstance().getNetworkCheck(context)) {
            return;
        }

        // An empty or unloaded pendingList starts nothing.
        if (pendingList != null && pendingList.size() > 0) {
            final DownloadInfo temp = pendingList.get(0);
            // The returned flag identifies this transfer in its progress messages. Each start
            // overwrites batchTaskFlag.
            batchTaskFlag = DownloadFileUtil.download(context, temp.downloadUrl, temp.savePath, temp.downloadSize, temp.fileSize, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16967, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    DefaultDAO dao = new DefaultDAO(context);
                    Bundle data = null;
                    String taskFlag = "";
                    String savePath = "";
                    String url = "";
                    switch (msg.what) {
                        case 0: //进度提示
                            data = msg.getData();
                            taskFlag = data == null ? "" : data.getString("flag");
                            savePath = data == null ? "" : data.getString("savepath");
                            url = data == null ? "" : data.getString("url");
                            if (!taskFlag.equals(batchTaskFlag) || !savePath.equals(temp.savePath) || !url.equals(temp.downloadUrl)) {
                                return; //防止异步处理百分比出现的误差
                            }
                            // downloadSize and fileSize only grow, so a late message with a
                            // smaller count cannot move progress backwards. percent is not
                            // recomputed in this path, so hidden rows keep their stored percent.
                            temp.downloadSize = msg.arg1 >= temp.downloadSize ? msg.arg1 : temp.downloadSize;
                            if (msg.arg2 > temp.fileSize) {
                                temp.fileSize = msg.arg2;
                            }

                            temp.state = 1;
                            break;
                        case 1: //下载成功，已完成
                            // Success passes the row to onDownloadComplete on this handler's
                            // thread. A hidden audio row is renamed from .dat to .imusic there,
                            // and the server is notified.
                            temp.state = 3;
                            onDownloadComplete(context, temp);
                            break;
                        case 2: //下载失败
                            // Failure (4) and stop (2) are saved to the database first; the loop
                            // below then deletes those rows.
                            if (temp != null) {
                                temp.state = 4;
                                dao.updateByPrimaryKey(temp);
                            }
                            break;
                        case 3: //停止了
                            if (temp != null) {
                                temp.state = 2;
                                dao.updateByPrimaryKey(temp);
                            }
                            break;

                        case 4:
                            // what 4 only shows a dialog and leaves the row's state unchanged.
                            DialogManager.showAlertDialog(context, "提示", "当前网络不稳定，歌曲加载失败了！", "确定", null, null, null);
                            break;
                        default:
                            break;
                    }

                    // 遍历应更新
                    Iterator<DownloadInfo> itr = pendingList.iterator();
                    while (itr.hasNext()) {
                        DownloadInfo tmp = itr.next();
                        // For state 1 the list entry gets the new sizes and state. On stop or
                        // failure the row is deleted from the database and dropped from the list,
                        // so it is not retried. On success it is only dropped from the list,
                        // because onDownloadComplete has already saved it.
                        if (tmp.equals(temp)) {
                            switch (temp.state) {
                                case 1: //更新百分进度
                                    tmp.percent = temp.percent;
                                    tmp.state = temp.state;
                                    tmp.downloadSize = temp.downloadSize;
                                    tmp.fileSize = temp.fileSize;
                                    break;
                                case 2:
                                case 4:
                                    new DefaultDAO(context).deleteByPrimaryKey(temp);
                                    itr.remove();
                                    break;
                                case 3://已经下完，直接从列表中剔除
                                    itr.remove();
                                    break;
                                default:
                                    break;
                            }
                            System.out.println("===>>>in set cacheState:" + temp.state);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the unfinished hidden rows, oldest first, when isRefresh is true or when the cache
     * is missing or empty. Otherwise it returns the cached list unchanged.
     */
    private List<DownloadInfo> getPendingList(boolean isRefresh) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Byte(isRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16913, new Class[]{Boolean.TYPE}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        DefaultDAO dao = new DefaultDAO(context);
        if (isRefresh) {
            pendingList = dao.queryToModel(DownloadInfo.class, true, "state <> ? and visible =?", new String[]{"3", "0"}, "id asc");
        } else {
            if (pendingList == null || pendingList.isEmpty()) {//第一次获取，或列表为空时重新获取
                pendingList = dao.queryToModel(DownloadInfo.class, true, "state <> ? and visible =?", new String[]{"3", "0"}, "id asc");
            }
        }
        return pendingList;
    }

    /**
     * Downloads the song's pictures from a CmdGetRing reply into a folder named after the song's
     * save path without extension. It does nothing when that folder already holds any entry, so
     * pictures are fetched at most once per folder.
     */
    private class PicDownloadThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final DownloadInfo info;
        private final Context context;
        private final CmdGetRing ring;

        private PicDownloadThread(Context context, DownloadInfo info, CmdGetRing ring) {
            this.info = info;
            this.ring = ring;
            this.context = context;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16983, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            String dirPath = DownloadManager.this.buildMusicSavePath(context, info);
            File dir = new File(dirPath);
            if (dir != null && dir.exists() && dir.isDirectory()) {
                if (dir.list() != null && dir.list().length > 0) {
                    return;
                }
            }

            // A missing reply or picture list ends the thread without downloading anything.
            if (ring == null || ring.response.pics == null) {
                return;
            }

            for (PicInfo picInfo : ring.response.pics) {
                if (!TextUtils.isEmpty(picInfo.picUrl)) {
                    final String[] picTaskFlag = new String[1];
                    // Each picture is saved under the current time in milliseconds. The
                    // one-element array lets the handler, which is created before download returns
                    // the flag, read that flag once it has been stored.
                    picTaskFlag[0] = DownloadFileUtil.download(context, picInfo.picUrl, dirPath + "/" + System.currentTimeMillis(), new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16984, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // Any terminal message (done, failed, stopped, unstable) cancels the
                            // task by its flag. Each picture's handler holds its own task's flag.
                            if (msg.what == 1 || msg.what == 2 || msg.what == 3 || msg.what == 4) {
                                if (picTaskFlag[0] != null) {
                                    DownloadFileUtil.cancelDownloadTaskByUrl(picTaskFlag[0]);
                                    picTaskFlag[0] = null;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches an MV cover image over HTTP into the MV download folder as <mvId>.png, and skips the
     * fetch when that file already exists.
     */
    private class MvPicDownloadThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;

        private String taskFlag = null;
        private final long mvId;
        private String picUrl;
        private final Context context;

        private MvPicDownloadThread(Context context, long mvId, String picUrl) {
            this.mvId = mvId;
            this.picUrl = picUrl;
            this.context = context;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16982, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            String filePath;
            try {
                filePath = FileUtils.getMvDownloadPath(context) + "/" + mvId + ".png";
                File mFile = new File(filePath);
                if (!mFile.exists()) {
                    // IMProxyUtil decides how the connection is opened. Only a 200 response writes
                    // the file; any other code leaves no file.
                    HttpURLConnection conn = IMProxyUtil.getInstance().openAutoProxyConnection(picUrl);
                    InputStream is = null;
                    FileOutputStream out = null;
                    try {
                        conn.setConnectTimeout(5000);//设置超时
                        conn.setRequestMethod("GET");//使用GET方法
                        conn.setDoInput(true);
                        int code = conn.getResponseCode();
                        if (code == 200) {
                            is = conn.getInputStream();
                            out = new FileOutputStream(mFile);
                            // Copies in 1 KB chunks until read returns -1 at the end of the
                            // stream.
                            byte[] temp = new byte[1024];
                            int size = 0;
                            while ((size = is.read(temp)) != -1) {
                                out.write(temp, 0, size);
                            }
                        }
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        conn.disconnect();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-picture variant used by prepareDownloadAllExtras. It saves picUrl into dirPath under
     * the current time in milliseconds, unless dirPath already exists and holds entries.
     */
    private class LitePicDownloadThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final String dirPath;
        private final String picUrl;
        private final Context context;
        private String taskFlag = null;

        private LitePicDownloadThread(Context context, String dirPath, String picUrl) {
            this.dirPath = dirPath;
            this.picUrl = picUrl;
            this.context = context;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16979, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            try {
                // A missing context, folder path or URL ends the thread quietly.
                if (context == null || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(picUrl)) {
                    return;
                }

                File dir = new File(dirPath);
                if (dir != null && dir.exists() && dir.isDirectory()) {
                    if (dir.list() != null && dir.list().length > 0) {
                        return;
                    }
                }

                // taskFlag is a field so the main-thread handler can cancel this task by its flag
                // on the first terminal message and then clear it, which prevents a second cancel.
                taskFlag = DownloadFileUtil.download(context, picUrl, dirPath + "/" + System.currentTimeMillis(), new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16980, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (msg.what == 1 || msg.what == 2 || msg.what == 3 || msg.what == 4) {
                            if (taskFlag != null) {
                                DownloadFileUtil.cancelDownloadTaskByUrl(taskFlag);
                                taskFlag = null;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes lyric text already fetched by prepareDownloadAllExtras to <dirPath>.lrc and the
     * translation to <dirPath>.transaltelrc. An existing file, or empty text, leaves that file as
     * it is.
     */
    private class LiteLyricSaveThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final String dirPath;
        private final String lyric;
        private final String translateLyric;

        private LiteLyricSaveThread(String dirPath, String lyric, String translateLyric) {
            this.dirPath = dirPath;
            this.lyric = lyric;
            this.translateLyric = translateLyric;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16978, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            try {
                if (TextUtils.isEmpty(dirPath)) {
                    return;
                }

                String lrcPath = dirPath + ".lrc";
                File lrcFile = new File(lrcPath);
                if (!lrcFile.exists()) {
                    if (!TextUtils.isEmpty(lyric)) {
                        FileUtil.createFile(lrcPath, lyric);
                    }
                }

                String transaltelrcPath = dirPath + ".transaltelrc";
                File transaltelrcFile = new File(transaltelrcPath);
                if (!transaltelrcFile.exists()) {
                    if (!TextUtils.isEmpty(translateLyric)) {
                        FileUtil.createFile(transaltelrcPath, translateLyric);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the lyrics from a CmdGetRing reply next to the song's save path, using the same rules
     * as LiteLyricSaveThread. The path is rebuilt from the database through buildMusicSavePath for
     * each file.
     */
    private class LyricSaveThread extends Thread {
        public static ChangeQuickRedirect changeQuickRedirect;

        private final Context context;
        private final DownloadInfo info;
        private final CmdGetRing ring;

        private LyricSaveThread(Context context, DownloadInfo info, CmdGetRing ring) {
            this.context = context;
            this.info = info;
            this.ring = ring;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16981, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            String lrcPath = DownloadManager.this.buildMusicSavePath(context, info) + ".lrc";
            File lrcFile = new File(lrcPath);
            if (!lrcFile.exists()) {
                if (!TextUtils.isEmpty(ring.response.lyric)) {
                    FileUtil.createFile(lrcPath, ring.response.lyric);
                }
            }

            String transaltelrcPath = DownloadManager.this.buildMusicSavePath(context, info) + ".transaltelrc";
            File transaltelrcFile = new File(transaltelrcPath);
            if (!transaltelrcFile.exists()) {
                if (!TextUtils.isEmpty(ring.response.translateLyric)) {
                    FileUtil.createFile(transaltelrcPath, ring.response.translateLyric);
                }
            }
        }
    }

    /**
     * Controls the download notification, which is posted and cancelled under the single id
     * 100002. notificationId records which DownloadInfo id the notification belongs to, and
     * progress updates for any other id are dropped.
     */
    public static class DownloadNotification {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static RemoteViews remoteViews = null;
        private static String musicName;
        private static Notification notification = null;
        /**
         * Row id the shown notification belongs to. It is -1 after hideNotification, so progress
         * messages for any other row id are dropped until the next showDownloadNotification.
         */
        private static int notificationId = -1;
        /**
         * Read once, when the class loads. A value of 1 switches the text to the free-traffic
         * wording whenever the device is not on Wi-Fi.
         */
        private static int useFreeFlow = NetConfig.getIntConfig("iting4G", 0);
        private static Intent intent = null;
        /**
         * Built by showDownloadNotification and reused by later updates and by
         * showDownloadEndNotification; null until the first progress notification.
         */
        private static PendingIntent pendingIntent = null;
        /**
         * Created when the class loads, with no Looper argument, so DownloadNotification must
         * first be used on a thread that has a Looper, and updates run on that thread. It writes
         * into the Notification built by showDownloadNotification, so that call must come before
         * any update.
         */
        private static Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16977, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                Context mContext = ImusicApplication.getInstence();
                // Each update builds a new RemoteViews that replaces the notification's content
                // view. A null text shows the waiting label.
                RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_view);
                remoteViews.setProgressBar(R.id.pb_progress, 100, msg.arg1, false);
                if (msg.obj == null) {
                    remoteViews.setTextViewText(R.id.tv_progress, "正在等待下载......");
                } else {
                    remoteViews.setTextViewText(R.id.tv_progress, (String) msg.obj);
                }
                String tip = "正在下载：";
                if (useFreeFlow == 1 && !AppUtils.isWifi(mContext)) {
                    tip = "正在免流量下载：";
                }
                remoteViews.setTextViewText(R.id.tv_name, tip + musicName);
                notification.contentView = remoteViews;
                notification.contentIntent = pendingIntent;
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                // Only an update for the notification's current row is posted. One queued for an
                // earlier row, or arriving after hideNotification, is discarded.
                if (notificationId == msg.arg2) {
                    try {
                        NotificationManagerCompat.from(mContext).notify(100002, notification);
                    } catch (Exception e) {
                        IMLog.printStackTrace(e);
                    }
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Shows the progress notification for a row. It records the song name and row id, builds a
         * tap intent that opens the main activity with action_goto_download, posts the
         * notification, and then queues a 0% waiting update through the handler.
         */
        private static void showDownloadNotification(String musicName, int notificationId) {
            if (PatchProxy.proxy(new Object[]{musicName, new Integer(notificationId)}, null, changeQuickRedirect, true, 16972, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            Context mContext = ImusicApplication.getInstence();

            DownloadNotification.musicName = musicName;
            String tip = "正在下载：";
            if (useFreeFlow == 1 && !AppUtils.isWifi(mContext)) {
                tip = "正在免流量下载：";
            }

            DownloadNotification.notificationId = notificationId;
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_view);
            intent = new Intent();
            intent.setComponent(new ComponentName(mContext.getPackageName(), "com.telmerex.imusic.controller.IMusicMainActivity"));
            intent.setAction("action_goto_download");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            remoteViews.setTextViewText(R.id.tv_name, tip + DownloadNotification.musicName);
            remoteViews.setProgressBar(R.id.pb_progress, 100, 0, false);
            // The platform builder is used from Jelly Bean up and the support builder below it;
            // both set the same fields.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                Notification.Builder builder = new Notification.Builder(mContext);

                // On devices whose manufacturer name contains either of the two checked names, the
                // notification is ongoing and not auto-cancelled; on other devices it is
                // auto-cancelled.
                if (Build.MANUFACTURER.toLowerCase().contains("oppo") || Build.MANUFACTURER.toLowerCase().contains("vivo")) {
                    builder.setAutoCancel(false);
                    builder.setOngoing(true);
                } else {
                    builder.setAutoCancel(true);
                }

                builder.setContentTitle(tip + DownloadNotification.musicName);
                builder.setContentText(tip + DownloadNotification.musicName);
                builder.setTicker(tip + DownloadNotification.musicName);
                builder.setContent(remoteViews);
                builder.setSmallIcon(R.drawable.notify_download);
                builder.setContentIntent(pendingIntent);
                notification = builder.build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                if (Build.MANUFACTURER.toLowerCase().contains("oppo")
                        || Build.MANUFACTURER.toLowerCase().contains("vivo")) {
                    builder.setAutoCancel(false);
                    builder.setOngoing(true);
                } else {
                    builder.setAutoCancel(true);
                }
                builder.setContentTitle(tip + DownloadNotification.musicName);
                builder.setContentText(tip + DownloadNotification.musicName);
                builder.setTicker(tip + DownloadNotification.musicName);
                builder.setContent(remoteViews);
                builder.setSmallIcon(R.drawable.notify_download);
                builder.setContentIntent(pendingIntent);
                notification = builder.build();
            }
            // Posting under the fixed id 100002 replaces any earlier download notification.
            NotificationManagerCompat.from(mContext).notify(100002, notification);
            updateNotification(0, "正在等待下载......", DownloadNotification.notificationId);
        }

        /**
         * Posts a completion notice naming the song under id 100002, reusing the tap intent of the
         * last progress notification, and then cancels id 100002 immediately afterwards.
         */
        public static void showDownloadEndNotification(String musicName) {
            if (PatchProxy.proxy(new Object[]{musicName}, null, changeQuickRedirect, true, 16973, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            String text = "《" + musicName + "》下载完成";
            ImusicApplication mContext = ImusicApplication.getInstence();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                Notification.Builder builder = new Notification.Builder(mContext);
                builder.setAutoCancel(true);
                builder.setContentTitle(text);
                builder.setContentText(text);
                builder.setTicker(text);
                builder.setSmallIcon(R.drawable.notify_download_success);
                builder.setContentIntent(pendingIntent);
                NotificationManagerCompat.from(mContext).notify(100002, builder.build());
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                builder.setAutoCancel(true);
                builder.setContentTitle(text);
                builder.setContentText(text);
                builder.setTicker(text);
                builder.setSmallIcon(R.drawable.notify_download_success);
                builder.setContentIntent(pendingIntent);
                NotificationManagerCompat.from(mContext).notify(100002, builder.build());
            }
            NotificationManagerCompat.from(mContext).cancel(100002);
        }

        /**
         * Queues an update on the handler. progress is the bar value out of 100, and
         * notificationId must match the current row or the update is dropped.
         */
        public static void updateNotification(int progress, String text, int notificationId) {
            if (PatchProxy.proxy(new Object[]{new Integer(progress), text, new Integer(notificationId)}, null, changeQuickRedirect, true, 16974, new Class[]{Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.arg1 = progress;
            msg.arg2 = notificationId;
            msg.obj = text;
            handler.sendMessage(msg);
        }

        /**
         * Cancels the notification when the application instance exists, and resets notificationId
         * to -1 in either case.
         */
        public static void hideNotification() {
            if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16975, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            ImusicApplication mContext = ImusicApplication.getInstence();
            if (mContext != null) {
                NotificationManagerCompat.from(mContext).cancel(100002);
            }
            notificationId = -1;
        }

        /**
         * 当前通知属于该下载项时，清除通知栏
         */
        public static void clearDownloadNotification(int notificationId) {
            if (PatchProxy.proxy(new Object[]{new Integer(notificationId)}, null, changeQuickRedirect, true, 16976, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (DownloadManager.DownloadNotification.notificationId == notificationId) {
                hideNotification();
            }
        }
    }

    /**
     * Gets a DownloadInfo ready and sends it to handler with what UPDATE_DOWNLIST. A row that has
     * a URL and needs no subscription goes straight through the duplicate and quality checks. Any
     * other row asks the server for its URL and quality list and lets the user choose in a dialog,
     * with a 15-second timeout. handler gets the row only after every check passes.
     */
    private void prepareDownload(final Context context, final DownloadInfo info, final Handler handler, boolean isShowToast) {
        if (PatchProxy.proxy(new Object[]{context, info, handler, new Byte(isShowToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16919, new Class[]{Context.class, DownloadInfo.class, Handler.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A song without a resID is refused when <base>.mp3 already exists at its save path.
        if (info.resID == 0) {
            if (FileUtil.fileExists(buildMusicSavePath(context, info) + ".mp3")) {
                AppUtils.showToast(context, "歌曲已存在，请到本地音乐中查看吧");
                return;
            }
        }

        // Server route: taken when downloadUrl is empty, or when it is set but needSubscribe is 1.
        if (TextUtils.isEmpty(info.downloadUrl) || (!TextUtils.isEmpty(info.downloadUrl) && info.needSubscribe == 1)) {
            // 加载消息动作
            timeoutHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16940, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            AppUtils.showToast(DownloadManager.this.context, "网络连接超时,请稍后再试");
                            // The dialog is closed only if it is still showing, because a reply
                            // may already have closed it.
                            if (DialogManager.isProgressShowing(progressDialogId)) {
                                DialogManager.closeDialog(progressDialogId);
                            }
                            break;

                        default:
                            break;
                    }
                }

            };
            // Callback of the progress dialog. A JSON value of type download carries url, artist,
            // musicName, resId, resType and bit; these are copied into info before download() is
            // called again, now with a URL. A value of type cancel does nothing.
            DialogManager.LocalCallInterface localCallInterface = new DialogManager.LocalCallInterface() {

                @Override
                public void onFinished(String value) {
                    if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 16941, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        String type = JSONUtil.getString(jsonObj, "type", "");
                        if (type.equals("download")) {
                            // 检查网络
                            if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(context)) {
                                AppUtils.showToast(DownloadManager.this.context, "网络连接错误，请检查网络设置");
                                return;
                            }
                            String url = JSONUtil.getString(jsonObj, "url", "");
                            info.downloadUrl = url;
                            info.artist = JSONUtil.getString(jsonObj, "artist", "");
                            info.musicName = JSONUtil.getString(jsonObj, "musicName", "");
                            info.resID = JSONUtil.getInt(jsonObj, "resId", 0);
                            info.resType = JSONUtil.getInt(jsonObj, "resType", 0);
                            info.bit = JSONUtil.getInt(jsonObj, "bit", 0);
                            DialogManager.isMsg = true;
                            // needSubscribe is unchanged, so a subscription row takes the server
                            // route again on this call, including the login check.
                            download(context, info, true);
                        } else if (type.equals("cancel")) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {

                }
            };
            //判断是否已登陆
            if (info.needSubscribe == 1) {
                try {
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
                        Intent i_login = new Intent(context, LoginActivity.class);
                        context.startActivity(i_login);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //正在请求加载界面
            progressDialogId = DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", localCallInterface);
            // Only one timer exists at a time. A new request cancels the previous request's timer,
            // so its timeout no longer fires.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            // After 15000 ms without a reply that cancels the timer, message 1 goes to whichever
            // timeoutHandler the field holds at that moment.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16942, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        if (timeoutHandler != null)
                            timeoutHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, 15000);// 15秒超时

            // 转链动作命令
            CmdGetRing cmd = new CmdGetRing();
            cmd.request.resId = info.resID;
            cmd.request.resType = info.resType;
            // kind is sent as 5, as in the URL refresh in startDownload.
            cmd.request.kind = 5;
            cmd.request.parentId = info.parentId;
            cmd.request.parentPath = info.parentPath;

            int bitRate;
            // On Wi-Fi or 4G the download quality setting is used; on other networks, the mobile
            // download quality setting. This reads the stored context, so start() must have run.
            String networkType = com.telmerex.globalLibrary.util.NetworkUtil.getNetworkType(this.context);
            if ("wifi".equals(networkType) || com.telmerex.globalLibrary.util.NetworkUtil.is4GConnectivity(this.context)) {
                bitRate = SettingManager.getInstance().getDownloadSoundQuality(context);
            } else {
                bitRate = SettingManager.getInstance().getDownloadMobSoundQuality(context);
            }
            cmd.request.bitRate = bitRate;

            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

                @Override
                public void networkError(Object tag, String responseCode, String msg) {
                    if (PatchProxy.proxy(new Object[]{tag, responseCode, msg}, this, changeQuickRedirect, false, 16944, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    AppUtils.showToast(DownloadManager.this.context, msg == null ? "网络异常，请重试!" : msg);
                    DialogManager.closeDialog(progressDialogId);
                }

                @Override
                public void networkEnd(Object tag) {
                    if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16943, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!(tag instanceof CmdGetRing)) {
                        return;
                    }

                    final CmdGetRing cmdDownloadRing = (CmdGetRing) tag;
                    // Name and artist are filled only when still null: the reply's singger goes to
                    // artist and songer to musicName.
                    if (info.artist == null && cmdDownloadRing.response.singger != null) {
                        info.artist = cmdDownloadRing.response.singger;
                    }
                    if (info.musicName == null && cmdDownloadRing.response.songer != null) {
                        info.musicName = cmdDownloadRing.response.songer;
                    }

                    // The whole reply is serialized with Gson into resJson and is also passed to
                    // the quality dialog below.
                    final String resJson = GSONUtil.getGsonInstence().toJson(cmdDownloadRing.response);
                    info.resJson = resJson;
                    // Lyrics and pictures start downloading before the user has chosen a quality.
                    new LyricSaveThread(context, info, cmdDownloadRing).start();
                    new PicDownloadThread(context, info, cmdDownloadRing).start();

                    // An empty fullDownloadUrl means the song cannot be downloaded; the else
                    // branch stops the timer, closes the dialog and says so.
                    if (!TextUtils.isEmpty(cmdDownloadRing.response.fullDownloadUrl)) {
                        // The quality list is requested with purchaseType 2 and the configured
                        // download quality.
                        CmdGetBitRateList cmdBitRateList = new CmdGetBitRateList();
                        cmdBitRateList.request.resId = info.resID;
                        cmdBitRateList.request.resType = info.resType;
                        cmdBitRateList.request.parentId = info.parentId;
                        cmdBitRateList.request.parentPath = info.parentPath;
                        cmdBitRateList.request.purchaseType = 2;
                        int configBitRate = SettingManager.getInstance().getDownloadSoundQuality(context);
                        cmdBitRateList.request.configBitRate = configBitRate;

                        NetworkManager.getInstance().connector(context, cmdBitRateList, new QuietHandler(context) {

                            @Override
                            public void networkError(Object arg0, String arg1, String arg2) {
                                if (PatchProxy.proxy(new Object[]{arg0, arg1, arg2}, this, changeQuickRedirect, false, 16946, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                DialogManager.closeDialog(progressDialogId);
                                AppUtils.showToast(DownloadManager.this.context, arg2 == null ? "网络异常，请重试!" : arg2);
                            }

                            @Override
                            public void networkEnd(Object tag) {
                                if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16945, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                // The timer is cancelled and the dialog closed on every reply,
                                // before the reply type is checked.
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                DialogManager.closeDialog(progressDialogId);
                                if (!(tag instanceof CmdGetBitRateList)) {
                                    return;
                                }
                                CmdGetBitRateList cmdBitRateList2 = (CmdGetBitRateList) tag;
                                if (cmdBitRateList2.response == null || cmdBitRateList2.response.result == null)
                                    return;
                                List<DialogElement.Button> buttons = cmdBitRateList2.response.result.buttons;
                                List<String> options = new ArrayList<String>();
                                if (buttons != null) {
                                    for (int i = 0; i < buttons.size(); i++) {
                                        options.add(i + ";" + ((DialogElement.Button) buttons.get(i)).text);
                                    }
                                }
                                if (getDownloadList(context) != null) {
                                    for (int i = 0; i < downloadList.size(); i++) {
                                        DownloadInfo tmp = downloadList.get(i);
                                        if (tmp.resID == info.resID) {
                                            // 先遍历出已下载的bit
                                            for (int j = 0; j < cmdBitRateList2.response.result.buttons.size(); j++) {
                                                DialogElement.Button button = cmdBitRateList2.response.result.buttons.get(j);
                                                String urlStr = button.url.replace("msg://", "");
                                                try {
                                                    JSONObject jsonObj = new JSONObject(urlStr);
                                                    final int bit = JSONUtil.getInt(jsonObj, "bit", 0);
                                                    if (tmp.bit > 0 && tmp.bit == bit) {
                                                        button.isDownload = true;
                                                        if (button.isDefault) {
                                                            button.isDefault = false;
                                                            if (j - 1 >= 0) {
                                                                DialogElement.Button button1 = cmdBitRateList2.response.result.buttons.get(j - 1);
                                                                button1.isDefault = true;
                                                            }
                                                        } else {
                                                            button.isDefault = false;
                                                        }
                                                        break;
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Shows the quality dialog, passing resJson; the user's choice
                                // arrives in onFinished.
                                DialogManager.showLocalDialog(context, cmdBitRateList2.response.result, true,
                                        "取消", null, false, new DialogManager.LocalCallInterface() {
                                            @Override
                                            public void onFailed() {

                                            }

                                            @Override
                                            public void onFinished(String value) {
                                                if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 16947, new Class[]{String.class}, Void.TYPE).isSupported) {
                                                    return;
                                                }
                                                value = value.replace("msg://", "");
                                                try {
                                                    JSONObject jsonObj = new JSONObject(value);
                                                    if (jsonObj.getString("type").equals("download")) {
                                                        info.downloadUrl = jsonObj.getString("url");
                                                        info.bit = JSONUtil.getInt(jsonObj, "bit", 0);
                                                        // 检查是否有下载更高品质歌曲
                                                        if (getDownloadList(context) != null) {
                                                            for (int i = 0; i < downloadList.size(); i++) {
                                                                DownloadInfo tmp = downloadList.get(i);
                                                                if (tmp.resID == info.resID && tmp.bit > 0 && tmp.bit > info.bit) {
                                                                    if (tmp.state == 3) {
                                                                        AppUtils.showToast(context, "本地已存在更高品质歌曲");
                                                                    } else {
                                                                        AppUtils.showToast(context, "下载列表中已存在更高品质");
                                                                    }
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                        // An equal row already in the list is not queued
                                                        // again. A finished row whose file is gone is reset
                                                        // to waiting with zero progress and saved by
                                                        // savePath; a finished row whose file exists only
                                                        // gets a toast; an unfinished row gets the duplicate
                                                        // toast.
                                                        if (downloadList != null && downloadList.contains(info)) {
                                                            Iterator<DownloadInfo> itr = downloadList.iterator();
                                                            while (itr.hasNext()) {
                                                                DownloadInfo temp = itr.next();
                                                                if (temp.equals(info)) {
                                                                    if (temp.state == 3) {
                                                                        if (new File(temp.savePath).exists()) {
                                                                            AppUtils.showToast(context, "歌曲已存在，请到本地音乐中查看吧");
                                                                        } else {
                                                                            temp.downloadSize = 0;
                                                                            temp.percent = 0;
                                                                            temp.state = 0;
                                                                            new DefaultDAO(context).insertOrUpdate(temp, new String[]{"downloadSize", "state", "percent",}, "savePath=?", new String[]{temp.savePath});
                                                                        }
                                                                        return;

                                                                    } else {
                                                                        AppUtils.showToast(context, "歌曲已添加到下载列表，请勿重复添加");
                                                                    }
                                                                    return;
                                                                }
                                                            }
                                                        } else {
                                                            // For a new row the temp path is <base>.dat, and an
                                                            // old <base>.mp3 is deleted so that the new quality
                                                            // replaces it.
                                                            String path = buildMusicSavePath(context, info);
                                                            info.savePath = path + ".dat";
                                                            //获取歌词，图片
                                                            new LyricSaveThread(context, info, cmdDownloadRing).start();
                                                            new PicDownloadThread(context, info, cmdDownloadRing).start();

                                                            String path2 = path + ".mp3";
                                                            if (FileUtil.fileExists(path2)) {
                                                                FileUtil.deleteFile(path2);
                                                                Log.d("imusic", "DownManager delete file before download HQ...");
                                                            }

                                                            // Hands the ready row to the caller's handler, which
                                                            // deletes the rows of the replaced quality tier and
                                                            // inserts this one.
                                                            handler.obtainMessage(UPDATE_DOWNLIST, info).sendToTarget();

                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }, resJson.intern());
                            }

                        });
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        DialogManager.closeDialog(progressDialogId);
                        AppUtils.showToast(context, "当前歌曲不支持下载");
                    }
                }
            });
        } else {
            // Direct route. equals decides duplicates. When info is in the cached list, the method
            // returns inside this block every time, after resetting a finished row with a missing
            // file or after a toast.
            if (downloadList != null && downloadList.contains(info)) {
                Iterator<DownloadInfo> itr = downloadList.iterator();
                while (itr.hasNext()) {
                    DownloadInfo temp = itr.next();
                    if (temp.equals(info)) {
                        if (temp.state == 3) {
                            if (new File(temp.savePath).exists()) {
                                AppUtils.showToast(context, "歌曲已存在，请到本地音乐中查看吧");
                            } else {
                                temp.downloadSize = 0;
                                temp.percent = 0;
                                temp.state = 0;
                                new DefaultDAO(context).insertOrUpdate(temp, new String[]{"downloadSize", "state", "percent",}, "savePath=?", new String[]{temp.savePath});
                            }
                            return;
                        }
                        AppUtils.showToast(context, "歌曲已添加到下载列表，请勿重复添加");
                        return;
                    }
                }
                return;
            }

            // A row of the same song with a positive, higher bit blocks the download while it is
            // unfinished, or when it has finished and its file exists. A finished higher-quality
            // row whose file is gone does not block.
            if (downloadList != null) {
                for (DownloadInfo tmp : downloadList) {
                    if (tmp.resID == info.resID && tmp.bit > 0 && tmp.bit > info.bit) {
                        if (tmp.state != 3) {
                            AppUtils.showToast(context, "下载列表中已存在更高品质");
                            return;
                        }
                        if (FileUtil.fileExists(tmp.savePath)) {
                            AppUtils.showToast(context, "本地已存在更高品质歌曲");
                            return;
                        }
                    }
                }
            }

            // A savePath supplied by the caller is kept; otherwise <base>.dat is used.
            if (TextUtils.isEmpty(info.savePath)) {
                String path = buildMusicSavePath(context, info);
                info.savePath = path + ".dat";
            }

            handler.obtainMessage(UPDATE_DOWNLIST, info).sendToTarget();
        }
    }

    /**
     * True when a visible row that has not failed (state 4) has the same musicName + artist text
     * as songName + singer. The cached list is loaded if needed, and a null context gives false.
     */
    public boolean isDoenload(Context context, String songName, String singer) {
        boolean isDoenload = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, songName, singer}, this, changeQuickRedirect, false, 16920, new Class[]{Context.class, String.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported)
            return (Boolean) proxyResult.result;

        if (null != this.getDownloadList(context)) {
            String sName = songName + singer;
            for (DownloadInfo info : downloadList) {
                if (info.state != 4) {
                    String dName = info.musicName + info.artist;
                    if (null != sName && sName.equals(dName)) {
                        isDoenload = true;
                        break;
                    }
                }
            }
        }
        return isDoenload;
    }

    /**
     * Finishes a completed transfer: the .dat file gets its real extension, and the row is marked
     * finished (state 3, 100%). Videos and hidden rows are only renamed; a visible audio row is
     * also written to the local music table, stale cache files are removed, and a media scan runs.
     * Except for videos, the server is then told about the download. startDownload calls this on a
     * worker thread, so the callbacks made here run off the main thread.
     */
    private void onDownloadComplete(Context context, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{context, info}, this, changeQuickRedirect, false, 16921, new Class[]{Context.class, DownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null row is ignored; for any other row, downloadUrl and savePath must be non-null.
        if (info == null) return;
        DefaultDAO dao = new DefaultDAO(context);
        String savePath = info.savePath;
        System.out.println("========path==+" + info.visible);
        // A URL containing .mp4 or .3gp marks a video for both visible and hidden rows. This
        // branch returns before the server notification at the end.
        if (info.downloadUrl.contains(".mp4") || info.downloadUrl.contains(".3gp")) {
            if (savePath.endsWith(".dat")) {
                if (info.downloadUrl.contains(".mp4")) {
                    savePath = savePath.replace(".dat", ".mp4");
                } else if (info.downloadUrl.contains(".3gp")) {
                    savePath = savePath.replace(".dat", ".3gp");
                }
            }
            // The rename moves the .dat file to its final name. When the rename fails, the
            // database row keeps its old path and state, while the in-memory entry below still
            // gets the new path.
            File tmpFile = new File(info.savePath);
            if (tmpFile.exists() && tmpFile.isFile()) {
                File dstFile = new File(savePath);
                if (tmpFile.renameTo(dstFile)) {
                    info.savePath = savePath;
                    info.percent = 100;
                    info.state = 3;
                    dao.updateByPrimaryKey(info);
                }
            }

            // The loop runs over a copy, so a change to downloadList on another thread cannot
            // break it. The copy holds the same objects, so the updates reach the cached entries.
            // downloadList must already be loaded here.
            Iterator<DownloadInfo> itr = new ArrayList<DownloadInfo>(downloadList).iterator();
            while (itr.hasNext()) {
                DownloadInfo temp = itr.next();
                if (temp.equals(info)) {
                    temp.savePath = savePath;
                    temp.percent = 100;
                    temp.state = 3;
                    break;
                }
            }
            //下载完成，通知UI界面
            notifyDownloadCountChanged();
            return;
        }
        // visible 1 means a download-list row; any other value is handled as a hidden cache row.
        if (info.visible == 1) {
            // The extension comes from the first match in the URL, tested in this order: .flac,
            // .ape, .wav, .mp4, .3gp, .imf, otherwise .mp3. For example ".../a.flac?k=1" gives
            // .flac and ".../a.m4a" gives .mp3. A path that does not end in .dat keeps its name.
            if (savePath.endsWith(".dat")) {
                //update music suffix by url
                if (info.downloadUrl.contains(".flac")) {
                    savePath = savePath.replace(".dat", ".flac");
                } else if (info.downloadUrl.contains(".ape")) {
                    savePath = savePath.replace(".dat", ".ape");
                } else if (info.downloadUrl.contains(".wav")) {
                    savePath = savePath.replace(".dat", ".wav");
                } else if (info.downloadUrl.contains(".ape")) {
                    savePath = savePath.replace(".dat", ".ape");
                } else if (info.downloadUrl.contains(".mp4")) {
                    savePath = savePath.replace(".dat", ".mp4");
                } else if (info.downloadUrl.contains(".3gp")) {
                    savePath = savePath.replace(".dat", ".3gp");
                } else if (info.downloadUrl.contains(".imf")) {
                    savePath = savePath.replace(".dat", ".imf");
                } else {
                    savePath = savePath.replace(".dat", ".mp3");
                }
            }
            File tmpFile = new File(info.savePath);
            if (tmpFile.exists() && tmpFile.isFile()) {
                File dstFile = new File(savePath);
                if (tmpFile.renameTo(dstFile)) {
                    info.savePath = savePath;
                    info.percent = 100;
                    info.state = 3;
                    dao.updateByPrimaryKey(info);
                }
            }

            // 更新媒体库
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.isOnline = false;
            musicInfo.fromIMusic = true;
            musicInfo.musicName = info.musicName;
            musicInfo.artist = info.artist;
            musicInfo.path = info.savePath;
            musicInfo.resID = info.resID;
            musicInfo.type = info.resType;
            musicInfo.pinyin = Pinyin4JUtil.converterToSpell(musicInfo.musicName);
            musicInfo.size = info.fileSize; // bytes
            musicInfo.bit = info.bit;
            musicInfo.isFilter = "1";
            musicInfo.addTime = DateUtils.getCurrentTimeFormat("yyyy-MM-dd HH:mm:ss");
            // When MusicInfoManager.existMusic finds no match, the song's cache copy is removed.
            // The cache key is the MD5 of musicName + artist + resID, and the .lrc file and the
            // picture folder are removed only when the .imusic file existed.
            boolean exist = MusicInfoManager.existMusic(context, musicInfo);

            if (!exist) {
                // delete same cache info
                String key = MD5Util.getMD5String(musicInfo.musicName + musicInfo.artist + musicInfo.resID);
                // Uses the stored context, not the parameter, to find the cache folder.
                String musicPath = FileUtils.getMusicCachePath(this.context) + "/" + key;
                File cacheInfo = new File(musicPath + ".imusic");
                if (cacheInfo.exists()) {
                    cacheInfo.delete();
                    // delete cache lrc
                    File cacheLrc = new File(musicPath + ".lrc");
                    if (cacheLrc.exists()) {
                        cacheLrc.delete();
                    }
                    // delete cache picts
                    File cachePicFolder = new File(musicPath);
                    if (cachePicFolder.exists() && cachePicFolder.isDirectory()) {
                        for (File tmp : cachePicFolder.listFiles()) {
                            tmp.delete();
                        }
                        cachePicFolder.delete();
                    }
                }
            } else {
                Log.d("imusic", "localmusic has exist " + musicInfo.musicName + " when update musicInfo at downloadManager");
            }

            try {
                // The record is written matched by path, so a second completion to the same path
                // updates it instead of adding a copy; MusicInfoManager is refreshed afterwards.
                dao.insertOrUpdate(musicInfo, new String[]{"album", "resID", "bit", "pinyin", "size", "isOnline", "fromIMusic",
                        "path", "isFilter", "type", "addTime"}, "path=?", new String[]{musicInfo.path});
                MusicInfoManager.update(this.context, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Iterator<DownloadInfo> itr = new ArrayList<DownloadInfo>(downloadList).iterator();
            while (itr.hasNext()) {
                DownloadInfo temp = itr.next();
                if (temp.equals(info)) {
                    temp.savePath = savePath;
                    temp.percent = 100;
                    temp.state = 3;
                    break;
                }
            }
            // 下载完成，通知UI界面
            notifyDownloadCountChanged();
            // updateHandler is passed to the media scan of the final file.
            MediaUtil.scanMediaFile(context, info.savePath, updateHandler);
        } else {
            // Hidden rows reaching this point get .imusic, the cache suffix that the visible
            // branch above looks for when it clears a song's cache.
            if (savePath.endsWith(".dat")) {
                if (info.downloadUrl.contains(".mp4")) {
                    savePath = savePath.replace(".dat", ".mp4");
                } else if (info.downloadUrl.contains(".3gp")) {
                    savePath = savePath.replace(".dat", ".3gp");
                } else {
                    savePath = savePath.replace(".dat", ".imusic");
                }
            }
            File tmpFile = new File(info.savePath);
            if (tmpFile.exists() && tmpFile.isFile()) {
                File dstFile = new File(savePath);
                if (tmpFile.renameTo(dstFile)) {
                    info.savePath = savePath;
                    info.percent = 100;
                    info.state = 3;
                    dao.updateByPrimaryKey(info);
                }
            }
        }

        // 通知服务器下载完成，之后刷新用户积分
        CmdResDownLoadNotify notifyCmd = new CmdResDownLoadNotify();
        notifyCmd.request.resId = info.resID;
        notifyCmd.request.resType = info.resType;
        notifyCmd.request.parentId = info.parentId;
        // The score-update broadcast goes out through the stored context on both success and
        // error.
        NetworkManager.getInstance().connector(context, notifyCmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object tag) {
                if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16948, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (DownloadManager.this.context != null) {
                    DownloadManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                }
            }

            @Override
            public void networkError(Object tag, String statuscode, String msg) {
                if (PatchProxy.proxy(new Object[]{tag, statuscode, msg}, this, changeQuickRedirect, false, 16949, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.networkError(tag, statuscode, msg);
                if (DownloadManager.this.context != null) {
                    DownloadManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                }
            }
        });
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private String flag = "DownloadManager";

    /**
     * @param notifyToUI 是否进行通知
     */
    private void startDownload(final Context context, final boolean notifyToUI) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(notifyToUI ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16914, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // currentDownload must be set before this is called, as updateHandler does. The Wi-Fi-only
        // setting blocks the start only while Wi-Fi is not connected; full storage blocks it in
        // any case, and isSuccess is true exactly when storage is full.
        final boolean isNetworkSetting = SettingManager.getInstance().getNetworkCheck(this.context)
                && !com.telmerex.globalLibrary.util.NetworkUtil.isWifiConnectivity(context);
        final boolean isSuccess = PhoneUtil.isExternalDiskFull(this.context); // 磁盘不足
        if (isNetworkSetting || isSuccess) {
            // A blocked start marks the row stopped (2) and saves it, so networkListener can
            // requeue it on the next reconnection.
            currentDownload.state = 2;
            new DefaultDAO(context).updateByPrimaryKey(currentDownload);

            // 遍历应更新
            List<DownloadInfo> newList = new ArrayList<DownloadInfo>();
            Iterator<DownloadInfo> itr = downloadList.iterator();
            while (itr.hasNext()) {
                DownloadInfo tmp = itr.next();
                if (tmp.equals(currentDownload)) {
                    tmp.percent = currentDownload.percent;
                    tmp.state = currentDownload.state;
                    tmp.downloadSize = currentDownload.downloadSize;
                    tmp.fileSize = currentDownload.fileSize;
                }
                // Finished rows (state 3) are left out of the list passed to state listeners.
                if (tmp.state != 3) {
                    newList.add(tmp);
                }
            }
            dispatchDownloadStateChange(newList);

            if (isNetworkSetting) {
                // 仅限Wifi联网且Wifi未连接
                if (Build.MANUFACTURER.contains("samsung")) {
                    AppUtils.showToast(context, "当前处于仅限WLAN联网模式,无法完成下载");
                } else {
                    AppUtils.showToast(context, "当前处于仅限Wi-Fi联网模式,无法完成下载");
                }
            } else if (isSuccess) {
                AppUtils.showToastWarn(context, "存储卡内存不足");
            }
        } else {
            // Handler for this transfer, bound to the thread that called startDownload: what 0 is
            // progress, 1 success, 2 failure, 3 stop and 4 an unstable network. After each message
            // the matching cached entry is updated, and the unfinished entries are sent to the
            // state listeners.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16968, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    super.handleMessage(msg);
                    DefaultDAO dao = new DefaultDAO(context);
                    Bundle data = null;
                    String taskFlag = "";
                    String savePath = "";
                    String url = "";
                    int prePercent = 0;
                    switch (msg.what) {
                        case 0: //进度提示
                            // Progress is kept only in memory; the database row is written on
                            // failure or stop, and by onDownloadComplete on success.
                            data = msg.getData();
                            taskFlag = data == null ? "" : data.getString("flag");
                            savePath = data == null ? "" : data.getString("savepath");
                            url = data == null ? "" : data.getString("url");
                            if (currentDownload == null
                                    || !taskFlag.equals(currentTaskFlag)
                                    || !savePath.equals(currentDownload.savePath)
                                    || !url.equals(currentDownload.downloadUrl)) {
                                return; //防止异步处理百分比出现的误差
                            }
                            // prePercent holds the percent from the previous message, and the
                            // notification shows that value, so the bar is one message behind
                            // currentDownload.percent. The text gives megabytes to two decimals:
                            // 3,145,728 of 10,485,760 bytes reads "3.00M / 10.00M，".
                            prePercent = currentDownload.percent;
                            currentDownload.downloadSize = msg.arg1 >= currentDownload.downloadSize ? msg.arg1 : currentDownload.downloadSize;
                            if (msg.arg2 > currentDownload.fileSize) {
                                currentDownload.fileSize = msg.arg2;
                            }
                            // 在此统一计算百分比
                            currentDownload.percent = (int) (currentDownload.fileSize <= 0 ? 0 : (currentDownload.downloadSize * 100) / currentDownload.fileSize);

                            // Percent has just been recomputed from the sizes: 3,145,728 of
                            // 10,485,760 bytes gives 314,572,800 / 10,485,760 = 30, and a fileSize
                            // of 0 gives 0.
                            currentDownload.state = 1;

                            //通知下载进度
                            DownloadNotification.updateNotification(prePercent, String.format("%.2fM / %.2fM，", currentDownload.downloadSize * 1.0f / 1024f / 1024f,
                                    currentDownload.fileSize * 1.0f / 1024f / 1024f) + "   " + prePercent + "%", currentDownload.id);

                            break;
                        case 1: //下载成功，已完成
                            currentDownload.state = 3;

                            // The final message's sizes are applied too, and downloadSize never
                            // decreases.
                            currentDownload.downloadSize = msg.arg1 >= currentDownload.downloadSize ? msg.arg1 : currentDownload.downloadSize;
                            // A file under 100 KB ends before any progress message told its size.
                            if (msg.arg2 > currentDownload.fileSize) {
                                currentDownload.fileSize = msg.arg2;
                            }

                            //清除通知栏的声音和图标
                            if (notifyToUI) {
                                // With notifyToUI set, the progress notification is cleared if it
                                // belongs to this row, a completion notice is posted, a broadcast
                                // limited by a permission is sent, a toast is shown, and the
                                // finished listeners receive the resID.
                                DownloadNotification.clearDownloadNotification(currentDownload.id);
                                DownloadNotification.showDownloadEndNotification(currentDownload.musicName);
                                context.sendBroadcast(new Intent("downloaded_finished"), "com.fenberen.iting.permission.DOWNLOADED_FINISHED");
                                AppUtils.showToastOK(context, currentDownload.musicName + " 下载完成！");
                                notifyDownloadFinished(currentDownload.resID);
                            }
                            // The rename and the database work run on a new thread, which reads
                            // the currentDownload field when it runs. OutOfMemoryError is caught
                            // there and followed by a garbage-collection request.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16969, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    try {
                                        onDownloadComplete(context, currentDownload);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                        System.gc();
                                    }
                                }
                            }).start();
                            break;
                        case 2: //下载失败
                            // Failure and stop save state 4 or 2 and clear the notification if it
                            // belongs to this row. networkListener requeues both on reconnection
                            // unless the row needs a subscription.
                            if (currentDownload != null) {
                                //清除通知栏的声音和图标
                                DownloadNotification.clearDownloadNotification(currentDownload.id);
                                currentDownload.state = 4;
                                dao.updateByPrimaryKey(currentDownload);
                            }
                            break;
                        case 3: //停止了
                            if (currentDownload != null) {
                                //清除通知栏的声音和图标
                                DownloadNotification.clearDownloadNotification(currentDownload.id);
                                currentDownload.state = 2;
                                dao.updateByPrimaryKey(currentDownload);
                            }
                            break;
                        case 4: // 下载失败：网络不稳定
                            DialogManager.showAlertDialog(context, "提示", "当前网络不稳定，歌曲加载失败了！", "确定", null, null, null);
                            break;
                        default:
                            break;
                    }

                    // 遍历应更新
                    List<DownloadInfo> newList = new ArrayList<DownloadInfo>();
                    Iterator<DownloadInfo> itr = downloadList.iterator();
                    while (itr.hasNext()) {
                        DownloadInfo tmp = itr.next();
                        if (tmp.equals(currentDownload)) {
                            tmp.percent = currentDownload.percent;
                            tmp.state = currentDownload.state;
                            tmp.downloadSize = currentDownload.downloadSize;
                            tmp.fileSize = currentDownload.fileSize;
                        }
                        if (tmp.state != 3) {
                            newList.add(tmp);
                        }
                    }
                    dispatchDownloadStateChange(newList);
                }
            };

            /* 带签名的地址先请求新地址 */
            boolean requested = false;
            if (currentDownload.downloadUrl != null) {
                // A non-empty sign1 query parameter makes the stored URL be replaced by a fresh
                // fullDownloadUrl from CmdGetRing before the transfer. The request's bitRate comes
                // from the row's bit: 640 or more gives 5, 320 to 639 gives 2, 191 to 319 gives 1,
                // and anything lower gives 0. So bit 192 gives 1 and bit 128 gives 0.
                String sign = Uri.parse(currentDownload.downloadUrl).getQueryParameter("sign1");
                if (sign != null && !sign.equals("")) {
                    final CmdGetRing cmdGetRing = new CmdGetRing();
                    cmdGetRing.request.kind = 5;
                    cmdGetRing.request.resId = currentDownload.resID;
                    cmdGetRing.request.resType = 5;
                    cmdGetRing.request.parentId = currentDownload.parentId;
                    cmdGetRing.request.parentPath = currentDownload.parentPath;
                    if (currentDownload.bit >= 640) {
                        cmdGetRing.request.bitRate = 5;
                    } else if (currentDownload.bit >= 320) {
                        cmdGetRing.request.bitRate = 2;
                    } else if (currentDownload.bit > 190) {
                        cmdGetRing.request.bitRate = 1;
                    } else {
                        cmdGetRing.request.bitRate = 0;
                    }
                    NetworkManager.getInstance().connector(this.context, cmdGetRing, new QuietHandler(this.context) {
                        @Override
                        public void networkEnd(Object tag) {
                            if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16970, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // The new URL replaces the stored one only in memory, and downloadSize
                            // and fileSize are passed as saved so far.
                            CmdGetRing temp = (CmdGetRing) tag;
                            currentDownload.downloadUrl = temp.response.fullDownloadUrl;
                            DownloadNotification.showDownloadNotification(currentDownload.musicName, currentDownload.id);
                            //开始下载
                            currentTaskFlag = DownloadFileUtil.download(context, currentDownload.downloadUrl, currentDownload.savePath, currentDownload.downloadSize, currentDownload.fileSize, true, handler);
                        }

                        @Override
                        public void networkError(Object tag, String responseCode, String msg) {
                            if (PatchProxy.proxy(new Object[]{tag, responseCode, msg}, this, changeQuickRedirect, false, 16971, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // A failed refresh reaches the handler as what 2, so the row is marked
                            // failed and saved.
                            super.networkError(tag, responseCode, msg);
                            // 下载失败
                            handler.sendEmptyMessage(2);
                        }

                    });
                    requested = true;
                }
            }
            // Without a signed URL, the notification is shown and the transfer starts at once with
            // the stored URL.
            if (!requested) {
                /* 直接下载 */
                DownloadNotification.showDownloadNotification(currentDownload.musicName, currentDownload.id);
                currentTaskFlag = DownloadFileUtil.download(context, currentDownload.downloadUrl, currentDownload.savePath, currentDownload.downloadSize, currentDownload.fileSize, true, handler);
            }
        }
    }

    /**
     * Returns the song's path without an extension in the music download folder, named
     * <musicName>-<artist> with an optional (n). Callers append .dat, .mp3 or .lrc, or use it as a
     * picture folder. The result depends on the table's rows as well as the arguments.
     */
    private synchronized String buildMusicSavePath(Context context, DownloadInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, info}, this, changeQuickRedirect, false, 16915, new Class[]{Context.class, DownloadInfo.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String pathSegmentsStr = FileUtils.getMusicDownloadPath(context);
        try {
            // When another song (different resID) already has the same artist and name, the count
            // of such rows is appended, for example "Song-Singer(1)", so the two files do not
            // collide. The count covers every such row, not just the existing files. When the
            // song already has a row, only rows inserted before its first row are counted.
            List<DownloadInfo> ownList = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "artist=? and musicName=? and resID=?", new String[]{info.artist, info.musicName, info.resID + ""}, "id asc");
            List<DownloadInfo> downList;
            if (ownList != null && ownList.size() > 0) {
                downList = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "artist=? and musicName=? and resID<>? and id<?", new String[]{info.artist, info.musicName, info.resID + "", ownList.get(0).id + ""}, "id asc");
            } else {
                downList = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "artist=? and musicName=? and resID<>?", new String[]{info.artist, info.musicName, info.resID + ""}, "id asc");
            }
            // Rows id 2 (resID 8) and id 4 (resID 9) both have "Song" and "Singer". For resID 9,
            // only id 2 is an earlier row of another resID, giving "Song-Singer(1)". For resID 8,
            // nothing comes before id 2, giving "Song-Singer".
            if (downList != null && downList.size() > 0) {
                pathSegmentsStr = resolveInDir(pathSegmentsStr, info.musicName + "-" + info.artist + "(" + downList.size() + ")");
            } else {
                pathSegmentsStr = resolveInDir(pathSegmentsStr, info.musicName + "-" + info.artist);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pathSegmentsStr = resolveInDir(pathSegmentsStr, info.musicName + "-" + info.artist);
        }
        return pathSegmentsStr;
    }

    /**
     * Joins parentPath and fileName. The name is kept as given only when the canonical result
     * stays inside parentPath's canonical directory. Otherwise, or when canonicalization fails,
     * every / and \ in the name becomes _, so "../x-y" becomes ".._x-y", a single entry directly
     * under parentPath.
     */
    private String resolveInDir(String parentPath, String fileName) {
        String path = parentPath + "/" + fileName;
        try {
            String base = new File(parentPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is added to base before the prefix test, so a sibling such as
            // "/music2/a" does not pass for base "/music".
            if (target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parentPath + "/" + fileName.replace('/', '_').replace('\\', '_');
    }

    /**
     * 返回音乐的下载路径（不含扩展名）
     *
     * @param context
     * @param resId    音乐ID
     * @param songName
     * @param singer
     * @return
     */
    public synchronized String getMusicDowanloadPath(Context context, long resId, String songName, String singer) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Long(resId), songName, singer}, this, changeQuickRedirect, false, 16917, new Class[]{Context.class, Long.TYPE, String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Only resID, name and artist are set, and these are exactly the fields buildMusicSavePath
        // reads.
        DownloadInfo info = new DownloadInfo();
        info.resID = resId;
        info.musicName = songName;
        info.artist = singer;
        String dowanloadPath = buildMusicSavePath(context, info);
        return dowanloadPath;
    }

    /**
     * @param context
     * @param model
     * @return 本地歌曲文件路径；无存储权限时返回空字符串，找不到文件时返回 null
     */
    public synchronized String getMusicLocalFilePath(Context context, PlayModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, model}, this, changeQuickRedirect, false, 16918, new Class[]{Context.class, PlayModel.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Tries <base>.flac, then .ape, then .mp3. For models where isSoundRaido, isXimalaya and
        // isRadio are all false, it then tries the getMusicFFmpegCacheFilePath file and then the
        // regular cache file.
        String filePath = null;
        // Without both storage permissions the result is an empty string, which is distinct from
        // the null returned when no file is found.
        if (!PermissionUtil.hasSelfPermission(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            filePath = "";
        } else {
            // 已下载本地歌曲
            String path = getMusicDowanloadPath(context, model.resID, model.musicName, model.songerName);
            filePath = path + ".flac";
            if (!FileUtil.fileExists(filePath)) {
                filePath = path + ".ape";
                if (!FileUtil.fileExists(filePath)) {
                    filePath = path + ".mp3";
                    if (!FileUtil.fileExists(filePath)) {
                        // 已缓存临时文件
                        if (model.isSoundRaido() || model.isXimalaya() || model.isRadio()) {
                            filePath = null;
                        } else {
                            filePath = FileUtils.getMusicFFmpegCacheFilePath(context, model);
                            if (!FileUtil.fileExists(filePath)) {
                                filePath = FileUtils.getMusicCachePath(model, FileUtils.getMusicCachePath(context));
                                if (!FileUtil.fileExists(filePath)) {
                                    filePath = null;//cache file not found
                                }
                            }
                        }
                    }
                }
            }
        }
        return filePath;
    }

    private void checkAndDownload(final Context context, final List<DownloadInfo> toDownloads) {
        if (PatchProxy.proxy(new Object[]{context, toDownloads}, this, changeQuickRedirect, false, 16938, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        final List<Long> resourceIds = new ArrayList<Long>();

        // 检测是否能下载
        final CmdCheckDownloadFlag cmdCheckDownloadFlag = new CmdCheckDownloadFlag();
        for (int i = 0;
             i < toDownloads.size();
             i++) {
            DownloadInfo info = toDownloads.get(i);
            resourceIds.add(info.resID);
        }
        // Ids are joined with commas, and the last id gets none: 11, 12 and 13 give "11,12,13".
        StringBuffer sb = new StringBuffer();
        for (int i = 0;
             i < resourceIds.size();
             i++) {
            if (i == resourceIds.size() - 1) {
                sb.append(resourceIds.get(i));
            } else {
                sb.append(resourceIds.get(i) + ",");
            }
        }
        cmdCheckDownloadFlag.request.ids = sb.toString();
        final AtomicReference<String> progressId = new AtomicReference<String>();
        // The AtomicReference carries the dialog id into the callbacks, which close the dialog on
        // success and on error.
        progressId.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
        NetworkManager.getInstance().connector(context, cmdCheckDownloadFlag, new QuietHandler(context) {
            @Override
            public void networkError(Object tag, String responseCode, String msg) {
                if (PatchProxy.proxy(new Object[]{tag, responseCode, msg}, this, changeQuickRedirect, false, 16959, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                DialogManager.closeDialog(progressId.get());
                AppUtils.showToast(context, msg);
            }

            @Override
            public void networkEnd(Object tag) {
                if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16958, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                DialogManager.closeDialog(progressId.get());
                if (!(tag instanceof CmdCheckDownloadFlag)) {
                    return;
                }
                final CmdCheckDownloadFlag mTag = (CmdCheckDownloadFlag) tag;
                if (context == null || mTag == null || mTag.response == null) {
                    return;
                }

                final List<Long> ids = mTag.response.ids;
                if (ids != null && ids.size() > 0) {
                    for (int j = 0;
                         j < ids.size();
                         j++) {
                        Long id = ids.get(j);
                        for (int k = 0;
                             k < toDownloads.size();
                             k++) {
                            // id is unboxed for the comparison with resID, so the null check comes
                            // first.
                            if (id != null && toDownloads.get(k).resID == id) {
                                Log.d("BaseFragment", "不支持下载的歌曲" + toDownloads.get(k).musicName + toDownloads.get(k).artist);
                                toDownloads.remove(k);
                                break;
                            }
                        }
                    }
                }
                if (toDownloads.size() > 0) {
                    for (int m = 0; m < toDownloads.size(); m++) {
                        // bit gets the quality setting value that downLoadBatch stored, not a
                        // value from the server.
                        toDownloads.get(m).bit = downloadQuality;
                    }
                    DownloadManager.getInstance().downloadAll(context, toDownloads);
                    try {
                        if (context instanceof FullActivity) {
                            ((FullActivity) context).finish();
                        } else if (context instanceof MainBaseActivity) {
                            if (((MainBaseActivity) context).getSupportFragmentManager() != null) {
                                MainBaseActivity activity = (MainBaseActivity) context;
                                Fragment fragment = activity
                                        .getSupportFragmentManager()
                                        .findFragmentById(R.id.content_fragment);
                                if (fragment instanceof MusicEditFragment
                                        || fragment instanceof SelectBatchSongsFragment) {
                                    activity
                                            .getSupportFragmentManager()
                                            .popBackStack();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppUtils.showToast(context, "歌曲下载已开始");
                } else if (resourceIds != null && resourceIds.size() == 1) {
                    AppUtils.showToast(context, "当前歌曲不支持下载");
                } else {
                    AppUtils.showToast(context, "抱歉，当前暂无符合条件的歌曲可下载!");
                }
            }
        });
    }

    public interface DownLoadCountChangeListener {
        void downloadCountChanged();
    }

    /**
     * Receives the unfinished visible rows each time a visible transfer reports a message or a
     * start is blocked.
     */
    public interface DownloadStateChangeListener {
        void downloadStateChange(List<DownloadInfo> downloadingList);
    }

    public interface DownloadFinishedListener {
        void onDownloadFinished(long resId);
    }

    /**
     * 下载列表变化时启动下一个下载任务，或通知监听者更新界面
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16957, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            // Reloads the visible rows from the database, then starts the first waiting row (state
            // 0) if no row is downloading (state 1). The list is newest id first, so with waiting
            // rows 7 and 5, row 7 starts first.
            if (msg.what == UPDATE_DOWNLIST) {
                downloadList = loadDownloadList(context, true, false);
                boolean active = false;
                for (DownloadInfo itr : downloadList) {
                    if (itr.state == 1) {
                        active = true;
                        break;
                    }
                }
                // find records whether a visible row was started, which keeps the hidden queue
                // from starting alongside it.
                boolean find = false;
                if (!active) { //如果没有在下载，找到一个等待中的开启下载
                    for (DownloadInfo itr : downloadList) {
                        if (itr.state == 0) {
                            // The row is marked downloading and its download-all extras are
                            // handled before the save, so the cleared isFromDownloadAll marker is
                            // written in the same update.
                            itr.state = 1;
                            prepareDownloadAllExtras(context, itr);

                            new DefaultDAO(context).updateByPrimaryKey(itr);
                            currentDownload = itr;
                            startDownload(context, true);
                            find = true;
                            break;
                        }
                    }

                }

                // Hidden rows run only when no visible row is active or waiting, and only when no
                // hidden row is already downloading.
                if (!active && !find) {
                    boolean allFinished = true;
                    // getPendingList(false) reuses the cached hidden list unless it is empty, so
                    // this check sees the in-memory states set by the hidden queue's handler.
                    for (DownloadInfo itr : getPendingList(false)) {
                        if (itr.state == 1) {
                            allFinished = false;
                            break;
                        }
                    }
                    if (allFinished) {
                        startPendingDownload();
                    }
                }
            } else if (msg.what == NOTIFY_DOWNLOAD_COUNT_CHANGED) {
                try {
                    notifyDownloadCountChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /* 网络监听器：停止网络时，停止下载中的任务；开始网络时，开始下载缺省的下载任务*/
    private NetworkUtil.NetworkConnectivityChangeListener networkListener = new NetworkUtil.NetworkConnectivityChangeListener() {

        @Override
        public void networkConnectivityChange(boolean isConnected) {
            if (PatchProxy.proxy(new Object[]{new Byte(isConnected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16960, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            DownloadManager dmgr = DownloadManager.getInstance();
            // Works on the cached visible rows, loaded through the stored context if needed.
            List<DownloadInfo> list = dmgr.getDownloadList(context);

            if (isConnected) { //开启缺省的下载

                for (int i = 0;
                     i < list.size();
                     i++) {
                    DownloadInfo info = list.get(i);
                    // On reconnection, stopped (2) and failed (4) rows go back to waiting (0),
                    // except subscription rows; on loss of connection, waiting and active rows
                    // become stopped. setDownloadState saves each change and cancels the transfer
                    // when the row is the current one.
                    if (2 == info.state || 4 == info.state) {
                        //如果该条状态不是月租包才去开启,如果是月租包，直接跳过不管
                        if (info.needSubscribe != 1) {
                            dmgr.setDownloadState(info, 0);
                        }
                    }
                }

            } else { //停止下载中的任务
                for (int i = 0;
                     i < list.size();
                     i++) {
                    DownloadInfo info = list.get(i);
                    if (0 == info.state
                            || 1 == info.state) {
                        dmgr.setDownloadState(info, 2);
                    }
                }
            }
        }
    };

    /**
     * Created with a null Handler, so onChange runs on whatever thread delivers the change. It
     * only reschedules updateHandler, so the reload itself runs on updateHandler's thread.
     */
    private final ContentObserver contentObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            if (PatchProxy.proxy(new Object[]{new Byte(selfChange ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16939, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Coalesces bursts of database change events: each change drops the pending refresh
            // and schedules one for 700 ms later, so many quick writes cause one reload.
            updateHandler.removeMessages(UPDATE_DOWNLIST);
            updateHandler.sendEmptyMessageDelayed(UPDATE_DOWNLIST, 700);
        }

    };

    //批量下载歌曲
    public void downLoadBatch(final Context context, final List<Ring> playModelList) {
        if (PatchProxy.proxy(new Object[]{context, playModelList}, this, changeQuickRedirect, false, 16936, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        IMLog.d("DownloadManager", "downLoadBatch");
        // Batch entry point. It rejects a null context or full storage, stores the quality
        // setting, drops songs already stored or withdrawn, marks subscription songs after a
        // server check, and passes the rest to checkAndDownload.
        if (context == null) {
            return;
        }
        if (PhoneUtil.isExternalDiskFull(context)) {
            AppUtils.showToast(context, "存储卡内存不足");
            return;
        }
        // 默认下载的音质，此处要与选择音质后，保存到DB中的值保持一致
        downloadQuality = SettingManager.getInstance().getDownloadSoundQuality(context);
        Log.d("DownloadManager", "downLoadBit" + downloadQuality);

        // A single song gets explicit messages; larger batches are filtered quietly by
        // filterExistingRings. A stored row with bit 640 blocks any quality, and a row below 640
        // blocks when the setting is 0 to 4 or when the song's surpassFlag is 0.
        if (playModelList.size() == 1) {
            Ring playModel = playModelList.get(0);

            if (playModel != null && playModel.flag != null) {
                if (playModel.flag.overdueFlag == 1) {
                    AppUtils.showToast(context, "因版权方要求，该资源暂时下架");
                    return;
                }
                Log.d("DownloadManager", "playModel.resID" + playModel.resId);
                DownloadManager dmgr = DownloadManager.getInstance();
                // 无损
                if (dmgr.exist640BitDownLoadInfo(context, playModel.resId)) {
                    AppUtils.showToast(context, "歌曲已下载，请在本地音乐中查看");
                    return;
                }
                // 流畅-标准
                if (downloadQuality >= 0 && downloadQuality < 5 && dmgr.existOtherBitDownLoadInfo(context, playModel.resId)) {
                    AppUtils.showToast(context, "歌曲已下载，请在本地音乐中查看");
                    return;
                }
                // 非超品，并且本地存在其他音质
                if (playModel.flag.surpassFlag == 0 && dmgr.existOtherBitDownLoadInfo(context, playModel.resId)) {
                    AppUtils.showToast(context, "歌曲已下载，请在本地音乐中查看");
                    return;
                }
            }
        }

        // 对批量下载list进行处理，已经包含本地的则去除
        final List<DownloadInfo> toDownloads = filterExistingRings(context, playModelList);

        // 收集需要检测付费权限的歌曲
        final List<Long> txtResIds = new ArrayList<Long>();
        for (int i = 0;
             i < playModelList.size();
             i++) {
            Ring temp = playModelList.get(i);
            if (temp.flag != null && temp.flag.subscribe_tag == 1)
                txtResIds.add(temp.resId);
        }
        if (txtResIds != null && txtResIds.size() > 0) {
            final CmdCheckDownloadRole cmdCheckDownloadRole = new CmdCheckDownloadRole();
            StringBuffer sb = new StringBuffer();
            for (int i = 0;
                 i < txtResIds.size();
                 i++) {
                if (i == txtResIds.size() - 1) {
                    sb.append(txtResIds.get(i));
                } else {
                    sb.append(txtResIds.get(i) + ",");
                }
            }
            cmdCheckDownloadRole.request.ids = sb.toString();
            // 检测歌曲是否是包月资源
            NetworkManager.getInstance().connector(context, cmdCheckDownloadRole, new QuietHandler(context) {
                @Override
                public void networkError(Object tag, String responseCode, String msg) {
                    if (PatchProxy.proxy(new Object[]{tag, responseCode, msg}, this, changeQuickRedirect, false, 16956, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // On error only the message is shown, and nothing is queued, not even songs
                    // that needed no check.
                    super.networkError(tag, responseCode, msg);
                    AppUtils.showToast(context, msg);
                }

                @Override
                public void networkEnd(Object tag) {
                    if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16955, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (!(tag instanceof CmdCheckDownloadRole)) {
                        return;
                    }
                    final CmdCheckDownloadRole cmd = (CmdCheckDownloadRole) tag;
                    if (context == null || cmd == null || cmd.response == null) {
                        return;
                    }
                    final List<Long> ids = cmd.response.ids;
                    if (ids != null && ids.size() > 0) {
                        for (int i = 0;
                             i < ids.size();
                             i++) {
                            Long id = ids.get(i);
                            for (int j = 0;
                                 j < toDownloads.size();
                                 j++) {
                                // Matching rows become subscription rows in state 4, which the
                                // start and stop resets and the reconnection requeueing all skip.
                                if (id != null && toDownloads.get(j).resID == id) {
                                    Log.d("BaseFragment", "付费歌曲" + toDownloads.get(j).musicName + toDownloads.get(j).artist);
                                    toDownloads.get(j).needSubscribe = 1;
                                    toDownloads.get(j).state = 4;
                                    break;
                                }
                            }
                        }
                    }
                    // 下载资源
                    checkAndDownload(context, toDownloads);
                }
            });
        } else { // 下载资源
            checkAndDownload(context, toDownloads);
        }
    }

    // 从已选项中移除已经存在的
    private List<DownloadInfo> filterExistingRings(Context context, List<Ring> list) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, list}, this, changeQuickRedirect, false, 16937, new Class[]{Context.class, List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Applies the same checks as the single-song path in downLoadBatch, plus the
        // withdrawn-song check, and converts each remaining Ring with
        // DataConverter.ringToDownLoadInfo. A null flag counts as surpassFlag 0.
        List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
        DownloadManager dmgr = DownloadManager.getInstance();
        for (int i = 0;
             i < list.size();
             i++) {
            Ring playModel = list.get(i);

            if (dmgr.exist640BitDownLoadInfo(context, playModel.resId)) {
                Log.d("DownloadManager", "本地已存在无损" + playModel.resName + playModel.singer);
            } else if (downloadQuality >= 0 && downloadQuality < 5 && dmgr.existOtherBitDownLoadInfo(context, playModel.resId)) {
                Log.d("DownloadManager", "本地已存在标准或超清" + playModel.resName + playModel.singer);
            } else if ((playModel.flag == null || playModel.flag.surpassFlag == 0) && dmgr.existOtherBitDownLoadInfo(context, playModel.resId)) {//普品
                Log.d("DownloadManager", "本地已存在标准或超清" + playModel.resName + playModel.singer);
            } else if (playModel != null && playModel.flag != null && playModel.flag.overdueFlag == 1) {
                Log.d("DownloadManager", "过滤下线" + playModel.resName + playModel.singer);
            } else {
                DownloadInfo info = DataConverter.ringToDownLoadInfo(playModel);
                downloadList.add(info);
            }
        }

        return downloadList;
    }

    /**
     * Queues an MV. Without a URL it only shows the server's quality dialog through
     * getMvBitRateList. With a URL it runs the duplicate and quality checks and passes the row to
     * the local handler, which deletes every resType 6 row of the same MV and inserts this one.
     */
    public void downloadMv(final Context context, final long mvId, String mvName, String artist, final DownloadInfo info, final boolean isShowToast) {
        if (PatchProxy.proxy(new Object[]{context, new Long(mvId), mvName, artist, info, new Byte(isShowToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16931, new Class[]{Context.class, Long.TYPE, String.class, String.class, DownloadInfo.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (PhoneUtil.isExternalDiskFull(context)) {
            if (isShowToast) {
                AppUtils.showToastWarn(context, "存储卡内存不足");
            }
            return;
        }
        if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(context)) {
            if (isShowToast)
                AppUtils.showToastWarn(context, "网络连接错误，请检查网络设置");
            return;
        }

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16952, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                System.out.println("==================inininhandler");
                // The toast appears for every message, even one that carries no row.
                if (isShowToast) {
                    AppUtils.showToast(context, "MV已添加到下载列表");
                }
                if (msg.obj != null) {
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    if (info != null && info.downloadUrl != null) {
                        info.state = 0;
                        info.visible = 1;
                        // 同一MV已有的较低画质记录（同一保存路径）由本次下载取代
                        new DefaultDAO(context).delete(DownloadInfo.class, "resID = ? and resType = ?",
                                new String[]{info.resID + "", "6"});
                        new DefaultDAO(context).insert(info);
                    }
                }
                // 补发下载通知
                notifyDownloadCountChanged();
                super.handleMessage(msg);
            }
        };
        // 已有下载地址的直接添加下载
        if (info == null || TextUtils.isEmpty(info.downloadUrl)) {
            // player is sent as the source, and a progress dialog is shown.
            getMvBitRateList(context, mvId, mvName, "player", true);// 渠道为player
        } else {
            // equals decides duplicates, as for songs. A finished MV whose file exists gets a
            // toast, one whose file is gone is reset to waiting and saved by savePath, and an
            // unfinished one gets the duplicate toast.
            if (downloadList != null && downloadList.contains(info)) {
                Iterator<DownloadInfo> itr = downloadList.iterator();
                while (itr.hasNext()) {
                    DownloadInfo temp = itr.next();
                    if (temp.equals(info)) {
                        if (temp.state == 3) {
                            if (new File(temp.savePath).exists()) {
                                AppUtils.showToast(context, "MV已存在，请到本地MV中查看");
                            } else {
                                temp.downloadSize = 0;
                                temp.percent = 0;
                                temp.state = 0;
                                new DefaultDAO(context).insertOrUpdate(temp, new String[]{"downloadSize", "state", "percent",}, "savePath=?", new String[]{temp.savePath});
                            }
                            return;

                        } else {
                            AppUtils.showToast(context, "MV已添加到下载列表，请勿重复添加");
                        }
                        return;
                    }
                }
            } else {
                if (downloadList != null) {
                    Iterator<DownloadInfo> itr = downloadList.iterator();
                    while (itr.hasNext()) {
                        DownloadInfo temp = itr.next();
                        // A row of the same MV with a lower stored bit, a higher quality (an MV's
                        // qualities are numbered 1 超清, 2 高清, 3 标清), blocks this download.
                        if (temp.resID == info.resID && temp.bit < info.bit) {
                            if (temp.state != 3) {
                                AppUtils.showToast(context, "下载列表中已存在更高品质MV");
                                return;
                            }
                            if (FileUtil.fileExists(temp.savePath)) {
                                AppUtils.showToast(context, "本地已存在更高品质MV");
                                return;
                            }
                        }
                    }
                }
                // A savePath supplied by the caller is kept; otherwise the MV folder path plus
                // .dat is used.
                if (TextUtils.isEmpty(info.savePath)) {
                    info.savePath = buildMvSavePath(context, info) + ".dat";
                }
                handler.obtainMessage(UPDATE_DOWNLIST, info).sendToTarget();
            }
        }
    }

    /**
     * Requests the MV quality list and shows it as a dialog of type 3 with no LocalCallInterface,
     * then fetches the last button's icon as the MV cover. from is sent to the server as source,
     * and isNeedProgress shows a progress dialog tracked in the static mvProgressDialogId.
     */
    public void getMvBitRateList(final Context context, final long mvId, String mvName, String from, boolean isNeedProgress) {
        if (PatchProxy.proxy(new Object[]{context, new Long(mvId), mvName, from, new Byte(isNeedProgress ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16932, new Class[]{Context.class, Long.TYPE, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        CmdGetMvBitRateList cmdGetMvBitRateList = new CmdGetMvBitRateList();
        cmdGetMvBitRateList.request.resId = mvId;
        cmdGetMvBitRateList.request.parentPath = mvName;
        cmdGetMvBitRateList.request.purchaseType = 4;
        cmdGetMvBitRateList.request.source = from;
        cmdGetMvBitRateList.request.urlType = 1;
        if (isNeedProgress) {
            mvProgressDialogId = DialogManager.showProgressDialog(context, "正在加载中,请稍等...", null);
        }

        NetworkManager.getInstance().connector(context, cmdGetMvBitRateList, new QuietHandler(context) {
            @Override
            public void networkError(Object tag, String responseCode, String msg) {
                if (PatchProxy.proxy(new Object[]{tag, responseCode, msg}, this, changeQuickRedirect, false, 16954, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.networkError(tag, responseCode, msg);
                if (!TextUtils.isEmpty(mvProgressDialogId)) {
                    DialogManager.closeDialog(mvProgressDialogId);
                    mvProgressDialogId = null;
                }
                AppUtils.showToast(context, msg);
            }

            @Override
            public void networkEnd(Object tag) {
                if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 16953, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The dialog is closed on every reply before the type check, and the id is
                // cleared, so the later close in the null-result branch finds nothing to close.
                if (!TextUtils.isEmpty(mvProgressDialogId)) {
                    DialogManager.closeDialog(mvProgressDialogId);
                    mvProgressDialogId = null;
                }

                if (!(tag instanceof CmdGetMvBitRateList)) {
                    return;
                }
                CmdGetMvBitRateList cmd = (CmdGetMvBitRateList) tag;
                if (cmd.response.result == null) {
                    if (!TextUtils.isEmpty(mvProgressDialogId)) {
                        DialogManager.closeDialog(mvProgressDialogId);
                        mvProgressDialogId = null;
                    }
                    AppUtils.showToast(context, "出错了，请稍后再试");
                } else {
                    cmd.response.result.type = 3;
                    DialogManager.showLocalDialog(context, cmd.response.result, true,
                            "取消", null, false, null);
                    Log.e("-----------------", "showLocalDialog: from getMvBitRateList");

                    if (cmd.response.result != null && cmd.response.result.buttons != null && cmd.response.result.buttons.size() > 0) {
                        String url = cmd.response.result.buttons.get(cmd.response.result.buttons.size() - 1).icon;
                        System.out.println("===============icon======" + url);
                        new MvPicDownloadThread(context, mvId, url).start();

                    }
                }
            }

        });
    }

    /**
     * Names MV paths the same way as buildMusicSavePath, but in the MV download folder. Its (n)
     * count covers every row of another resID with the same name and artist, with no earlier-row
     * limit.
     */
    private synchronized String buildMvSavePath(Context context, DownloadInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, info}, this, changeQuickRedirect, false, 16933, new Class[]{Context.class, DownloadInfo.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String parentPath = FileUtils.getMvDownloadPath(context);
        try {
            List<DownloadInfo> downList = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "artist=? and musicName=? and resID<>?", new String[]{info.artist, info.musicName, info.resID + ""}, "id asc");
            if (downList != null && downList.size() > 0) {
                parentPath = resolveInDir(parentPath, info.musicName + "-" + info.artist + "(" + downList.size() + ")");
            } else {
                parentPath = resolveInDir(parentPath, info.musicName + "-" + info.artist);
            }
        } catch (Exception e) {
            e.printStackTrace();
            parentPath = resolveInDir(parentPath, info.musicName + "-" + info.artist);
        }
        return parentPath;
    }

    /**
     * True when any song row (resType 5) of this resID has a bit of exactly 640, whether visible
     * or hidden.
     */
    public boolean exist640BitDownLoadInfo(Context context, long resId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Long(resId)}, this, changeQuickRedirect, false, 16934, new Class[]{Context.class, Long.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        DefaultDAO dao = new DefaultDAO(context);
        int count = dao.queryCount(DownloadInfo.class, true, "resID = ? and bit = ? and resType = ?",
                new String[]{resId + "", "640", "5"}, null);
        if (count > 0) return true;
        return false;
    }

    /**
     * True when any song row (resType 5) of this resID has a bit below 640, including rows with
     * bit 0, whether visible or hidden.
     */
    public boolean existOtherBitDownLoadInfo(Context context, long resId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Long(resId)}, this, changeQuickRedirect, false, 16935, new Class[]{Context.class, Long.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        DefaultDAO dao = new DefaultDAO(context);
        // 判断下载列表中其他bit的同一资源
        int count = dao.queryCount(DownloadInfo.class, true, "resID = ? and bit < ? and resType = ?",
                new String[]{resId + "", "640", "5"}, null);
        if (count > 0) return true;
        return false;
    }

    /**
     * 异步获取下载列表
     */
    public synchronized void getDownloadList(final Context context, final Handler handler) {
        // Queries all visible rows, newest first, on a new thread and posts them to handler with
        // what GET_DOWN_LIST. The cached downloadList is not changed, and an error posts nothing.
        if (PatchProxy.proxy(new Object[]{context, handler}, this, changeQuickRedirect, false, 16923, new Class[]{Context.class, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16950, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    List<DownloadInfo> downLoading = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "visible=?", new String[]{"1"}, "id desc");

                    handler.obtainMessage(GET_DOWN_LIST, downLoading).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
            }
        }.start();
    }

    /**
     * 异步获取未完成的下载列表
     */
    public void getDownloadingList(final Context context, final Handler handler) {
        // Like the method above, but posts only the unfinished visible rows, with what
        // UPDATE_DOWNLIST, to the caller's handler rather than updateHandler.
        if (PatchProxy.proxy(new Object[]{context, handler}, this, changeQuickRedirect, false, 16924, new Class[]{Context.class, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16951, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    List<DownloadInfo> downLoading = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "visible=? and state<>?", new String[]{"1", "3"}, "id desc");
                    handler.obtainMessage(UPDATE_DOWNLIST, downLoading).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
            }
        }.start();
    }

    /**
     * Returns the cached visible rows, querying the database only on first use; a null context
     * gives null.
     */
    public synchronized List<DownloadInfo> getDownloadList(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16922, new Class[]{Context.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        return loadDownloadList(context, false, false);
    }

    /**
     * @param flag          true 时重新从数据库读取，false 时仅在未加载过时读取
     * @param isOnlyPending true 时只返回未完成的下载项
     */
    private synchronized List<DownloadInfo> loadDownloadList(Context context, boolean flag, boolean isOnlyPending) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Byte(flag ? (byte) 1 : (byte) 0), new Byte(isOnlyPending ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16925, new Class[]{Context.class, Boolean.TYPE, Boolean.TYPE}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        if (context == null) {
            return null;
        }

        // A refresh replaces the cached list object, so callers holding the old list keep a stale
        // copy. With isOnlyPending a new filtered list is returned; otherwise the cache itself is
        // shared with the caller.
        if (flag) {
            downloadList = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "visible=?", new String[]{"1"}, "id desc");
        } else {
            if (downloadList == null) { //第一次获取
                downloadList = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "visible=?", new String[]{"1"}, "id desc");
            }
        }

        return isOnlyPending ? filterUnfinished(downloadList) : downloadList;
    }

    /**
     * 过滤出未完成的下载项
     */
    private synchronized List<DownloadInfo> filterUnfinished(List<DownloadInfo> downloadList) {
        // Returns a new list of the entries whose state is not 3 (finished); the entries
        // themselves are shared, not copied.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{downloadList}, this, changeQuickRedirect, false, 16926, new Class[]{List.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<DownloadInfo> newList = new ArrayList<DownloadInfo>();
        Iterator<DownloadInfo> itr = downloadList.iterator();
        while (itr.hasNext()) {
            DownloadInfo tmp = itr.next();
            if (tmp.state != 3) {
                newList.add(tmp);
            }
        }
        return newList;
    }

    /*
     * 变更下载状态
     */
    public synchronized void setDownloadState(DownloadInfo info, int state) {
        if (PatchProxy.proxy(new Object[]{info, new Integer(state)}, this, changeQuickRedirect, false, 16927, new Class[]{DownloadInfo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Works only on the cached list. Nothing happens when it is not loaded or holds no equal
        // entry, and the passed info changes only if it is that entry. For the current row, the
        // notification is cleared and its transfer cancelled before the new state is saved.
        if (info == null || downloadList == null) {
            return;
        }

        Iterator<DownloadInfo> segItr = downloadList.iterator();
        while (segItr.hasNext()) {
            DownloadInfo itr = segItr.next();
            if (itr.equals(info)) {
                itr.state = state;
                if (itr.equals(currentDownload)) {
                    DownloadNotification.clearDownloadNotification(currentDownload.id);
                    DownloadFileUtil.cancelDownload(currentTaskFlag);
                }
                new DefaultDAO(context).updateByPrimaryKey(itr);
                break;
            }
        }
    }

    /**
     * Removes one row from the cache and from the database by primary key, and cancels the
     * transfer if the row is the current one. The count callback is delayed 500 ms, and any
     * earlier pending one is dropped, so deleting several rows quickly gives one callback.
     */
    public void delDownloadInfo(Context context, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{context, info}, this, changeQuickRedirect, false, 16928, new Class[]{Context.class, DownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (info == null) {
            return;
        }

        if (downloadList != null) {
            downloadList.remove(info);
        }
        if (info.equals(currentDownload)) {
            DownloadFileUtil.cancelDownload(currentTaskFlag);
        }
        if (context != null) {
            new DefaultDAO(context).deleteByPrimaryKey(info);
        }

        //补发下载通知，延迟500ms避免频繁更新
        if (updateHandler != null) {
            updateHandler.removeMessages(NOTIFY_DOWNLOAD_COUNT_CHANGED);
            updateHandler.sendEmptyMessageDelayed(NOTIFY_DOWNLOAD_COUNT_CHANGED, 500);
        }
    }

    /**
     * Like delDownloadInfo, but the database delete matches resID, musicName and needSubscribe 1,
     * so non-subscription rows of that song are not deleted by this query. The count callback runs
     * at once.
     */
    public void delDownloadInfo2(Context context, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{context, info}, this, changeQuickRedirect, false, 16929, new Class[]{Context.class, DownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        if (info == null) {
            return;
        }

        if (downloadList != null) {
            downloadList.remove(info);
        }
        if (info.equals(currentDownload)) {
            DownloadFileUtil.cancelDownload(currentTaskFlag);
        }
        if (context != null) {
            new DefaultDAO(context).delete(DownloadInfo.class, "resID=? and musicName=? and needSubscribe=?", new String[]{""
                    + info.resID, "" + info.musicName, "1"});
        }

        notifyDownloadCountChanged();
    }

    /**
     * Removes every given row from the cache and the database, cancels the current transfer if one
     * of them is current, and then notifies count listeners once.
     */
    public void delAllDownloadInfo(Context context, List<DownloadInfo> infoes) {
        if (PatchProxy.proxy(new Object[]{context, infoes}, this, changeQuickRedirect, false, 16930, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (infoes == null || infoes.size() <= 0) {
            return;
        }
        if (downloadList != null) {
            downloadList.removeAll(infoes);
        }
        for (DownloadInfo info : infoes) {

            if (info.equals(currentDownload)) {
                DownloadFileUtil.cancelDownload(currentTaskFlag);
            }
            if (context != null) {
                new DefaultDAO(context).deleteByPrimaryKey(info);
            }
        }
        notifyDownloadCountChanged();

    }

}
