/*
 * Runs a traceroute by pinging the target with TTL 1 to 10 in turn on an RxJava io thread,
 * handling each hop on the Android main thread. Hops are collected until one's responding address
 * contains a destination address seen so far, or until all ten finish. stopTrace then
 * unsubscribes, passes a copy of the hops to the callback and records the first public hop
 * address. The tracing flag, set by startTrace and cleared by stopTrace, allows one trace at a
 * time per instance.
 */
package com.telmerex.imusic.report;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 通过逐跳 ping 进行 Traceroute 网络诊断
 */

public class TraceHandler {
    /**
     * Receives a copy of the collected hops in TTL order.
     */
    public static interface OnTracerouteCallBack{
        void onTracerouteBack(List<PingInfo> list);
    }

    /**
     * Holds the running subscription; clear() in stopTrace unsubscribes it but keeps the container
     * usable for the next trace.
     */
    protected CompositeSubscription mSubscription;

    private String target;

    /**
     * Destination addresses parsed during the current trace; a hop whose address contains one of
     * them ends the trace.
     */
    private Set<String> destIps = new HashSet<>();

    private List<PingInfo> pingInfos = new ArrayList<PingInfo>();

    private OnTracerouteCallBack callback	= null;

    private boolean tracing = false;

    private String lastResult = null;

    /**
     * First non-private hop address of the last delivered trace, set by stopTrace.
     */
    private String firstInternetIp = null;

    /**
     * Reset to false by startTrace; while false, stopTrace delivers results to the callback.
     */
    private boolean interrupted = false;

    public TraceHandler() {
    }

    /**
     * Returns silently if a trace is running, the domain is empty or the callback is null.
     * Otherwise it resets state and subscribes.
     */
    public void startTrace(boolean networkChanged, String traceDomain, OnTracerouteCallBack onTracerouteCallBack){
        if (tracing) {
            log("startTrace error isTraceing");
            return;
        }

        if (TextUtils.isEmpty(traceDomain)) {
            log("startTrace error traceUrl can't be null");
            return;
        }

        if (onTracerouteCallBack == null) {
            log("startTrace error onTracerouteCallBack is null, the startTrace operation is useless");
            return;
        }

        log("startTrace  traceUrl="+traceDomain);
        interrupted = false;
        tracing = true;
        target = traceDomain;
        callback = onTracerouteCallBack;
        // Cleared so hops from a previous trace don't mix into this one.
        pingInfos.clear();

        final Boolean canStartPing = true;
        final Boolean needCheckInternetIp = false;
        Observable<PingInfo> observable = Observable.create(new Observable.OnSubscribe<PingInfo>() {
            @Override
            public void call(Subscriber<? super PingInfo> subscriber) {
                log("call start");
                log("canStartTrace="+canStartPing);
                log("needCheckInternetIp="+needCheckInternetIp);
                subscriber.onStart();
                // Pings run one after another, each blocking until its ping process exits.
                for (int i = 1; i <= 10; i++) {
                    subscriber.onNext(ping(i));
                }
                subscriber.onCompleted();
            }
        });
        Subscriber<PingInfo> subscriber = new Subscriber<PingInfo>() {
            @Override
            public void onCompleted() {
                log("onCompleted");
                try {
                    // Reached after all ten pings when no hop ended the trace early; stopTrace
                    // delivers whatever was collected.
                    stopTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                log("onError");
            }

            @Override
            public void onNext(PingInfo info) {
                log("onNext="+info);
                handlePingInfo(info);
            }
        };

        // subscribeOn keeps the blocking pings off the main thread; observeOn delivers hops on the
        // main thread, so handlePingInfo and stopTrace run there.
        addSubscription(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /**
     * Empty body: messages are discarded.
     */
    private void log(String log) {
    }

    private void handlePingInfo(PingInfo info){
        if (!TextUtils.isEmpty(info.getDestIp()))
            destIps.add(info.getDestIp());
        // Every hop is kept before the stop check, including the one that reached the destination.
        pingInfos.add(info);
        for (String ip:destIps){
            // Substring match; empty destIps are never added to the set.
            if (info.getTTLIp().toString().contains(ip)){
                // The target answered at this TTL. stopTrace unsubscribes, so no later hops reach
                // handlePingInfo.
                stopTrace();
                return;
            }
        }
    }

    public void stopTrace(){
        if (mSubscription != null)
            mSubscription.clear();

        if (destIps != null)
            destIps.clear();

        log("stopTrace isInterrupt="+interrupted);
        if (!interrupted){
            if(callback != null){
                // A copy is handed over because pingInfos is cleared right after the callback
                // returns.
                List<PingInfo> returnPingInfos = new ArrayList<PingInfo>();
                returnPingInfos.addAll(pingInfos);
                callback.onTracerouteBack(returnPingInfos);
            }

            String firstInternetIp = null;
            // The list is in TTL order, so the first match is the nearest hop outside the private
            // ranges.
            for (PingInfo ping : pingInfos) {
                if (ping != null && isPublicIp(ping.getTTLIp())) {
                    firstInternetIp = ping.getTTLIp();
                    break;
                }
            }
            this.firstInternetIp = firstInternetIp;
            log("mTheFirstFindInternetIp="+firstInternetIp);
        }
        if (pingInfos != null){
            pingInfos.clear();
        }
        // Cleared last, so isTraceing stays true until results have been delivered.
        tracing = false;
    }

    private void addSubscription(Subscription subscription) {
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(subscription);
    }

    private PingInfo ping(int ttl) {
        // TTL 3 gives "ping -c 1 -W 10 -t 3 " plus the target: one packet, a 10-second reply wait
        // and a hop limit of 3.
        String cmd = String.format("ping -c 1 -W 10 -t %d ", ttl) + target;
        String pingResult = execCommand(cmd);

        // Both parsers read the same text; empty output gives empty strings for both.
        String ttlIp = parseTtlIp(pingResult);
        String destIp = parseDestIp(pingResult);
        log("pingResult="+pingResult);
        log("ttl="+ttl);
        log("ttlIp="+ttlIp);
        log("destIp="+destIp);
        return new PingInfo(ttl, ttlIp, destIp);
    }

    private String execCommand(String cmd){
        String result = "";
        BufferedReader reader = null;
        StringBuilder output = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            // Waits for the process to exit before any output is read.
            process.waitFor();

            // Error output available at exit is read into a buffer and discarded.
            int size = process.getErrorStream().available();
            if (size > 0) {
                byte[] buffer = new byte[size];
                process.getErrorStream().read(buffer);
            }

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with "\n" so parseTtlIp can find where the first line ends.
                output.append(line).append("\n");
            }

            process.destroy();
            return output.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }  catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (process != null)
                process.destroy();
        }

        // Any exception leads to the empty result.
        return result;
    }

