package com.telmerex.imusic.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.imusic.model.SkinInfo;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.net.util.FileUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SkinDownloadManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    public interface DownloadDataChangeListener{
        public void downloadDataChanged();
    }
    private List<WeakReference<DownloadDataChangeListener>> downloadListeners;
    private static SkinDownloadManager instance;

    // 下载任务的标志，以便暂停任务
    private HashMap<Integer,String> downloadTags = new HashMap<Integer,String>();

    private SkinDownloadManager(){}

    public static SkinDownloadManager getInstace(){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 17414, new Class[0], SkinDownloadManager.class)) {
            return (SkinDownloadManager)PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 17414, new Class[0], SkinDownloadManager.class);
        } else {
            if(instance == null){
                instance = new SkinDownloadManager();
            }
            return instance;
        }
    }

    public void addDownloadDataChangeListener(DownloadDataChangeListener listener){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{DownloadDataChangeListener.class};
            if(PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 17415, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 17415, new Class[]{DownloadDataChangeListener.class}, Void.TYPE);
                return;
            }
        }

        // Listeners are held weakly so a registered screen can be collected without unregistering.
        // A listener that is equal to one already held is not added twice.
        if(downloadListeners == null){
            downloadListeners = new ArrayList<WeakReference<DownloadDataChangeListener>>();
        }
        if(listener != null) {
            boolean hasAdd = false;
            for (WeakReference<DownloadDataChangeListener> weakReference : downloadListeners) {
                if (weakReference.get() != null && weakReference.get().equals(listener)) {
                    hasAdd = true;
                    break;
                }
            }
            if (!hasAdd) {
                WeakReference<DownloadDataChangeListener> weakReference = new WeakReference<>(listener);
                downloadListeners.add(weakReference);
            }
        }
    }

    public void removeDownloadDataChangeListener(DownloadDataChangeListener listener){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{DownloadDataChangeListener.class};
            if(PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 17416, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 17416, new Class[]{DownloadDataChangeListener.class}, Void.TYPE);
                return;
            }
        }

        if(downloadListeners != null && downloadListeners.size() > 0 ) {
            Iterator<WeakReference<DownloadDataChangeListener>> i = downloadListeners.iterator();
            while (i.hasNext()) {
                WeakReference<DownloadDataChangeListener> weakReference = i.next();
                if (weakReference.get() != null && weakReference.get().equals(listener)) {
                    i.remove();
                    break;
                }
            }
        }
    }

    /**
     * Calls listeners synchronously on the current thread. Cleared references are skipped but stay
     * in the list.
     */
    public void notiDownloadDataChange(){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17417, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17417, new Class[0], Void.TYPE);
        } else {
            if(downloadListeners != null && downloadListeners.size() >0) {
                for (WeakReference<DownloadDataChangeListener> weakReference : downloadListeners) {
                    if (weakReference.get() != null) {
                        weakReference.get().downloadDataChanged();
                    }
                }
            }
        }
    }

    /**
     * 收到消息时通知所有监听器
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(changeQuickRedirect !=null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false,
                    17427, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 17427, new Class[]{Message.class}, Void.TYPE);
            } else {
                notiDownloadDataChange();
            }
        }

    };

    /**
     * 延迟通知所有监听器下载数据已改变
     */
    private void scheduleDataChangeNotify(){
        if(changeQuickRedirect !=null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17418,
                new Class[0], Void.TYPE)) {
            // Coalesces bursts of updates. Any pending message 0 is dropped and a new one is
            // posted 200 ms later, so listeners fire once, 200 ms after the last change.
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17418, new Class[0], Void.TYPE);
        } else {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0,200);
        }
    }

    /**
     * Starts or resumes the download for one skin. The progress, completion, pause and failure
     * messages come back on a Handler created here, so this must be called on a thread with a
     * Looper, normally the main thread.
     */
    public void download(final Context context, final SkinInfo info){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{Context.class, SkinInfo.class};
            if(PatchProxy.isSupport(new Object[]{context, info}, this, changeQuickRedirect, false, 17419, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, info}, this, changeQuickRedirect, false, 17419, new Class[]{Context.class, SkinInfo.class}, Void.TYPE);
                return;
            }
        }

        // A skinId of zero or below cannot key downloadTags or the "skinId=?" row, so the call
        // does nothing.
        if(info.skinId <= 0){
            Log.d("SkinDownLoadManager","app resId is null when download it "+info.name);
            return;
        }
        //先取消相同下载线程
        if(downloadTags.containsKey(info.skinId)){
            DownloadFileUtil.cancelDownload(downloadTags.get(info.skinId));
        }
        boolean isExist = false;
        List<SkinInfo> downloadList = getDownloadList(context);
        if(downloadList != null){
            if(downloadList.contains(info)){
                for(SkinInfo appInfo:downloadList){
                    if(appInfo.equals(info)){
                        isExist = FileUtil.fileExists(appInfo.savePath);
                        // State 3 means completed. A completed row is skipped only while its file
                        // still exists; otherwise the skin downloads again from scratch.
                        if(appInfo.state == 3 && isExist){
                            Log.d("SkinDownLoadManager","app has exist "+appInfo.name);
                            return;
                        }
                        // Reuse the stored row id so updateByPrimaryKey hits the existing row. The
                        // old size and percent are resumed only if the partial file is still on
                        // disk.
                        info.id = appInfo.id;
                        if(isExist) {
                            info.downloadSize = appInfo.downloadSize;
                            info.percent = appInfo.percent;
                        }
                        break;
                    }
                }
            }
        }

        final DefaultDAO dao = new DefaultDAO(context);
        info.state = 1;
        String appPath = FileUtils.getSkinPath(context);
        File appPathF = new File(appPath);
        if(!appPathF.exists())
            appPathF.mkdirs();
        // Data goes to a ".dat" file first, and markDownloadCompleted renames it to ".skin". Only
        // fully downloaded files therefore carry the final extension.
        String savePath = appPath+"/"+info.name+".dat";
        info.savePath = savePath;
        dao.insertOrUpdate(info, new String[]{"downloadSize","state","percent","savePath"}, "skinId=?", new String[]{""+info.skinId});
        Handler handler =  new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(changeQuickRedirect !=null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false,
                        17428, new Class[]{Message.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 17428, new Class[]{Message.class}, Void.TYPE);
                } else {
                    super.handleMessage(msg);
                    final DefaultDAO dao = new DefaultDAO(context);
                    switch (msg.what){
                        case 0://下载进度
                            Bundle data = msg.getData();
                            String flag = data==null?"":data.getString("flag");
                            String savepath = data==null?"":data.getString("savepath");
                            String url = data==null?"":data.getString("url");
                            // Progress from a cancelled earlier task for the same skin, or for a
                            // different path or URL, is ignored. Only the flag stored last in
                            // downloadTags is accepted.
                            if(!flag.equals(downloadTags.get(info.skinId)) || !savepath.equals(info.savePath) || !url.equals(info.fileUrl)){
                                return;
                            }
                            // downloadSize only ever grows, so an out-of-order report cannot move
                            // progress backwards.
                            info.downloadSize = msg.arg1>=info.downloadSize?msg.arg1:info.downloadSize;
                            //实际大小超过记录的文件大小时更新文件大小
                            if(msg.arg2>info.fileSize){
                                info.fileSize = msg.arg2;
                            }
                            // The 100L multiply keeps the product in long range for large files.
                            // For example, 512 of 2048 bytes gives 51200/2048 = 25. fileSize must
                            // be above zero here.
                            info.percent = (int)(info.downloadSize*100L/info.fileSize);
                            info.state = 1;
                            dao.updateByPrimaryKey(info);
                            scheduleDataChangeNotify();
                            break;
                        case 1:
                            // State 3 is set before the rename, but the database row is written
                            // only if markDownloadCompleted manages to rename the file.
                            info.state = 3;
                            info.downloadSize = msg.arg1>=info.downloadSize?msg.arg1:info.downloadSize;
                            markDownloadCompleted(context,info);
                            scheduleDataChangeNotify();
                            break;
                        case 2:
                            if(info !=null){
                                info.state = 4;
                                dao.updateByPrimaryKey(info);
                                scheduleDataChangeNotify();
                            }
                            break;
                        case 3:
                            if(info !=null){
                                info.state = 2;
                                dao.updateByPrimaryKey(info);
                                scheduleDataChangeNotify();
                            }
                            break;
                        default: break;
                    }
                }
            }

        };
        String downloadFlag = DownloadFileUtil.download(context,info.fileUrl,savePath,info.downloadSize,info.fileSize,handler);
        // The returned flag is what cancelDownload and the progress filter above identify this
        // task by.
        synchronized (downloadTags) {
            downloadTags.put(info.skinId,downloadFlag);
        }
    }

    private void markDownloadCompleted(Context context,SkinInfo info){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{Context.class, SkinInfo.class};
            if(PatchProxy.isSupport(new Object[]{context, info}, this, changeQuickRedirect, false, 17420, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, info}, this, changeQuickRedirect, false, 17420, new Class[]{Context.class, SkinInfo.class}, Void.TYPE);
                return;
            }
        }

        String newPath = info.savePath;
        // String.replace swaps every ".dat" in the path, not just the suffix. For example,
        // "a.dat.x.dat" becomes "a.skin.x.skin".
        if(newPath.endsWith(".dat")){
            newPath = newPath.replace(".dat", ".skin");
        }
        File dat = new File(info.savePath);
        if(dat.exists() && dat.isFile()) {
            boolean ret = dat.renameTo(new File(newPath));
            if (ret) {
                DefaultDAO dao = new DefaultDAO(context);
                info.savePath = newPath;
                info.percent = 100;
                info.state = 3;
                dao.updateByPrimaryKey(info);
                scheduleDataChangeNotify();
            }
        }
    }

    public void pause(Context context,SkinInfo info){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{Context.class, SkinInfo.class};
            if(PatchProxy.isSupport(new Object[]{context, info}, this, changeQuickRedirect, false, 17421, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, info}, this, changeQuickRedirect, false, 17421, new Class[]{Context.class, SkinInfo.class}, Void.TYPE);
                return;
            }
        }

        if(downloadTags!=null && downloadTags.size()>0) {
            DownloadFileUtil.cancelDownload(downloadTags.get(info.skinId));
        }
        info.state = 2;
        DefaultDAO dao = new DefaultDAO(context);
        dao.update(info, new String[]{"state"}, "skinId=?", new String[]{""+info.skinId});
        scheduleDataChangeNotify();
    }

    /**
     * 暂停所有下载
     */
    public void pauseAll(Context context){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{Context.class};
            if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 17422, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 17422, new Class[]{Context.class}, Void.TYPE);
                return;
            }
        }

        if(downloadTags!=null && downloadTags.size()>0) {
            for(Integer id: downloadTags.keySet()){
                DownloadFileUtil.cancelDownload(downloadTags.get(id));
            }
        }
        // Every row not in state 3 is set to state 2 (paused), including rows with no running
        // task. Listeners are not notified here.
        DefaultDAO dao = new DefaultDAO(context);
        SkinInfo info = new SkinInfo();
        info.state = 2;
        dao.update(info, new String[]{"state"}, "state<>?", new String[]{"3"});
    }

    /**
     * 删除一条下载信息
     */
    public void delAppDownloadInfo(Context context,SkinInfo info){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{Context.class, SkinInfo.class};
            if(PatchProxy.isSupport(new Object[]{context, info}, this, changeQuickRedirect, false, 17423, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, info}, this, changeQuickRedirect, false, 17423, new Class[]{Context.class, SkinInfo.class}, Void.TYPE);
                return;
            }
        }

        //先暂停线程
        String tag = null;
        synchronized (downloadTags) {
            if(downloadTags.size()>0) {
                tag = downloadTags.get(info.skinId);
            }
        }
        DownloadFileUtil.cancelDownload(tag);
        DefaultDAO dao = new DefaultDAO(context);
        dao.deleteByPrimaryKey(info);
        scheduleDataChangeNotify();
    }

    /**
     * 获取下载列表，必须放在工作线程中处理
     */
    public List<SkinInfo> getDownloadList(Context context){
        if(changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 17424, new Class[]{Context.class}, List.class)) {
            return (List)PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 17424, new Class[]{Context.class}, List.class);
        } else {
            DefaultDAO dao = new DefaultDAO(context);
            List<SkinInfo> downlist = dao.queryToModel(SkinInfo.class, true, null, null, "id asc");
            if(downlist!=null && downlist.size()>0){
                boolean exist = false;
                for(int i = 0;i<downlist.size();i++){
                    SkinInfo skinInfo = downlist.get(i);
                    exist = FileUtil.fileExists(skinInfo.savePath);
                    if(!exist){
                        getInstace().delAppDownloadInfo(context,skinInfo);
                    }
                }
                downlist = new DefaultDAO(context).queryToModel(SkinInfo.class, true, null, null, "id asc");
                return downlist;
            }else{
                return null;
            }
        }
    }

    /**
     * 获取下载列表
     */
    public synchronized void getAppDownloadList(final Context context, final Handler callbackHandler){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{Context.class, Handler.class};
            if(PatchProxy.isSupport(new Object[]{context, callbackHandler}, this, changeQuickRedirect, false, 17425, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, callbackHandler}, this, changeQuickRedirect, false, 17425, new Class[]{Context.class, Handler.class}, Void.TYPE);
                return;
            }
        }

        new Thread(){
            @Override
            public void run() {
                if(changeQuickRedirect !=null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17429,
                        new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17429, new Class[0], Void.TYPE);
                } else {
                    // The list, which may be null, is delivered as obj of message what=0 on
                    // callbackHandler.
                    List<SkinInfo> list = getDownloadList(context);
                    callbackHandler.obtainMessage(0,list).sendToTarget();
                }
            }
        }.start();
    }


    /**
     * 延迟通知所有监听器下载数据已改变
     */
    public void changedApkState(Context context){
        if(changeQuickRedirect != null) {
            Class[] paramTypes = new Class[]{Context.class};
            if(PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 17426, paramTypes, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 17426, new Class[]{Context.class}, Void.TYPE);
                return;
            }
        }

        scheduleDataChangeNotify();
    }
}
