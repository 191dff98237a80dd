/*
 * Process-wide singleton that runs UploadTask jobs on a fixed pool of 30 threads, which all share
 * one OkHttpClient. Each task and its Future are kept by task id. MusicUpLoadTask records are
 * stored through DefaultDAO so an unfinished upload can be found again. getUncompleteTask reads
 * the first stored record and, when online and the file exists, asks the server how many bytes
 * already arrived, then posts the result to a Handler as what=1 (record attached) or what=0.
 * startUpLoad checks connectivity and that nothing is uploading, records the task, then submits
 * it. getInstance must be called first, because it sets the context used by the database and
 * network calls.
 */
package com.telmerex.imusic.controller.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.MusicUpLoadTask;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.CmdGetUploadedfilesizeContinuelyTransfer;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.util.MD5Util;
import com.telmerex.net.util.NetworkUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class UploadVideoManager {

    /**
     * This is static and overwritten by every getInstance call. DAO and network methods read it,
     * so they need getInstance to have run first.
     */
    private static Context appContext;
    /**
     * Read once, in the constructor, to size the thread pool.
     */
    private int threadCount = 30;

    private ExecutorService executor;
    private OkHttpClient okHttpClient;
    /**
     * Keyed by UploadTask.getId(), just like tasks. Both are plain HashMaps with no locking.
     */
    private Map<String, Future> futures;
    private Map<String, UploadTask> tasks;
	/**
	 * Listeners are held weakly, so registering one does not keep it alive. A reference whose
	 * listener has been collected stays in the list.
	 */
	private List<WeakReference<UploadTaskListener>> taskListeners = new ArrayList<WeakReference<UploadTaskListener>>();

    public static final String mMeidaTyep  ="video/mp4";
    public static final int mMusicResType = 84;
    static UploadVideoManager instance;

    public UploadVideoManager() {
        initHttpClient();
        executor = Executors.newFixedThreadPool(threadCount);
        futures = new HashMap<>();
        tasks = new HashMap<>();
    }

    private synchronized static void createInstance() {
        if (instance == null) {
            instance = new UploadVideoManager();
        }
    }

    /**
     * Prefers the application context and falls back to the given context when that is null. The
     * null check here is unlocked; createInstance re-checks under the class lock, so at most one
     * instance is built.
     */
    public final static UploadVideoManager getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            appContext = applicationContext;
        } else {
            appContext = context;
        }
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(50, TimeUnit.SECONDS);
        builder.writeTimeout(50, TimeUnit.SECONDS);
        okHttpClient = builder.build();
    }

    public OkHttpClient getOkHttpClient(){
        return okHttpClient;
    }

    /**
     * Cancels queued and running calls on the shared client's dispatcher. Task statuses and
     * executor futures are left untouched.
     */
    public void cancelAll() {
        //全部取消
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }

    public void addUploadTaskListenerListeners(UploadTaskListener listener) {
        taskListeners.add(new WeakReference<UploadTaskListener>(listener));
    }
    
    /**
     * Returns the live list itself, not a copy.
     */
    public List<WeakReference<UploadTaskListener>> getUploadTaskListenerListener(){
    	return taskListeners;
    }
    
    /**
     * Only status 2 counts as running. A task that addUploadTask has just set to 1 does not count
     * until something moves it to 2.
     */
    public boolean isTaskRunning(){
    	boolean isTaskRunning = false;
    	if(tasks!=null&&tasks.size()>0){
    		Iterator<String> iterator = tasks.keySet().iterator();
    		while(iterator.hasNext()){
    			String key = iterator.next();
    			if(isTaskUploading(tasks.get(key))){
    				isTaskRunning = true;
    				break;
    			}
    		}
    	}
    	return isTaskRunning;
    }
    
    public void removeUploadTaskListenerListeners(UploadTaskListener listener) {
        if (taskListeners != null && listener != null) {
            // The break after remove is required. Carrying on with the for-each after changing the
            // list would throw ConcurrentModificationException.
            synchronized (taskListeners) {
                for (WeakReference<UploadTaskListener> listenerRef: taskListeners) {
                    // Matches by equals. References whose listener was already collected are
                    // skipped.
                    if (listenerRef.get() != null && listenerRef.get().equals(listener)) {
                        taskListeners.remove(listenerRef);
                        break;
                    }
                }
            }
        }
    }

    public void recordTaskToDB(MusicUpLoadTask task) {
        try {
            DefaultDAO dao = new DefaultDAO(appContext);
            // An upsert keyed on resId, so there is one stored row per resId.
            dao.insertOrUpdate(task, null, "resId=?", new String[]{task.resId});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteTaskFromDB(MusicUpLoadTask task) {
        try {
            DefaultDAO dao = new DefaultDAO(appContext);
            dao.delete(MusicUpLoadTask.class, "resId=?",
                    new String[]{String.valueOf(task.resId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause(){
    	
    }

    public void getUncompleteTask(final Handler handler) {
        // Offline, the first stored record is posted as what=1 with its saved progress and no
        // server check.
        if (!NetworkUtil.isNetworkConnectivity(appContext)) {
            final DefaultDAO dao = new DefaultDAO(appContext);
            final List<MusicUpLoadTask> list = dao.queryToModel(MusicUpLoadTask.class, true, null, null, null);
            logMessage("task:" + list.size());
            if (list != null && list.size() > 0) {
                Message msg = new Message();
                msg.obj = list.get(0);
                msg.what = 1;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        } else {
            final DefaultDAO dao = new DefaultDAO(appContext);
            final List<MusicUpLoadTask> list = dao.queryToModel(MusicUpLoadTask.class, true, null, null, null);
            logMessage("task:" + list.size());
            if (list != null && list.size() > 0) {
                // Only the first stored record is considered; any others are ignored here.
                MusicUpLoadTask task = list.get(0);
                if (!TextUtils.isEmpty(task.filePath)) {
                    final File file = new File(task.filePath);
                    if (file.exists()) {
                        CmdGetUploadedfilesizeContinuelyTransfer cmdGetUploadedfilesize = new CmdGetUploadedfilesizeContinuelyTransfer();
                        cmdGetUploadedfilesize.request.resType = mMusicResType;
                        // The server-side name is the int "sid" config value (default 0) followed
                        // by the stored file name.
                        cmdGetUploadedfilesize.request.originalFileName = NetConfig.getIntConfig("sid", 0) + task.fileName;
                        cmdGetUploadedfilesize.request.fileMD = MD5Util.getFileMD5String(file);
                        // A resId that is not numeric throws NumberFormatException out of this
                        // method, and no message is posted.
                        cmdGetUploadedfilesize.request.productId = Long.parseLong(task.resId);
                        cmdGetUploadedfilesize.request.medieType = mMeidaTyep;
                        // The reply arrives in these callbacks. A command of the expected type
                        // posts what=1 with progress. A different type, an exception, or
                        // networkError posts what=0.
                        NetworkManager.getInstance().connector(appContext, cmdGetUploadedfilesize, new QuietHandler(appContext) {
                            @Override
                            public void networkEnd(Object cmd) {
                                try {
                                    if (cmd instanceof CmdGetUploadedfilesizeContinuelyTransfer) {
                                        CmdGetUploadedfilesizeContinuelyTransfer command = (CmdGetUploadedfilesizeContinuelyTransfer) cmd;
                                        // For example, 5,242,880 bytes uploaded of a
                                        // 10,485,760-byte file gives a progress of 50.0.
                                        logMessage(command.response.uploadedFileSize + "");
                                        // Percent of the file already uploaded (0..100), as the
                                        // task's saved progress is.
                                        double progress = command.response.uploadedFileSize * 100.0 / file.length();
                                        Message msg = new Message();
                                        // This changes only the in-memory record that is posted;
                                        // the database row keeps its old progress.
                                        list.get(0).progress = progress;
                                        msg.obj = list.get(0);
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Message msg = new Message();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void networkError(Object cmd, String code, String msg) {
                                try {
                                    Message msgg = new Message();
                                    msgg.what = 0;
                                    handler.sendMessage(msgg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Message msg = new Message();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

        }

    }

    public void startUpLoad(MusicUpLoadTask task) {
        // Offline, this only shows a toast. If an upload is already running, the request is only
        // logged and dropped.
        if (!NetworkUtil.isNetworkConnectivity(appContext)) {
            AppUtils.showToast(appContext, "请检查网络连接");
        } else {
        	if(isTaskRunning()){
        		logMessage("有任务正在上传数据...");
        	}else{
        		// The record is stored before submitting, so getUncompleteTask can still find it
        		// if the upload stops partway.
        		recordTaskToDB(task);
        		addUploadTask(new UploadTask.Builder().setMusicUpLoadTask(task).build());
        	}
        }
    }


    public void addUploadTask(UploadTask task) {
        // A task already at status 2 is not resubmitted. Any other task with the same id is
        // resubmitted and replaces the earlier map entries.
        if (task != null && !isTaskUploading(task)) {
            task.setClient(okHttpClient);
            // Status 1 marks the task as queued. Status 2, the value isTaskUploading looks for, is
            // not set here.
            task.setUploadStatus(1);
            tasks.put(task.getId(), task);
            Future future = executor.submit(task);
            futures.put(task.getId(), future);
        }
    }

    /**
     * A null task counts as not uploading.
     */
    private boolean isTaskUploading(UploadTask task) {
        if (task != null) {
            if (task.getUploadStatus() == 2) {
                return true;
            }
        }
        return false;
    }


    public UploadTask getUploadTask(String taskId) {
        UploadTask task = null;
        if (tasks != null) {
            task = tasks.get(taskId);
        }
        return task;
    }

    public boolean isTaskUploadingById(String taskId) {
        if (tasks != null) {
            // An unknown id gives a null task, so the result is false.
            return isTaskUploading(tasks.get(taskId));
        }
        return false;
    }
    
    private void logMessage(String logMessage){
    	Log.d("UploadManager", "UploadManager >>>> "+logMessage);
    }
}
