/*
 * Mixes two recordings into one MP3 on a background thread, names the output files, and stores
 * each result as a KSongRecord with a companion ReservedTable row holding a file signature.
 * Publishing uploads the file and then sends CmdSaveKsong. It depends on recordToDB having stored
 * that signature, since uploadKsongFile refuses a record without it and uploadFileToCeph uses it
 * for the encryptedStr form part. Further helpers list and delete stored records and decode a file
 * through FFMpegDecoder, where a shared generation counter lets a newer decode or interrputDecode
 * stop an older one. Upload and publish callbacks are posted to the main looper, while mix
 * progress and decode data arrive on worker threads.
 */
package com.telmerex.imusic.ksong;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.model.KSongRecord;
import com.telmerex.imusic.model.ReservedTable;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdSaveKsong;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.MD5Util;
import com.fenberen.crypt.utils.AppSignature;
import com.fenberen.crypt.utils.Native;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.sourceforge.lame.Lame;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KSongUtil {
    /**
     * Held for a whole mix, so concurrent mix calls run one after another and never interleave
     * calls to the static Lame encoder or pick an output name at the same moment.
     */
    private static Object mixLock = new Object();
    /**
     * Static listener told after a publish succeeds and the local record rows were deleted; it is
     * read inside a runnable posted to the main looper, and only one listener can be set at a
     * time.
     */
    public static KSongUtil.OnKSongPublish OnKSongPublish;
    /**
     * Robust patch hook: each method first passes its arguments to PatchProxy.proxy, and when a
     * patch reports isSupported the patched result is used and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public KSongUtil() {
    }

    /**
     * Starts a worker thread that decodes both inputs, mixes them, encodes the mix to MP3 and
     * writes it under a new name from getMixFileName. The callback runs on that worker thread, and
     * a true return from onProgressChange stops the mix and deletes the partial output. A null
     * context does nothing at all.
     */
    public static void mix(final Context context, final String first, final String second, final KSongUtil.OnKSongMixCallback callback) {
        if (!PatchProxy.proxy(new Object[]{context, first, second, callback}, (Object)null, changeQuickRedirect, true, 15059, new Class[]{Context.class, String.class, String.class, KSongUtil.OnKSongMixCallback.class}, Void.TYPE).isSupported) {
            if (context != null) {
                (new Thread() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15070, new Class[0], Void.TYPE).isSupported) {
                            // Everything below, including decoder setup and input deletion, runs
                            // while holding mixLock, so a second mix waits until the first has
                            // closed its encoder.
                            synchronized(KSongUtil.mixLock) {
                                String mixPath = KSongUtil.getMixFileName(context);
                                // With no name there is no output: the thread returns before
                                // playback is stopped and before any file, including the inputs,
                                // is touched.
                                if (TextUtils.isEmpty(mixPath)) {
                                    return;
                                }

                                KSongPlayer.getInstance(context).stop();
                                // The decoder named first reads the file passed as second, and the
                                // one named second reads first; both are set up for 44100 Hz
                                // stereo, so each yields interleaved left and right samples.
                                KSongPcmDecoder firstDecoder = new KSongPcmDecoder(KSongPcmDecoder.PCM_DECODER_INDEX.FIRST);
                                KSongPcmDecoder secondDecoder = new KSongPcmDecoder(KSongPcmDecoder.PCM_DECODER_INDEX.SECOND);
                                firstDecoder.setup(second, 44100, 2);
                                secondDecoder.setup(first, 44100, 2);

                                BufferedOutputStream outputStream;
                                // Failing to open the output returns before the encoder is
                                // initialised and before the inputs are deleted, so both
                                // recordings are kept.
                                try {
                                    outputStream = new BufferedOutputStream(new FileOutputStream(new File(mixPath)), 8192);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    return;
                                }

                                // The encoder uses the same 44100 Hz stereo format the decoders
                                // produce; closeEncoder at the end pairs with this call.
                                Lame.initializeEncoder(44100, 2);
                                Lame.setEncoderPreset(2);
                                boolean interrupt = false;
                                int totalSize;
                                // totalSize is the interleaved sample count of the shorter input,
                                // because the loop stops when either decoder runs out. For a 60
                                // second shorter input it is 60 * 44100 * 2 = 5,292,000.
                                if (firstDecoder.getDurationSeconds() > secondDecoder.getDurationSeconds()) {
                                    totalSize = secondDecoder.getDurationSeconds() * 44100 * 2;
                                } else {
                                    totalSize = firstDecoder.getDurationSeconds() * 44100 * 2;
                                }

                                int progress = 0;
                                long mixSize = 0L;
                                short[] resLeftChannel = new short[1024];
                                short[] resRightChannel = new short[1024];
                                // Sized by the encoder's worst case for 1024 frames: 1.25 * frames + 7200.
                                byte[] mp3Buf = new byte[1024 * 5 / 4 + 7200];
                                int outputSize = 0;
                                int sampleSize;

                                // Each pass mixes 2048 interleaved samples, which is 1024 stereo
                                // frames. The while condition is always true when reached, since
                                // sampleSize is 2048 after the checks below, so the loop ends only
                                // through a break: a short read from either decoder, an encoder or
                                // write error, or a stop request.
                                do {
                                    short[] firstSamples = new short[2048];
                                    short[] secondSamples = new short[2048];
                                    // A short read, including reaching the end of a file, ends the
                                    // loop without setting interrupt, so the mix still completes
                                    // with what has been encoded; the last partial block of either
                                    // input is dropped.
                                    if (secondDecoder.getSamples(secondSamples, 2048) != 2048) {
                                        break;
                                    }

                                    sampleSize = firstDecoder.getSamples(firstSamples, 2048);
                                    if (sampleSize != 2048) {
                                        break;
                                    }

                                    short[] mixData = new short[2048];
                                    // Both 2048-sample blocks are combined into mixData with 1024
                                    // given as the frame count; the mixing rule itself is in
                                    // KSongEngine.
                                    KSongEngine.getInstance().mixSamples(secondSamples, firstSamples, mixData, 1024);
                                    int count = 0;
                                    int length = mixData.length;

                                    // split the interleaved stereo samples into left and right channels
                                    for(int index = 0; index < length; ++index) {
                                        // Even indices go left and odd ones right, and count
                                        // advances after each right sample, so index 5 lands in
                                        // resRightChannel[2] and count ends at 1024.
                                        if (index % 2 == 0) {
                                            resLeftChannel[count] = mixData[index];
                                        } else {
                                            resRightChannel[count] = mixData[index];
                                            ++count;
                                        }
                                    }

                                    // sampleSize / 2 is the number of frames per channel, which is
                                    // 1024 and matches the length of the left and right buffers.
                                    // Lame.encode writes at most mp3Buf.length bytes. A negative
                                    // return is an encoder error and ends the mix like a write error.
                                    int encodedSize = Lame.encode(resLeftChannel, resRightChannel, sampleSize / 2, mp3Buf, mp3Buf.length);
                                    if (encodedSize < 0) {
                                        interrupt = true;
                                        break;
                                    }
                                    mixSize += (long)encodedSize;

                                    try {
                                        outputStream.write(mp3Buf, 0, encodedSize);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        interrupt = true;
                                        break;
                                    }

                                    // outputSize counts interleaved samples consumed, the same
                                    // unit as totalSize.
                                    outputSize += sampleSize;
                                    // The callback fires only when the whole percentage changes.
                                    // With totalSize 5,292,000 each pass adds 2048, so about 26
                                    // passes go by between calls; the 100L keeps outputSize * 100
                                    // in long arithmetic so it cannot overflow int.
                                    if (callback != null && totalSize > 0 && (int)(outputSize * 100L / totalSize) != progress) {
                                        progress = (int)(outputSize * 100L / totalSize);
                                        // A true return stops the mix: the loop ends, onComplete
                                        // is skipped and the output file is deleted below.
                                        interrupt = callback.onProgressChange(progress);
                                        if (interrupt) {
                                            IMLog.d("KSongUtil", "KSongUtil >>> mix interrupt");
                                            break;
                                        }
                                    }
                                } while(sampleSize > 0);

                                // The encoder's buffered tail is flushed into a separate 64 KiB
                                // buffer and nothing is written when the result is zero or
                                // negative. This also runs after an interrupt, in which case the
                                // file is deleted afterwards anyway.
                                byte[] mp3 = new byte[65536];
                                int byteSize = Lame.flushEncoder(mp3, mp3.length);
                                if (byteSize > 0) {
                                    mixSize += (long)byteSize;

                                    try {
                                        outputStream.write(mp3, 0, byteSize);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        interrupt = true;
                                    }
                                }

                                // mixSize counts the encoded bytes, including the flushed tail.
                                // The stream is flushed and closed before onComplete runs, so a
                                // listener that reads the file straight away sees every byte.
                                try {
                                    outputStream.flush();
                                    outputStream.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    interrupt = true;
                                }

                                // Completion always reports 100 even if the last progress call was
                                // lower, and the return value is ignored here, so it can no longer
                                // stop the mix.
                                if (!interrupt && callback != null) {
                                    callback.onProgressChange(100);
                                    callback.onComplete(mixPath, mixSize);
                                }

                                // On any interrupt or write failure the partial MP3 is deleted.
                                // The two input files are then deleted in every case that got past
                                // opening the output, and the encoder is closed last, still inside
                                // mixLock.
                                if (interrupt) {
                                    (new File(mixPath)).delete();
                                }

                                (new File(first)).delete();
                                (new File(second)).delete();

                                Lame.closeEncoder();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Returns the path of the next MP3 in the mix directory, named as the date in yyyyMMdd
     * followed by a four-digit counter, 12 characters in all, and saves that name as the last one
     * handed out. The file itself is not created here.
     */
    public static String getMixFileName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 15060, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String)result.result;
        } else {
            String mixPath = null;
            String mixFileDir = FileUtils.getKSongMixDirPath(context);
            File dir = new File(mixFileDir);
            // A plain file occupying the directory path is deleted so the directory can be created
            // there; the mkdirs results are not checked.
            if (dir.exists() && dir.isFile()) {
                dir.delete();
                dir.mkdirs();
            } else if (!dir.exists()) {
                dir.mkdirs();
            }

            String dateTag = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
            DecimalFormat df = new DecimalFormat("0000");
            // Because the stored last name limits which counters are tried, a counter below it is
            // not reused even when its file has since been deleted.
            String lastFileName = getLastFileName(context);

            // pick the first free name after the last one handed out
            for(int i = 1; i < 10000; ++i) {
                String index = df.format((long)i);
                String fileName = dateTag + index;
                // The last name limits the search only when it has 12 characters. With dateTag D
                // and last name D0007, counters 0001 to 0007 are not greater and are skipped, so
                // D0008 is tried first. A last name from an earlier day is below every name of
                // today, so the counter restarts at 0001; one from a later day is above them all,
                // mixPath stays null and mix does nothing.
                if (TextUtils.isEmpty(lastFileName) || lastFileName.length() != 12 || TextUtils.isEmpty(fileName) || lastFileName.compareTo(fileName) < 0) {
                    mixPath = mixFileDir + "/" + fileName + ".mp3";
                    if (!(new File(mixPath)).exists()) {
                        saveLastFileName(context, fileName);
                        break;
                    }
                }
            }

            IMLog.d("KSongUtil", "KSongUtil >>> getMixFileName()=" + mixPath);
            return mixPath;
        }
    }

    /**
     * Publishes a stored recording: reads the signature saved by recordToDB for ksongRecordId,
     * uploads the file with it, then registers the song with CmdSaveKsong. Every callback call is
     * posted to the main looper. The database query runs on the calling thread before any network
     * work starts.
     */
    public static void uploadKsongFile(Context context, final int ksongRecordId, final long resId, final long songId, final String ksongName, final String pic, final String descpt, final int score, final long totalScore, final int playTime, final File file, long size, final boolean showScore, final KSongUtil.OnKSongUploadFileCallBack callback) {
        if (!PatchProxy.proxy(new Object[]{context, Integer.valueOf(ksongRecordId), Long.valueOf(resId), Long.valueOf(songId), ksongName, pic, descpt, Integer.valueOf(score), Long.valueOf(totalScore), Integer.valueOf(playTime), file, Long.valueOf(size), Byte.valueOf(showScore ? (byte)1 : 0), callback}, (Object)null, changeQuickRedirect, true, 15061, new Class[]{Context.class, Integer.TYPE, Long.TYPE, Long.TYPE, String.class, String.class, String.class, Integer.TYPE, Long.TYPE, Integer.TYPE, File.class, Long.TYPE, Boolean.TYPE, KSongUtil.OnKSongUploadFileCallBack.class}, Void.TYPE).isSupported) {
            final Handler handler = new Handler(context.getMainLooper());
            DefaultDAO dao = new DefaultDAO(context);
            // Rows are sorted by id descending, so get(0) is the newest signature for this record
            // if several exist.
            List<ReservedTable> reservedTables = dao.queryToModel(ReservedTable.class, true, "tableType=? and relateId=?", new String[]{"" + ReservedTable.TABLE_TYPE_KSONG, ksongRecordId + ""}, "id desc");
            // Without a stored, non-empty signature nothing is uploaded and the callback gets a
            // fixed failure message instead.
            if (reservedTables != null && reservedTables.size() > 0 && !TextUtils.isEmpty(reservedTables.get(0).reservedFieldA)) {
                uploadFileToCeph(context, file, size, reservedTables.get(0).reservedFieldA, new KSongUtil.OnUploadToCephCallBack() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onSuccess(String cephPath) {
                        if (!PatchProxy.proxy(new Object[]{cephPath}, this, changeQuickRedirect, false, 15071, new Class[]{String.class}, Void.TYPE).isSupported) {
                            // Reached only with a non-empty cephPath; the request carries the
                            // record's metadata, the returned path, showScore as 1 or 0 and
                            // totalScore as scoreNum.
                            CmdSaveKsong saveKsong = new CmdSaveKsong();
                            saveKsong.request.resId = resId;
                            saveKsong.request.songId = songId;
                            saveKsong.request.ksongName = ksongName;
                            saveKsong.request.pic = pic;
                            saveKsong.request.descpt = descpt;
                            saveKsong.request.score = score;
                            saveKsong.request.cephPath = cephPath;
                            saveKsong.request.playTime = playTime;
                            saveKsong.request.showScore = showScore ? 1 : 0;
                            saveKsong.request.scoreNum = totalScore;
                            IMLog.d("KSongUtil", "KSongUtil >>>[ResId=" + resId + " , songId=" + songId + " , ksongName=" + ksongName + " , pic=" + pic + " , descpt=" + descpt + " , averageScore=" + score + " , playtime=" + playTime + " , showScore=" + showScore + " ,totalScore=" + totalScore);
                            NetworkManager.getInstance().connector(context, saveKsong, new QuietHandler(context) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void networkEnd(Object req) {
                                    if (!PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, 15073, new Class[]{Object.class}, Void.TYPE).isSupported && req instanceof CmdSaveKsong) {
                                        final CmdSaveKsong response = (CmdSaveKsong)req;
                                        Runnable runnable = new Runnable() {
                                            public static ChangeQuickRedirect changeQuickRedirect;

                                            public void run() {
                                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15075, new Class[0], Void.TYPE).isSupported) {
                                                    if (callback != null) {
                                                        // The server's resInfo is the message when present,
                                                        // otherwise a fixed success text. Success is
                                                        // reported first, and only then are the local file
                                                        // and rows removed.
                                                        callback.onSuccess(response.response.ksong, TextUtils.isEmpty(response.response.resInfo) ? "发布成功" : response.response.resInfo);
                                                    }

                                                    if (file != null) {
                                                        file.delete();
                                                    }

                                                    try {
                                                        // A negative ksongRecordId skips the cleanup, so the
                                                        // rows stay and OnKSongPublish is not told. A delete
                                                        // that throws stops the rest of the cleanup, after
                                                        // callback.onSuccess has already run.
                                                        if (ksongRecordId >= 0) {
                                                            long count = (new DefaultDAO(context)).delete(KSongRecord.class, "id=?", new String[]{String.valueOf(ksongRecordId)});
                                                            IMLog.d("NetworkHandler", "删除录音文件:" + count + "ksongRecordId:" + ksongRecordId);
                                                            (new DefaultDAO(context)).delete(ReservedTable.class, "tableType=? and relateId=?", new String[]{"" + ReservedTable.TABLE_TYPE_KSONG, ksongRecordId + ""});
                                                            if (KSongUtil.OnKSongPublish != null) {
                                                                KSongUtil.OnKSongPublish.onSuccess();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        };
                                        // Posting through the main-looper handler puts the
                                        // callback, the deletions and OnKSongPublish on the main
                                        // thread, whichever thread delivered networkEnd.
                                        handler.post(runnable);
                                    }
                                }

                                public void networkError(Object req, String responseCode, String errorInfo) {
                                    if (!PatchProxy.proxy(new Object[]{req, responseCode, errorInfo}, this, changeQuickRedirect, false, 15074, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                        // The base QuietHandler handling runs first, then
                                        // errorInfo goes to the callback on the main thread; the
                                        // record and its file are kept.
                                        super.networkError(req, responseCode, errorInfo);
                                        Runnable runnable = new Runnable() {
                                            public static ChangeQuickRedirect changeQuickRedirect;

                                            public void run() {
                                                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15076, new Class[0], Void.TYPE).isSupported && callback != null) {
                                                    callback.onFail(errorInfo);
                                                }

                                            }
                                        };
                                        handler.post(runnable);
                                    }
                                }
                            });
                        }
                    }

                    // An upload failure is forwarded with the message chosen by uploadFileToCeph,
                    // and nothing local is deleted.
                    public void onFail(final String message) {
                        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 15072, new Class[]{String.class}, Void.TYPE).isSupported) {
                            Runnable runnable = new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void run() {
                                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15077, new Class[0], Void.TYPE).isSupported && callback != null) {
                                        callback.onFail(message);
                                    }

                                }
                            };
                            handler.post(runnable);
                        }
                    }
                });
            } else {
                // This fixed failure message is also posted rather than called directly, so the
                // callback arrives on the main thread in every case.
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15078, new Class[0], Void.TYPE).isSupported && callback != null) {
                            callback.onFail("该文件存在安全隐患，请重新制作发布");
                        }

                    }
                });
            }
        }
    }

    /**
     * Posts the file as a multipart form to the fileupload endpoint and reports the server's
     * cephPath or an error message through callback on the main looper. With a null context or
     * callback it returns without doing anything. sign is the stored file signature and feeds only
     * the encryptedStr part.
     */
    private static void uploadFileToCeph(final Context context, final File file, final long size, final String sign, final KSongUtil.OnUploadToCephCallBack callback) {
        if (!PatchProxy.proxy(new Object[]{context, file, size, sign, callback}, (Object)null, changeQuickRedirect, true, 15062, new Class[]{Context.class, File.class, Long.TYPE, String.class, KSongUtil.OnUploadToCephCallBack.class}, Void.TYPE).isSupported) {
            if (context != null && callback != null) {
                final Handler handler = new Handler(context.getMainLooper());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
                String timestamp = formatter.format(new Timestamp(System.currentTimeMillis()));
                // The form sign is the MD5 of the size followed by the timestamp; with size 123456
                // the hashed string is "123456" followed by the 14 timestamp digits. The same
                // timestamp goes into the form and into headsign.
                String signValue = size + timestamp;
                signValue = MD5Util.getMD5String(signValue);
                String httpUrl = NetConfig.getStringConfig("httpUrl", "");
                // The target URL is the configured httpUrl after IMProxyUtil maps it, with
                // /fileupload appended.
                String baseUrl = IMProxyUtil.getInstance().getTargetUrl(httpUrl);
                String url = baseUrl + "/" + "fileupload";
                OkHttpClient client = new OkHttpClient();
                MultipartBody.Builder mbodyBuilder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
                // Form parts are added only when file is non-null.
                if (file != null) {
                    MediaType contentType = MediaType.parse("text/html; charset=utf-8");
                    RequestBody body = RequestBody.create(contentType, file);
                    String fileName = file.getName();
                    mbodyBuilder.addFormDataPart("sessionId", NetConfig.getStringConfig("sessionId", "0"));
                    mbodyBuilder.addFormDataPart("imsi", NetConfig.getIMSI(context));
                    mbodyBuilder.addFormDataPart("sid", NetConfig.getIntConfig("sid", 0) + "");
                    mbodyBuilder.addFormDataPart("sign", signValue);
                    mbodyBuilder.addFormDataPart("timestamp", timestamp);
                    mbodyBuilder.addFormDataPart("file", fileName, body);
                    // encryptedStr is derived from the file and the stored sign. When it comes
                    // back empty the part is left out and an error is logged, but the request is
                    // still sent.
                    String encryptedStr = AppSignature.getFileEncryptedStr(file, sign);
                    if (!TextUtils.isEmpty(encryptedStr)) {
                        mbodyBuilder.addFormDataPart("encryptedStr", encryptedStr);
                    } else {
                        IMLog.e("KSongUtil", "KSongUtil >>> encryptedStr is Null");
                    }
                }

                // headsign is built from sid, the endpoint name and the same timestamp as the
                // form, and appSignature is derived from headsign.
                String head = Native.getHeadSign(NetConfig.getIntConfig("sid", 0) + "", "fileupload", timestamp);
                String appSign = AppSignature.getAppSignature(head);
                String clientVer = NetConfig.getStringConfig("clientVer", (String)null);
                Request request = (new Request.Builder()).url(url).addHeader("headsign", head).addHeader("appSignature", appSign).addHeader("appVerCode", clientVer).post(mbodyBuilder.build()).tag(context).build();
                // newBuilder keeps the first client's settings and changes only the read timeout,
                // to 60 seconds for this upload.
                OkHttpClient uploadClient = client.newBuilder().readTimeout(60000L, TimeUnit.MILLISECONDS).build();
                // enqueue returns at once and OkHttp calls back on its own thread, so each result
                // is posted through the main-looper handler.
                uploadClient.newCall(request).enqueue(new Callback() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Any transport failure becomes a fixed error message; the IOException itself
                    // is not passed on.
                    public void onFailure(Call call, IOException e) {
                        if (!PatchProxy.proxy(new Object[]{call, e}, this, changeQuickRedirect, false, 15079, new Class[]{Call.class, IOException.class}, Void.TYPE).isSupported) {
                            Runnable runnable = new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void run() {
                                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15081, new Class[0], Void.TYPE).isSupported) {
                                        callback.onFail("出错了");
                                    }

                                }
                            };
                            handler.post(runnable);
                        }
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (!PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 15080, new Class[]{Call.class, Response.class}, Void.TYPE).isSupported) {
                            String cephPath = "";
                            String message = "出错了";
                            // A cephPath is taken only from a successful HTTP response whose body
                            // parses as JSON with resCode "0". message is read from the JSON
                            // whatever resCode is, falling back to the fixed text.
                            if (response != null && response.body() != null && response.isSuccessful()) {
                                String resStr = response.body().string();
                                if (!TextUtils.isEmpty(resStr)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(resStr);
                                        if ("0".equals(JSONUtil.getString(jsonObject, "resCode", ""))) {
                                            // getString throws JSONException when cephPath is
                                            // missing, so with resCode "0" and no cephPath key the
                                            // catch runs before message is read and the default
                                            // text is kept.
                                            cephPath = jsonObject.getString("cephPath");
                                            cephPath = JSONUtil.getString(jsonObject, "cephPath", "");
                                        }

                                        message = JSONUtil.getString(jsonObject, "message", "出错了");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (response != null && response.body() != null) {
                                response.body().close();
                            }

                            Runnable runnable;
                            // An empty cephPath always means failure, even when resCode was "0".
                            if (TextUtils.isEmpty(cephPath)) {
                                final String failMessage = message;
                                runnable = new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void run() {
                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15082, new Class[0], Void.TYPE).isSupported) {
                                            callback.onFail(failMessage);
                                        }

                                    }
                                };
                            } else {
                                final String uploadedPath = cephPath;
                                runnable = new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void run() {
                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15083, new Class[0], Void.TYPE).isSupported) {
                                            callback.onSuccess(uploadedPath);
                                        }

                                    }
                                };
                            }

                            handler.post(runnable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns stored records in ascending id order, keeping only those with a mix file path. Any
     * exception, including a null list from the query, is caught and the rows gathered so far are
     * returned, so this body never returns null.
     */
    public static List<KSongRecord> getKsongRecord(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 15063, new Class[]{Context.class}, List.class);
        if (result.isSupported) {
            return (List)result.result;
        } else {
            List<KSongRecord> list = new ArrayList();

            try {
                DefaultDAO dao = new DefaultDAO(context);
                List<KSongRecord> recordList = dao.queryToModel(KSongRecord.class, true, (String)null, (String[])null, "id asc");
                Iterator iterator = recordList.iterator();

                while(iterator.hasNext()) {
                    KSongRecord record = (KSongRecord)iterator.next();
                    IMLog.d("KSongUtil", record.ksongName + "===" + record.songId + "===" + record.qukuSongId + "===" + record.id);
                    if (!TextUtils.isEmpty(record.mixFilePath)) {
                        list.add(record);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return list;
        }
    }

    /**
     * Deletes the given records' rows by id and then their mix files. A null list throws at the
     * size log and is caught, so nothing is deleted. If the database delete throws, no files are
     * removed.
     */
    public static void deleteRecord(Context context, List<KSongRecord> list) {
        if (!PatchProxy.proxy(new Object[]{context, list}, (Object)null, changeQuickRedirect, true, 15064, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            try {
                IMLog.d("KSongUtil", "size:" + list.size());
                (new DefaultDAO(context)).deleteListByField(list, "id=?", new String[]{"id"});
                Iterator iterator = list.iterator();

                while(iterator.hasNext()) {
                    KSongRecord record = (KSongRecord)iterator.next();
                    // Records without a path, or whose path is not an existing regular file, are
                    // skipped.
                    if (!TextUtils.isEmpty(record.mixFilePath)) {
                        File file = new File(record.mixFilePath);
                        if (file != null && file.exists() && file.isFile()) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Inserts a KSongRecord for a finished mix and a ReservedTable row linking it to the mix
     * file's signature, which uploadKsongFile later requires. Returns the record insert result, or
     * -1 when an exception is thrown before it completes. If the signature insert fails after the
     * record insert, the record's row is still returned, and publishing it later fails for lack of
     * a signature.
     */
    public static long recordToDB(Context context, Accompaniment accompaniment, String mixFilePath, long totalByteLength, int averageScore, long totalScore, int playTime) {
        long row;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, accompaniment, mixFilePath, totalByteLength, averageScore, totalScore, playTime}, (Object)null, changeQuickRedirect, true, 15065, new Class[]{Context.class, Accompaniment.class, String.class, Long.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE}, Long.TYPE);
        if (result.isSupported) {
            row = (Long)result.result;
        } else {
            row = -1L;

            try {
                KSongRecord record = new KSongRecord();
                record.songId = accompaniment.song_id;
                record.qukuSongId = accompaniment.quku_songid;
                record.ksongName = accompaniment.song_name;
                record.ksingerName = accompaniment.singer_name;
                record.pic = accompaniment.pic_url;
                record.averageScore = averageScore;
                record.mixFilePath = mixFilePath;
                record.playTime = playTime;
                record.totalByteLength = totalByteLength;
                record.timeStamp = System.currentTimeMillis();
                record.totalScore = totalScore;
                DefaultDAO dao = new DefaultDAO(context);
                row = dao.insert(record);
                ReservedTable reservedTable = new ReservedTable();
                // relateId takes record.id after the insert; uploadKsongFile finds this row by
                // tableType and by relateId equal to the record id it is given.
                reservedTable.relateId = record.id;
                reservedTable.tableType = ReservedTable.TABLE_TYPE_KSONG;
                // The signature of the mix file is computed here and later passed to
                // uploadFileToCeph as sign.
                reservedTable.reservedFieldA = AppSignature.getFileSign(mixFilePath);
                (new DefaultDAO(context)).insert(reservedTable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return row;
    }

    /**
     * Opens KSongMineFragment full screen, but only from an Activity context and only when
     * KSongMineFragment.isShowPage is false.
     */
    public static void jumpToMyRecord(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 15066, new Class[]{Context.class}, Void.TYPE).isSupported && context instanceof Activity && !KSongMineFragment.isShowPage) {
            FullActivity.startFullActivity(context, new KSongMineFragment());
        }
    }

    /**
     * Stores the last handed-out mix name under the imusic preferences; getLastFileName reads it
     * back and gives an empty string when none is stored.
     */
    private static void saveLastFileName(Context context, String name) {
        if (!PatchProxy.proxy(new Object[]{context, name}, (Object)null, changeQuickRedirect, true, 15067, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            SharedPreferencesUtil.setConfig(context, "imusic", "ksongLastFileName", name);
        }
    }

    private static String getLastFileName(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 15068, new Class[]{Context.class}, String.class);
        return result.isSupported ? (String)result.result : SharedPreferencesUtil.getStringConfig(context, "imusic", "ksongLastFileName", "");
    }

    /**
     * Decodes inputFilePath on a new thread through FFMpegDecoder, passing each buffer to listener
     * on that thread. Only the newest decode delivers anything: a later decodeFile or
     * interrputDecode makes an older one stop at its next buffer with no further listener call,
     * not even onFinish or onFail. Example: one call takes generation 1, a second moves it to 2,
     * and the first decode's next onBuffer returns true.
     */
    public static void decodeFile(final String inputFilePath, final String outputFilePath, final KSongUtil.OnKSongDecoderListener listener) {
        if (!PatchProxy.proxy(new Object[]{inputFilePath, outputFilePath, listener}, (Object)null, changeQuickRedirect, true, 15069, new Class[]{String.class, String.class, KSongUtil.OnKSongDecoderListener.class}, Void.TYPE).isSupported) {
            // An empty input path fails at once on the calling thread and leaves the generation
            // alone, so a running decode continues.
            if (TextUtils.isEmpty(inputFilePath)) {
                if (listener != null) {
                    listener.onFail();
                }

            } else {
                // Taking a new generation makes a decode that is still running stop at its next
                // buffer. The new thread then waits on decodeLock until the old decode has returned.
                final int generation = decodeGeneration.incrementAndGet();
                (new Thread() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15084, new Class[0], Void.TYPE).isSupported) {
                            synchronized(KSongUtil.decodeLock) {
                                (new FFMpegDecoder()).decodeFile(inputFilePath, outputFilePath, new FFMpegDecoder.OnFFMpegDeodeCallBack() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    // dataSize carries the status: negative is failure, zero is
                                    // the end, positive is a buffer of that many bytes. The
                                    // returned value asks the decoder to stop.
                                    public boolean onBuffer(byte[] data, int dataSize) {
                                        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, new Integer(dataSize)}, this, changeQuickRedirect, false, 15085, new Class[]{byte[].class, Integer.TYPE}, Boolean.TYPE);
                                        if (result.isSupported) {
                                            return (Boolean)result.result;
                                        } else {
                                            // A stale generation suppresses the listener call for
                                            // this buffer as well.
                                            boolean interrupted = KSongUtil.decodeGeneration.get() != generation;
                                            if (!interrupted && listener != null) {
                                                if (dataSize < 0) {
                                                    listener.onFail();
                                                } else if (dataSize == 0) {
                                                    listener.onFinish();
                                                } else if (dataSize > 0) {
                                                    listener.onBuffer(data, dataSize);
                                                }
                                            }

                                            return interrupted;
                                        }
                                    }
                                });
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Moves the generation on, so the running decode stops at its next buffer and its listener
     * hears nothing more. A later decodeFile is unaffected because it takes a fresh generation.
     */
    public static void interrputDecode() {
        decodeGeneration.incrementAndGet();
    }

    /**
     * Serialises decode threads, so a new decode starts only after the previous
     * FFMpegDecoder.decodeFile call has returned.
     */
    private static final Object decodeLock = new Object();
    /** Each decodeFile and interrputDecode call moves this on, ending any older decode. */
    private static final AtomicInteger decodeGeneration = new AtomicInteger();

    /**
     * Implemented by whoever sets the static OnKSongPublish field; onSuccess runs on the main
     * thread after a published record's rows are removed.
     */
    public interface OnKSongPublish {
        void onSuccess();
    }

    /**
     * Result of uploadFileToCeph for a sent upload: onSuccess or onFail is called on the main
     * looper, and onSuccess always gets a non-empty path.
     */
    private interface OnUploadToCephCallBack {
        void onSuccess(String cephPath);

        void onFail(String message);
    }

    /**
     * Called on the decode thread, and only while that decode is still the current generation.
     */
    public interface OnKSongDecoderListener {
        void onBuffer(byte[] data, int dataSize);

        void onFinish();

        void onFail();
    }

    /**
     * Called on the mix thread. onProgressChange returns true to stop the mix; onComplete gets the
     * output path and the encoded byte count and runs only when no stop or write error occurred.
     */
    public interface OnKSongMixCallback {
        boolean onProgressChange(int progress);

        void onComplete(String mixFilePath, long mixSize);
    }

    /**
     * Called on the main looper; onFail gets a server, upload or fixed message, and onSuccess gets
     * the KSong from the CmdSaveKsong response.
     */
    public interface OnKSongUploadFileCallBack {
        void onSuccess(KSong ksong, String message);

        void onFail(String message);
    }
}
