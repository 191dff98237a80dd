/*
 * Packs the results of one network diagnosis run into a NetDiagnoseInfo protobuf and appends it to
 * GlobalState.pendingStatQueue. Session, user and network type come from GlobalState, while the
 * time window and URL come from the arguments. Each result in the list is matched by both its
 * class and its numeric type code. A network configuration result (0) fills protobuf fields
 * directly. DNS (1), TCP (2), ping (3) and traceroute (4) results each become one JSON object in
 * an array, which is stored as a single string field. Missing values are replaced in place with
 * placeholders before serialization, so the caller's result objects are changed, and failures are
 * logged, never thrown.
 */
package com.cn21.ued.apm.report;

import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.sim.SimInfoCollector;
import com.cn21.ued.apm.result.BaseResult;
import com.cn21.ued.apm.result.DnsResult;
import com.cn21.ued.apm.result.NetworkConfigResult;
import com.cn21.ued.apm.result.PingDetails;
import com.cn21.ued.apm.result.PingResult;
import com.cn21.ued.apm.result.TcpConnectResult;
import com.cn21.ued.apm.result.TracerouteResult;
import com.cn21.ued.apm.traffic.NetDiagnoseProto.NetDiagnoseInfo;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetAnalyseRecorder {

    /**
     * A null resultList throws inside the try and is only logged, so nothing is queued. An empty
     * list still queues a record holding only the global and argument fields.
     */
    public static void recordNetAnalyse(List<BaseResult> resultList, long startTime, long endTime, String url) {
        try {
            NetDiagnoseInfo.Builder netDiagnoseInfoBuilder = NetDiagnoseInfo.newBuilder();

            if (!CommonUtils.isEmptyString(GlobalState.userIdentity)) {
                netDiagnoseInfoBuilder.setSessionId(GlobalState.userIdentity);
            }
            if (!CommonUtils.isEmptyString(GlobalState.lastNetwork)) {
                netDiagnoseInfoBuilder.setUserId(GlobalState.lastNetwork);
            }
            if (!CommonUtils.isEmptyString(GlobalState.currentNetwork)) {
                netDiagnoseInfoBuilder.setNetType(SimInfoCollector.getInstance().mergeNetworkType(GlobalState.currentNetwork));
            }

            // Start and end are written only as a pair, and only for a forward window. Start 5000
            // with end 4000 sets neither; start 4000 with end 5000 sets both.
            if (startTime > 0 && endTime > 0 && endTime > startTime) {
                netDiagnoseInfoBuilder.setStartTime(startTime);
                netDiagnoseInfoBuilder.setEndTime(endTime);
            }

            if (!CommonUtils.isEmptyString(url)) {
                netDiagnoseInfoBuilder.setUrl(url);
            }

            JSONArray jsonArray = new JSONArray();
            // Results are handled in list order, and the JSON array keeps that order. An element
            // whose class and type code disagree matches no branch and is skipped.
            for (BaseResult baseResult : resultList) {

                //get net info data from NetworkConfigResult
                if (baseResult instanceof NetworkConfigResult && baseResult.type == 0) {
                    NetworkConfigResult data = (NetworkConfigResult) baseResult;
                    if (data.localIps != null && data.localIps.size() > 0) {
                        netDiagnoseInfoBuilder.addAllLocalIps(data.localIps);
                    }
                    if (data.defaultGateway != null && data.defaultGateway.size() > 0) {
                        netDiagnoseInfoBuilder.addAllDefaultGW(data.defaultGateway);
                    }
                    if (data.dns != null && data.dns.size() > 0) {
                        netDiagnoseInfoBuilder.addAllOtherIps(data.dns);
                    }
                    if (!CommonUtils.isEmptyString(data.proxy)) {
                        netDiagnoseInfoBuilder.setProxy(data.proxy);
                    }

                }
                //get DNS data from DnsResult
                if (baseResult instanceof DnsResult && baseResult.type == 1) {
                    // Each result has its own try block, so a JSONException drops only that entry
                    // and the rest of the list is still processed.
                    try {
                        DnsResult dnsResult = (DnsResult) baseResult;
                        JSONObject dnsObj = new JSONObject();
                        dnsObj.put("type", baseResult.type);
                        dnsObj.put("host", dnsResult.getHost());
                        // A non-positive cost is rewritten to -1, and the DNS result object keeps
                        // that value afterwards.
                        if (dnsResult.cost <= 0) {
                            dnsResult.cost = -1;
                        }
                        dnsObj.put("cost", dnsResult.cost);
                        if (dnsResult.ips == null) {
                            dnsResult.ips = new ArrayList<>();
                        }
                        // A null or empty address list becomes a one-element list holding "", so
                        // the ips array in the JSON is never empty.
                        if (dnsResult.ips.size() == 0) {
                            dnsResult.ips.add("");
                        }
                        dnsObj.put("ips", dnsResult.ips);
                        if (CommonUtils.isEmptyString(dnsResult.error)) {
                            dnsResult.error = "";
                        }
                        dnsObj.put("error", dnsResult.error);

                        // The object is added to the output only after all its fields are set, so
                        // a DNS entry that fails is left out entirely.
                        jsonArray.put(dnsObj);
                    } catch (JSONException ex) {
                        Logger.error("uxSDK", Logger.getStackTraceString(ex));
                    }
                }
                //get tcp data from TcpConnectResult
                if (baseResult instanceof TcpConnectResult && baseResult.type == 2) {
                    try {
                        TcpConnectResult tcpResult = (TcpConnectResult) baseResult;
                        JSONObject tcpObj = new JSONObject();
                        tcpObj.put("type", baseResult.type);
                        tcpObj.put("host", tcpResult.host);
                        tcpObj.put("port", tcpResult.port);
                        tcpObj.put("ips", tcpResult.ips);
                        tcpObj.put("timeout", tcpResult.timeout);

                        JSONArray tcpArray = new JSONArray();
                        // The details array is attached, and the object added to the output,
                        // before the array is filled. org.json keeps the array by reference, so
                        // items put later still appear. A failure midway leaves a partial entry
                        // with the details gathered so far.
                        tcpObj.put("details", tcpArray);
                        jsonArray.put(tcpObj);

                        // A null tcpDetails list throws a NullPointerException, which this inner
                        // catch does not handle. The outer catch then ends the whole method, and
                        // nothing is queued.
                        for (TcpConnectResult.TcpDetails tcpDetail : tcpResult.tcpDetails) {
                            JSONObject tcpItem = new JSONObject();
                            if (CommonUtils.isEmptyString(tcpDetail.ip)) {
                                tcpDetail.ip = "";
                            }
                            tcpItem.put("ip", tcpDetail.ip);
                            // A missing ip or error becomes "" and a non-positive rtt becomes -1,
                            // each written back into the detail object.
                            if (tcpDetail.rtt <= 0) {
                                tcpDetail.rtt = -1;
                            }
                            tcpItem.put("rtt", tcpDetail.rtt);
                            if (CommonUtils.isEmptyString(tcpDetail.error)) {
                                tcpDetail.error = "";
                            }
                            tcpItem.put("error", tcpDetail.error);
                            tcpArray.put(tcpItem);
                        }
                    } catch (JSONException ex) {
                        Logger.error("uxSDK", Logger.getStackTraceString(ex));
                    }
                }
                //get ping data from PingResult
                if (baseResult instanceof PingResult && baseResult.type == 3) {
                    try {
                        PingResult pingResult = (PingResult) baseResult;
                        JSONObject pingObj = new JSONObject();
                        pingObj.put("type", baseResult.type);
                        pingObj.put("host", pingResult.getHost());
                        pingObj.put("ips", pingResult.ips);
                        pingObj.put("timeout", pingResult.timeout);

                        JSONArray pingArray = new JSONArray();
                        pingObj.put("details", pingArray);
                        jsonArray.put(pingObj);

                        for (PingDetails pingDetail : pingResult.pingDetails) {
                            JSONObject pingItem = new JSONObject();
                            pingItem.put("ip", pingDetail.ip);
                            // When a ping detail has no cost list, four -1 entries stand in for
                            // it.
                            if (pingDetail.costs == null) {
                                pingDetail.costs = Arrays.asList(-1, -1, -1, -1);
                            }
                            pingItem.put("costs", pingDetail.costs);
                            if (CommonUtils.isEmptyString(pingDetail.error)) {
                                pingDetail.error = "";
                            }
                            pingItem.put("error", pingDetail.error);
                            pingArray.put(pingItem);
                        }
                    } catch (JSONException ex) {
                        Logger.error("uxSDK", Logger.getStackTraceString(ex));
                    }
                }
                //get trace data from TracerouteResult
                if (baseResult instanceof TracerouteResult && baseResult.type == 4) {
                    try {
                        TracerouteResult traceResult = (TracerouteResult) baseResult;
                        JSONObject traceObj = new JSONObject();
                        traceObj.put("type", baseResult.type);
                        traceObj.put("host", traceResult.host);
                        traceObj.put("ips", traceResult.ips);
                        traceObj.put("timeout", traceResult.timeout);

                        JSONArray traceArray = new JSONArray();
                        traceObj.put("details", traceArray);
                        jsonArray.put(traceObj);

                        for (PingDetails pingDetail : traceResult.pingDetails) {
                            JSONObject traceItem = new JSONObject();
                            traceItem.put("ip", pingDetail.ip);
                            // Traceroute hops reuse PingDetails, but a missing cost list gets
                            // three -1 placeholders instead of ping's four.
                            if (pingDetail.costs == null) {
                                pingDetail.costs = Arrays.asList(-1, -1, -1);
                            }
                            traceItem.put("costs", pingDetail.costs);
                            if (CommonUtils.isEmptyString(pingDetail.error)) {
                                pingDetail.error = "";
                            }
                            traceItem.put("error", pingDetail.error);
                            traceArray.put(traceItem);
                        }

                    } catch (JSONException ex) {
                        Logger.error("uxSDK", Logger.getStackTraceString(ex));
                    }
                }

            }

            // The array, serialized in result order, is stored as one string. With no matched
            // results it is "[]".
            if (!CommonUtils.isEmptyString(jsonArray.toString())) {
                netDiagnoseInfoBuilder.setNetDiagnose(jsonArray.toString());
            }

            // Other users of pendingStatQueue must lock the same object. Unlike the HTTP path, no
            // upload is started here, whatever the queue size.
            synchronized (GlobalState.pendingStatQueue) {

                GlobalState.pendingStatQueue.add(netDiagnoseInfoBuilder.build());
                Logger.i("uxSDK", "------> Queue 插入一条 netAnalyse:" + GlobalState.pendingStatQueue.size());
            }
        } catch (Exception ex) {
            // Throwable is caught as well, so no error reaches the caller, and the partly built
            // record is discarded.
            Logger.error("uxSDK", Logger.getStackTraceString(ex));
        }catch (Throwable tr){
            Logger.error("uxSDK", Logger.getStackTraceString(tr));
        }
    }
}
