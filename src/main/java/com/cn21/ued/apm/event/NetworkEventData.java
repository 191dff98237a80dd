/*
 * Collects the timing, size, status and error details of one HTTP request and hands the finished
 * record to HttpMonitorRecorder. Every timestamp setter, and the end time stamped on completion or
 * failure, adds timeOffset, which is captured from GlobalState.sessionDuration when the object is
 * created. The request ends through completeResponse or recordFailure. Both stamp requestEndTime
 * and call finish, so the other setters must run first for their values to be included. finish
 * gathers network details once per object: it starts a DNS lookup on a new thread and collects
 * connection info in place, then queues the record. recordFailure also starts a probe chosen by
 * the exception type.
 */
package com.cn21.ued.apm.event;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.net.DnsTask;
import com.cn21.ued.apm.net.NetworkInfoTask;
import com.cn21.ued.apm.network.ProbeOptions;
import com.cn21.ued.apm.network.ReportSender;
import com.cn21.ued.apm.report.HttpMonitorRecorder;
import com.cn21.ued.apm.result.DnsResult;
import com.cn21.ued.apm.result.NetworkConfigResult;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.LogSanitizer;
import com.cn21.ued.apm.util.log.LogUtil2;
import com.cn21.ued.apm.util.UrlInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

/**
 * 网络请求数据对象
 */
public class NetworkEventData {

    /**
     * Rebuilt on every setUrl call and null until then; its host feeds the DNS lookup in finish,
     * and its host and port feed the probes in reportFailure.
     */
    private UrlInfo urlParser;
    /**
     * Assigned by the background thread that finish starts, so it can still be null when the
     * record is first handed to HttpMonitorRecorder.
     */
    private DnsResult networkInfo;
    /**
     * Filled synchronously in finish, and only while it is still null.
     */
    private NetworkConfigResult connectionInfo;
    /**
     * Non-null once finish has gathered network details; finish uses it as a once-only guard.
     */
    private NetworkInfoTask reporter;
    /**
     * Read once at construction and added to every stored timestamp. For example, with
     * sessionDuration 500, setStartTime(1000) stores 1500.
     */
    private long timeOffset = GlobalState.sessionDuration;

    private String url = null;
    private String method = "GET";
    private String errorMessage = null;
    private String contentType = null;
    private long startTime = 0;        //请求开始时间
    private long requestEndTime = 0;    //请求结束时间
    private long connectEndTime = 0;    //连接成功时间
    private long firstByteTime = 0;
    private long receivedBytes = 0;         //响应返回总流量
    private long timeout = 0;                  //连接超时
    private long sentBytes = 0;           //总请求数据流量
    private int statusCode = 0;
    private long unusedTimeValue = 0;
    private long sslStartTime = 0;       //开启ssl握手
    private long sslEndTime = 0;         //完成ssl握手
    private long unusedCounter = 0;
    private long dataLength = 0;   //数据长度
    private long totalTime = 0;    //总的运行时长
    private String personalityLog = null;   //个性化日志
    private String customErrorOne;
    private String customErrorTwo;
    private String parameters = null;   //请求上传的参数
    private String appRequestId = null;

    /**
     * 允许默认构造方法
     */
    NetworkEventData() {
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置监测请求的url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
        // A new parser is built on each call, so the host and port always follow the latest url.
        urlParser = new UrlInfo(url);
    }

    public String getMethod() {
        return method;
    }

    /**
     * 设置请求方法
     *
     * @param method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * 设置请求服务端的响应头内容类型（如image/jpeg）
     *
     * @param contentType
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * 设置请求开始时间
     *
     * @param startTime
     */
    public void setStartTime(long startTime) {
        // The offset is applied here and by the other timestamp setters, so callers pass raw clock
        // values and the getters return shifted ones.
        this.startTime = timeOffset + startTime;
    }

    public long getRequestEndTime() {
        return requestEndTime;
    }

    public long getConnectEndTime() {
        return connectEndTime;
    }

    /**
     * 设置连接完成时间
     *
     * @param connectEndTime
     */
    public void setConnectEndTime(long connectEndTime) {
        this.connectEndTime = timeOffset + connectEndTime;
    }

    public long getFirstByteTime() {
        return firstByteTime;
    }

