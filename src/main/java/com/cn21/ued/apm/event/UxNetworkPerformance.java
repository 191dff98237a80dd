/*
 * Wraps one NetworkEventData per request and forwards what an HTTP client reports about it. The
 * "hit" methods stamp the current wall-clock time, and the "report" methods pass values through.
 * Exactly one of hitRequestSuccessEnd or hitRequestFailedEnd finishes the request and queues the
 * record, so the other calls belong before it.
 */
package com.cn21.ued.apm.event;

import com.cn21.ued.apm.util.StringPool;

/**
 * web网络监控
 */
public class UxNetworkPerformance {
    /**
     * Owned by this wrapper for its whole life; one instance covers one request.
     */
    private NetworkEventData requestRecord = new NetworkEventData();

    public UxNetworkPerformance(String url, String httpMethod) {
        requestRecord.setUrl(url);
        requestRecord.setMethod(httpMethod);
        // The url is also registered with StringPool, which adds it only if it is absent.
        StringPool.addIfAbsent(url);
    }

    public void reportSendDataBytes(long bytesCount) {
        requestRecord.setSentBytes(bytesCount);
    }

    public void hitRequestStart() {
        requestRecord.setStartTime(System.currentTimeMillis());
    }

    public void reportConnectTimeout(int timeoutMillis) {
        // The int is widened to long and stored without a time offset.
        requestRecord.setTimeout(timeoutMillis);
    }

    public void reportContentType(String contentType) {
        requestRecord.setContentType(contentType);
    }

    public void hitConnectFinished() {
        requestRecord.setConnectEndTime(System.currentTimeMillis());
    }

    public void hitRecievedFirstByte() {
        requestRecord.setFirstByteTime(System.currentTimeMillis());
    }

    public void hitRequestSuccessEnd(int httpStatusCode, long responseSize) {
        // The status code is set before completeResponse because that call queues the record at
        // once.
        requestRecord.setStatusCode(httpStatusCode);
        requestRecord.completeResponse(responseSize);
    }

    public void hitRequestFailedEnd(Throwable error) {
        requestRecord.recordFailure(error);
    }

    public void reportPersonalityLog(String logPayload) {
        requestRecord.setPersonalityLog(logPayload);
    }

    public void hitSSLStart() {
        requestRecord.setSslStartTime(System.currentTimeMillis());
    }

    public void hitSSLEnd() {
        requestRecord.setSslEndTime(System.currentTimeMillis());
    }

    public void reportServerCustomError(String customErrorOne, String customErrorTwo) {
        requestRecord.setCustomErrorOne(customErrorOne);
        requestRecord.setCustomErrorTwo(customErrorTwo);
    }

    public void reportRequestParameters(String parameters) {
        requestRecord.setParameters(parameters);
    }

    public void reportAppRequestId(String appRequestId) {
        requestRecord.setAppRequestId(appRequestId);
    }
}
