/*
 * Installs itself as the process-wide handler for uncaught exceptions and turns each crash into a
 * report before passing the crash on. On a crash, uploadException fills the shared reportBuilder
 * with the trimmed message, stack trace and exception class name. It then adds device,
 * configuration and network data from collectDeviceInfo, plus the buffered operation log. Next it
 * starts two workers: one flushes the cached package through the uploader, the other stores the
 * report locally and posts it over HTTP. The crashing thread waits for both, then hands the crash
 * to the previous default handler or kills the process.
 */
package com.cn21.ued.apm.util.crash;

import android.content.Context;
import android.os.Process;

import com.cn21.ued.apm.config.ApiUrls;
import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.traffic.ProtoMessage;
import com.cn21.ued.apm.traffic.AppExceptionProto;
import com.cn21.ued.apm.traffic.ExceptionInfoProto;
import com.cn21.ued.apm.path.LogBuffer;
import com.cn21.ued.apm.screenshot.ApmDataUploader;
import com.cn21.ued.apm.sim.SimInfoCollector;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.NetUtils;
import com.cn21.ued.apm.util.UxSdkCore;
import com.cn21.ued.apm.util.cpu.CpuUsageMonitor;
import com.cn21.ued.apm.util.cpu.MemoryUtil;
import com.cn21.ued.apm.util.exceptiondb.ExceptionRecordStore;
import com.cn21.ued.apm.util.http.HttpPoster;
import com.cn21.ued.apm.util.log.Logger;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候， 有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements UncaughtExceptionHandler {

    /** TAG */
    private static String TAG = "uxSDK";

    /** CrashHandler实例 */
    private static CrashHandler sInstance = null;

    /** 系统默认的UncaughtException处理类 */
    private UncaughtExceptionHandler defaultHandler = null;

    /** 程序的Context对象 */
    private static Context appContext;

    /**
     * Shared state along the crash path: uploadException and collectDeviceInfo write into it, and
     * the upload worker builds it twice, once to store and once to send. sendReport clears it
     * right after serializing, so a later crash starts from empty fields.
     */
    private ExceptionInfoProto.ExceptionInfo.FrameBuilder reportBuilder = ExceptionInfoProto.ExceptionInfo.newBuilder();

    /** 缓存 */
    private ApmDataUploader cacheWriter;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    public static synchronized CrashHandler getInstance() {
        // Lazy singleton; the synchronized method makes concurrent first calls share one instance.
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Only the first call installs the handler. The guard stops a repeated init from capturing
        // this instance as its own default. Later calls still refresh the context and the
        // uploader.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Thread.getDefaultUncaughtExceptionHandler() can return null when no default handler
            // was set.
            Logger.debug(TAG, "mDefaultCrashHandler --> "
                    + (defaultHandler == null ? "null" : defaultHandler.getClass().getName()));
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // The application context is stored so the static field does not hold a shorter-lived
        // context passed in, such as an activity.
        appContext = context.getApplicationContext();
        // May be null if the core has not created it yet; flushCache fetches it again in that
        // case.
        cacheWriter = UxSdkCore.getInitDataThread();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.warn(TAG, "uncaughtException-->");
        // Any Throwable from reporting is logged and swallowed so that a failure here still lets
        // the crash reach the hand-off below.
        try {
            uploadException(ex);
        } catch (Throwable e) {
            Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
        }
        // Delegating lets the previous handler do its usual work. With no previous handler, or one
        // that is this same instance, the process is ended directly, which also avoids calling
        // back into this method.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 上传到服务器
     */
    private void uploadException(Throwable ex) {
        Logger.debug(TAG, "uploadExceptionToServer --> ");
        // A null throwable produces no report, no caching and no upload.
        if (ex == null) {
            return;
        } else {
            String statckTrace = CommonUtils.stackTraceToString(ex);
            // This log line uses the full, untruncated trace with its newlines stripped.
            Logger.warn("uxSDK", "This statckTrace：" + statckTrace.replace("\n", ""));
            if (!CommonUtils.isEmptyString(statckTrace) && statckTrace.length() > 0) {
                // For example, a 15000-character trace keeps only its first 10000 characters for
                // the report.
                if (statckTrace.length() > 10000) {
                    statckTrace = statckTrace.substring(0, 10000);
                }
                Logger.warn("uxSDK", "UXCrash is:" + statckTrace);
            }

            String typeInfo = "";
            try {
                // The class name is the text before the first colon, cut at the first newline. For
                // "java.lang.IllegalStateException: bad\n\tat ..." this gives
                // "java.lang.IllegalStateException". For "java.lang.NullPointerException\n\tat
                // X.y(Z.java:5)" the colon split leaves "java.lang.NullPointerException\n\tat
                // X.y(Z.java", and the newline split then gives "java.lang.NullPointerException".
                typeInfo = statckTrace.split(":")[0].split("\\n")[0];
            } catch (Throwable e1) {
                Logger.error("uxSDK", "解析异常信息出错\n" + CommonUtils.stackTraceToString(e1));
            }

            // crash内容上传
            if (!CommonUtils.isEmptyString(ex.getLocalizedMessage()) || !CommonUtils.isEmptyString(statckTrace)
                    || !CommonUtils.isEmptyString(typeInfo)) {
                // A report is built if any of message, trace or class name is non-empty. Each
                // piece is added only if it is still non-empty after trimming and passing through
                // cleanOrDefault.
                String message = ex.getLocalizedMessage();

                // （MaxLength=120）
                if (!CommonUtils.isEmptyString(message)) {
                    // For example, a 300-character message keeps its first 120 characters. Because
                    // cleanOrDefault falls back to an empty string, the check below tests for
                    // emptiness again.
                    if (message.length() > 120)
                        message = message.substring(0, 120);
                    message = CommonUtils.cleanOrDefault(message, "");
                }

                // 异常信息
                if (!CommonUtils.isEmptyString(message)) {
                    reportBuilder.setMessage(message);
                }

                // 堆栈信息（删除换行符）
                if (!CommonUtils.isEmptyString(statckTrace)) {
                    // Tab-indented frame lines are joined with the marker and the other newlines
                    // are dropped. For example, "A\n\tat B\nCaused by C" becomes "A[apmdnt]at
                    // BCaused by C".
                    statckTrace = statckTrace.replaceAll("\\n\\t", "[apmdnt]").replaceAll("\\n", "");
                    statckTrace = CommonUtils.cleanOrDefault(statckTrace, "");
                }
                if (!CommonUtils.isEmptyString(statckTrace))
                    reportBuilder.setStackTrace(statckTrace);

                // 异常类名
                if (!CommonUtils.isEmptyString(typeInfo)) {
                    typeInfo = CommonUtils.cleanOrDefault(typeInfo, "");
                    reportBuilder.setExceptionName(typeInfo);
                }

                // 获取设备元信息
                collectDeviceInfo();

                // 保存用户操作信息
                LogBuffer.flush();
                // LogBuffer.flush above must run first so the shared log builder holds the latest
                // operations. The lock keeps other users of that builder out while it is copied
                // and cleared.
                synchronized (GlobalState.logBuilder) {
                    if (GlobalState.logBuilder != null && !CommonUtils.isEmptyString(GlobalState.logBuilder.toString())) {
                        reportBuilder.setOperationLog(GlobalState.logBuilder.toString());
                        // 日志上传后清空
                        LogBuffer.clear();
                    }
                }

                // A fresh worker thread is started for each crash, running the task of the
                // thread created at construction. This method waits for both workers to finish
                // before returning, so caching and upload complete before the crash is passed on.
                Thread cacheWorker = null;
                Thread uploadWorker = null;
                try {
                    // 缓存block到本地
                    if (cacheThread != null) {
                        // A Thread is itself a Runnable, so the new thread runs the stored
                        // thread's target. A Thread object can be started only once, so the stored
                        // ones are never started and this wrapper makes a fresh one per crash.
                        cacheWorker = new Thread(cacheThread);
                        cacheWorker.start();
                    }
                } catch (Exception e1) {
                    Logger.error(TAG, CommonUtils.stackTraceToString(e1));
                } catch (Throwable e1) {
                    Logger.error(TAG, CommonUtils.stackTraceToString(e1));
                }

                try {
                    // 异常信息上传到服务器
                    if (uploadThread != null) {
                        // Runs the store-and-send task at the same time as the cache worker; both
                        // read state held by this instance.
                        uploadWorker = new Thread(uploadThread);
                        uploadWorker.start();
                    }
                } catch (Exception e1) {
                    Logger.error(TAG, CommonUtils.stackTraceToString(e1));
                } catch (Throwable e1) {
                    Logger.error(TAG, CommonUtils.stackTraceToString(e1));
                }

                try {
                    // An InterruptedException ends the wait early, and the crash is then handed on
                    // while a worker may still be running.
                    if (cacheWorker != null) {
                        cacheWorker.join();
                    }
                    if (uploadWorker != null) {
                        uploadWorker.join();
                    }
                } catch (InterruptedException e1) {
                    Logger.error(TAG, CommonUtils.stackTraceToString(e1));
                }
            }
        }
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo() {

        // The network status is recorded only when it is positive; zero or negative leaves the
        // field unset.
        if (GlobalState.networkStatus > 0) {
            reportBuilder.setNetworkStatus(GlobalState.networkStatus);
        }

        // 访问的服务器时间
        reportBuilder.setServerTime(CommonUtils.serverTimeNow());

        // 记录当前进程id
        int processId = Process.myPid();

        // 可用RAM
        long ram = MemoryUtil.getAvailableMemory(appContext);
        // Memory values of zero or less are treated as unavailable and left unset; the PSS lookup
        // uses this process's pid.
        if (ram > 0)
            reportBuilder.setAvailableRam(ram);

        // 可用内存
        long mem = MemoryUtil.getProcessPss(processId, appContext);
        if (mem > 0)
            reportBuilder.setProcessMemory(mem);

        // CPU使用率
        CpuUsageMonitor cpuMonitor = new CpuUsageMonitor(appContext, processId);
        // sample must run before the rates are read. A rate of 0 or less is not recorded.
        cpuMonitor.sample();
        double processCpu = cpuMonitor.getProcessCpuRate();
        double systemCpu = cpuMonitor.getSystemCpuRate();
        if (processCpu > 0)
            reportBuilder.setProcessCpuRate(processCpu);
        if (systemCpu > 0)
            reportBuilder.setSystemCpuRate(systemCpu);

        // Each global string is copied only when it is non-empty. The current network is first
        // passed through mergeNetworkType, while the last network is set as stored.
        if (!CommonUtils.isEmptyString(GlobalState.deviceToken))
            reportBuilder.setDeviceToken(GlobalState.deviceToken);
        if (!CommonUtils.isEmptyString(GlobalState.locale))
            reportBuilder.setLocale(GlobalState.locale);
        if (!CommonUtils.isEmptyString(GlobalState.userIdentity))
            reportBuilder.setUserIdentity(GlobalState.userIdentity);
        if (!CommonUtils.isEmptyString(GlobalState.currentNetwork))
            reportBuilder.setCurrentNetwork(SimInfoCollector.getInstance().mergeNetworkType(GlobalState.currentNetwork));
        if (!CommonUtils.isEmptyString(GlobalState.lastNetwork))
            reportBuilder.setLastNetwork(GlobalState.lastNetwork);

        reportBuilder.setConfigVersion(AppConfig.getConfigVersion());

        // A value of -1 marks latitude or longitude as unknown and skips that field. Altitude is
        // set with no such check.
        if (-1 != AppConfig.getLatitude())
            reportBuilder.setLatitude(AppConfig.getLatitude());
        if (-1 != AppConfig.getLongitude())
            reportBuilder.setLongitude(AppConfig.getLongitude());
        reportBuilder.setAltitude(AppConfig.getAltitude());

        // Each configuration string follows the same rule and is set only when non-empty. The
        // account value goes into the device tag field.
        if (!CommonUtils.isEmptyString(AppConfig.getAppId()))
            reportBuilder.setAppId(AppConfig.getAppId());
        if (!CommonUtils.isEmptyString(AppConfig.getImei()))
            reportBuilder.setImei(AppConfig.getImei());
        if (!CommonUtils.isEmptyString(AppConfig.getDeviceId()))
            reportBuilder.setDeviceId(AppConfig.getDeviceId());
        if (!CommonUtils.isEmptyString(AppConfig.getOsVersion()))
            reportBuilder.setOsVersion(AppConfig.getOsVersion());
        if (AppConfig.getLastUpdateTime() > 0)
            reportBuilder.setLastUpdateTime(AppConfig.getLastUpdateTime());
        if (!CommonUtils.isEmptyString(AppConfig.getAppChannel()))
            reportBuilder.setAppChannel(AppConfig.getAppChannel());
        if (!CommonUtils.isEmptyString(AppConfig.getSdkVersion()))
            reportBuilder.setSdkVersion(AppConfig.getSdkVersion());
        if (!CommonUtils.isEmptyString(AppConfig.getPhoneNumber()))
            reportBuilder.setPhoneNumber(AppConfig.getPhoneNumber());
        if (!CommonUtils.isEmptyString(AppConfig.getCarrier()))
            reportBuilder.setCarrier(AppConfig.getCarrier());
        if (!CommonUtils.isEmptyString(AppConfig.getNetworkType()))
            reportBuilder.setNetworkType(AppConfig.getNetworkType());
        if (!CommonUtils.isEmptyString(AppConfig.getManufacturer()))
            reportBuilder.setManufacturer(AppConfig.getManufacturer());
        if (!CommonUtils.isEmptyString(AppConfig.getDeviceName()))
            reportBuilder.setDeviceName(AppConfig.getDeviceName());
        if (!CommonUtils.isEmptyString(AppConfig.getBrand()))
            reportBuilder.setBrand(AppConfig.getBrand());
        if (!CommonUtils.isEmptyString(AppConfig.getResolution()))
            reportBuilder.setResolution(AppConfig.getResolution());
        if (!CommonUtils.isEmptyString(AppConfig.getUserName()))
            reportBuilder.setUserName(AppConfig.getUserName());
        if (!CommonUtils.isEmptyString(AppConfig.getAccount()))
            reportBuilder.setDeviceTag(AppConfig.getAccount());
        if (AppConfig.getAccuracy() > 0)
            reportBuilder.setAccuracy(AppConfig.getAccuracy());

        // The IP address is added only when the lookup returns a non-empty string.
        String ip = NetUtils.getIpAddress(appContext);
        if (!CommonUtils.isEmptyString(ip))
            reportBuilder.setIpAddress(ip);
    }

    /**
     * Declared before uploadThread because instance field initializers run in textual order;
     * uploadThread would receive null if the two were swapped.
     */
    private Runnable uploadRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.debug(TAG, "mThread");

            // The frame is stored before the send, so a record exists even if the process ends
            // during the post. sendReport builds again from the same builder.
            ExceptionRecordStore.insertRecord(appContext, reportBuilder.build());
            sendReport(); // 直接上传

        }

    };

    /**
     * Never started itself; uploadException wraps it in a new Thread for each crash.
     */
    private Thread uploadThread = new Thread(uploadRunnable);

    /**
     * 发送到服务器
     */
    private void sendReport() {

        try {

            // Only the current frame is sent, as a one-element list inside an AppException
            // message; stored records are not read back here.
            List<ExceptionInfoProto.ExceptionInfo> frames = new ArrayList<ExceptionInfoProto.ExceptionInfo>();
            frames.add(reportBuilder.build());

            // Proto封装
            AppExceptionProto.AppException.Builder builder = AppExceptionProto.AppException.newBuilder();
            builder.addAllFrames(frames);
            byte[] dataBytes = builder.build().toByteArray();
            // Clearing happens right after serialization, before the post, so the builder is empty
            // whether or not the send succeeds.
            reportBuilder.clear(); // 清空FrameBuilder

            // HTTP Post
            Map<String, Object> fieldMap = new HashMap<String, Object>();

            // 版本号
            fieldMap.put("v", ApiUrls.getExceptionVersion());
            fieldMap.put("pid", AppConfig.getAppId());
            fieldMap.put("t", String.valueOf(CommonUtils.serverTimeNow()));
            fieldMap.put("SDKVersion", AppConfig.getSdkVersion());
            fieldMap.put("data", dataBytes);
            fieldMap.put("sid", GlobalState.userIdentity);
            fieldMap.put("osType", AppConfig.getConfigVersion());

            // Timeout is 10 * 1000 = 10000 ms, with 2 as the retry count argument. The post runs
            // on the upload thread while the crashing thread waits for it to finish. Any frame not
            // sent stays in the local store.
            HttpPoster exceptionHttpPoster = new HttpPoster(ApiUrls.getExceptionUrl(), fieldMap, 10 * 1000, 2, "");
            ProtoMessage.HttpResponse2 exceptionResponse = (ProtoMessage.HttpResponse2) exceptionHttpPoster.post();

            if (exceptionResponse != null) {
                Logger.info(TAG, "EXCEPTION------> 返回 Code:" + exceptionResponse.getCode());
                Logger.info(TAG, "EXCEPTION------> 返回  Msg:" + exceptionResponse.getMsg());
                // clearRecords runs only on response code 0. Any other code, or a null response,
                // leaves the stored records in place.
                if (exceptionResponse.getCode() == 0) {
                    ExceptionRecordStore.clearRecords(appContext);
                }

            } else {
                Logger.warn(TAG, "------> 返回 null");
            }

        } catch (Exception ex) {
            // Errors are logged and swallowed so that this worker ends and the join in
            // uploadException can return.
            Logger.error(TAG, CommonUtils.stackTraceToString(ex));
        } catch (Throwable ex) {
            Logger.error(TAG, CommonUtils.stackTraceToString(ex));
        }

    }

    /**
     * 缓存线程
     */
    private Thread cacheThread = new Thread(new Runnable() {

        @Override
        public void run() {
            // Same wrapping as uploadThread: this only calls flushCache on the worker started in
            // uploadException.
            Logger.debug(TAG, "cacheThread");
            flushCache();
        }
    });

    /**
     * 缓存到本地
     */
    private void flushCache() {
        try {
            // The uploader is fetched again if it was still null at init time. If it is still
            // missing, nothing is flushed.
            if (null == cacheWriter) {
                cacheWriter = UxSdkCore.getInitDataThread();
            }
            if (cacheWriter != null) {
                cacheWriter.sendPeriodicPackage(true);
            }
        } catch (Exception ex) {
            Logger.error(TAG, CommonUtils.stackTraceToString(ex));
        } catch (Throwable ex) {
            Logger.error(TAG, CommonUtils.stackTraceToString(ex));
        }
    }

}
