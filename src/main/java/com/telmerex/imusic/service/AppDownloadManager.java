/*
 * Keeps a single coordinator that starts, resumes, pauses, cancels and deletes app package
 * downloads, storing each download's state in a local database through DefaultDAO and running the
 * transfers through DownloadFileUtil. A download whose record has no URL first fetches one with
 * CmdGetAppDownload and then calls download again. Each running transfer is identified by the flag
 * string DownloadFileUtil returns, kept per resID so later calls can cancel it and stale progress
 * messages can be told apart. Progress, finish, failure and cancel messages arrive on a
 * per-download Handler, which updates the record and calls scheduleNotify. scheduleNotify batches
 * nearby changes into one delayed callback to the weakly held DownloadDataChangeListener objects.
 * Every method first offers the call to PatchProxy with its own number and returns early when the
 * proxy result reports it as handled.
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.imusic.model.AppDownloadInfo;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.app.CmdGetAppDownload;
import com.telmerex.net.util.FileUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppDownloadManager {
    /**
     * Created lazily on the first getInstace call that is not handled by the proxy.
     */
    private static AppDownloadManager instance;

    /**
     * Handed to every PatchProxy.proxy call; the generated method bodies run only when the
     * returned result is not marked supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps resID to the flag of the transfer most recently started for it; a restart under the
     * same resID overwrites the entry, and the flag also filters progress messages.
     */
    private HashMap<Long, String> downloadIds = new HashMap<Long, String>();

    /**
     * Weak references, so being registered here does not keep a listener reachable; stays null
     * until the first add.
     */
    private List<WeakReference<DownloadDataChangeListener>> listeners;

    private AppDownloadManager() {
    }

    public static AppDownloadManager getInstace() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16855, new Class[0], AppDownloadManager.class);
        if (proxyResult.isSupported) {
            return (AppDownloadManager) proxyResult.result;
        }
        // No lock guards this check, so the single instance depends on callers reaching it from
        // one thread.
        if (instance == null) {
            instance = new AppDownloadManager();
        }
        return instance;
    }

    /**
     * Adds a listener for download data changes
     */
    public void addDownloadDataChangeListener(DownloadDataChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16856, new Class[]{DownloadDataChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<WeakReference<DownloadDataChangeListener>>();
        }
        // A null listener is ignored; duplicates are detected with equals on the live referents,
        // and entries whose referent was collected never match.
        if (listener != null) {
            boolean isExist = false;
            for (WeakReference<DownloadDataChangeListener> item : listeners) {
                if (item.get() != null && item.get().equals(listener)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                WeakReference<DownloadDataChangeListener> weakReference = new WeakReference<DownloadDataChangeListener>(
                        listener);
                listeners.add(weakReference);
            }
        }
    }

    /**
     * Remove a listener
     */
    public void removeDownloadDataChangeListener(DownloadDataChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 16857, new Class[]{DownloadDataChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (listeners != null && listeners.size() > 0) {
            Iterator<WeakReference<DownloadDataChangeListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<DownloadDataChangeListener> item = iterator.next();
                // Only the first entry equal to the listener is removed, which is enough because
                // add never stores duplicates.
                if (item.get() != null && item.get().equals(listener)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Notify to observer the data changed
     */
    public void notiDownloadDataChange() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16858, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (listeners != null && listeners.size() > 0) {
            Iterator<WeakReference<DownloadDataChangeListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<DownloadDataChangeListener> item = iterator.next();
                // Cleared references are skipped but stay in the list.
                if (item.get() != null) {
                    item.get().downloadDataChanged();
                }
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates this object,
     * so listener callbacks run on that thread.
     */
    private Handler notifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16868, new Class[]{android.os.Message.class}, Void.TYPE).isSupported) {
                return;
            }
            notiDownloadDataChange();
        }

        ;
    };

    private void scheduleNotify() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16859, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Dropping the pending what=0 message before posting a new one makes bursts collapse:
        // calls at 0, 50 and 100 ms lead to a single notification at about 300 ms.
        notifyHandler.removeMessages(0);
        notifyHandler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Download app by download url
     */
    public void download(final Context context, final AppDownloadInfo appDownloadInfo) {
        if (PatchProxy.proxy(new Object[]{context, appDownloadInfo}, this, changeQuickRedirect, false, 16860, new Class[]{Context.class, AppDownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A resID of zero or below cannot key the database row or the flag map, so it is only
        // logged.
        if (appDownloadInfo.resID > 0) {
            // Stops an earlier transfer for the same app before a new one starts, so only one
            // writes to the save file.
            if (downloadIds.containsKey(appDownloadInfo.resID)) {
                DownloadFileUtil.cancelDownload(downloadIds.get(appDownloadInfo.resID));
            }

            if (TextUtils.isEmpty(appDownloadInfo.appUrl)) {//如果没有下载地址，重新请求下载地址后，再下载
                CmdGetAppDownload cmd = new CmdGetAppDownload();
                cmd.request.appId = appDownloadInfo.resID;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16869, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        CmdGetAppDownload cmdResponse = (CmdGetAppDownload) msg;
                        // The copy the caller passed in is filled with the fetched URL and
                        // version, and the recursive download then takes the URL branch; an empty
                        // URL in the response ends the attempt, though listeners are still
                        // notified.
                        appDownloadInfo.appUrl = cmdResponse.response.downloadUrl;
                        appDownloadInfo.version = cmdResponse.response.version;
                        if (!TextUtils.isEmpty(appDownloadInfo.appUrl)) {
                            AppDownloadManager.getInstace().download(context, appDownloadInfo);
                        }
                        AppDownloadManager.this.scheduleNotify();
                    }

                    public void networkError(Object req, String retCode, String retInfo) {
                        if (PatchProxy.proxy(new Object[]{req, retCode, retInfo}, this, changeQuickRedirect, false, 16870, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.networkError(req, retCode, retInfo);
                        // Failure only shows the server's message; no state is written for this
                        // download.
                        AppUtils.showToast(context, retInfo);
                    }
                });
            } else {
                // Matching against stored records relies on AppDownloadInfo.equals, which decides
                // what counts as the same download.
                List<AppDownloadInfo> downloading = getDownloadList(context);
                if (downloading.contains(appDownloadInfo)) {
                    for (AppDownloadInfo downloadinfo : downloading) {
                        if (downloadinfo.equals(appDownloadInfo)) {
                            boolean fileexist = FileUtil.fileExists(downloadinfo.savePath);
                            // A record in state 3 whose file still exists is treated as finished,
                            // and the call returns without starting anything.
                            if (downloadinfo.state == 3 && fileexist) {
                                Log.d("AppDownLoadManager", "app has exist " + downloadinfo.name);
                                return;
                            } else {
                                //沿用已有记录的id和下载进度
                                appDownloadInfo.id = downloadinfo.id;
                                // Size and percent are copied only when the partial file is
                                // present, so the transfer resumes from that byte offset instead
                                // of restarting from zero.
                                if (fileexist) {
                                    appDownloadInfo.downloadSize = downloadinfo.downloadSize;
                                    appDownloadInfo.percent = downloadinfo.percent;
                                }
                            }
                            break;
                        }
                    }
                }
                final DefaultDAO dao = new DefaultDAO(context);
                appDownloadInfo.state = 1;
                String downloadPath = FileUtils.getAppDownloadPath(context);
                File downloadDir = new File(downloadPath);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                // getName keeps only the last path segment of the name, so a name such as "a/b" is
                // saved as "<download dir>/b.dat"; a null name turns into the text "null".
                String fileName = new File(String.valueOf(appDownloadInfo.name)).getName();
                String savePath = downloadPath + "/" + fileName + ".dat";
                appDownloadInfo.savePath = savePath;
                // Persists the record before the transfer starts, selecting the row by resId and
                // naming the four columns set above.
                dao.insertOrUpdate(appDownloadInfo, new String[]{"downloadSize", "state", "percent", "savePath"}, "resId=?", new String[]{"" + appDownloadInfo.resID});

                // This Handler belongs to the calling thread's Looper, and its closure keeps this
                // appDownloadInfo object, so every update edits the same instance the caller
                // holds.
                Handler handler = new Handler() {

                    public void handleMessage(android.os.Message msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16871, new Class[]{android.os.Message.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.handleMessage(msg);
                        final DefaultDAO dao = new DefaultDAO(context);
                        switch (msg.what) {
                            case 0: // progress
                                Bundle data = msg.getData();
                                String flag = data == null ? "" : data.getString("flag");
                                String saveto = data == null ? "" : data.getString("savepath");
                                String downurl = data == null ? "" : data.getString("url");
                                // Progress is applied only when flag, save path and URL all match
                                // the current transfer, so late messages from a cancelled earlier
                                // run for the same resID are dropped.
                                if (flag.equals(downloadIds.get(appDownloadInfo.resID))
                                        && saveto.equals(appDownloadInfo.savePath) && downurl.equals(appDownloadInfo.appUrl)) {
                                    // Neither size ever shrinks: each keeps the larger of the
                                    // reported value and the one already stored.
                                    appDownloadInfo.downloadSize = msg.arg1 >= appDownloadInfo.downloadSize ? msg.arg1 : appDownloadInfo.downloadSize;
                                    appDownloadInfo.fileSize = msg.arg2 > appDownloadInfo.fileSize ? msg.arg2 : appDownloadInfo.fileSize;
                                    // The 100L makes the product long before dividing, e.g. 512 of
                                    // 2048 bytes gives 51200 / 2048 = 25 percent.
                                    appDownloadInfo.percent = (int) (appDownloadInfo.downloadSize * 100L / appDownloadInfo.fileSize);
                                    appDownloadInfo.state = 1;
                                    dao.updateByPrimaryKey(appDownloadInfo);
                                    scheduleNotify();
                                }
                                break;
                            case 1: // finished
                                appDownloadInfo.state = 3;
                                appDownloadInfo.downloadSize = msg.arg1 >= appDownloadInfo.downloadSize ? msg.arg1 : appDownloadInfo.downloadSize;
                                // finishDownload writes the record only after the .dat file is
                                // renamed; until then state 3 exists only on this object.
                                finishDownload(context, appDownloadInfo);
                                scheduleNotify();
                                break;
                            // Failure is stored as state 4 and cancellation as state 2, the same
                            // state pause writes.
                            case 2: // failed
                                if (appDownloadInfo != null) {
                                    appDownloadInfo.state = 4;
                                    dao.updateByPrimaryKey(appDownloadInfo);
                                    scheduleNotify();
                                }
                                break;
                            case 3: // cancelled
                                if (appDownloadInfo != null) {
                                    appDownloadInfo.state = 2;
                                    dao.updateByPrimaryKey(appDownloadInfo);//更新状态
                                    scheduleNotify();
                                }
                                break;
                        }

                    }
                };
                // Passing the current downloadSize and fileSize lets the transfer continue a
                // partial file; the returned flag identifies this run.
                String flag = DownloadFileUtil.download(context, appDownloadInfo.appUrl, savePath, appDownloadInfo.downloadSize, appDownloadInfo.fileSize, handler);
                downloadIds.put(appDownloadInfo.resID, flag);
            }
        } else {
            Log.d("AppDownLoadManager", "app resId is null when download it " + appDownloadInfo.name);
        }
    }

    /**
     * 将下载完成的.dat文件重命名为.apk并更新状态
     */
    private void finishDownload(Context context, AppDownloadInfo appDownloadInfo) {
        if (PatchProxy.proxy(new Object[]{context, appDownloadInfo}, this, changeQuickRedirect, false, 16861, new Class[]{Context.class, AppDownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // For example "/x/app.dat" becomes "/x/app.apk"; a path without the .dat suffix is kept as
        // it is.
        String newPath = appDownloadInfo.savePath;
        if (newPath.endsWith(".dat")) {
            newPath = newPath.substring(0, newPath.length() - ".dat".length()) + ".apk";
        }
        File oldFile = new File(appDownloadInfo.savePath);
        // Nothing changes when the file is missing or the rename fails, and the record keeps its
        // .dat path.
        if (oldFile.exists() && oldFile.isFile()) {
            boolean success = oldFile.renameTo(new File(newPath));
            if (success) {
                DefaultDAO dao = new DefaultDAO(context);
                appDownloadInfo.savePath = newPath;
                appDownloadInfo.percent = 100;
                appDownloadInfo.state = 3;
                dao.updateByPrimaryKey(appDownloadInfo);
                scheduleNotify();
            }
        }
    }

    /**
     * Pause the download
     */
    public void pause(Context context, AppDownloadInfo appDownloadInfo) {
        if (PatchProxy.proxy(new Object[]{context, appDownloadInfo}, this, changeQuickRedirect, false, 16862, new Class[]{Context.class, AppDownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Cancels whatever flag is stored for this resID; the state is written as paused even when
        // no transfer was running.
        if (downloadIds != null && downloadIds.size() > 0) {
            DownloadFileUtil.cancelDownload(downloadIds.get(appDownloadInfo.resID));
        }
        appDownloadInfo.state = 2;
        DefaultDAO dao = new DefaultDAO(context);
        // Only the state column is updated, selected by resId rather than by primary key.
        dao.update(appDownloadInfo, new String[]{"state"}, "resId=?", new String[]{"" + appDownloadInfo.resID});
        scheduleNotify();
    }

    /**
     * Pause All Download Task
     */
    public void pauseAll(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16863, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        //cancel download
        if (downloadIds != null && downloadIds.size() > 0) {
            // Cancels every transfer started through this instance, including ones that have
            // already ended.
            for (long key : downloadIds.keySet()) {
                DownloadFileUtil.cancelDownload(downloadIds.get(key));
            }
        }
        //pause all
        DefaultDAO dao = new DefaultDAO(context);
        // The new object acts only as a template for the single state column, applied to every row
        // whose state is not 3, so finished downloads keep their state.
        AppDownloadInfo appDownloadInfo = new AppDownloadInfo();
        appDownloadInfo.state = 2;
        dao.update(appDownloadInfo, new String[]{"state"}, "state<>?", new String[]{"3"});
    }

    /**
     * Delete the app download info from database
     */
    public void delAppDownloadInfo(Context context, AppDownloadInfo appDownloadInfo) {
        if (PatchProxy.proxy(new Object[]{context, appDownloadInfo}, this, changeQuickRedirect, false, 16864, new Class[]{Context.class, AppDownloadInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (downloadIds != null && downloadIds.size() > 0) {
            DownloadFileUtil.cancelDownload(downloadIds.get(appDownloadInfo.resID));
        }
        DefaultDAO dao = new DefaultDAO(context);
        // Deletes by primary key, so the id must come from the stored record; the saved file on
        // disk is not touched here.
        dao.deleteByPrimaryKey(appDownloadInfo);
        scheduleNotify();
    }

    /**
     * Get the app download list from database
     */
    public List<AppDownloadInfo> getDownloadList(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16865, new Class[]{Context.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        DefaultDAO dao = new DefaultDAO(context);
        // Returns every stored record ordered by id ascending, read on the calling thread.
        List<AppDownloadInfo> datas = dao.queryToModel(AppDownloadInfo.class, true, null, null, "id asc");
        return datas;
    }

    public synchronized void getAppDownloadList(final Context context, final Handler handler) {
        if (PatchProxy.proxy(new Object[]{context, handler}, this, changeQuickRedirect, false, 16866, new Class[]{Context.class, Handler.class}, Void.TYPE).isSupported) {
            return;
        }
        // The synchronized lock is held only while the thread is started; the query itself runs on
        // the new thread.
        new Thread() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16872, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                List<AppDownloadInfo> downloadCacheList = getDownloadList(context);
                // The list arrives as the obj of a what=0 message, on the thread that owns the
                // handler.
                handler.obtainMessage(0, downloadCacheList).sendToTarget();
            }

            ;
        }.start();
    }

    /**
     * Notify listeners that the apk state changed
     */
    public void changedApkState(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16867, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only schedules the batched listener notification; the context argument is not read.
        scheduleNotify();
    }

    /**
     * Its only method is called from notiDownloadDataChange, at most once per batch of changes,
     * and carries no details, so implementations reload what they need, for example through
     * getDownloadList.
     */
    public interface DownloadDataChangeListener {
        /**
         * Download data changed
         */
        public void downloadDataChanged();
    }
}
