/*
 * Keeps a per-app play history in a local database through DefaultDAO, spread over several stores:
 * OnlineResource rows with parentId 2 for songs and other play models, KSongResource rows, and
 * VideoResource rows for videos and shakes; radio-like play models go to RadioManager instead. The
 * add methods write or update one row, stamp saveDate, send one result Message to an optional
 * handler, and then trim the store to its newest 50 rows. Readers and deleters mostly run on their
 * own new Thread and reply through a Handler. Every change that succeeds calls
 * notifyListenHistoryChangeListener, which fans out to a static list of weakly held listeners.
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.model.KSongResource;
import com.telmerex.imusic.model.OnlineResource;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.RadioInfo;
import com.telmerex.imusic.model.VideoResource;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.service.handlers.ServiceResultMessageParams;
import com.telmerex.imusic.utils.DataConvertUtil;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdBatchDeleteMyListenSong;
import com.telmerex.net.imusic.CmdDeleteMyListenSong;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.MusicVideoEntry;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenHistoryService {
    /**
     * The what code of the single message sent by getListenHistoryCount; the total count travels
     * in arg1, not in obj.
     */
    public static final int HISTORY_COUNT = 600;
    /**
     * The what code used by getAllVideoHistory, getAllListenHistory2PlayModel and
     * getListenHistory2PlayModelByType; their result list travels in the message's obj.
     */
    public static final int HISTORY_GET_MODEL = 601;
    private static String TAG = "ListenHistoryService";
    /**
     * The shared instance handed out by getInstance; it can be replaced later, so callers should
     * not assume that two calls return the same object.
     */
    private static ListenHistoryService instance;
    /**
     * Read by PatchProxy.isSupport at the top of each method of this class. Each anonymous Thread
     * and QuietHandler below declares its own static field of the same name, which hides this one
     * inside that class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds a new instance whenever there is none or the current one has no context. When the
     * context passed in is null, the new instance also has a null context, so the next call builds
     * yet another one. Nothing here is synchronized.
     */
    public static  ListenHistoryService getInstance(Context context){
        // When PatchProxy reports that changeQuickRedirect handles this method, the call is
        // dispatched there and the body below is skipped; the same guard opens every method in
        // this file.
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 17062, new Class[]{Context.class}, ListenHistoryService.class)) {
            return (ListenHistoryService) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 17062, new Class[]{Context.class}, ListenHistoryService.class);
        }
        if(instance==null||instance.context==null){
            instance = new ListenHistoryService();
            if(context!=null){
                // The application context is preferred because the singleton outlives any one
                // screen; the passed context is kept only when it has no application context.
                if(context.getApplicationContext()!=null)
                    instance.context=context.getApplicationContext();
                else
                    instance.context=context;
            }
        }
        // Callers get the same object back until its context is found to be null.
        return instance;
    }

    /**
     * Set only by getInstance. Each DAO below is built from context.getApplicationContext(), so
     * this field must be set before any read, write or delete runs.
     */
    public Context context;

    /**
     * Returns at once; the write runs on a new thread, so the handler's message and any listener
     * callbacks are issued from that thread.
     */
    public  void syncAddListenHistory(final PlayModel model, final ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{model, handler}, this, changeQuickRedirect, false, 17067, new Class[]{PlayModel.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{model, handler}, this, changeQuickRedirect, false, 17067, new Class[]{PlayModel.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        try{
            // A fresh thread per call, so two quick calls can run their writes and trims at the
            // same time.
            new Thread(){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17093, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17093, new Class[0], Void.TYPE);
                        return;
                    }
                    try{
                        // Dispatches by model type inside addPlayModelToListenHistory; any
                        // exception or out-of-memory error is printed and swallowed, so the caller
                        // learns of failure only through the handler message, if one is sent.
                        addPlayModelToListenHistory(model,handler);
                    }catch (Exception e){
                        e.printStackTrace();
                    }catch (OutOfMemoryError error){
                        error.printStackTrace();
                    }

                }
            }.start();
        }catch (Exception e){
            // Only a failure to create or start the thread lands here; errors from the write
            // itself are caught inside run.
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }

    /**
     * Same thread wrapper as syncAddListenHistory, around addKSongToListenHistory.
     */
    public  void syncAddKSongHistory(final KSong song, final ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{song, handler}, this, changeQuickRedirect, false, 17065, new Class[]{KSong.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{song, handler}, this, changeQuickRedirect, false, 17065, new Class[]{KSong.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        try{
            new Thread(){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17091, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17091, new Class[0], Void.TYPE);
                        return;
                    }
                    try{
                        // Writes the song to KSongResource, reports to the handler and trims that
                        // table to 50 rows.
                        addKSongToListenHistory(song,handler);
                    }catch (Exception e){
                        e.printStackTrace();
                    }catch (OutOfMemoryError error){
                        error.printStackTrace();
                    }

                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }

    /**
     * Same thread wrapper, around addVideoToListenHistory, which writes to VideoResource.
     */
    public  void syncAddVideoHistory(final VideoEntry entry, final ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{entry, handler}, this, changeQuickRedirect, false, 17063, new Class[]{VideoEntry.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{entry, handler}, this, changeQuickRedirect, false, 17063, new Class[]{VideoEntry.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        try{
            new Thread(){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17086, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17086, new Class[0], Void.TYPE);
                        return;
                    }
                    try{
                        addVideoToListenHistory(entry,handler);
                    }catch (Exception e){
                        e.printStackTrace();
                    }catch (OutOfMemoryError error){
                        error.printStackTrace();
                    }

                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }

    /**
     * Same thread wrapper, around addShakesToListenHistory; shakes share the VideoResource table
     * with videos.
     */
    public  void syncAddShakesHistory(final MusicVideoEntry entry, final ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{entry, handler}, this, changeQuickRedirect, false, 17064, new Class[]{MusicVideoEntry.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{entry, handler}, this, changeQuickRedirect, false, 17064, new Class[]{MusicVideoEntry.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        try{
            new Thread(){
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17090, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17090, new Class[0], Void.TYPE);
                        return;
                    }
                    try{
                        addShakesToListenHistory(entry,handler);
                    }catch (Exception e){
                        e.printStackTrace();
                    }catch (OutOfMemoryError error){
                        error.printStackTrace();
                    }

                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }

    /**
     * Reads video history newest first on a new thread and posts a list of VideoEntry to the
     * handler under HISTORY_GET_MODEL. A null handler means the work is done but nothing is
     * posted.
     */
    public  void getAllVideoHistory(final Handler handler) {

        if (PatchProxy.isSupport(new Object[]{handler}, this, changeQuickRedirect, false, 17066, new Class[]{Handler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{handler}, this, changeQuickRedirect, false, 17066, new Class[]{Handler.class}, Void.TYPE);
            return;
        }
        new Thread(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17092, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17092, new Class[0], Void.TYPE);
                    return;
                }
                try{
                    List<VideoEntry> list=new ArrayList<VideoEntry>();
                    // Unlike the add methods, a context problem here throws inside run and is
                    // caught below, so no message is posted at all.
                    DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                    // The argument true and the null selection read every VideoResource row;
                    // ordering by saveDate desc puts the most recent play first.
                    List<VideoResource> resourceList = dao.queryToModel(VideoResource.class, true, null, null, "saveDate desc");
                    if (resourceList!=null&&resourceList.size()>0) {
                        for (VideoResource videoResource : resourceList) {
                            try{
                                VideoEntry entry=new VideoEntry();
                                // Each row is turned into JSON with Gson and parsed back by
                                // VideoEntry.fromJSON, which copies fields between the two types
                                // by matching JSON names.
                                Gson gson = new Gson();
                                String json = gson.toJson(videoResource);
                                if(json!=null){
                                    JSONObject videoJSONObject=new JSONObject(json.toString());
                                    entry.fromJSON(videoJSONObject);
                                    // The check runs before adding, so the loop stops once 51
                                    // entries are held, and rows past that point are neither read
                                    // nor cleaned up.
                                    if(list.size()>50){
                                        break;
                                    }
                                    try{
                                        // Filling the nested user from the same JSON object has
                                        // its own try, so a failure there still keeps the entry in
                                        // the list.
                                        entry.user.fromJSON(videoJSONObject);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    list.add(entry);
                                }else{
                                    dao.delete(OnlineResource.class,"videoId=?",new String[]{videoResource.videoId+""});
                                }
                            }catch (JSONException exp){
                                exp.printStackTrace();
                            }
                        }
                    }
                    if(handler!=null){
                        // The list is posted even when empty, so the receiver always gets one
                        // HISTORY_GET_MODEL message for a non-null handler unless an error escaped
                        // to the outer catch.
                        Message m = handler.obtainMessage(HISTORY_GET_MODEL, list);
                        m.sendToTarget();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }catch (OutOfMemoryError error){
                    error.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread. It copies the song into a KSongResource, upserts it keyed by
     * ksongId, reports success or failure in one message, then trims the table.
     */
    public void addKSongToListenHistory(KSong song, ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{song, handler}, this, changeQuickRedirect, false, 17068, new Class[]{KSong.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{song, handler}, this, changeQuickRedirect, false, 17068, new Class[]{KSong.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        try{
            long l = 0;
            boolean n = false;
            // what 0 with resultCode "0" means added; what 1 with resultCode "-1" means not added.
            // The params object rides in obj.
            Message m = new Message();
            ServiceResultMessageParams params = new ServiceResultMessageParams();
            m.obj = params;
            DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
            KSongResource kSong = new KSongResource();
            kSong.ksongId = song.ksongId;
            kSong.resId = song.resId;
            kSong.memberId = song.memberId;
            kSong.kSongName = song.kSongName;
            kSong.createdDate = song.createdDate;
            kSong.state = song.state;
            kSong.pic = song.pic;
            kSong.descpt = song.descpt;
            kSong.score = song.score;
            kSong.scoreNum = song.scoreNum;
            kSong.showScore = song.showScore;
            kSong.ksongUrl = song.ksongUrl;
            kSong.listenCount = song.listenCount;
            kSong.playTime = song.playTime;
            kSong.headImg = song.headImg;
            kSong.nickName = song.nickName;
            // saveDate is the order key for every history list and trim; re-adding an existing
            // song refreshes it, which moves the song to the front.
            kSong.saveDate = System.currentTimeMillis();
            // A ksongId of 0 or less skips the write entirely, leaving l at 0, so the failure
            // message is sent and no row is stored.
            if(song.ksongId>0)
                l = dao.insertOrUpdate(kSong, null, "ksongId=?", new String[]{String.valueOf(song.ksongId)});
            // The code treats a positive return from insertOrUpdate as success.
            n = l > 0;
            Log.d("addKSongToListenHistory", "size:" + l);
            if (n) {
                m.what = 0;
                params.resultCode = "0";
                params.resultMsg = "成功添加到我的播放历史.";
                if (handler != null)
                    handler.sendMessage(m);
                // Listeners hear about the add only when it succeeded; a failed add still goes on
                // to the trim below.
                notifyListenHistoryChangeListener();
            } else {
                m.what = 1;
                params.resultCode = "-1";
                params.resultMsg = "出错啦,不能添加歌曲到播放历史";
                if (handler != null)
                    handler.sendMessage(m);
            }
            // Keeps the newest 50 songs. With 53 rows, historyCount-50 is 3, so the query takes
            // the 3 oldest by saveDate asc as its limit, those are deleted and 50 remain.
            int historyCount = dao.queryCount(KSongResource.class, true,null, null, null);
            if(historyCount>50){
                List<KSongResource> deleteList= dao.queryToModel(KSongResource.class, true,null, null, "saveDate asc", (historyCount-50)+"");
                if(deleteList!=null&&deleteList.size()>0){
                    // Each row in the list is matched by its own ksongId value, so the delete
                    // removes exactly the rows the query returned.
                    dao.deleteListByField(deleteList, "ksongId=?", new String[]{"ksongId"});
                    notifyListenHistoryChangeListener();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread. It copies the VideoEntry and its user's nickName and picUrl
     * into a VideoResource, upserts by videoId, reports in one message and trims VideoResource to
     * 50 rows.
     */
    public void addVideoToListenHistory(VideoEntry entry, ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{entry, handler}, this, changeQuickRedirect, false, 17069, new Class[]{VideoEntry.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{entry, handler}, this, changeQuickRedirect, false, 17069, new Class[]{VideoEntry.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        try{
            long l = 0;
            boolean n = false;
            Message m = new Message();
            ServiceResultMessageParams params = new ServiceResultMessageParams();
            m.obj = params;
            DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
            VideoResource resourceS = new VideoResource();
            resourceS.videoId = entry.videoId;
            resourceS.name = entry.name;
            resourceS.playCount = entry.playCount;
            resourceS.description = entry.description;
            resourceS.publishTime = entry.publishTime;
            resourceS.category = entry.category;
            resourceS.ownerId = entry.ownerId;
            resourceS.createTime = entry.createTime;
            resourceS.tags = entry.tags;
            resourceS.trackLength = entry.trackLength;
            resourceS.logo = entry.logo;
            resourceS.playPath = entry.playPath;
            resourceS.shareVideoUrl = entry.shareVideoUrl;
            // entry.user is read directly here; any exception from this copy ends the method in
            // the catch below, before any message is sent.
            resourceS.nickName = entry.user.nickName;
            resourceS.picUrl = entry.user.picUrl;
            resourceS.position = entry.position;
            resourceS.commentsNum = entry.commentsNum;
            resourceS.saveDate = System.currentTimeMillis();
            // A videoId of 0 or less is never written and is reported as a failure.
            if(entry.videoId>0)
                l = dao.insertOrUpdate(resourceS, null, "videoId=?", new String[]{String.valueOf(entry.videoId)});
            n = l > 0;
            Log.d("addVideoToListenHistory", "size:" + l);
            if (n) {
                m.what = 0;
                params.resultCode = "0";
                params.resultMsg = "成功添加到我的播放历史.";
                if (handler != null)
                    handler.sendMessage(m);
                notifyListenHistoryChangeListener();
            } else {
                m.what = 1;
                params.resultCode = "-1";
                params.resultMsg = "出错啦,不能添加视频到播放历史";
                if (handler != null)
                    handler.sendMessage(m);
            }
            // The count covers every VideoResource row, including shakes added by
            // addShakesToListenHistory, so videos and shakes share one limit of 50.
            int historyCount = dao.queryCount(VideoResource.class, true,null, null, null);
            if(historyCount>50){
                List<VideoResource> deleteList= dao.queryToModel(VideoResource.class, true,null, null, "saveDate asc", (historyCount-50)+"");
                if(deleteList!=null&&deleteList.size()>0){
                    dao.deleteListByField(deleteList, "videoId=?", new String[]{"videoId"});
                    notifyListenHistoryChangeListener();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }

    /**
     * Same flow as addVideoToListenHistory but from a MusicVideoEntry; resId is stored as the
     * videoId, so a shake and a video with equal ids update the same row.
     */
    public void addShakesToListenHistory(MusicVideoEntry entry, ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{entry, handler}, this, changeQuickRedirect, false, 17070, new Class[]{MusicVideoEntry.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{entry, handler}, this, changeQuickRedirect, false, 17070, new Class[]{MusicVideoEntry.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        try{
            long l = 0;
            boolean n = false;
            Message m = new Message();
            ServiceResultMessageParams params = new ServiceResultMessageParams();
            m.obj = params;
            DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
            VideoResource resourceS = new VideoResource();
            resourceS.videoId = entry.resId;
            resourceS.name = entry.name;
            resourceS.playCount = entry.playCount;
            resourceS.description = entry.description;
            resourceS.publishTime = entry.publishTime;
            // category is a string here and a long in storage. Missing or non-numeric text leaves
            // the category at 0, and the entry is still saved.
            resourceS.category = DataConvertUtil.getLong(entry.category, 0L);
            resourceS.ownerId = entry.ownerId;
            resourceS.createTime = entry.createTime;
            resourceS.tags = entry.tags;
            resourceS.trackLength = entry.trackLength;
            resourceS.logo = entry.logo;
            resourceS.playPath = entry.playPath;
            resourceS.shareVideoUrl = entry.shareVideoUrl;
            resourceS.nickName = entry.user.nickName;
            resourceS.picUrl = entry.user.picUrl;
            resourceS.position = entry.position;
            resourceS.commentsNum = entry.commentsNum;
            resourceS.saveDate=System.currentTimeMillis();
            // A resId of 0 or less skips the write, leaving l at 0 and taking the failure branch.
            if(entry.resId>0)
                l = dao.insertOrUpdate(resourceS, null, "videoId=?", new String[]{String.valueOf(entry.resId)});
            n = l > 0;
            Log.d("addShakesToListenHistory", "size:" + l);
            if (n) {
                m.what = 0;
                params.resultCode = "0";
                params.resultMsg = "成功添加到我的播放历史.";
                if (handler != null)
                    handler.sendMessage(m);
                notifyListenHistoryChangeListener();
            } else {
                m.what = 1;
                params.resultCode = "-1";
                params.resultMsg = "出错啦,不能添加抖音到播放历史";
                if (handler != null)
                    handler.sendMessage(m);
            }
            // Trims the shared VideoResource table; with 60 rows the 10 oldest by saveDate are
            // removed.
            int historyCount = dao.queryCount(VideoResource.class, true,null, null, null);
            if(historyCount>50){
                List<VideoResource> deleteList= dao.queryToModel(VideoResource.class, true,null, null, "saveDate asc", (historyCount-50)+"");
                if(deleteList!=null&&deleteList.size()>0){
                    dao.deleteListByField(deleteList, "videoId=?", new String[]{"videoId"});
                    notifyListenHistoryChangeListener();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }

    /**
     * Routes a play model to one of three stores by its type field: type 83 and type 85 go to
     * RadioManager, anything else becomes an OnlineResource row under parentId 2.
     */
    private void addPlayModelToListenHistory(PlayModel model, ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{model, handler}, this, changeQuickRedirect, false, 17071, new Class[]{PlayModel.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{model, handler}, this, changeQuickRedirect, false, 17071, new Class[]{PlayModel.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        try{
            // Type 83 models are handed to RadioManager; no handler message is sent and listeners
            // are not notified here.
            if (model != null&&model.type==83) {
                RadioManager.getInstance(context).addXIMALAYAHistory(model);
            }else if(model != null&&model.type==85){
                // For type 85, only a model whose isRadio is true is stored, in RadioManager's FM
                // history; nothing else in this branch writes or reports.
                if (model.isRadio()) {
                    RadioManager.getInstance(context).addFMHistory(model);//添加到FM历史表中
                } else if (model.isSchedule()) {
                }
            } else {
                // Message and DAO are built only on this path, so the handler hears nothing for
                // types 83 and 85.
                Message m = new Message();
                ServiceResultMessageParams params = new ServiceResultMessageParams();
                m.obj = params;
                DefaultDAO dao = new DefaultDAO(context.getApplicationContext());

                //添加数据到播放记录表中
                if (model.resID > 0) {
                }
                OnlineResource resource;
                resource = new OnlineResource();
                // Queries on OnlineResource in this class use parentId 2 to select these history
                // rows.
                resource.parentId = 2L;
                // The whole model is kept as JSON; the two PlayModel readers below rebuild it with
                // formJson, and rows without it are deleted there.
                resource.resJson = model.toJson(model);
                resource.resName = model.musicName;
                resource.resId = model.resID;
                // resType copies the model type; the trim below and the typed readers split rows
                // on it.
                resource.resType = model.type;

                if (model.musicType == PlayModel.TYPE_LOCAL) {//我的文件
                    // Only local files get resPic set, to the file path; deleteLocal and the local
                    // branch of deleteBatch find rows by this value.
                    resource.resPic = model.musicUrl;
                }
                resource.saveDate = System.currentTimeMillis();
                long l = 0;
                boolean n = false;
                // The upsert key depends on what the model has: a resID above 0 keys on resId, a
                // local file keys on its path, anything else on its name. So two online songs with
                // the same name but no resID share one row.
                if (model.resID > 0) {
                    l = dao.insertOrUpdate(resource, null, "resId=? and parentId=?", new String[]{String.valueOf(model.resID), String.valueOf(2)});
                } else if (model.musicType == PlayModel.TYPE_LOCAL) {//我的文件
                    l = dao.insertOrUpdate(resource, null, "resPic=? and parentId=?", new String[]{model.musicUrl, String.valueOf(2)});
                } else {
                    l = dao.insertOrUpdate(resource, null, "resName=? and parentId=?", new String[]{model.musicName, String.valueOf(2)});
                }
                n = l > 0;
                if (n) {
                    m.what = 0;
                    params.resultCode = "0";
                    params.resultMsg = "成功添加到我的播放历史.";
                    if (handler != null)
                        handler.sendMessage(m);
                    // Notified only after a successful write; the trim below may notify a second
                    // time.
                    notifyListenHistoryChangeListener();
                } else {
                    m.what = 1;
                    params.resultCode = "-1";
                    params.resultMsg = "出错啦,不能添加歌曲到播放历史";
                    if (handler != null)
                        handler.sendMessage(m);
                }

                // 保证只保存50条播放历史
                if (model.type == 82) {
                    int historyCount = dao.queryCount(OnlineResource.class, true, "parentId=? and resType=?", new String[]{String.valueOf(2), String.valueOf(82)}, null);
                    Log.d("ListenHistoryService", "02 historyCount"+ historyCount);
                    if (historyCount > 50) {
                        List<OnlineResource> deleteOnlineHistoryList = dao.queryToModel(OnlineResource.class, true, "parentId=? and resType=?", new String[]{String.valueOf(2), String.valueOf(82)}, "saveDate asc", (historyCount - 50) + "");
                        if(deleteOnlineHistoryList!=null&&deleteOnlineHistoryList.size()>0){
                            // Rows are matched on resId, parentId and saveDate together, so
                            // several rows sharing resId 0 are told apart by when they were saved.
                            dao.deleteListByField(deleteOnlineHistoryList, "resId=? and parentId=? and saveDate=?", new String[]{"resId", "parentId","saveDate"});
                            notifyListenHistoryChangeListener();
                        }
                    }
                } else {
                    // Same trim for every row whose resType is not 82; adding a type 82 model
                    // never trims this group.
                    int historyCount = dao.queryCount(OnlineResource.class, true, "parentId=? and resType<>?", new String[]{String.valueOf(2), String.valueOf(82)}, null);
                    Log.d("ListenHistoryService", "historyCount"+historyCount);
                    if (historyCount > 50) {
                        List<OnlineResource> deleteOnlineHistoryList = dao.queryToModel(OnlineResource.class, true, "parentId=? and resType<>?", new String[]{String.valueOf(2), String.valueOf(82)}, "saveDate asc", (historyCount - 50) + "");
                        if(deleteOnlineHistoryList!=null&&deleteOnlineHistoryList.size()>0){
                            dao.deleteListByField(deleteOnlineHistoryList, "resId=? and parentId=? and saveDate=?", new String[]{"resId", "parentId","saveDate"});
                            notifyListenHistoryChangeListener();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. The handler gets one message.
     */
    public void deleteBatch(final List<PlayModel> models, final ServiceResultHandler handler) {
        // deleteBatch removes many play models from history. Models with no server id are deleted
        // locally at once; the ids of the rest are sent to the server in one request, and their
        // local rows go only when the request ends.
        if (PatchProxy.isSupport(new Object[]{models, handler}, this, changeQuickRedirect, false, 17072, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{models, handler}, this, changeQuickRedirect, false, 17072, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        new Thread(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17094, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17094, new Class[0], Void.TYPE);
                    return;
                }
                try{
                    Message m = new Message();
                    ServiceResultMessageParams params = new ServiceResultMessageParams();
                    m.obj = params;
                    // A null or empty list skips all deletes and sends a single failure message
                    // with resultObj set to the list.
                    if (models != null && models.size() >= 1) {
                        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                        long localDeletedCount = 0;
                        StringBuffer buffer = new StringBuffer();
                        final ArrayList<Long> resIds = new ArrayList<Long>();
                        for (PlayModel model : models) {
                            // A resID below 1 marks a local or unknown row. It is found by path
                            // when musicUrl has text, otherwise by name among rows whose resPic is
                            // empty.
                            if (model.resID < 1) {
                                if (model.musicUrl != null && !model.musicUrl.trim().equals(""))
                                    localDeletedCount += dao.delete(OnlineResource.class, "resPic=? and parentId=?", new String[]{model.musicUrl, String.valueOf(2)});
                                else
                                    localDeletedCount += dao.delete(OnlineResource.class, "resPic=? and resName=? and parentId=?", new String[]{"", "" + model.musicName, String.valueOf(2)});
                                // Local rows never reach the server list, so a batch of only local
                                // models makes no network call.
                                continue;
                            }
                            resIds.add(model.resID);
                            // Builds a comma list: ids 12 and 34 give "12,34," before the trailing
                            // comma is cut.
                            buffer.append(model.resID + ",");
                        }
                        String resIdsText = buffer.toString();
                        if (resIdsText.length() > 0)
                            resIdsText = resIdsText.substring(0, resIdsText.length() - 1);

                        // With no server ids, the result depends only on local deletes:
                        // localDeletedCount == 0 reports failure, anything else reports success.
                        if (resIdsText.length() < 1) {
                            if (localDeletedCount == 0) {
                                m.what = 1;
                                params.resultObj = models;
                                params.resultCode = "0";
                                params.resultMsg = "批量删除失败";
                                if (handler != null)
                                    handler.sendMessage(m);
                            } else {
                                m.what = 0;
                                params.resultObj = models;
                                params.resultCode = "0";
                                params.resultMsg = "批量删除成功";
                                if (handler != null)
                                    handler.sendMessage(m);
                                notifyListenHistoryChangeListener();
                            }
                            // This early return sends the only message for a batch with no server
                            // ids.
                            return;
                        }
                        //服务器批量删除
                        final CmdBatchDeleteMyListenSong req = new CmdBatchDeleteMyListenSong();
                        // The whole comma list goes in one request rather than one request per id.
                        req.request.resIds = resIdsText;
                        // Rows with an id are removed locally only after the server call ends. If
                        // networkError fires, those rows stay and a failure message is sent.
                        final long localDeleted = localDeletedCount;
                        // The DAO, message and params made above are captured here and reused by
                        // whichever callback fires.
                        NetworkManager.getInstance().connector(context, req, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void networkEnd(Object object) {
                                if (PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 17095, new Class[]{Object.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 17095, new Class[]{Object.class}, Void.TYPE);
                                    return;
                                }
                                // Rows are deleted by resId under parentId 2, matching the key
                                // that addPlayModelToListenHistory used for models with a resID.
                                for (Long resId : resIds) {
                                    dao.delete(OnlineResource.class, "resId=? and parentId=?", new String[]{String.valueOf(resId), String.valueOf(2)});
                                }
                                m.what = 0;
                                // resultObj carries the list passed in, so the receiver can tell
                                // which items were asked for; it does not say which rows were
                                // really removed.
                                params.resultObj = models;
                                params.resultCode = "0";
                                params.resultMsg = "批量删除成功";
                                if (handler != null)
                                    handler.sendMessage(m);
                                notifyListenHistoryChangeListener();
                            }

                            @Override
                            public void networkError(Object object, String errorCode, String errorMsg) {
                                // The QuietHandler's own error handling runs first, then the
                                // failure is reported with the server's errorCode as resultCode.
                                super.networkError(object, errorCode, errorMsg);
                                m.what = 1;
                                params.resultObj = models;
                                params.resultCode = errorCode;
                                params.resultMsg = "批量删除失败";
                                if (handler != null)
                                    handler.sendMessage(m);
                                // Local rows removed before the request are already gone, so
                                // listeners are told even though the batch reports failure.
                                if (localDeleted > 0)
                                    notifyListenHistoryChangeListener();
                            }
                        });
                    } else {
                        // Reached only for a null or empty list; the log text does not describe
                        // this case.
                        Log.e(TAG, "deleteOnline method parameter resId<1");
                        m.what = 1;
                        params.resultObj = models;
                        params.resultCode = "0";
                        params.resultMsg = "出错了，稍后再试";
                        if (handler != null)
                            handler.sendMessage(m);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }catch (OutOfMemoryError error){
                    error.printStackTrace();
                    // After an out-of-memory error the thread asks for a garbage collection and
                    // ends without sending a message.
                    System.gc();
                }

            }
        }.start();
    }

    /**
     * Deletes videos from VideoResource on a new thread; unlike deleteBatch it never calls the
     * server.
     */
    public void deleteVideo(final List<VideoEntry> models, final ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{models, handler}, this, changeQuickRedirect, false, 17073, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{models, handler}, this, changeQuickRedirect, false, 17073, new Class[]{List.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        new Thread(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17096, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17096, new Class[0], Void.TYPE);
                    return;
                }
                try{
                    Message m = new Message();
                    ServiceResultMessageParams params = new ServiceResultMessageParams();
                    m.obj = params;
                    if (models != null && models.size() >= 1) {
                        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                        long localDeletedCount = 0;
                        StringBuffer buffer = new StringBuffer();
                        new ArrayList<Long>();
                        for (VideoEntry model : models) {
                            if (model.videoId > 0) {
                                // Each entry with a positive videoId is deleted by that id, and
                                // the returned counts are summed to decide success.
                                localDeletedCount += dao.delete(VideoResource.class, "videoId=?", new String[]{"" + model.videoId});
                                continue;
                            }
                            // Entries with a videoId of 0 or less are only logged and do not count
                            // toward the result.
                            Log.d(TAG, "========>>>> clear video id <=0 :" + model.videoId);
                        }
                        String resIdsText = buffer.toString();
                        if (resIdsText.length() > 0)
                            resIdsText.substring(0, resIdsText.length() - 1);

                        // The buffer is never filled here, so this branch always runs and success
                        // depends on localDeletedCount alone.
                        if (resIdsText.length() < 1) {
                            // If none of the given ids matched a row, failure is reported even
                            // though nothing went wrong in the database.
                            if (localDeletedCount == 0) {
                                m.what = 1;
                                params.resultObj = models;
                                params.resultCode = "0";
                                params.resultMsg = "批量删除失败";
                                if (handler != null)
                                    handler.sendMessage(m);
                            } else {
                                m.what = 0;
                                params.resultObj = models;
                                params.resultCode = "0";
                                params.resultMsg = "批量删除成功";
                                if (handler != null)
                                    handler.sendMessage(m);
                                notifyListenHistoryChangeListener();
                            }
                        }
                    } else {
                        // Reached only for a null or empty list; one failure message is sent.
                        Log.e(TAG, "deleteOnline method parameter resId<1");
                        m.what = 1;
                        params.resultObj = models;
                        params.resultCode = "0";
                        params.resultMsg = "出错了，稍后再试";
                        if (handler != null)
                            handler.sendMessage(m);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }catch (OutOfMemoryError error){
                    error.printStackTrace();
                    System.gc();
                }

            }
        }.start();
    }

    /**
     * Deletes a single play model: a positive resID goes through the server via deleteOnline,
     * anything else is removed locally by its musicUrl. A null model is only logged and the
     * handler hears nothing.
     */
    public void delete(PlayModel model, ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{model, handler}, this, changeQuickRedirect, false, 17074, new Class[]{PlayModel.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{model, handler}, this, changeQuickRedirect, false, 17074, new Class[]{PlayModel.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        if (model == null) {
            Log.e(TAG, "delFavorite model is null!!");
        } else {
            if (model.resID > 0) {
                deleteOnline(model.resID, handler);
            } else {
                deleteLocal(model.musicUrl, handler);
            }
        }
    }

    /**
     * 删除本地播放历史
     */
    public void deleteLocal(String path, ServiceResultHandler handler) {
        // Runs on the caller's thread. Message and params exist only when a handler is given,
        // which is why every send below sits behind a handler check.
        if (PatchProxy.isSupport(new Object[]{path, handler}, this, changeQuickRedirect, false, 17075, new Class[]{String.class, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{path, handler}, this, changeQuickRedirect, false, 17075, new Class[]{String.class, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        Message m = null;
        ServiceResultMessageParams params = null;
        if (handler != null) {
            m = new Message();
            params = new ServiceResultMessageParams();
            m.obj = params;
        }

        // A null path is rejected without touching the database.
        if (path == null) {
            Log.e(TAG, "deleteLocal method parameter resName or musicPath is null");
            if (handler != null) {
                m.what = 1;
                params.resultCode = "0";
                params.resultMsg = "出错了，稍后再试";
                handler.sendMessage(m);
            }
            return;
        }
        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
        // Matches the rows that addPlayModelToListenHistory keyed by file path for local music,
        // limited to parentId 2.
        long l = dao.delete(OnlineResource.class, "resPic=? and parentId=?", new String[]{path, String.valueOf(2)});
        if (l > 0) {
            if (handler != null) {
                m.what = 0;
                // On success resultObj holds the number of rows deleted.
                params.resultObj = l;
                params.resultCode = "0";
                params.resultMsg = "删除成功";
                handler.sendMessage(m);
            }
            // Listeners are told only when at least one row was removed.
            notifyListenHistoryChangeListener();
        } else {
            if (handler != null) {
                m.what = 1;
                params.resultCode = "0";
                params.resultMsg = "删除失败";
                handler.sendMessage(m);
            }
        }

    }

    /**
     * Deletes one history item on the server and, only after a successful reply, locally. An id
     * below 1 fails at once without a request. The message and params are final so that the
     * callbacks below can fill and send them.
     */
    public void deleteOnline(final long resId, final ServiceResultHandler handler) {
        if (PatchProxy.isSupport(new Object[]{new Long(resId), handler}, this, changeQuickRedirect, false, 17076, new Class[]{Long.TYPE, ServiceResultHandler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Long(resId), handler}, this, changeQuickRedirect, false, 17076, new Class[]{Long.TYPE, ServiceResultHandler.class}, Void.TYPE);
            return;
        }
        final Message m = new Message();
        final ServiceResultMessageParams params = new ServiceResultMessageParams();
        m.obj = params;
        // resultObj carries the bad id so that the receiver can tell which item failed.
        if (resId < 1) {
            Log.e(TAG, "deleteOnline method parameter resId<1");
            m.what = 1;
            params.resultObj = resId;
            params.resultCode = "0";
            params.resultMsg = "出错了，稍后再试";
            if (handler != null)
                handler.sendMessage(m);
            return;
        }
        //服务器删除
        final CmdDeleteMyListenSong req = new CmdDeleteMyListenSong();
        req.request.resId = resId;
        // The request runs through NetworkManager; the outcome arrives in exactly one of
        // networkEnd or networkError.
        NetworkManager.getInstance().connector(context, req, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkBegin() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17097, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17097, new Class[0], Void.TYPE);
                    return;
                }
                super.networkBegin();
                // onStart gives the caller a hook to show progress before the reply.
                if (handler != null)
                    handler.onStart();
            }

            @Override
            public void networkEnd(Object object) {
                if (PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 17098, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 17098, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                // The local row goes only after the server confirms, so a network failure leaves
                // the item in the history.
                dao.delete(OnlineResource.class, "resId=? and parentId=?", new String[]{String.valueOf(resId), String.valueOf(2)});
                m.what = 0;
                params.resultObj = resId;
                params.resultCode = "0";
                // The server's resInfo text is shown when present; an empty text falls back to a
                // fixed message.
                params.resultMsg = req.response.resInfo;
                if (TextUtils.isEmpty(params.resultMsg))
                    params.resultMsg = "删除成功";
                if (handler != null)
                    handler.sendMessage(m);
                notifyListenHistoryChangeListener();
            }

            @Override
            public void networkError(Object object, String errorCode, String errorMsg) {
                if (PatchProxy.isSupport(new Object[]{object, errorCode, errorMsg}, this, changeQuickRedirect, false, 17099, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{object, errorCode, errorMsg}, this, changeQuickRedirect, false, 17099, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                // The base error handling runs first; resultCode then carries the server error
                // code, and no local row is touched.
                super.networkError(object, errorCode, errorMsg);
                m.what = 1;
                params.resultObj = resId;
                params.resultCode = errorCode;
                params.resultMsg = req.response.resInfo;
                if (TextUtils.isEmpty(params.resultMsg))
                    params.resultMsg = "出错啦,请重试.";
                if (handler != null)
                    handler.sendMessage(m);
            }
        });
    }

    /**
     * Deletes on a new thread every history row of one resType under parentId 2, then notifies
     * listeners; no handler is involved and errors are only printed.
     */
    public void deleteO2History(final int type) {
        if (PatchProxy.isSupport(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 17077, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 17077, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        new Thread(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17100, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17100, new Class[0], Void.TYPE);
                    return;
                }
                try{
                    DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                    // All rows of the given resType within this history (parentId 2) are deleted.
                    dao.delete(OnlineResource.class,"parentId=? and resType=?",new String[]{String.valueOf(2),String.valueOf(type)});
                    notifyListenHistoryChangeListener();
                }catch(Exception exc){
                    exc.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Rebuilds PlayModels from OnlineResource history on a new thread and posts them under
     * HISTORY_GET_MODEL. Rows that cannot be rebuilt are deleted while reading.
     */
    public void getAllListenHistory2PlayModel(final Handler handler) {
        if (PatchProxy.isSupport(new Object[]{handler}, this, changeQuickRedirect, false, 17078, new Class[]{Handler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{handler}, this, changeQuickRedirect, false, 17078, new Class[]{Handler.class}, Void.TYPE);
            return;
        }
        new Thread(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17087, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17087, new Class[0], Void.TYPE);
                    return;
                }
                try{
                    List<PlayModel> video=new ArrayList<PlayModel>();
                    DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                    // Takes every type except 82, newest first; getListenHistory2PlayModelByType
                    // reads a single type.
                    List<OnlineResource> resourceList = dao.queryToModel(OnlineResource.class, true,"parentId=? and resType!=?", new String[]{String.valueOf(2),String.valueOf(82)}, "saveDate desc");
                    if (resourceList!=null&&resourceList.size()>0) {
                        for (OnlineResource onlineResource : resourceList) {
                            try{
                                PlayModel entry=new PlayModel();
                                PlayModel playModel=null;
                                // A row without resJson has nothing to rebuild from and is deleted
                                // in the else branch below.
                                if(onlineResource.resJson!=null){
                                    JSONObject videoJSONObject=new JSONObject(onlineResource.resJson);
                                    // formJson returns the model used from here on; the PlayModel
                                    // made above only supplies the call.
                                    playModel=entry.formJson(videoJSONObject);

                                    // A row whose model has neither name nor singer is retried as
                                    // a ResBase. Only a Ring is converted; any other shape, or a
                                    // resType of 0, deletes the row. In the Ring case the
                                    // converted model is still added, and in the delete cases
                                    // the row is skipped.
                                    if(playModel.musicName==null&&playModel.songerName==null){

                                        int type = JSONUtil.getInt(videoJSONObject,"resType",0);
                                        if (type != 0) {
                                            ResBase resBase = ResBase.getResFromJSON(videoJSONObject);
                                            if (resBase != null && resBase instanceof Ring) {
                                                playModel = DataConverter.RingToPlayModule((Ring) resBase, 0, false);
                                            } else {
                                                dao.delete(OnlineResource.class, "resName=? and resId=? and resDesc=? and parentId=?",
                                                        new String[]{""+onlineResource.resName,""+onlineResource.resId,""+onlineResource.resDesc,"2"});
                                                continue;
                                            }
                                        } else {
                                            dao.delete(OnlineResource.class, "resName=? and resId=? and resDesc=? and parentId=?",
                                                    new String[]{""+onlineResource.resName,""+onlineResource.resId,""+onlineResource.resDesc,"2"});
                                            continue;
                                        }
                                    }

                                    // The size check comes before the add, so at most 61 models
                                    // are posted and later rows are left unchecked.
                                    if(video.size()>60){
                                        break;
                                    }
                                    video.add(playModel);
                                }else{
                                    dao.delete(OnlineResource.class, "resName=? and resId=? and resDesc=? and parentId=?",
                                            new String[]{""+onlineResource.resName,""+onlineResource.resId,""+onlineResource.resDesc,"2"});
                                }
                            }catch (JSONException exp){
                                // A row with unreadable JSON is skipped but not deleted.
                                exp.printStackTrace();
                            }
                        }
                    }
                    if(handler!=null){
                        // The list is posted even when empty.
                        Message m = handler.obtainMessage(HISTORY_GET_MODEL, video);
                        m.sendToTarget();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }catch (OutOfMemoryError error){
                    error.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Same rebuild and cleanup as getAllListenHistory2PlayModel, limited to rows whose resType
     * equals the type argument.
     */
    public void getListenHistory2PlayModelByType(final Handler handler, final int type) {
        if (PatchProxy.isSupport(new Object[]{handler, new Integer(type)}, this, changeQuickRedirect, false, 17079, new Class[]{Handler.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{handler, new Integer(type)}, this, changeQuickRedirect, false, 17079, new Class[]{Handler.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        new Thread(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17088, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17088, new Class[0], Void.TYPE);
                    return;
                }
                try{
                    List<PlayModel> video=new ArrayList<PlayModel>();
                    DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                    // This query uses the method's type argument; the type declared in the block
                    // below is a different variable.
                    List<OnlineResource> resourceList = dao.queryToModel(OnlineResource.class, true, "parentId=? and resType=?", new String[]{String.valueOf(2), String.valueOf(type)}, "saveDate desc");
                    if (resourceList!=null&&resourceList.size()>0) {
                        for (OnlineResource onlineResource : resourceList) {
                            try{
                                PlayModel entry=new PlayModel();
                                PlayModel playModel=null;
                                if(onlineResource.resJson!=null){

                                    JSONObject videoJSONObject=new JSONObject(onlineResource.resJson);
                                    playModel=entry.formJson(videoJSONObject);

                                    if(playModel.musicName==null&&playModel.songerName==null){

                                        // This local type holds the resType read from the row's
                                        // JSON and hides the method argument only inside this
                                        // block.
                                        int type = JSONUtil.getInt(videoJSONObject,"resType",0);
                                        if (type != 0) {
                                            ResBase resBase = ResBase.getResFromJSON(videoJSONObject);
                                            if (resBase != null && resBase instanceof Ring) {
                                                playModel = DataConverter.RingToPlayModule((Ring) resBase, 0, false);
                                            } else {
                                                dao.delete(OnlineResource.class, "resName=? and resId=? and resDesc=? and parentId=?",
                                                        new String[]{""+onlineResource.resName,""+onlineResource.resId,""+onlineResource.resDesc,"2"});
                                                continue;
                                            }
                                        } else {
                                            dao.delete(OnlineResource.class, "resName=? and resId=? and resDesc=? and parentId=?",
                                                    new String[]{""+onlineResource.resName,""+onlineResource.resId,""+onlineResource.resDesc,"2"});
                                            continue;
                                        }
                                    }

                                    // Same cap as the untyped reader: at most 61 models are
                                    // posted.
                                    if(video.size()>60){
                                        break;
                                    }
                                    video.add(playModel);
                                }else{
                                    dao.delete(OnlineResource.class, "resName=? and resId=? and resDesc=? and parentId=?",
                                            new String[]{""+onlineResource.resName,""+onlineResource.resId,""+onlineResource.resDesc,"2"});
                                }
                            }catch (JSONException exp){
                                exp.printStackTrace();
                            }
                        }
                    }
                    if(handler!=null){
                        Message m = handler.obtainMessage(HISTORY_GET_MODEL, video);
                        m.sendToTarget();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }catch (OutOfMemoryError error){
                    error.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Runs on the caller's thread, so it blocks on the database; it returns only the Ring objects
     * from resType 5 rows, newest first.
     */
    public List<Ring> getAllListenHistory() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17080, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 17080, new Class[0], List.class);
        }
        List<Ring> list = new ArrayList<Ring>();
        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
        List<OnlineResource> resourceList = dao.queryToModel(OnlineResource.class, true, "parentId=?", new String[]{String.valueOf(2)}, "saveDate desc");
        if (resourceList!=null&&resourceList.size()>0) {
            for (OnlineResource onlineResource : resourceList) {

                if(onlineResource.resType==5){
                    // The cast relies on resType 5 rows holding a Ring; rows whose object comes
                    // back null are skipped.
                    Ring ring=(Ring) onlineResource.getResourceObject();
                    if(ring!=null){
                        list.add(ring);
                    }
                }

            }
        }
        return list;
    }

    /**
     * Counts history across every store on a new thread and posts the total in arg1 under
     * HISTORY_COUNT.
     */
    public void getListenHistoryCount(final Handler handler) {
        if (PatchProxy.isSupport(new Object[]{handler}, this, changeQuickRedirect, false, 17081, new Class[]{Handler.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{handler}, this, changeQuickRedirect, false, 17081, new Class[]{Handler.class}, Void.TYPE);
            return;
        }
        new Thread(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17089, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17089, new Class[0], Void.TYPE);
                    return;
                }
                try{
                    DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
                    // Every OnlineResource row under parentId 2 counts, with no cap and whatever
                    // its type.
                    int historyCount = dao.queryCount(OnlineResource.class, true, "parentId=?", new String[]{String.valueOf(2)}, null);
                    int videoCount = 0;
                    if(!AppUtil.isIMusicApp(context))//仅非iMusic应用统计视频
                    	videoCount = dao.queryCount(VideoResource.class, true, null, null, null);
                    
                    Log.d("videocount","videocount"+videoCount);
                    // The RadioManager lists are fetched in full just to read their sizes.
                    ArrayList<PlayModel> xiMaList = RadioManager.getInstance(context).getXIMALAYAHistory(null);
                    List<RadioInfo> fmList = RadioManager.getInstance(context).getMyRadioFavList(false);
                    if(xiMaList!=null&&xiMaList.size()>0){
                        // Each extra source adds at most 50. With 40 rows, 70 entries here, 10 FM
                        // entries and no videos, the total is 40 + 50 + 10 = 100.
                        historyCount+=xiMaList.size()>50?50:xiMaList.size();
                    }
                    if(fmList!=null&&fmList.size()>0){
                        historyCount+=fmList.size()>50?50:fmList.size();
                    }

                    // The video count is also capped at 50 and stays 0 whenever the counting
                    // branch above is skipped.
                    historyCount+=videoCount>50?50:videoCount;
                    if(handler!=null){
                        // Passed as arg1 with arg2 0 and no obj, so the receiver reads msg.arg1.
                        Message m = handler.obtainMessage(HISTORY_COUNT, historyCount,0);
                        m.sendToTarget();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }catch (OutOfMemoryError error){
                    error.printStackTrace();
                }

            }
        }.start();
    }

	/**
	 * 把歌曲添加到数据库
     *
     */
    public long addData2DB(List<ResBase> resList) {
        // Inserts a list of resources as history rows on the caller's thread and returns what
        // insertList returns; a null list returns -1.
        if (PatchProxy.isSupport(new Object[]{resList}, this, changeQuickRedirect, false, 17082, new Class[]{List.class}, Long.TYPE)) {
            return ((Long) PatchProxy.accessDispatch(new Object[]{resList}, this, changeQuickRedirect, false, 17082, new Class[]{List.class}, Long.TYPE)).longValue();
        }
        if (resList == null) {
            Log.e("ListenHistoryService", "addData2DB resList is NULL");
            // Listeners are notified even on the null-list path, although nothing changed.
            notifyListenHistoryChangeListener();
            return -1;
        }
        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
        List<OnlineResource> list = new ArrayList<OnlineResource>();
        for (ResBase resBase : resList) {
            // Each resource is wrapped and prepared with beforeSave, then tagged with parentId 2
            // so that the history readers and the count pick it up.
            OnlineResource or = OnlineResource.getInstance(resBase);
            or.beforeSave();
            or.parentId = (long) 2;
            list.add(or);
        }
        // One insertList call for the whole list; unlike the add methods there is no upsert and no
        // trim, so repeated resources can add duplicate rows.
        long l = dao.insertList(list);
        notifyListenHistoryChangeListener();
        return l;
    }

    /**
     * Static, so listeners stay registered when getInstance replaces the instance. Weak references
     * let a listener be collected without being removed; its reference then stays in the list
     * holding null.
     */
    private static List<WeakReference<OnListenHistoryChangeListener>> listeners = new ArrayList<WeakReference<OnListenHistoryChangeListener>>();

    /**
     * Adds a listener unless the same object is already held; identity, not equals, decides.
     */
    public void setOnListenHistoryChangeListener(OnListenHistoryChangeListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 17083, new Class[]{OnListenHistoryChangeListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, changeQuickRedirect, false, 17083, new Class[]{OnListenHistoryChangeListener.class}, Void.TYPE);
            return;
        }
        // All three listener methods lock this list, so add, remove and notify do not interleave
        // from different threads.
        synchronized(listeners){
            boolean find = false;
            for(WeakReference<OnListenHistoryChangeListener> ref : listeners){
                if(ref.get() != null && ref.get() == listener){
                    find = true;
                    break;
                }
            }
            if(!find){
                // A null listener is not rejected; it is wrapped and stored like any other, and
                // later skipped in notification.
                listeners.add(new WeakReference(listener));
            }
        }
    }

    /**
     * Called from whichever thread made the change, often a worker thread, so change()
     * implementations cannot assume the main thread.
     */
    public void notifyListenHistoryChangeListener(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 17084, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 17084, new Class[0], Void.TYPE);
            return;
        }
        synchronized(listeners){
            // Iterating a copy lets a listener add or remove listeners from inside change()
            // without disturbing this loop, since the lock is reentrant.
            for(WeakReference<OnListenHistoryChangeListener> ref : new ArrayList<WeakReference<OnListenHistoryChangeListener>>(listeners)){
                OnListenHistoryChangeListener listener = ref.get();
                if(listener != null){
                    listener.change();
                }
            }
        }
    }

    /**
     * Removes the first reference that points to this listener; references already cleared are not
     * pruned.
     */
    public void removeListenHistoryChangeListener(OnListenHistoryChangeListener listener){
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 17085, new Class[]{OnListenHistoryChangeListener.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener}, this, changeQuickRedirect, false, 17085, new Class[]{OnListenHistoryChangeListener.class}, Void.TYPE);
            return;
        }
        synchronized(listeners){
            for(WeakReference<OnListenHistoryChangeListener> ref : listeners){
                if(ref.get() != null && ref.get() == listener){
                    // Breaking right after remove stops the for-each before it touches the
                    // modified list again.
                    listeners.remove(ref);
                    break;
                }
            }
        }
    }
    /**
     * Implemented by callers that want to refresh when any history store changes; change() carries
     * no detail of what changed.
     */
    public interface OnListenHistoryChangeListener{
        void change();
    }
}
