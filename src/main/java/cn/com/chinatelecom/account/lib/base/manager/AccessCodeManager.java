/*
 * Obtains a carrier access code for an app by posting encoded request parameters to a URL chosen
 * from the configured scheme, then reports the outcome to one of three listener types and keeps
 * successful results in static state. The public entry points pick the URL and all pass into
 * dispatchRequest. dispatchRequest checks the context and connectivity. When cellular data is
 * active it calls fetchAccessInfo on the calling thread; otherwise it binds a network first and
 * calls fetchAccessInfo from the bind callback. fetchAccessInfo may retry once with the scheme the
 * server returns, or walk a host list, before notifyResult picks the target. Stored codes live in
 * static fields guarded by the class lock, and the static helpers at the end wrap other ApiClient
 * calls.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.config.ConfigHelper;
import cn.com.chinatelecom.account.lib.app.helper.AppConfig;
import cn.com.chinatelecom.account.lib.app.helper.listener.CodeListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.PreCodeListener;
import cn.com.chinatelecom.account.lib.app.utils.DeviceFingerprintUtil;
import cn.com.chinatelecom.account.lib.app.utils.LogUtil;
import cn.com.chinatelecom.account.lib.app.utils.LoginMessages;
import cn.com.chinatelecom.account.lib.report.LogReporter;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeResult;
import cn.com.chinatelecom.account.lib.base.model.AuthData;
import cn.com.chinatelecom.account.lib.base.model.TraceInfo;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.parser.ApiClient;
import cn.com.chinatelecom.account.lib.base.parser.ClientDataEncoder;
import cn.com.chinatelecom.account.lib.base.utils.Helper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessCodeManager extends BaseManager {

    /**
     * Most recent AccessCodeInfo built by notifyResult on success for a VerifyCallback or
     * CodeListener, and null until then. It is read and replaced only through the synchronized
     * accessors below, which share the class lock with the cache.
     */
    private static AccessCodeInfo accessInfo = null;

    /**
     * Maps an access code to its access key. Static and shared, so it is only read and written
     * under the class lock.
     */
    private static HashMap<String, String> accessCodeCache = new HashMap<String, String>();

    /**
     * Trace for requests made through this instance. dispatchRequest sets networkFlag and
     * costTime, notifyResult adds the result fields, and the same object is handed to
     * VerifyCallback.onResult. It is never reset, so values from an earlier request stay until
     * they are overwritten.
     */
    private TraceInfo resultInfo = new TraceInfo();

    /**
     * Callback used by requestAccessCode. notifyResult calls onResult with the trace first, then
     * exactly one of onSuccess or onError. The bind-failure path also calls onResult before
     * onError, while the early context and connectivity failures call only onError.
     */
    public interface VerifyCallback {
        void onSuccess(AccessCodeResult accessCodeResult, AccessCodeInfo accessCodeInfo);
        void onResult(TraceInfo result);
        /**
         * subErrorCode and subErrorMsg are -1 and empty in every call except a failed network
         * bind, where they carry the binder's own error code and message.
         */
        void onError(int error, String errorMsg, int subErrorCode, String subErrorMsg);
    }

    /**
     * 获取AccessCodeInfo信息
     */
    public static synchronized AccessCodeInfo getAccessInfo() {
        return accessInfo;

    }

    /**
     * 设置AccessCodeInfo信息
     */
    public static synchronized void setAccessInfo(AccessCodeInfo accessInfo) {
        AccessCodeManager.accessInfo = accessInfo;
    }

    /**
     * Used only by preGetMobileAndNotify. It passes needBindNetwork as true, so when cellular data
     * is not active the shared binder is used and left bound.
     */
    private void fetchCode(final Context context, final String appId,
                           final String appKey, final CodeListener listener) {
        fetchCodeInternal(context, appId, appKey, listener, true);
    }

    /**
     * Fetches a code through the CodeListener path and records the outcome in
     * AppConfig.preGetMobileResult: 0 on success, 1 on failure. The listener itself holds the
     * context only weakly.
     */
    public void preGetMobileAndNotify(Context context, String appId, String appKey) {
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        fetchCode(context, appId, appKey, new CodeListener() {
            @Override
            public void onSuccess(int code, String msg, String operator) {
                AppConfig.preGetMobileResult = 0;
                // On success a local broadcast is sent synchronously, so receivers for this action
                // run before onSuccess returns. By then notifyResult has already stored the new
                // AccessCodeInfo.
                Intent intent = new Intent("com_cangetmobile_receiver_action");
                Context receiverContext = null;
                if (contextRef != null) {
                    receiverContext = contextRef.get();
                }
                if (receiverContext != null && intent != null) {
                    LocalBroadcastManager.getInstance(receiverContext).sendBroadcastSync(intent);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Nothing is broadcast on failure; only the flag changes.
                AppConfig.preGetMobileResult = 1;
            }
        });
    }

    /**
     * Returns without any callback when listener is null, because there would be nowhere to report
     * the result. The URL comes from Helper.ekocfhs(appId) only when the configured scheme is
     * exactly https, and from Helper.cemppmul otherwise. The operator passed on is the literal
     * qhx.
     */
    private void fetchCodeInternal(final Context context, final String appId,
                                   final String appKey, final CodeListener listener, final boolean needBindNetwork) {
        if (listener == null) {
            return;
        }
        if (context == null) {
            if (listener != null) {
                listener.onFail(-8102, LoginMessages.describeCode(-8102));
                return;
            }
        }

        String scheme = ConfigHelper.getScheme(context);
        String url = "";
        if (!TextUtils.isEmpty(scheme) && "https".equals(scheme)) {
            url = Helper.ekocfhs(appId);
        } else {
            url = Helper.cemppmul();
        }
        dispatchRequest(context, appId, appKey, "qhx", url, "", listener, null, null, needBindNetwork);
    }

    /**
     * Does nothing when callback is null. Results arrive through VerifyCallback, with dl as the
     * operator and extra forwarded into the client data of the request. needBindNetwork is false,
     * so a per-call binder is used instead of the shared one.
     */
    public void requestAccessCode(final Context context, final String appId, final String appKey, final String operator, final String extra, final VerifyCallback callback) {
        if (callback != null) {
            if (context == null) {
                if (callback != null) {
                    callback.onError(-8102, LoginMessages.describeCode(-8102), -1, "");
                    return;
                }
            }

            String scheme = ConfigHelper.getScheme(context);
            String url = "";
            if (!TextUtils.isEmpty(scheme) && "https".equals(scheme)) {
                url = Helper.ekocfhs(appId);
            } else {
                url = Helper.cemppmul();
            }
            dispatchRequest(context, appId, appKey, "dl", url, extra, null, null, callback, false);

        }
    }

    /**
     * Uses the same URL choice as the other entry points, but forwards the caller's operator and
     * reports to a PreCodeListener. A null listener makes the call a no-op.
     */
    public void preGetMobile(final Context context, final String appId, final String appKey, final String operator, final PreCodeListener listener) {
        if (listener != null) {
            if (context == null) {
                listener.onFail(-8102, LoginMessages.describeCode(-8102));
                return;
            }

            String scheme = ConfigHelper.getScheme(context);
            String url = "";
            if (!TextUtils.isEmpty(scheme) && "https".equals(scheme)) {
                url = Helper.ekocfhs(appId);
            } else {
                url = Helper.cemppmul();
            }
            dispatchRequest(context, appId, appKey, operator, url, "", null, listener, null, false);
        }
    }

    /**
     * Each entry point passes exactly one of listener, preCodeListener or callback as non-null.
     * The early failures below check them in the order listener, preCodeListener, callback, while
     * notifyResult checks callback first. With all three null, nothing happens.
     */
    private void dispatchRequest(final Context context, final String appId, final String appKey, final String operator, final String url, final String extra, final CodeListener listener, final PreCodeListener preCodeListener, final VerifyCallback callback, final boolean needBindNetwork) {
        if (preCodeListener != null || listener != null || callback != null) {
            if (context == null) {
                if (listener != null) {
                    listener.onFail(-8102, LoginMessages.describeCode(-8102));
                    return;
                } else if (preCodeListener != null) {
                    preCodeListener.onFail(-8102, LoginMessages.describeCode(-8102));
                    return;
                } else if (callback != null) {
                    callback.onError(-8102, LoginMessages.describeCode(-8102), -1, "");
                    return;
                }
            }

            // With no network at all the request is not attempted and -8100 is reported.
            boolean isConnected = DeviceFingerprintUtil.isNetworkAvailable(context);
            if (!isConnected) {
                if (listener != null) {
                    listener.onFail(-8100, LoginMessages.describeCode(-8100));
                    return;
                } else if (preCodeListener != null) {
                    preCodeListener.onFail(-8100, LoginMessages.describeCode(-8100));
                    return;
                } else if (callback != null) {
                    callback.onError(-8100, LoginMessages.describeCode(-8100), -1, "");
                    return;
                }

            }

            //蜂窝网络是否可用
            boolean cellularIsEnable = DeviceFingerprintUtil.isCellularActive(context);

            // When cellular data is already active, the request runs on the current thread with
            // networkFlag 0. The caller blocks for the whole request, including any scheme retry
            // or host walk.
            if (cellularIsEnable) {
                final AccessCodeResult resultResult = fetchAccessInfo(context, appId, appKey, operator, extra, url, false, null);
                // The code is cached before anyone is notified, so getCachedCode can already
                // resolve it inside the listener.
                cacheAccessCode(resultResult);
                if (resultInfo != null) {
                    resultInfo.networkFlag = "0";
                }
                notifyResult(resultResult, listener, preCodeListener, callback);
            } else {
                // Otherwise a network must be bound first. networkFlag 1 marks this path, and the
                // outcome arrives later through bindCallback.
                if (resultInfo != null) {
                    resultInfo.networkFlag = "1";
                }
                final NetworkBinder binder = new NetworkBinder();
                final NetworkBinder.BindCallback bindCallback = new NetworkBinder.BindCallback() {
                    @Override
                    public void onNetwork(Network network, long costTime) {
                        // costTime is the bind time reported by the binder. It is stored before
                        // the request so that notifyResult hands it to onResult.
                        if (resultInfo != null) {
                            resultInfo.costTime = Long.toString(costTime);
                        }
                        AccessCodeResult tempResult = null;
                        // On Lollipop and later the request goes over the bound Network object,
                        // and a null network leaves tempResult null, which notifyResult reports as
                        // -8102. Earlier versions lack the Network class, so useDefaultRoute is
                        // set to true instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (network != null) {
                                tempResult = fetchAccessInfo(context, appId, appKey, operator, extra, url, false, network);
                                cacheAccessCode(tempResult);
                            }
                        } else {
                            tempResult = fetchAccessInfo(context, appId, appKey, operator, extra, url, true, network);
                            cacheAccessCode(tempResult);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // A per-call binder is released here, or in onError. The shared binder
                            // is left bound so later requests can reuse it.
                            if (binder != null && !(listener != null && needBindNetwork)) {
                                binder.release();
                            }

                        }
                        notifyResult(tempResult, listener, preCodeListener, callback);
                    }

                    @Override
                    public void onError(int error, String errorMsg, long costTime) {
                        // networkFlag and costTime are copied before costTime is overwritten
                        // below. The reported event therefore carries the previous costTime, not
                        // the cost of this bind.
                        String networkFlag = "";
                        String reportedCostTime = "";
                        String errorDetail = "";
                        if (resultInfo != null) {
                            networkFlag = resultInfo.networkFlag;
                            reportedCostTime = resultInfo.costTime;
                        }

                        // Only the binder codes -720002 and -720001 produce a detail string, and
                        // the second is prefixed with exception:. Any other code leaves
                        // errorDetail empty.
                        if (error == -720002) {
                            errorDetail = errorMsg;
                        } else if (error == -720001) {
                            errorDetail = "exception:" + errorMsg;
                        }

                        if (resultInfo != null) {
                            resultInfo.costTime = Long.toString(costTime);
                        }

                        // Same release rule as in onNetwork, but here without a version check.
                        if (binder != null && !(listener != null && needBindNetwork)) {
                            binder.release();
                        }

                        // All three paths report -8101 to the caller. Only VerifyCallback also
                        // receives the binder's code and message as sub-error, and only the two
                        // listener paths log an event through LogReporter.
                        if (callback != null) {
                            callback.onResult(resultInfo);
                            callback.onError(-8101, LoginMessages.describeCode(-8101), error, errorMsg);
                        } else if (preCodeListener != null) {
                            String operatorType = "";
                            // operatorType in the report is 2 when the operator is jy and 1 for
                            // anything else.
                            if (operator.equals("jy")) {
                                operatorType = "2";
                            } else {
                                operatorType = "1";
                            }
                            LogReporter.reportEvent(context, appId, appKey, "preGetMobile.do?preCodeListener", "2", Integer.toString(-7005), "", "", networkFlag, reportedCostTime, "", "-8101", errorDetail, "", operatorType);
                            preCodeListener.onFail(-8101, LoginMessages.describeCode(-8101));
                        } else if (listener != null) {
                            LogReporter.reportEvent(context, appId, appKey, "preGetMobile.do?codeListener", "2", "", "", "", networkFlag, reportedCostTime, "", "-8101", "", errorDetail, "");
                            listener.onFail(-8101, LoginMessages.describeCode(-8101));
                        }
                    }
                };
                // the shared binder keeps the cellular network bound after the request
                if (listener != null && needBindNetwork) {
                    SharedNetworkBinder.getInstance().bind(context, url, bindCallback);
                } else {
                    // Every other request gets its own NetworkBinder. It is released in
                    // bindCallback after the request on Lollipop and later, or after a bind error.
                    binder.bind(context, url, bindCallback);
                }
            }
        }
    }

    /**
     * Sends the result to a single target, checked in the order callback, codeListener, listener.
     * A null result becomes -8102; fetchAccessInfo returns null after exceptions, after exhausted
     * hosts, or when a Lollipop network was missing. Success, meaning result 0, stores a new
     * AccessCodeInfo for the callback and listener paths, but not for PreCodeListener.
     */
    private void notifyResult(AccessCodeResult result, CodeListener listener, PreCodeListener codeListener, VerifyCallback callback) {
        if (callback != null) {
            try {
                // The trace is filled in before onResult so the callback sees this request's code
                // and message. With a null result it keeps whatever an earlier request left.
                if (resultInfo != null && result != null) {
                    resultInfo.resultCode = Integer.toString(result.result);
                    resultInfo.msg = result.msg;
                    resultInfo.accessCode = result.accessCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.onResult(resultInfo);

            if (result != null) {
                if (result.result == 0) {
                    AccessCodeInfo accessInfo = new AccessCodeInfo();
                    accessInfo.accessCode = result.accessCode;
                    accessInfo.validTime = result.expireTime;
                    // createTime is System.currentTimeMillis at delivery, not a server value,
                    // while validTime comes from the server's expireTime.
                    accessInfo.createTime = System.currentTimeMillis();
                    accessInfo.encryptMobile = result.encryptMobile;
                    accessInfo.operator = result.operator;
                    // Stored before onSuccess, so code running inside the callback already sees it
                    // through getAccessInfo.
                    AccessCodeManager.setAccessInfo(accessInfo);
                    callback.onSuccess(result, accessInfo);
                } else {
                    callback.onError(result.result, result.msg, -1, "");
                }
            } else {
                callback.onError(-8102, LoginMessages.describeCode(-8102), -1, "");
            }
        } else if (codeListener != null) {
            if (result != null) {
                if (result.result == 0) {
                    // The pre-fetch path hands the access code straight to the listener instead of
                    // storing it.
                    codeListener.onSuccess(result.result, result.accessCode, result.msg, result.operator);
                } else {
                    codeListener.onFail(result.result, result.msg);
                }
            } else {
                codeListener.onFail(-8102, LoginMessages.describeCode(-8102));
            }
        } else if (listener != null) {
            if (result != null) {
                if (result.result == 0) {
                    AccessCodeInfo accessInfo = new AccessCodeInfo();
                    accessInfo.accessCode = result.accessCode;
                    accessInfo.validTime = result.expireTime;
                    accessInfo.createTime = System.currentTimeMillis();
                    accessInfo.encryptMobile = result.encryptMobile;
                    accessInfo.operator = result.operator;
                    // As in the callback branch, the info is stored before onSuccess. The
                    // broadcast sent from preGetMobileAndNotify's onSuccess therefore happens
                    // after the new info is visible.
                    AccessCodeManager.setAccessInfo(accessInfo);
                    listener.onSuccess(result.result, result.msg, result.operator);
                } else {
                    listener.onFail(result.result, result.msg);
                }
            } else {
                listener.onFail(-8102, LoginMessages.describeCode(-8102));
            }
        }
    }

    /**
     * Builds, posts and resolves a request. The parameter builder is chosen from the URL's scheme:
     * Helper.apuelj for https, Helper.dnepmo otherwise. Its output must be JSON with p and k
     * entries, which are sent as the payload and the key. Any exception ends in null, including a
     * missing p or k, where opt returns null and toString throws.
     */
    private AccessCodeResult fetchAccessInfo(final Context context, final String appId, final String appKey, String operator, final String extra, final String initialUrl, final boolean useDefaultRoute, final Network network) {
        String initialScheme = resolveScheme(initialUrl);

        try {
            String antispam = "";
            antispam = ClientDataEncoder.buildParamsFromKeys(context, extra);
            String params = "";
            if (initialScheme != null && !TextUtils.isEmpty(initialScheme) && "https".equals(initialScheme)) {
                params = Helper.apuelj(context, appId, appKey, operator, SessionHelper.sessionId(context), antispam);
            } else {
                params = Helper.dnepmo(context, appId, appKey, operator, SessionHelper.sessionId(context), antispam);
            }

            JSONObject requestParam = new JSONObject(params);

            String requestParamStr = requestParam.opt("p").toString();

            String keyStr = requestParam.opt("k").toString();

            AccessCodeResult result = ApiClient.requestAccessCode(context, appId, appKey, initialUrl, requestParamStr, keyStr, useDefaultRoute, network);

            // If the server answers with a different, non-empty scheme, the URL is rebuilt for
            // that scheme and the request is repeated once through fetchAccessInfoFallback. The
            // fallback does not compare schemes again, so this cannot loop. Example: an http URL
            // and a reply with scheme https lead to one retry on Helper.ekocfhs(appId).
            if (result != null && !TextUtils.isEmpty(result.scheme) && !TextUtils.isEmpty(initialScheme) && !initialScheme.equals(result.scheme)) {

                String url = "";
                if (!TextUtils.isEmpty(result.scheme) && "https".equals(result.scheme)) {
                    url = Helper.ekocfhs(appId);
                } else {
                    url = Helper.cemppmul();
                }

                return fetchAccessInfoFallback(context, appId, appKey, operator, extra, url, useDefaultRoute, network);
            }

            // Result 0 and any code other than 30002 are returned as they are. 30002 with a
            // non-empty host list switches to tryRequestHosts with the same key, while 30002
            // without hosts, or a null result, falls through to null.
            if (result != null) {
                if (result.result == 0) {
                    return result;
                } else if (result.result == 30002) {
                    if (result.hosts != null && result.hosts.isEmpty() == false) {
                        return tryRequestHosts(context, appId, appKey, result.hosts, keyStr, useDefaultRoute, network);
                    }
                } else {
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same request and result handling as fetchAccessInfo, minus the scheme comparison, so the
     * scheme retry stops after one step.
     */
    private AccessCodeResult fetchAccessInfoFallback(final Context context, final String appId, final String appKey, String operator, final String extra, final String initialUrl, final boolean useDefaultRoute, final Network network) {
        String initialScheme = resolveScheme(initialUrl);

        try {
            String antiSpamData = "";
            antiSpamData = ClientDataEncoder.buildParamsFromKeys(context, extra);
            String paramsValue = "";
            if (initialScheme != null && !TextUtils.isEmpty(initialScheme) && "https".equals(initialScheme)) {
                paramsValue = Helper.apuelj(context, appId, appKey, operator, SessionHelper.sessionId(context), antiSpamData);
            } else {
                paramsValue = Helper.dnepmo(context, appId, appKey, operator, SessionHelper.sessionId(context), antiSpamData);
            }

            JSONObject tempParamsJson = new JSONObject(paramsValue);
            String dataParams = tempParamsJson.opt("p").toString();
            String keyParams = tempParamsJson.opt("k").toString();

            AccessCodeResult result = ApiClient.requestAccessCode(context, appId, appKey, initialUrl, dataParams, keyParams, useDefaultRoute, network);

            if (result != null) {
                if (result.result == 0) {
                    return result;
                } else if (result.result == 30002) {
                    if (result.hosts != null && result.hosts.isEmpty() == false) {
                        return tryRequestHosts(context, appId, appKey, result.hosts, keyParams, useDefaultRoute, network);
                    }
                } else {
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String resolveScheme(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("https") ? "https" : "http";
    }

    /**
     * 缓存access_code的信息
     */
    private static synchronized void cacheAccessCode(AccessCodeResult result) {
        if (result != null) {
            if (accessCodeCache == null) {
                accessCodeCache = new HashMap<String, String>();
            }
            try {
                if (result.result == 0) {
                    String tempAccessCode = result.accessCode;
                    if (!TextUtils.isEmpty(tempAccessCode)) {
                        String tempKey = result.accessKey;
                        if (!TextUtils.isEmpty(tempKey)) {
                            accessCodeCache.put(tempAccessCode, tempKey);
                        }
                    }
                }
            } catch (Exception e) {
                if (LogUtil.debug) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 从缓存中获取
    public static synchronized String getCachedCode(String accessCode) {
        String key = "";
        try {
            key = accessCodeCache.get(accessCode);
        } catch (Exception e) {
            return key;
        }
        if (key == null) {
            key = "";
        }
        return key;
    }

    /**
     * Tries the hosts in list order with the key from the first request and returns the first
     * result with code 0. A failing or throwing host moves on to the next. If none succeed the
     * method returns null, so the last non-zero result is not passed on. Example: hosts a and b,
     * where a returns 30002 and b returns 0, give b's result.
     */
    private AccessCodeResult tryRequestHosts(final Context context, final String appId, final String appkey, final List<String> hosts, final String key, final boolean netChoose, final Network network) {
        AccessCodeResult result = null;
        int i;
        for (i = 0; i < hosts.size(); ++i) {
            try {
                String host = hosts.get(i);
                if (!TextUtils.isEmpty(hosts.get(i)) && context != null) {
                    // Only before Lollipop, when useDefaultRoute is set, and with the
                    // high-priority mobile network already connected, a route to the host's
                    // resolved address is requested through reflection before the request is sent.
                    if (netChoose && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo mobileHipriInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                        if (mobileHipriInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {
                            InetAddress inetAddress = NetworkBinder.resolveAddress(host);
                            int hostAddress = NetworkBinder.toRouteKey(inetAddress);
                            Class<?> conMgrClass = Class.forName("android.net.ConnectivityManager");
                            Method requestRouteMethod = conMgrClass.getMethod("requestRouteToHost", int.class, int.class);
                            ((Boolean) requestRouteMethod.invoke(cm, ConnectivityManager.TYPE_MOBILE_HIPRI, hostAddress)).booleanValue();
                        }
                    }
                }
                result = ApiClient.requestAccessCodeFromHost(context, appId, appkey, hosts.get(i), key, network);
                if (result != null && result.result == 0) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the report only for an AuthData with result 0 that carries a non-empty reportUrl. The
     * work is handed to runInBackground, so the method returns at once and the outcome is not
     * passed back.
     */
    public static void reportAccessCode(final Context context, final String appId, final String appkey, AuthData authData) {
        if (authData != null && authData.result == 0) {
            final String reportUrl = authData.reportUrl;
            if (!TextUtils.isEmpty(reportUrl)) {
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        ApiClient.reportAuth(context, appId, appkey, reportUrl);
                    }
                });
            }
        }
    }

    public static String queryAuthString(Context context, String appId, String appKey, String openId, String appOauth) {
        return ApiClient.queryAuthString(context, appId, appKey, openId, appOauth);
    }

    /**
     * Returns result -7998 with a fixed message, without any network call, when openId or
     * accessToken is empty. Otherwise the ApiClient result replaces the placeholder object.
     */
    public static WeChatVerifyResult verifyWeChat(Context context, String appId, String appKey, String openId, String accessToken) {
        WeChatVerifyResult authResult = new WeChatVerifyResult();
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
            authResult = ApiClient.verifyWeChat(context, appId, appKey, openId, accessToken);
        } else {
            authResult.result = -7998;
            authResult.msg = "参数不能为空";
        }
        return authResult;
    }

    /**
     * Here accessCode and accessToken are the required values, and openId is passed through even
     * when it is empty.
     */
    public static WeChatVerifyResult verifyWeChatWithToken(Context context, String appId, String appKey, String accessCode, String accessToken, String openId) {
        WeChatVerifyResult authResult = new WeChatVerifyResult();
        if (!TextUtils.isEmpty(accessCode) && !TextUtils.isEmpty(accessToken)) {
            authResult = ApiClient.verifyWeChatWithToken(context, appId, appKey, accessCode, accessToken, openId);
        } else {
            authResult.result = -7998;
            authResult.msg = "参数不能为空";
        }
        return authResult;
    }

    /**
     * Gives the same -7998 reply as the other verify methods, with openId as the only required
     * value.
     */
    public static QQVerifyResult verifyQQ(Context context, String appId, String appKey, String openId) {
        QQVerifyResult authResult = new QQVerifyResult();
        if (TextUtils.isEmpty(openId)) {
            authResult.result = -7998;
            authResult.msg = "参数不能为空";
        } else {
            authResult = ApiClient.verifyQQ(context, appId, appKey, openId);
        }
        return authResult;
    }

    /**
     * Gives the same -7998 reply as the other verify methods, with uid as the only required value.
     */
    public static WeiboVerifyResult verifyWeibo(Context context, String appId, String appKey, String uid) {
        WeiboVerifyResult authResult = new WeiboVerifyResult();
        if (TextUtils.isEmpty(uid)) {
            authResult.result = -7998;
            authResult.msg = "参数不能为空";
        } else {
            authResult = ApiClient.verifyWeibo(context, appId, appKey, uid);
        }
        return authResult;
    }

    /**
     * Always returns a JSONObject, never null: it is empty when the response is empty or not valid
     * JSON.
     */
    public static JSONObject queryJsonResult(Context context, String appId, String appKey, String url) {
        String response = ApiClient.queryJson(context, appId, appKey, null, url);
        JSONObject result = new JSONObject();
        try {
            if (!TextUtils.isEmpty(response)) {
                result = new JSONObject(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /** Signs in with an access code on the app's own server call (the answer as JSON, empty when none). */
    public static JSONObject unifyLessLoginSafe(Context context, String appId, String appKey, String accessCode) {
        // Unlike queryJsonResult, the access code is passed to queryJson and the path is fixed.
        String response = ApiClient.queryJson(context, appId, appKey, accessCode, "/api/account/unifyLessLogin.do");
        try {
            return TextUtils.isEmpty(response) ? new JSONObject() : new JSONObject(response);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
