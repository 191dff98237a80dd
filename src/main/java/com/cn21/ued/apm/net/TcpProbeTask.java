/*
 * Measures TCP connect time to a host on one port and collects the outcomes in a TcpConnectResult.
 * runProbe resolves the host, then calls connectOnce once for the given ip or once for each
 * resolved address. connectOnce reads the shared ip and port fields, so runProbe sets ip before
 * each call and may rewrite port. Both fields keep their new values, so after a resolved-address
 * run ip holds the last address and a second runProbe call takes the given-ip branch.
 */
package com.cn21.ued.apm.net;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.ued.apm.network.DnsLookup;
import com.cn21.ued.apm.result.TcpConnectResult;
import com.cn21.ued.apm.result.TcpConnectResult.TcpDetails;
import com.cn21.ued.apm.util.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 做TCP探测的任务
 */
public class TcpProbeTask extends CancellableTask {

    private int port;

    private String ip;

    private String host;

    private Context context;

    private String[] hostIps;

    private TcpProbeTask() {
    }

    /**
     * TCP构造函数
     *
     * @param ctx
     *            上下文
     * @param host
     *            域名
     * @param ip
     *            给定ip测试
     * @param port
     *            端口
     */
    public TcpProbeTask(Context ctx, String host, String ip, int port) {
        super();
        this.context = ctx;
        this.host = host;
        this.ip = ip;
        this.port = port;
    }

    /**
     * 只连一次
     * <p>
     * 遍历域名对应全部ip，每个ip只连1次，如果有ip，只连一次
     *
     * @return TCP连接结果
     */
    public TcpConnectResult runProbe() {
        // Stays null when cancelled, when both host and ip are empty, or after any exception.
        TcpConnectResult result = null;
        try {
            if (isCancelled()) {
                return result;
            }
            if (TextUtils.isEmpty(host) && TextUtils.isEmpty(ip)) {
                return result;
            }
            result = new TcpConnectResult();
            result.host = host;
            // An out-of-range port is replaced by port 80, which both the result and connectOnce
            // use.
            if (port >= 0 && port <= 65535) {
                result.port = port;
            } else {
                port = 80;
                result.port = 80;
            }
            // Matches the 5000 ms connect timeout used in connectOnce.
            result.timeout = 5000L;
            result.tcpDetails = new ArrayList<TcpConnectResult.TcpDetails>();

            // Resolved even when an ip was given, but its addresses are used only when ip is
            // empty.
            hostIps = DnsLookup.resolveHost(host);

            if (!TextUtils.isEmpty(ip)) {
                //结果里面添加ip
                if (result.ips == null) {
                    result.ips = new ArrayList<String>();
                }
                result.ips.add(ip);
                //给定ip
                for (int count = 0; count < 1; count++) {
                    TcpDetails tcpDetails = connectOnce();
                    result.tcpDetails.add(tcpDetails);
                }
            } else if (hostIps != null && hostIps.length > 0) {
                //结果里面添加ips
                result.ips = Arrays.asList(hostIps);
                //域名对应ip
                for (String realIp : hostIps) {
                    // connectOnce targets the ip field, so it must be set before each call.
                    ip = realIp;
                    for (int count = 0; count < 1; count++) {
                        TcpDetails tcpDetails = connectOnce();
                        result.tcpDetails.add(tcpDetails);
                    }
                }
            }

            Logger.info("uxSDK", result.toString());

        } catch (Exception e) {
            Logger.error("uxSDK", Logger.getStackTraceString(e));
            result = null;
        } catch (Throwable tr) {
            Logger.error("uxSDK", Logger.getStackTraceString(tr));
            result = null;
        }

        return result;
    }

    /**
     * 连接一次
     *
     * @return TCP详细
     */
    private TcpDetails connectOnce() {
        // A null is added to result.tcpDetails by runProbe in this case.
        if (isCancelled()) {
            return null;
        }
        TcpDetails tcpDetails = new TcpDetails();

        long preConnectTime = System.currentTimeMillis();

        Socket socket = null;
        try {
            socket = new Socket();
            // Taken again after the Socket is built so rtt covers only connect().
            preConnectTime = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(ip, port), 5000);
            tcpDetails.rtt = (int) (System.currentTimeMillis() - preConnectTime);
            // ip is filled only on success; failed attempts carry error instead.
            tcpDetails.ip = ip;
        } catch (IOException e) {
            // On failure rtt is the time until the exception, about 5000 for a timeout.
            tcpDetails.rtt = (int) (System.currentTimeMillis() - preConnectTime);
            // Line breaks are removed so the stack trace is stored as one line.
            tcpDetails.error = Logger.getStackTraceString(e)
                    .replace("\n", "");
            Logger.error("uxSDK", Logger.getStackTraceString(e));
        } catch (Exception ex) {
            Logger.error("uxSDK", Logger.getStackTraceString(ex));
        } catch (Throwable tr) {
            Logger.error("uxSDK", Logger.getStackTraceString(tr));
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Logger.error("uxSDK", Logger.getStackTraceString(e));
            }
        }

        return tcpDetails;
    }
}