    /**
     * 设置获取首字节完成时间
     *
     * @param firstByteTime
     */
    public void setFirstByteTime(long firstByteTime) {
        this.firstByteTime = timeOffset + firstByteTime;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    /**
     * 设置请求响应数据流量(byte)（即接收响应最后一个字节）
     *
     * @param receivedBytes 接收的流量（bytes）
     */
    public void completeResponse(long receivedBytes) {
        // The end time comes from the clock at this call, not from the caller, so call it when the
        // last byte arrives. Each call runs finish again and enqueues the record again.
        this.requestEndTime = System.currentTimeMillis() + timeOffset;
        this.receivedBytes = receivedBytes;
        finish();
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * 设置请求连接超时时间
     *
     * @param timeoutToUse 超时时间（ms）
     */
    public void setTimeout(long timeoutToUse) {
        // Stored as given; unlike the timestamps, no offset is added.
        this.timeout = timeoutToUse;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    /**
     * 设置http数据流量(byte)
     *
     * @param sentBytes 发送的流量（bytes）
     */
    public void setSentBytes(long sentBytes) {
        this.sentBytes = sentBytes;
    }

    public DnsResult getNetworkInfo() {
        return networkInfo;
    }

    void recordFailure(Throwable e) {
        requestEndTime = System.currentTimeMillis() + timeOffset;
        // The stack trace is passed through LogSanitizer before it is stored as the error message.
        errorMessage = LogSanitizer.sanitizeLog(CommonUtils.stackTraceToString(e));
        // finish runs before reportFailure, so the record is queued before any probe is started.
        finish();
        reportFailure(e);
    }

    public NetworkConfigResult getConnectionInfo() {
        return connectionInfo;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 设置请求响应返回的错误状态码
     *
     * @param statusCode 响应错误码
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getSslStartTime() {
        return sslStartTime;
    }

    /**
     * 设置开始ssl握手时间（https请求）
     *
     * @param startTime
     */
    public void setSslStartTime(long startTime) {
        this.sslStartTime = timeOffset + startTime;
    }

    public long getSslEndTime() {
        return sslEndTime;
    }

    /**
     * 设置完成ssl握手时间（https请求）
     *
     * @param endTime
     */
    public void setSslEndTime(long endTime) {
        this.sslEndTime = timeOffset + endTime;
    }

    public long getDataLength() {
        return dataLength;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getPersonalityLog() {
        return personalityLog;
    }

    /**
     * 设置个性化内容
     *
     * @param personalityLog 日志字符串内容
     */
    public void setPersonalityLog(String personalityLog) {
        this.personalityLog = personalityLog;
    }

    public String getParameters() {
        return parameters;
    }

    /**
     * 设置请求上传的参数
     */
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getAppRequestId() {
        return appRequestId;
    }

    /**
     * 设置一次请求的流水ID
     */
    public void setAppRequestId(String appRequestId) {
        this.appRequestId = appRequestId;
    }

    public String getCustomErrorOne() {
        return customErrorOne;
    }

    /**
     * 设置自定义错误内容1。
     */
    public void setCustomErrorOne(String customErrorOne) {
        this.customErrorOne = customErrorOne;
    }

    public String getCustomErrorTwo() {
        return customErrorTwo;
    }

    /**
     * 设置自定义错误内容2。
     */
    public void setCustomErrorTwo(String customErrorTwo) {
        this.customErrorTwo = customErrorTwo;
    }

    /**
     * Subclasses are tested before IOException, so the most specific type decides the branch. Only
     * UnknownHostException passes false as the first flag. Every other IOException, for example
     * ConnectException, passes (true, true, false). A Throwable that is not an IOException starts
     * no probe.
     */
    private void reportFailure(Throwable e) {
        if (e instanceof UnknownHostException) {
            ReportSender.runProbe(GlobalState.appContext, url, urlParser.getHost(), urlParser.getPort(), false, true, false);
        } else if (e instanceof UnknownServiceException) {
            ReportSender.runProbe(GlobalState.appContext, url, urlParser.getHost(), urlParser.getPort(), true, true, false);
        } else if (e instanceof SocketTimeoutException) {
            ReportSender.runProbe(GlobalState.appContext, url, urlParser.getHost(), urlParser.getPort(), true, true, false);
        } else if (e instanceof InterruptedIOException) {
            ReportSender.runProbe(GlobalState.appContext, url, urlParser.getHost(), urlParser.getPort(), true, true, false);
        } else if (e instanceof ConnectException) {
            ReportSender.runProbe(GlobalState.appContext, url, urlParser.getHost(), urlParser.getPort(), true, true, false);
        } else if (e instanceof IOException) {
            ReportSender.runProbe(GlobalState.appContext, url, urlParser.getHost(), urlParser.getPort(), true, true, false);
        }
    }

    /**
     * Network details are gathered only when an application context exists and reporter is still
     * null. Any Exception or Throwable is logged and not rethrown, so it never reaches the
     * instrumented request. If collection throws, recordHttp is skipped for that call.
     */
    private void finish() {
        try {
            // 如果当前上下文对象存在且Reporter对象不存在，则采集网络连接信息
            if (GlobalState.appContext != null && reporter == null) {

                if (urlParser != null) {
                    // Created before the thread and declared final so the anonymous Runnable can
                    // capture it.
                    final DnsTask dnsTask = new DnsTask(urlParser.getHost());
                    // The lookup starts only when no DNS result has been stored yet.
                    if(networkInfo == null)
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                networkInfo = dnsTask.execute();
                            }
                        }).start();
                }

                ProbeOptions options = new ProbeOptions();
				// Every probe option is switched on before NetworkInfoTask is built from them.
				options.enableAll();
                reporter = new NetworkInfoTask(GlobalState.appContext, options);
                if (connectionInfo == null)
                    connectionInfo = reporter.collect();
            }
            //数据存入“存储队列”
            HttpMonitorRecorder.recordHttp(this);
        } catch (Exception e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        } catch (Throwable e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        }
    }

}
