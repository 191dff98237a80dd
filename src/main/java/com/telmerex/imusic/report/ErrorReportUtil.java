/*
 * Reports slow or failed network requests as analytics events and, when the connection type has
 * changed or more than two minutes have passed since the last trace, also starts a hop-by-hop
 * trace of the request host. onNetworkChange must run first, because reports are dropped while the
 * stored network type is 0. onResourceResult and onApiResult measure elapsed time, filter through
 * shouldReport, build an underscore-separated record and pass it to reportResponseInfo.
 * reportResponseInfo may start a TraceHandler trace and tags both events with a shared request id.
 * All of this state lives in the single instance returned by getInstance.
 */
package com.telmerex.imusic.report;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.BASE64Encoder;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.ProtocolApplication;

import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 网络请求返回结果上报
 */
public class ErrorReportUtil {
    /**
     * Lazily created singleton; getInstance is synchronized, so only one instance is built.
     */
    private static ErrorReportUtil sInstance = null;

    /**
     * Connection type recorded by onNetworkChange: 0 none, 1 Wi-Fi, 2 other, 3 for 3G, 4 for 4G.
     * It starts at 0, so nothing is reported until onNetworkChange has seen a connection.
     */
    private int networkType = 0;
    /**
     * Set false when the type changes and true again when a trace starts. It starts true, so the
     * first trace is triggered by the interval instead.
     */
    private boolean networkChecked = true;
    /**
     * Zero at start, so the first report reaching the trace check finds the 120000 ms (two-minute)
     * interval already passed.
     */
    private long lastTraceTime = 0;
    private long traceIntervalMillis = 120000;
    /**
     * One handler is reused for every trace; its tracing flag keeps traces from overlapping.
     */
    private TraceHandler traceHandler = new TraceHandler();
    /**
     * Dedup keys: the URL path for http URLs, otherwise the raw string. Nothing in this class
     * removes entries, so each key is reported at most once per instance.
     */
    private Set<String> reportedPaths = new HashSet<String>();

    private ErrorReportUtil() {
    }

