/*
 * Obtains a session from the server. getSession builds one session request from GlobalState values
 * and fresh memory and CPU samples. It wraps that request in a PackageData message with device and
 * app fields copied from AppConfig, serializes it, and posts it through sendSessionData. A code 0
 * reply stores the session id in GlobalState.userIdentity and the upload strategy in
 * GlobalState.batchSize, and requestSession treats a non-empty identity as success. A code -3
 * reply triggers one recursive getSession, guarded by GlobalState.uploadOnWifi.
 */
package com.cn21.ued.apm.util.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.callback.ExceptionListener;
import com.cn21.ued.apm.config.ApiUrls;
import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.sim.SimInfoCollector;
import com.cn21.ued.apm.traffic.BehaviorRecord;
import com.cn21.ued.apm.traffic.ProtoMessage.PackageData;
import com.cn21.ued.apm.traffic.ProtoMessage;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.LogUtil2.Logger;
import com.cn21.ued.apm.util.cpu.CpuUsageMonitor;
import com.cn21.ued.apm.util.cpu.MemoryUtil;
import com.cn21.ued.apm.util.database.DatabaseOps;
import com.cn21.ued.apm.util.http.HttpPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionManager {

    /**
     * Guards the write that sets GlobalState.uploadOnWifi in the -3 path of sendSessionData.
     */
    private static final Object lock = new Object();
    private static String TAG = "uxSDK";
    /**
     * Passed to DatabaseOps.updateCreateTime together with the app context before a -3 retry.
     */
    private static SQLiteDatabase database = null;

    // 请求 session，结果通过 listener 回调
    public static void requestSession(Context context, ExceptionListener listener,
                                      int retry) {
        Logger.info("uxSDK", "session请求：------> 第" + 1 + "次！");
        // Success means either a fresh session from getSession or an identity kept from an earlier
        // call. Example: getSession returns false but userIdentity is still non-empty, so
        // onComplete runs anyway.
        if (getSession(context, retry) || !CommonUtils.isEmptyString(GlobalState.userIdentity)) {
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            Logger.info("uxSDK", "session请求：------> 第" + 1 + "次！开始回调 onError !");
            // onException fires only on the first attempt (retry == 1) and only when no identity
            // exists. Failed later attempts stay silent, and it is passed null rather than an
            // exception object.
            if (listener != null && retry == 1 && CommonUtils.isEmptyString(GlobalState.userIdentity)) {
                listener.onException(null);
            }
            if (retry == 1 && !CommonUtils.isEmptyString(GlobalState.userIdentity)) {
                Logger.debug(TAG, "不重新getSession-->");
            }
        }
    }

    // 组装 session 数据并发送，成功时返回 true
    public static boolean getSession(Context context, int attempt) {
        boolean result = false;
        Logger.debug("uxSDK", "getSession------" + "getSession");
        // While sendCrash is set, nothing is built or posted and false is returned. Otherwise
        // paused is set to true before any of the checks below.
        if (!GlobalState.sendCrash) {
            //首先设置为暂停状态
            GlobalState.paused = true;
            // A first attempt with both deviceToken and timezone empty is skipped and returns
            // false. Attempts with any other number proceed even when both are empty.
            if (!(attempt == 1
                    && CommonUtils.isEmptyString(GlobalState.deviceToken)
                    && CommonUtils.isEmptyString(GlobalState.timezone)
            )) {
                BehaviorRecord.BehaviorRecordRequest.SessionRequestBuilder builder = BehaviorRecord.BehaviorRecordRequest.newSessionRequest();
                builder.setTime(CommonUtils.serverTimeNow());
                // The request type carries the attempt number. Only attempt 1 adds the token,
                // timezone, locale, OS name and enter time below.
                builder.setRequestType(attempt);
                if (attempt == 1) {
                    // On the first request, a deviceToken equal to timezone is sent as neither.
                    // The comparison is null-safe, so either value may be null here.
                    if (!(GlobalState.deviceToken == null ? GlobalState.timezone == null
                            : GlobalState.deviceToken.equals(GlobalState.timezone))) {
                        if (!CommonUtils.isEmptyString(GlobalState.deviceToken)) {
                            builder.setDeviceToken(GlobalState.deviceToken);
                        }
                        if (!CommonUtils.isEmptyString(GlobalState.timezone)) {
                            builder.setTimezone(GlobalState.timezone);
                        }
                    }

                    if (!CommonUtils.isEmptyString(GlobalState.locale)) {
                        builder.setLocale(GlobalState.locale);
                    }

                    if (!CommonUtils.isEmptyString(GlobalState.osName)) {
                        builder.setOsName(GlobalState.osName);
                    }

                    //进入时间
                    if (GlobalState.lastPageTime > 0) {
                        Logger.debug(TAG, "UedApplicaionData.enterTime -->" + GlobalState.lastPageTime);
                        // lastPageTime is converted with toServerTime before sending. A zero or
                        // negative value leaves the enter time out.
                        builder.setEnterTime(CommonUtils.toServerTime(GlobalState.lastPageTime));
                    }
                }
                // Network fields are added on every attempt, unlike the first-attempt fields
                // above. The current network is first passed through
                // SimInfoCollector.mergeNetworkType, networkStatus is sent only when positive, and
                // lastNetwork only when non-empty.
                if (!CommonUtils.isEmptyString(GlobalState.currentNetwork)) {
                    builder.setCurrentNetwork(
                            SimInfoCollector.getInstance().mergeNetworkType(GlobalState.currentNetwork)
                    );
                }
                if (GlobalState.networkStatus > 0) {
                    builder.setNetworkStatus(GlobalState.networkStatus);
                }

                if (!CommonUtils.isEmptyString(GlobalState.lastNetwork)) {
                    builder.setLastNetwork(GlobalState.lastNetwork);
                }
                //内存信息
                int currentPid = android.os.Process.myPid();
                //剩余可用内存
                builder.setAvailableMemory(MemoryUtil.getAvailableMemory(context));
                //应用在内存里占用空间
                builder.setProcessMemory(MemoryUtil.getProcessPss(currentPid, context));
                //cpu
                CpuUsageMonitor cpuMonitor = new CpuUsageMonitor(context, currentPid);
                // A new monitor is made for each request, and both rates are read only after
                // sample() has run.
                cpuMonitor.sample();
                double processCpuRate = cpuMonitor.getProcessCpuRate();
                double systemCpuRate = cpuMonitor.getSystemCpuRate();
                // CPU rates are sent only when the process rate is positive and strictly below the
                // system rate. For example, process 0.2 with system 0.5 sends both, while 0.5 with
                // 0.5 sends neither.
                if (processCpuRate > 0 && systemCpuRate > processCpuRate) {
                    builder.setCpuProcessRate(processCpuRate);
                    builder.setCpuSystemRate(systemCpuRate);
                }

                ArrayList<BehaviorRecord.BehaviorRecordRequest> list = new ArrayList<BehaviorRecord.BehaviorRecordRequest>();
                list.add(builder.build());
                // Session PB
                PackageData.PackageDataBuilder packageData = PackageData.newBuilder();
                fillDeviceInfo(packageData);
                byte[] data = null;
                try {
                    if (list.size() > 0) {
                        packageData.setSessionRequests(list);
                    }
                    // Any error while building or serializing the message, including VerifyError,
                    // is logged and makes getSession return false without posting anything.
                    data = packageData.build().toByteArray();
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
                    return result;
                } catch (VerifyError e) {
                    Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
                    return result;
                } catch (Throwable e) {
                    Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
                    return result;
                }
                // The result of the post decides what getSession returns. It is true only for a
                // code 0 reply.
                result = sendSessionData(data, attempt);
            }
        }
        return result;

    }

    /**
     * Copies AppConfig values into the PackageData builder, leaving out null strings, a latitude
     * or longitude equal to -1.0, a non-positive last update time and a non-positive accuracy.
     * osType and altitude are always set. Each value goes to whichever builder setter is written
     * next to it, so the field names on the two sides do not always match.
     */
    private static void fillDeviceInfo(PackageData.PackageDataBuilder packageData) {
        packageData.setOsType(AppConfig.getConfigVersion());
        if (-1.0 != AppConfig.getLatitude()) {
            packageData.setLatitude(AppConfig.getLatitude());
        }
        if (-1.0 != AppConfig.getLongitude()) {
            packageData.setLongitude(AppConfig.getLongitude());
        }
        packageData.setAltitude(AppConfig.getAltitude());
        if (AppConfig.getAppId() != null) {
            packageData.setPid(AppConfig.getAppId());
        }
        if (AppConfig.getImei() != null) {
            packageData.setImei(AppConfig.getImei());
        }
        if (AppConfig.getDeviceId() != null) {
            packageData.setMac(AppConfig.getDeviceId());
        }
        if (AppConfig.getOsVersion() != null) {
            packageData.setApmId(AppConfig.getOsVersion());
        }

        if (AppConfig.getLastUpdateTime() > 0l) {
            packageData.setCreateTime(AppConfig.getLastUpdateTime());
        }
        if (AppConfig.getAppChannel() != null) {
            packageData.setAppChannel(AppConfig.getAppChannel());
        }
        if (AppConfig.getSdkVersion() != null) {
            packageData.setSdkVersion(AppConfig.getSdkVersion());
        }

        if (AppConfig.getPhoneNumber() != null) {
            packageData.setOsVersion(AppConfig.getPhoneNumber());
        }
        if (AppConfig.getCarrier() != null) {
            packageData.setAppVersion(AppConfig.getCarrier());
        }
        if (AppConfig.getNetworkType() != null) {
            packageData.setImsi(AppConfig.getNetworkType());
        }
        if (AppConfig.getManufacturer() != null) {
            packageData.setBrand(AppConfig.getManufacturer());
        }
        if (AppConfig.getDeviceName() != null) {
            packageData.setDeviceName(AppConfig.getDeviceName());
        }
        if (AppConfig.getBrand() != null) {
            packageData.setScreenResolution(AppConfig.getBrand());
        }
        if (AppConfig.getModel() != null) {
            packageData.setModel(AppConfig.getModel());
        }
        if (AppConfig.getResolution() != null) {
            packageData.setOperator(AppConfig.getResolution());
        }
        if (AppConfig.getUserName() != null) {// 用户名
            Logger.debug(TAG, "session发送数据时2，E189cnInfo -> " + AppConfig.getUserName());
            packageData.setPhoneNum(AppConfig.getUserName());
        }

        if (AppConfig.getAccuracy() > 0.0) {
            packageData.setScreenSize(AppConfig.getAccuracy());
        }
    }


    /**
     * Posts the serialized message with the fields pid, v, batch (always 0), t, SDKVersion, data
     * and osType. It returns true only for a code 0 reply. A null reply, any other code, and any
     * Throwable from building or posting all give false.
     */
    private static boolean sendSessionData(byte[] data, int attempt) {
        try {
            Logger.debug(TAG, "get session------> get session > ...");

            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("pid", AppConfig.getAppId());
            paramMap.put("v", ApiUrls.getReportVersion());
            paramMap.put("batch", 0);
            // The map holds mixed value types: t is a string, batch is an Integer and data is the
            // raw byte array. That is why the map is declared as Map<String, Object>.
            paramMap.put("t", String.valueOf(CommonUtils.serverTimeNow()));
            paramMap.put("SDKVersion", AppConfig.getSdkVersion());
            paramMap.put("data", data);
            paramMap.put("osType", AppConfig.getConfigVersion());

            HttpPoster poster = new HttpPoster(ApiUrls.getSessionUrl(), paramMap, 10000, 0, "");

            // The post result is cast directly to HttpResponse2. Any other result type throws
            // here, and the catch below turns that into false.
            final ProtoMessage.HttpResponse2 response2 = (ProtoMessage.HttpResponse2) poster.post();

            if (response2 != null) {
                Logger.info("uxSDK", "session服务器返回 Code:------> " + response2.getCode());
                Logger.info("uxSDK", "session服务器返回 Msg:------> " + response2.getMsg());
                Logger.info("uxSDK", "session服务器返回 sessionId:------> " + response2.getSessionId());
                int code = response2.getCode();
                if (code == 0) {
                    // These two fields are what requestSession checks to decide success, and what
                    // later uploads read as the session id and upload strategy.
                    GlobalState.userIdentity = response2.getSessionId();
                    GlobalState.batchSize = response2.getUploadStrategy();
                    Logger.info("uxSDK", "UedApplicaionData.uploadStrategy is ->" + GlobalState.batchSize);
                    return true;
                } else if (code == -3) {
                    // 服务器要求重新获取 session，只重试一次
                    Logger.error("uxSDK", "session:------> " + " session -3 resession!");
                    // uploadOnWifi works as a one-time flag: once set, later -3 replies only log.
                    // The retry calls getSession again with the same attempt number after
                    // updateCreateTime. Its result is not returned, so this call still returns
                    // false even if the retry succeeds. Only the GlobalState.userIdentity it sets
                    // shows the success.
                    if (!GlobalState.uploadOnWifi) {
                        Logger.error("uxSDK", "session:------> " + " resession agent !");
                        synchronized (lock) {
                            GlobalState.uploadOnWifi = true;
                        }
                        DatabaseOps.updateCreateTime(GlobalState.appContext, database);
                        getSession(GlobalState.appContext, attempt);
                    }
                } else {
                    Logger.error("uxSDK", "session:------> " + "get session error !");
                }
            } else {
                Logger.debug("uxSDK", "PB解析为null");
            }
        } catch (Throwable e) {
            Logger.error("uxSDK", "session:------> " + "get session error !报错\n" + CommonUtils.stackTraceToString(e));
        }
        return false;
    }
}
