/*
 * Turns one captured network request (NetworkEventData) into a TaskMetrics protobuf record and
 * appends it to the shared GlobalState.pendingErrorQueue. A record without a URL, or without a
 * positive start time and request-end time, is dropped. Each optional field is copied only when it
 * is non-empty or positive, so absent fields keep the builder's defaults. Session, user and
 * network type come from GlobalState rather than from the event. Once the queue holds 500 or more
 * records, a background thread asks the uploader to send a package. Exceptions and errors are
 * caught and logged, so the caller never sees a failure.
 */
package com.cn21.ued.apm.report;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.sim.SimInfoCollector;
import com.cn21.ued.apm.event.NetworkEventData;
import com.cn21.ued.apm.traffic.HttpMetricsProto.TaskMetrics;
import com.cn21.ued.apm.screenshot.ApmDataUploader;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.UxSdkCore;
import com.cn21.ued.apm.util.log.Logger;

public class HttpMonitorRecorder {
    /**
     * Returns nothing and reports problems only through the log. A null data argument ends in a
     * caught NullPointerException, and nothing is queued.
     */
    public static void recordHttp(NetworkEventData data) {
        try {
            TaskMetrics.TaskMetricsBuilder taskMetricsBuilder = TaskMetrics.newBuilder();
            // Without a URL the record is useless, so the method returns before anything is
            // queued.
            if (CommonUtils.isEmptyString(data.getUrl())) {
                return;
            }
            // Both timestamps must be positive. A request that never started or never finished is
            // discarded silently.
            if (data.getStartTime() <= 0 || data.getRequestEndTime() <= 0) {
                return;
            }
            taskMetricsBuilder.setUrl(data.getUrl());
            if (!CommonUtils.isEmptyString(data.getMethod())) {
                taskMetricsBuilder.setMethod(data.getMethod());
            }
            taskMetricsBuilder.setStartTime(data.getStartTime());
            // Connect time leaves out the TLS handshake. With start 1000, connectEnd 1300,
            // sslStart 1100 and sslEnd 1250, it is 1300 − 1000 − 150 = 150. If no connect end was
            // recorded (0), the result is negative and the field stays unset.
            long connectTime = data.getConnectEndTime() - data.getStartTime() - (data.getSslEndTime() - data.getSslStartTime());
            if (connectTime >= 0) {
                taskMetricsBuilder.setConnectTime(connectTime);
            }
            if (data.getSslEndTime() > 0 && data.getStartTime() > 0 && (data.getSslEndTime() - data.getStartTime()) > 0) {
                taskMetricsBuilder.setSslTime(data.getSslEndTime() - data.getSslStartTime());
            }
            if (data.getFirstByteTime() > 0) {
                taskMetricsBuilder.setFirstByteTime(data.getFirstByteTime());
            }
            if (data.getReceivedBytes() > 0) {
                taskMetricsBuilder.setDownloadBytes(data.getReceivedBytes());
            }
            if (data.getRequestEndTime() > 0) {
                taskMetricsBuilder.setEndTime(data.getRequestEndTime());
            }
            if (data.getTimeout() > 0) {
                taskMetricsBuilder.setTimeout(data.getTimeout());
            }
            if (!CommonUtils.isEmptyString(data.getContentType())) {
                taskMetricsBuilder.setMimeType(data.getContentType());
            }
            if (data.getSentBytes() > 0) {
                taskMetricsBuilder.setUploadBytes(data.getSentBytes());
            }
            // The status code is copied as it stands, with no check, including 0.
            taskMetricsBuilder.setStatusCode(data.getStatusCode());
            if (!CommonUtils.isEmptyString(data.getErrorMessage())) {
                taskMetricsBuilder.setError(data.getErrorMessage());
            }
            if (!CommonUtils.isEmptyString(data.getAppRequestId())) {
                taskMetricsBuilder.setRequestId(data.getAppRequestId());
            }
            if (!CommonUtils.isEmptyString(data.getCustomErrorOne())) {
                taskMetricsBuilder.setErrorCode(data.getCustomErrorOne());
            }
            if (!CommonUtils.isEmptyString(data.getCustomErrorTwo())) {
                taskMetricsBuilder.setErrorMessage(data.getCustomErrorTwo());
            }
            if (!CommonUtils.isEmptyString(data.getPersonalityLog())) {
                taskMetricsBuilder.setExtraData(data.getPersonalityLog());
            }
            if (!CommonUtils.isEmptyString(data.getParameters())) {
                taskMetricsBuilder.setParameters(data.getParameters());
            }
            if (!CommonUtils.isEmptyString(GlobalState.userIdentity)) {
                taskMetricsBuilder.setSessionId(GlobalState.userIdentity);
            }
            if (!CommonUtils.isEmptyString(GlobalState.lastNetwork)) {
                taskMetricsBuilder.setUserId(GlobalState.lastNetwork);
            }
            if (!CommonUtils.isEmptyString(GlobalState.currentNetwork)) {
                taskMetricsBuilder.setNetType(SimInfoCollector.getInstance().mergeNetworkType(GlobalState.currentNetwork));
            }
            // DNS addresses and lookup cost are optional. A null network info or an empty list
            // leaves those fields unset.
            if (data.getNetworkInfo() != null && data.getNetworkInfo().ips != null && data.getNetworkInfo().ips.size() > 0) {
                taskMetricsBuilder.addAllDnsIps(data.getNetworkInfo().ips);
            }
            if (data.getNetworkInfo() != null && data.getNetworkInfo().cost > 0) {
                taskMetricsBuilder.setDnsTime(data.getNetworkInfo().cost);
            }
            if (data.getDataLength() > 0) {
                taskMetricsBuilder.setUploadTime(data.getDataLength());
            }
            if (data.getTotalTime() > 0) {
                taskMetricsBuilder.setDownloadTime(data.getTotalTime());
            }
            // Connection details are copied field by field, and each list is added only when it is
            // non-empty.
            if (data.getConnectionInfo() != null) {
                if (data.getConnectionInfo().localIps != null && data.getConnectionInfo().localIps.size() > 0) {
                    taskMetricsBuilder.addAllLocalIps(data.getConnectionInfo().localIps);
                }
                if (data.getConnectionInfo().dns != null && data.getConnectionInfo().dns.size() > 0) {
                    taskMetricsBuilder.addAllRoute(data.getConnectionInfo().dns);
                }
                if (!CommonUtils.isEmptyString(data.getConnectionInfo().proxy)) {
                    taskMetricsBuilder.setProxy(data.getConnectionInfo().proxy);
                }
                if (data.getConnectionInfo().defaultGateway != null && data.getConnectionInfo().defaultGateway.size() > 0) {
                    taskMetricsBuilder.addAllDefaultGW(data.getConnectionInfo().defaultGateway);
                }
            }

            // The add and the size check run under the queue's monitor. Other code that touches
            // pendingErrorQueue must lock the same object to see a consistent count.
            synchronized (GlobalState.pendingErrorQueue) {
                GlobalState.pendingErrorQueue.add(taskMetricsBuilder.build());
                Logger.i("uxSDK", "------> Queue 插入一条 httpMonitor:" + GlobalState.pendingErrorQueue.size());

                // flush in the background once the queue gets large
                if (GlobalState.pendingErrorQueue.size() >= 500) {
                    // Every insert that leaves the queue at 500 or more starts a new thread. If
                    // the uploader is null, the record simply stays queued. The send runs on the
                    // new thread, so this call returns without waiting for it.
                    final ApmDataUploader uploader = UxSdkCore.getInitDataThread();
                    if (uploader != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploader.sendPeriodicPackage(false);
                            }
                        }).start();

                    }
                }

            }
        } catch (Exception ex) {
            // Throwable is caught as well, so even errors such as OutOfMemoryError do not reach
            // the caller. The record being built is lost.
            Logger.error("uxSDK", Logger.getStackTraceString(ex));
        } catch (Throwable tr) {
            Logger.error("uxSDK", Logger.getStackTraceString(tr));
        }
    }
}