    public static synchronized ErrorReportUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorReportUtil();
        }
        return sInstance;
    }

    /**
     * 网络状态切换时调用
     */
    public void onNetworkChange() {
        // Without an application context connectivity can't be queried, so the stored type is left
        // as it was.
        Application application = ProtocolApplication.getInstance();
        if (application == null)
            return;

        int networkType = 0;
        // Checks go from most specific: Wi-Fi first, then 4G, then 3G, with 2 for any other
        // connection.
        if (NetworkUtil.isNetworkConnectivity(application)) {
            if (NetworkUtil.isWifiConnectivity(application))
                networkType = 1;
            else if (NetworkUtil.is4GConnectivity(application))
                networkType = 4;
            else if (NetworkUtil.is3GConnectivity(application))
                networkType = 3;
            else
                networkType = 2;
        } else {
            networkType = 0;
        }

        // Only a real change clears networkChecked, so repeated calls with the same type don't
        // force a new trace.
        if (this.networkType != networkType) {
            this.networkType = networkType;
            this.networkChecked = false;
        }
    }

    /**
     *  资源请求结果
     * @param clientUrl 请求url
     * @param resultCode response code
     * @param requestStartMillis 开始请求时间
     */
    public void onResourceResult(String clientUrl, int resultCode, long requestStartMillis) {
        try {
            // Elapsed ms, meaningful only if the caller took requestStartMillis from
            // System.currentTimeMillis.
            long consumeTime = System.currentTimeMillis() - requestStartMillis;
            if (shouldReport(clientUrl, resultCode, consumeTime)) {
                final String timeStamp = currentTimeStamp();

                // Type 1 marks a resource request; the trace host comes from the resource URL
                // itself.
                StringBuilder info = buildReportInfo(1, clientUrl, timeStamp, resultCode, consumeTime);
                reportResponseInfo(info, timeStamp, clientUrl);
            }
        } catch (Throwable throwable) {
            // Failures are logged and swallowed so reporting never throws into the caller.
            IMLog.printStackTrace(throwable);
        }
    }


    /**
     *  接口请求结果
     * @param api 请求的接口
     * @param resultCode response code
     * @param requestStartMillis 开始请求时间
     */
    public void onApiResult(String api,int resultCode, long requestStartMillis) {
        try {
            long consumeTime = System.currentTimeMillis() - requestStartMillis;
            if (shouldReport(api, resultCode, consumeTime)) {
                final String timeStamp = currentTimeStamp();
                // API reports trace the configured httpUrl base rather than the api string. An
                // empty config value makes reportResponseInfo return without sending anything.
                final String apiDomain = NetConfig.getStringConfig("httpUrl", "");

                // Type 2 marks an API request.
                StringBuilder info = buildReportInfo(2, api, timeStamp, resultCode, consumeTime);
                reportResponseInfo(info, timeStamp, apiDomain);
            }
        } catch (Throwable throwable) {
            IMLog.printStackTrace(throwable);
        }
    }

    /**
     * Builds type_code_elapsed_network_timestamp_base64url_. For example, type 1, code 404, 350 ms
     * on Wi-Fi starts 1_404_350_1_, then carries the timestamp, the Base64 URL and a trailing
     * underscore, after which reportResponseInfo may append the request id.
     */
    private StringBuilder buildReportInfo(int type, String clientUrl, String timeStamp, int resultCode, long consumeTime) {
        StringBuilder info = new StringBuilder();
        info.append(type);
        info.append("_");
        info.append(resultCode);
        info.append("_");
        info.append(consumeTime);
        info.append("_");
        info.append(networkType);
        info.append("_");
        info.append(timeStamp);
        info.append("_");
        // A null URL leaves the field empty, keeping the field count fixed.
        if (clientUrl != null) {
            BASE64Encoder base64Encoder = new BASE64Encoder();
            String base64Url = base64Encoder.encode(clientUrl.getBytes());
            // Bytes use the platform default charset; newline characters are stripped so the
            // record stays on one line.
            info.append(base64Url.replace("\n", "").replace("\r\n", ""));
        }
        info.append("_");
        return info;
    }

    /**
     * Synchronized because reportedPaths is a plain HashSet shared by every caller.
     */
    private synchronized boolean shouldReport(String clientUrl, int resultCode, long consumeTime) {
        if (TextUtils.isEmpty(clientUrl))
            return false;

        if (networkType == 0)
            return false;

        // 2xx and 416 responses are skipped unless slower than resp_consume_time_limit (default
        // 200 ms). Code 200 at 150 ms is dropped, while code 200 at 350 ms and code 404 at any
        // speed go on.
        if ((resultCode >= 200 && resultCode <= 299 || resultCode == 416) && consumeTime <= NetConfig.getIntConfig("resp_consume_time_limit", 200))
            return false;

        // For http URLs the key becomes the path alone, so the same path on another host or with
        // another query counts once. On a parse error the full string stays the key.
        if (URLUtils.isHttpUrl(clientUrl)) {
            try {
                clientUrl = new URL(clientUrl).getPath();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // A URL whose path is empty, such as a bare host, is not reported.
        if (TextUtils.isEmpty(clientUrl))
            return false;

        // Check-then-add runs under the method lock, so only the first caller for a key gets true.
        boolean contains = reportedPaths.contains(clientUrl);
        if (contains) {
            return false;
        } else {
            reportedPaths.add(clientUrl);
            return true;
        }
    }

    private String generateRequestId() {
        // 32 hex characters; dashes are removed so the id adds no separator characters to the
        // records.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Empty body: messages passed here are discarded.
     */
    private void log(String log) {
    }

    /**
     *  请求结果处理，如果当前网络状态发生改变或距上次诊断已超过间隔时间则进行网络诊断，之后上报请求结果
     * @param result 上报内容
     * @param timeStamp 请求时间
     * @param clientUrl 客户端当前请求url
     */
    private void reportResponseInfo(final StringBuilder result, final String timeStamp, String clientUrl) {
        if (result == null)
            return;

        try {
            if (TextUtils.isEmpty(result) || TextUtils.isEmpty(clientUrl))
                return;

            // No host, as with a relative path or a parse failure, means neither a trace nor the
            // response event is sent.
            final String host = extractHost(clientUrl);
            if (TextUtils.isEmpty(host))
                return;

            // The class lock serialises the trigger check and flag updates between concurrent
            // reporters.
            synchronized (ErrorReportUtil.class) {
                // Trace if the network type changed since the last trace or more than
                // traceIntervalMillis passed. The response event below is sent either way.
                if (!networkChecked || System.currentTimeMillis() - lastTraceTime > traceIntervalMillis) {
                    if (!traceHandler.isTraceing()) {
                        // The same id ends both the traceroute record and this response record, so
                        // the two events can be joined.
                        final String requestId = generateRequestId();
                        // The first argument tells startTrace whether a network type change caused
                        // this trace.
                        traceHandler.startTrace(!networkChecked, host, new TraceHandler.OnTracerouteCallBack() {
                            @Override
                            public void onTracerouteBack(List<PingInfo> pingInfoList) {
                                if (pingInfoList == null)
                                    return;

                                // Layout is sid_account_IMSI_timestamp_host, then &ttl_hopIp for
                                // each hop, then _requestId. With two hops it reads
                                // ...host&1_ip1&2_ip2_requestId.
                                StringBuffer traceInfo = new StringBuffer();
                                traceInfo.append(NetConfig.getIntConfig("sid", 0));
                                traceInfo.append("_");
                                traceInfo.append(getLoginAccountId());
                                traceInfo.append("_");
                                traceInfo.append(NetConfig.getIMSI(ProtocolApplication.getInstance()));
                                traceInfo.append("_");
                                traceInfo.append(timeStamp);
                                traceInfo.append("_");
                                traceInfo.append(host);

                                for (int i = 0, size = pingInfoList.size(); i < size; i++) {
                                    traceInfo.append("&");
                                    PingInfo pingInfo = pingInfoList.get(i);
                                    traceInfo.append(pingInfo.getTTL());
                                    traceInfo.append("_");
                                    traceInfo.append(pingInfo.getTTLIp());
                                }

                                traceInfo.append("_");
                                traceInfo.append(requestId);
                                log("onTracerouteBack=" + traceInfo.toString());
                                CountlyAgent.onEvent(ProtocolApplication.getInstance(), "traceroute_info", traceInfo.toString());
                            }
                        });

                        // Flags are updated when the trace starts, not when it ends; isTraceing
                        // separately blocks a second trace while this one runs.
                        networkChecked = true;
                        lastTraceTime = System.currentTimeMillis();
                        // Appended after buildReportInfo's trailing underscore, so a traced record
                        // ends with the id and an untraced one ends with the underscore.
                        result.append(requestId);
                    }
                }
                CountlyAgent.onEvent(ProtocolApplication.getInstance(), "res_response_info", result.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns null for input without a host part or when parsing throws.
     */
    private String extractHost(String url) {
        String host = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                host = uri.getHost();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return host;
    }

    /**
     * Returns 0 when there is no user, the id is missing or not positive, or the lookup throws.
     */
    private static long getLoginAccountId() {
        try {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(ProtocolApplication.getInstance());
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                return userInfo.loginAccountId;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static String currentTimeStamp() {
        // A new formatter per call because SimpleDateFormat is not thread-safe. Output is 14
        // digits in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Timestamp(System.currentTimeMillis()));
    }
}
