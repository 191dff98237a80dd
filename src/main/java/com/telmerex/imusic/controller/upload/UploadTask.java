/*
 * Uploads one video file to the server in 512 KB chunks, then asks the server to combine them.
 * run() splits the file, signs each chunk and enqueues one POST per chunk without waiting. OkHttp
 * callbacks feed each outcome into handleChunkResponse or handleChunkFailure, which share the
 * chunk counters and the etag map under the task's monitor. When the last chunk succeeds,
 * combineChunks checks that every etag is present and sends a CmdCombineFile request. Status
 * changes go through notifyCallback, which saves or deletes the task's database row and posts the
 * status to a main-thread handler that calls the shared listeners.
 */
package com.telmerex.imusic.controller.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.MusicUpLoadTask;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.CmdCombineFile;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.MD5Util;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.crypt.utils.AppSignature;
import com.fenberen.crypt.utils.Native;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * An instance is made only through Builder, whose MusicUpLoadTask record supplies the file, ids
 * and saved status. run() reads and hashes file data before enqueuing each request, while chunk
 * results arrive later on OkHttp threads.
 */
public class UploadTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    // 视频的资源类型
    public static final int mMusicResType = 84;
    /**
     * Same value as the mediaType header sent with each chunk and the mediaType field of the
     * combine request.
     */
    public static final String mMeidaTyep = "video/mp4";
    private static String randomAccessMode = "rwd";
    // chunkSize
    private final int chunkSize = 512 * 1024;
    /**
     * The constructor replaces this with UploadVideoManager's shared list, so every task notifies
     * the same listeners. The handler walks and prunes it only while holding the list's lock.
     */
    private List<WeakReference<UploadTaskListener>> listeners = new ArrayList<WeakReference<UploadTaskListener>>();
    // 上传地址
    private final String uploadUrl = NetConfig.getStringConfig("httpUrl", "") + "/appsplitfileupload";
    /**
     * Status 9 is also used, when the server rejects the combine step. The constructor starts this
     * from the saved record, not from 1.
     */
    private int uploadStatus = 1; // 上传状态：2上传中 4失败 5完成，为6时停止分片上传

    private Builder builder;

    private String resId;
    private String fileName;
    private String filePath;
    private String songName="";
    private String title;
    private String picUrl;
    private String fileMd5 = "";// 资源文件原始md5;
    private String uploadId;
    private String encryptedStr;// 加密验证字符串
    /**
     * Set by run() from the file length; it is 0 until then.
     */
    private int totalChunks;// 文件分片数
    /**
     * Counts chunks whose reply had resCode 0, including replies replayed from the cache.
     */
    private int uploadedChunks = 0; // 成功上传的分片个数
    private List<Integer> failedChunks = new ArrayList<Integer>();
    /** key:分片序号，value: seq_etag */
    private Map<Integer, String> etagMap = new HashMap<Integer, String>();
    private int activeChunks = 0;
    /**
     * Counts chunks whose outcome is settled, success or failure. handleChunkFailure compares it
     * with totalChunks.
     */
    private int finishedChunks = 0;
    /**
     * Taken from UploadVideoManager; setClient can replace it.
     */
    private OkHttpClient httpClient;
    private int errorCode;
    /**
     * Bound to the main looper, so every listener call runs on the UI thread, whichever thread
     * sent the status. Each branch calls the live listeners and collects references whose listener
     * has been garbage-collected. It removes those only after the loop, because removing entries
     * inside the for-each would throw ConcurrentModificationException.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[] { msg }, this, changeQuickRedirect, false, 13287, new Class[] { Message.class }, Void.TYPE).isSupported) {
                return;
            }
            // Status 2 maps to onUploading, 4 and 9 map to onError, and 5 maps to onUploadSuccess.
            // Any other value, such as 6, reaches no listener.
            switch (msg.what) {
                case 2: {
                    synchronized (UploadTask.this.listeners) {
                        final List<WeakReference<UploadTaskListener>> list = new ArrayList<WeakReference<UploadTaskListener>>();
                        for (final WeakReference<UploadTaskListener> ref : UploadTask.this.listeners) {
                            final UploadTaskListener listener = ref.get();
                            if (listener != null) {
                                listener.onUploading(UploadTask.this, UploadTask.this.getProgressPercent());
                            }
                            else {
                                list.add(ref);
                            }
                        }
                        if (list.size() > 0) {
                            UploadTask.this.listeners.removeAll(list);
                        }
                        break;
                    }
                }
                // Status 9 comes from a rejected combine and 4 from every other failure; both
                // report the current percentage.
                case 9:
                case 4: {
                    synchronized (UploadTask.this.listeners) {
                        final List<WeakReference<UploadTaskListener>> list = new ArrayList<WeakReference<UploadTaskListener>>();
                        for (final WeakReference<UploadTaskListener> ref : UploadTask.this.listeners) {
                            final UploadTaskListener listener = ref.get();
                            if (listener != null) {
                                listener.onError(UploadTask.this, UploadTask.this.errorCode, UploadTask.this.getProgressPercent());
                            }
                            else {
                                list.add(ref);
                            }
                        }
                        if (list.size() > 0) {
                            UploadTask.this.listeners.removeAll(list);
                        }
                        break;
                    }
                }
                case 5: {
                    synchronized (UploadTask.this.listeners) {
                        final List<WeakReference<UploadTaskListener>> list = new ArrayList<WeakReference<UploadTaskListener>>();
                        for (final WeakReference<UploadTaskListener> ref : UploadTask.this.listeners) {
                            final UploadTaskListener listener = ref.get();
                            if (listener != null) {
                                listener.onUploadSuccess(UploadTask.this, UploadTask.this.resId);
                            }
                            else {
                                list.add(ref);
                            }
                        }
                        if (list.size() > 0) {
                            UploadTask.this.listeners.removeAll(list);
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * builder.task must be set, since every field is copied from it; a Builder without
     * setMusicUpLoadTask throws NullPointerException here. uploadId, fileMd5 and encryptedStr come
     * from the record rather than being computed.
     */
    private UploadTask(final Builder builder) {
        this.builder = builder;
        this.httpClient = UploadVideoManager.getInstance(ImusicApplication.getInstence()).getOkHttpClient();
        this.resId = this.builder.task.resId;
        this.fileName = this.builder.task.fileName;
        this.filePath = this.builder.task.filePath;
        this.uploadStatus = this.builder.task.statues;
        this.fileMd5 = this.builder.task.md5;
        this.uploadId = this.builder.task.uploadId;
        this.title = builder.task.title;
        this.picUrl = builder.task.picUrl;
        this.songName = builder.task.songName;
        this.encryptedStr = builder.task.encryptedStr;
        listeners = UploadVideoManager.getInstance(ImusicApplication.getInstence()).getUploadTaskListenerListener();
    }

    /**
     * Counts one more settled chunk and decides whether the task has failed. Before the last chunk
     * settles, any failure sets status 4 at once. When the last one settles, status 4 is set only
     * if fewer than totalChunks succeeded. Example with 3 chunks: a failure as the second settled
     * chunk marks the task failed immediately; notifyCallback then saves the record and the
     * handler calls onError. The method is synchronized so callback threads update the counters
     * one at a time.
     */
    private synchronized void handleChunkFailure() {
        if (PatchProxy.proxy(new Object[0], this, UploadTask.changeQuickRedirect, false, 13271, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ++this.finishedChunks;
        if (this.finishedChunks == this.totalChunks) {
            if (this.uploadedChunks != this.totalChunks) {
                this.uploadStatus = 4;
                this.notifyCallback(true);
            }
        }
        else {
            this.uploadStatus = 4;
            this.notifyCallback(true);
        }
    }

    /**
     * Handles one chunk's reply, where seq is the 0-based chunk number. A chunk succeeds only if
     * the HTTP call succeeded, the body is non-empty and resCode is "0"; otherwise seq is added to
     * failedChunks and handleChunkFailure runs. A JSON parse error propagates, and both callers
     * then call handleChunkFailure.
     */
    private synchronized void handleChunkResponse(final String json, final boolean success, final int seq, final boolean saveToCache) throws Exception {
        if (PatchProxy.proxy(new Object[] { json, new Byte((byte)(success ? 1 : 0)), new Integer(seq), new Byte((byte)(saveToCache ? 1 : 0)) }, this, UploadTask.changeQuickRedirect, false, 13272, new Class[] { String.class, Boolean.TYPE, Integer.TYPE, Boolean.TYPE }, Void.TYPE).isSupported) {
            return;
        }
        if (success) {
            this.log("js:" + json);
            if (!TextUtils.isEmpty(json)) {
                this.log("js:" + json);
                final JSONObject jsonObject = new JSONObject(json);
                final String resCode = JSONUtil.getString(jsonObject, "resCode", "");
                final String etag = JSONUtil.getString(jsonObject, "etag", "");
                final String seqEtag = JSONUtil.getString(jsonObject, "seq", "") + "_" + etag;
                // Stored before resCode is checked, keyed by the 0-based seq. The value joins the
                // seq the server returned and its etag with an underscore, e.g. seq 3 and etag
                // ab12 give "3_ab12".
                this.etagMap.put(seq, seqEtag);
                this.log("resCode" + resCode + "etag" + seqEtag);
                if (resCode.equals("0")) {
                    ++this.uploadedChunks;
                    // The reply that completes the count starts the combine step while still
                    // holding the lock, before finishedChunks is incremented.
                    if (this.uploadedChunks == this.totalChunks) {
                        this.combineChunks();
                    }
                    else {
                        this.failedChunks.add(seq);
                    }
                    ++this.finishedChunks;
                    // While chunks upload, the status is 2, so this sends listeners the new
                    // percentage through onUploading.
                    this.handler.sendEmptyMessage(this.uploadStatus);
                    // Only replies that came over the network are cached, and only those with
                    // resCode 0. Replayed cache entries pass false, so they are not written again.
                    if (saveToCache) {
                        UploadVideoCache.put(this, seq, json);
                    }
                }
                else {
                    this.failedChunks.add(seq);
                    this.handleChunkFailure();
                }
            }
            else {
                this.failedChunks.add(seq);
                this.handleChunkFailure();
            }
        }
        else {
            this.log("js:" + json);
            this.failedChunks.add(seq);
            this.handleChunkFailure();
        }
    }

    /**
     * The file checks and the chunk loop run on the calling thread, but each upload is enqueued
     * asynchronously. run() can therefore return before any chunk settles, and all later progress
     * comes from OkHttp callbacks. An exception thrown in the loop marks the whole task failed.
     */
    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, UploadTask.changeQuickRedirect, false, 13273, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (TextUtils.isEmpty(this.uploadUrl)) {
                this.log("上传地址错误");
                this.uploadStatus = 4;
                this.notifyCallback(true);
            }
            else {
                if (!TextUtils.isEmpty(this.filePath)) {
                    //文件
                    final File file = new File(this.filePath);
                    // The file's length gives totalChunks by ceiling division by 524,288. Example:
                    // a 1,300,000-byte file has 2 full chunks and a 251,424-byte remainder, so
                    // totalChunks is 3. An empty file gives 0, so no chunk is sent and no listener
                    // is called.
                    if (file.exists()) {
                        //求出总分片数
                        if (file.length() % this.chunkSize == 0L) {
                            this.totalChunks = (int)(file.length() / this.chunkSize);
                        }
                        else {
                            this.totalChunks = (int)(file.length() / this.chunkSize) + 1;
                        }
                        this.log("一共分流：" + this.totalChunks);
                        //循环一片一片上传
                        for (int i = 1; i <= this.totalChunks && this.uploadStatus != 6; ++i) {
                            //取某个序列和大小截取文件
                            final byte[] block = FileUtils.getBlock((long) (i - 1) * this.chunkSize, file, this.chunkSize);
                            // Set to 2 on every pass. The loop checks for 6 before each chunk, so
                            // setUploadStatus(6) stops chunks not yet started, while requests
                            // already enqueued still complete.
                            this.uploadStatus = 2;
                            //取段的MD5
                            final String blockMd5 = MD5Util.getMD5String(block);
                            // seq is 0-based for the cache and the etag map, while the seq header
                            // sends the 1-based i. Chunk 1 is read from offset 0 and chunk 3 from
                            // offset 1,048,576.
                            final int seq = i - 1;
                            //实例化body
                            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), block);
                            //实例化请求
                            final Request.Builder tag = new Request.Builder().url(this.uploadUrl);
                            //Content-Length,the length of the content in octets(8-bit bytes)
                            tag.addHeader("Content-length", "" + block.length);
                            tag.addHeader("startPos", "0");
                            tag.addHeader("uploadId", this.uploadId);
                            tag.addHeader("seq", i + "");
                            // The name sent is the sid config value followed by fileName, e.g. sid
                            // 7 and clip.mp4 give "7clip.mp4"; combineChunks sends the same name.
                            tag.addHeader("originalFileName", NetConfig.getIntConfig("sid", 0) + this.fileName);
                            tag.addHeader("splitFileMD", blockMd5);
                            tag.addHeader("fileMD", this.fileMd5);
                            tag.addHeader("mediaType", "video/mp4");
                            tag.addHeader("sid", NetConfig.getIntConfig("sid", 0) + "");
                            tag.addHeader("videoId", this.resId + "");
                            tag.addHeader("resType", "84");
                            // A fresh timestamp per chunk feeds the signature. In this pattern, hh
                            // is SimpleDateFormat's 12-hour field.
                            final String timestamp = new SimpleDateFormat("yyyyMMddhhmmss").format(new Timestamp(System.currentTimeMillis()));
                            // headsign is computed natively from the sid config value, the fixed
                            // "fileupload" tag and the timestamp; appSignature is derived from
                            // headsign.
                            final String headSign = Native.getHeadSign(String.valueOf(NetConfig.getIntConfig("sid", 0)), "fileupload", timestamp);
                            final String appSignature = AppSignature.getAppSignature(headSign);
                            tag.addHeader("headsign", headSign);
                            tag.addHeader("appSignature", appSignature);
                            tag.addHeader("sessionId", NetConfig.getStringConfig("sessionId", "0"));
                            tag.addHeader("imsi", NetConfig.getIMSI(ImusicApplication.getInstence()));
                            tag.addHeader("swiftFilename", this.builder.task.swiftFilename);
                            // Computed per chunk from the file path, the stored encryptedStr and
                            // the 0-based index. The header is omitted when the result is empty.
                            final String fileEncryptedStr = AppSignature.getFileEncryptedStr(file.getAbsolutePath(), this.encryptedStr, i - 1);
                            if (!TextUtils.isEmpty(fileEncryptedStr)) {
                                tag.addHeader("encryptedStr", fileEncryptedStr);
                            }
                            tag.addHeader("appVerCode", NetConfig.getStringConfig("clientVer", null));
                            this.log("splitFileMD:" + MD5Util.getMD5String(block));
                            //已缓存的分片结果（重试或恢复时）直接按成功处理
                            final String value = UploadVideoCache.get(this, seq);
                            // Only replies with resCode 0 are ever cached, so a hit is replayed as
                            // a success and no request is sent. A cached reply that fails to parse
                            // counts as a failed chunk.
                            if (!TextUtils.isEmpty(value)) {
                                try {
                                    this.handleChunkResponse(value, true, seq, false);
                                    continue;
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                    this.handleChunkFailure();
                                    continue;
                                }
                            }

                            // tag(this) marks the call with this task. enqueue returns at once, so
                            // the loop moves on and several chunks can be in flight together.
                            final Request request = tag.post(requestBody).tag(this).build();
                            this.httpClient.newCall(request).enqueue(new okhttp3.Callback() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onFailure(final Call call, final IOException ex) {
                                    if (PatchProxy.proxy(new Object[] { call, ex }, this, changeQuickRedirect, false, 13283, new Class[] { Call.class, IOException.class }, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    Log.i("protocol", "onFailure" + ex);
                                    // Locks the same monitor as the synchronized chunk handlers,
                                    // keeping failedChunks and the counters consistent across
                                    // callback threads.
                                    synchronized (UploadTask.this) {
                                        UploadTask.this.failedChunks.add(seq);
                                        UploadTask.this.handleChunkFailure();
                                    }
                                }

                                @Override
                                public void onResponse(final Call call, final Response response) throws IOException {
                                    if (PatchProxy.proxy(new Object[] { call, response }, this, changeQuickRedirect, false, 13284, new Class[] { Call.class, Response.class }, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    try{
                                        //这里只区分成功与否
                                        final boolean successful = response.isSuccessful();
                                        // The body is read even for an HTTP error, so a non-2xx
                                        // reply is logged and then counted as failed in
                                        // handleChunkResponse. A read error or JSON error lands in
                                        // the catch, which counts a failure without adding seq to
                                        // failedChunks.
                                        final String body = response.body().string();
                                        UploadTask.this.handleChunkResponse(body, successful, seq, true);
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                        UploadTask.this.handleChunkFailure();
                                    }
                                }
                            });
                        }
                    }
                    else {
                        this.uploadStatus = 4;
                        this.notifyCallback(true);
                    }
                }
                else {
                    this.uploadStatus = 4;
                    this.notifyCallback(true);
                }
            }
        }
        catch (Exception ex) {
            // Covers errors from file reads, hashing and request building in the loop, not
            // failures inside the OkHttp callbacks.
            this.uploadStatus = 4;
            this.notifyCallback(true);
            ex.printStackTrace();
        }
    }

    /**
     * Joins the stored seq_etag values in chunk order by looking up keys 0 to size-1, whatever
     * order the replies arrived in. Example: {0:"1_a", 1:"2_b"} gives "1_a,2_b". combineChunks
     * sends the result as etagSeq.
     */
    String joinEtagSeq() {
        final PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, UploadTask.changeQuickRedirect, false, 13274, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String)patchProxyResult.result;
        }
        String etagList = "";
        try {
            for (int i = 0; i < this.etagMap.size(); ++i) {
                final String etag = this.etagMap.get(i);
                if (i == 0) {
                    etagList = etag;
                }
                else {
                    etagList = etagList + "," + etag;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.log("getTagSeg ===>>" + etagList);
        return etagList;
    }

    /**
     * True only when the map holds exactly totalChunks entries and keys 0 to size-1 all map to
     * non-empty values; a missing key yields null and fails the check. Example: with 3 chunks and
     * replies stored only for keys 0 and 2, size is 2, so the result is false.
     */
    private boolean allChunksUploaded() {
        final PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, UploadTask.changeQuickRedirect, false, 13275, new Class[0], Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean)patchProxyResult.result;
        }
        boolean allUploaded = false;
        if (this.etagMap == null || this.etagMap.size() == this.totalChunks) {
            allUploaded = true;
            for (int i = 0; i < this.etagMap.size(); ++i) {
                final String etag = this.etagMap.get(i);
                if (TextUtils.isEmpty(etag)) {
                    allUploaded = false;
                    break;
                }
            }
        }
        return allUploaded;
    }

    /**
     * Called under the task's lock from the handler of the last successful chunk. It sends the
     * joined etags, the stored swiftFilename and uploadId, the file MD5 and the same name used for
     * every chunk. resId must parse as a long; otherwise the catch marks the task failed.
     */
    private synchronized void combineChunks() {
        if (PatchProxy.proxy(new Object[0], this, UploadTask.changeQuickRedirect, false, 13276, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no network the task is marked failed and listeners are notified.
        if (!NetworkUtil.isNetworkConnectivity(ImusicApplication.getInstence())) {
            this.log("无网络无法通知合成");
            this.uploadStatus = 4;
            this.notifyCallback(true);
        }
        else if (!allChunksUploaded()) {
            this.log("分片数据出错无法通知合成");
            this.uploadStatus = 4;
            this.notifyCallback(true);
        }
        else {
            try {
                final CmdCombineFile cmdCombineFile = new CmdCombineFile();
                cmdCombineFile.request.etagSeq = this.joinEtagSeq();
                cmdCombineFile.request.swiftFilename = this.builder.task.swiftFilename;
                cmdCombineFile.request.uploadId = this.uploadId;
                cmdCombineFile.request.mediaType = "video/mp4";
                cmdCombineFile.request.fileMD = this.fileMd5;
                cmdCombineFile.request.originalFileName = NetConfig.getIntConfig("sid", 0) + this.fileName;
                cmdCombineFile.request.videoId = Long.parseLong(this.resId);
                // The server's answer arrives later in the QuietHandler callbacks, and networkEnd
                // sets the final status.
                NetworkManager.getInstance().connector(ImusicApplication.getInstence(), cmdCombineFile, new QuietHandler(ImusicApplication.getInstence()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkError(final Object result, final String resCode, final String resInfo) {
                        if (PatchProxy.proxy(new Object[] { result, resCode, resInfo }, this, changeQuickRedirect, false, 13286, new Class[] { Object.class, String.class, String.class }, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            AppUtils.showToast(ImusicApplication.getInstence(),resInfo);
                            // A combine request that fails at the network level is passed to
                            // handleChunkFailure, like a failed chunk.
                            UploadTask.this.handleChunkFailure();
                        }catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void networkEnd(final Object result) {
                        if (PatchProxy.proxy(new Object[] { result }, this, changeQuickRedirect, false, 13285, new Class[] { Object.class }, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            if (result instanceof CmdCombineFile) {
                                // UploadVideoCache.clearCache runs whenever a CmdCombineFile
                                // answer arrives, whatever its resCode.
                                UploadVideoCache.clearCache(UploadTask.this);
                                final CmdCombineFile cmdCombineFile = (CmdCombineFile)result;
                                if (cmdCombineFile.response.resCode.equals("0")) {
                                    UploadTask.this.log("" + cmdCombineFile.response.url);
                                    // On success the local file is deleted and DeleteDraftEvent is
                                    // posted. Because the status is 5, notifyCallback then deletes
                                    // the saved record.
                                    UploadTask.this.uploadStatus = 5;
                                    FileUtil.deleteFile(UploadTask.this.filePath);
                                    EventBus.getDefault().post(new DeleteDraftEvent());
                                }
                                else {
                                    // Status 9 reaches listeners through onError, the same way as
                                    // status 4.
                                    UploadTask.this.uploadStatus = 9;
                                    AppUtils.showToast(ImusicApplication.getInstence(), "上传失败，请重新再试");
                                }
                                UploadTask.this.notifyCallback(true);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
                this.uploadStatus = 4;
                this.notifyCallback(true);
            }
        }
    }

    /**
     * Returns the percentage of chunks accepted, e.g. 3 of 8 gives 37.5. It returns 100 whenever
     * uploadedChunks is at least totalChunks, including before run() sets totalChunks, when both
     * are 0.
     */
    private double getProgressPercent() {
        if (this.uploadedChunks >= this.totalChunks) {
            return 100.0;
        }
        final double uploaded = this.uploadedChunks * 1.0;
        final double total = this.totalChunks * 1.0;
        double percent = 0.0;
        if (total > 0.0) {
            percent = uploaded / total * 100.0;
        }
        return percent;
    }

    /**
     * 通知回调列表
     */
    private void notifyCallback(final boolean needSave) {
        if (PatchProxy.proxy(new Object[] { new Byte((byte)(needSave ? 1 : 0)) }, this, UploadTask.changeQuickRedirect, false, 13277, new Class[] { Boolean.TYPE }, Void.TYPE).isSupported) {
            return;
        }
        this.log("onCallBack:" + this.uploadStatus);
        // With needSave, status 5 deletes the row for resId and returns after posting. Any other
        // status writes the current state back with insertOrUpdate keyed by resId, in the same
        // fields the constructor reads back. Nothing is saved when the path is empty or the file
        // is gone. Either way, the status is posted to the main-thread handler.
        if (needSave) {
            if (this.uploadStatus == 5) {
                final long delete = new DefaultDAO(ImusicApplication.getInstence()).delete(MusicUpLoadTask.class, "resId=?", new String[]{this.resId});
                this.log("清除了:" + delete + "记录");
                this.handler.sendEmptyMessage(this.uploadStatus);
                return;
            }
            if (!TextUtils.isEmpty(this.filePath)) {
                final File file = new File(this.filePath);
                if (file.exists()) {
                    final DefaultDAO defaultDAO = new DefaultDAO(ImusicApplication.getInstence());
                    final MusicUpLoadTask musicUpLoadTask = new MusicUpLoadTask();
                    musicUpLoadTask.resId = this.resId;
                    musicUpLoadTask.fileName = this.fileName;
                    musicUpLoadTask.filePath = this.filePath;
                    // The saved MD5 is recomputed by reading the whole file, on whatever thread
                    // called notifyCallback, which may be an OkHttp callback thread.
                    musicUpLoadTask.md5 = MD5Util.getFileMD5String(file);
                    musicUpLoadTask.statues = this.uploadStatus;
                    musicUpLoadTask.progress = this.getProgressPercent();
                    musicUpLoadTask.swiftFilename = this.builder.task.swiftFilename;
                    musicUpLoadTask.uploadId = this.builder.task.uploadId;
                    musicUpLoadTask.title = this.title;
                    musicUpLoadTask.picUrl = this.picUrl;
                    musicUpLoadTask.songName = this.songName;
                    musicUpLoadTask.encryptedStr = this.builder.task.encryptedStr;
                    final long insertOrUpdate = defaultDAO.insertOrUpdate(musicUpLoadTask, null, "resId=?", new String[]{musicUpLoadTask.resId});
                    this.log("update inset ===>>>" + insertOrUpdate);
                }
            }
        }
        this.handler.sendEmptyMessage(this.uploadStatus);
    }

    /**
     * Affects only requests enqueued after the call, since each chunk's call is created from
     * httpClient at enqueue time.
     */
    public void setClient(final OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public Builder getBuilder() {
        return this.builder;
    }

    public void setBuilder(final Builder builder) {
        this.builder = builder;
    }

    /**
     * When resId is empty, falls back to the upload URL and stores it in resId, so later uses of
     * resId see that URL.
     */
    public String getId() {
        final PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, UploadTask.changeQuickRedirect, false, 13280, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String)patchProxyResult.result;
        }
        return TextUtils.isEmpty(this.resId) ? (this.resId = this.uploadUrl) : this.resId;
    }

    public String getUrl() {
        return this.uploadUrl;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileMD5() {
        return this.fileMd5;
    }

    /**
     * Setting 6 makes run()'s loop stop before its next chunk; this method sends nothing to
     * listeners.
     */
    public void setUploadStatus(final int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getUploadStatus() {
        return this.uploadStatus;
    }

    private void log(final String msg) {
        if (PatchProxy.proxy(new Object[] { msg }, this, UploadTask.changeQuickRedirect, false, 13282, new Class[] { String.class }, Void.TYPE).isSupported) {
            return;
        }
        Log.d("UploadTask", "UploadTask >>>> " + msg);
    }
    
    /**
     * Holds the MusicUpLoadTask record that the UploadTask constructor copies; getBuilder returns
     * the same Builder and record after construction.
     */
    public static class Builder
    {
        public static ChangeQuickRedirect changeQuickRedirect;
        private MusicUpLoadTask task;
        
        public Builder setMusicUpLoadTask(final MusicUpLoadTask task) {
            this.task = task;
            return this;
        }
        
        public UploadTask build() {
            final PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, Builder.changeQuickRedirect, false, 13288, new Class[0], UploadTask.class);
            if (patchProxyResult.isSupported) {
                return (UploadTask)patchProxyResult.result;
            }
            return new UploadTask(this);
        }
    }
}