    // 返回值中的第一个IP，即DestIp
    private String parseDestIp(String source) {
        // Searches the whole output, header line included; no match gives an empty string.
        String ipContent = "\\b\\d+.\\d+.\\d+.\\d+\\b";
        Matcher mc = Pattern.compile(ipContent).matcher(source);
        if (mc.find()) {
            return mc.group();
        }
        return "";
    }

    // 返回值中的第二个IP，即TtlIp
    private String parseTtlIp(String source) {
        // Skips the header line so the first match comes from the reply line. Single-line or empty
        // output gives an empty string.
        int lineEnd = source.indexOf("\n");
        if (lineEnd < 0)
            return "";
        String s = source.substring(lineEnd);
        String ipContent = "\\b\\d+.\\d+.\\d+.\\d+\\b";
        Matcher mc = Pattern.compile(ipContent).matcher(s);
        if (mc.find())
            return mc.group();
        return "";
    }

    public boolean isTraceing() {
        return tracing;
    }

    private boolean isPublicIp(String ip) {
        boolean isPublicIp;
        if (TextUtils.isEmpty(ip)) {
            isPublicIp = false;
        } else if (ip.startsWith("192.168.")) {
            isPublicIp = false;
        } else if (ip.startsWith("10.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.16.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.17.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.18.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.19.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.20.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.21.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.22.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.23.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.24.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.25.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.26.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.27.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.28.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.29.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.30.")) {
            isPublicIp = false;
        } else if (ip.startsWith("172.31.")) {
            isPublicIp = false;
        } else {
            isPublicIp = true;
        }
        return isPublicIp;
    }
}
