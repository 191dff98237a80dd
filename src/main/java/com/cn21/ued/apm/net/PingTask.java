/*
 * Pings a host through the system ping command and turns the output into a PingResult. execute
 * calls runPing, which feeds the command from buildPingCommand to a shell, parses the reply times
 * into the pingResult field and may fill the ip field from the output header. execute then
 * resolves the host through DnsLookup and returns a result only when that lookup yields addresses,
 * attaching the ping details when runPing kept them.
 */
package com.cn21.ued.apm.net;

import android.text.TextUtils;

import com.cn21.ued.apm.network.DnsLookup;
import com.cn21.ued.apm.network.PingParser;
import com.cn21.ued.apm.result.PingDetails;
import com.cn21.ued.apm.result.PingResult;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.LogSanitizer;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Performs a ping to a specified host
 *
 */
public class PingTask extends CancellableTask {
    private String host;
    /**
     * Optional target address; when empty, runPing fills it from the first line of output.
     */
    private String ip;
    /**
     * Details from the last runPing; stays null when the header line is empty, and is reset to
     * null when the shell gives stderr text or nothing after the header.
     */
    private PingDetails pingResult;

    private PingTask(){}

    public PingTask(String host, String ip){
        this.host = host;
        this.ip = ip;
    }

    /**
     * 组织ping命令
     *
     * @return 返回命令字符串
     */
    private String buildPingCommand() {
        // ping4次，TTL设定60，单次超时设定2s
        int count = 4;
        int ttl = 60;
        int perTimeoutSeconds = 2;
        // A valid domain-name host takes precedence over ip; for host example.com this yields
        // "ping -c 4 -t 60 -W 2 example.com". Returns null when neither qualifies.
        if (CommonUtils.isDomainName(host)) {
            return String.format("ping -c %s -t %s -W %s %s", count, ttl,
                    perTimeoutSeconds, host);
        } else if (CommonUtils.isIpAddress(ip)) {
            return String.format("ping -c %s -t %s -W %s %s", count, ttl,
                    perTimeoutSeconds, ip);
        }
        return null;
    }

    /**
     * 调用系统命令直接ping 4次获取时间
     */
    private void runPing() {
        StringBuilder builderResp = new StringBuilder();
        StringBuilder builderErr = new StringBuilder();
        DataOutputStream os = null;
        BufferedReader responseReader = null;
        BufferedReader errorReader = null;
        Process process = null;

        try {
            //execute the command
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            String command = buildPingCommand();
            if (TextUtils.isEmpty(command)) {
                return;
            }
            // stop if the task was cancelled
            if (isCancelled()) {
                return;
            }
            // 将命令写入流中
            os.write(command.getBytes());
            os.writeBytes("\n");
            os.flush();
            // Sending exit makes the shell end after ping, so waitFor returns once ping has
            // finished.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            // 读取命令输出内容
            responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream(), "utf-8"));

            // 读取第一行内容-此处为PING开头
            String s = responseReader.readLine();
            if (!TextUtils.isEmpty(s)) {
                LogUtil2.Logger.debug("uxSDK", s);
                pingResult = new PingDetails();
                // 从ping头部信息中获取IP
                if (TextUtils.isEmpty(ip)) {
                    // The header line names the target, so a task given only a domain learns which
                    // address was pinged.
                    ip = PingParser.extractPingHost(s);
                }
            }
            int i = 0;
            if (null != pingResult) {
                pingResult.costs = new ArrayList<Integer>();
            }
            // 循环获取ping命令的结果
            while (!isCancelled() && (s = responseReader.readLine()) != null) {
                LogUtil2.Logger.debug("uxSDK", s);
                builderResp.append(s + "\n");
                // Only the first four lines after the header are parsed, matching the count of
                // four; later summary lines are only kept in builderResp.
                if (null != pingResult && i < 4) {
                    int pingTime = PingParser.extractPingTime(s);
                    // 获取ping的时间
                    pingResult.costs.add(pingTime);
                    i++;
                }
            }

            // Cancelling stops both read loops early, and the output read so far still decides the
            // outcome below.
            while (!isCancelled() && (s = errorReader.readLine()) != null) {
                builderErr.append(s);
            }

            // 将错误结果从StringBuilder中取出
            if (!TextUtils.isEmpty(builderErr)) {
                String errorMsg = builderErr.toString();
                pingResult.error = LogSanitizer.sanitizeLog(errorMsg);
            }
            // Any stderr text, or no output after the header, discards the details, so execute
            // then reports no pingDetails.
            if (!TextUtils.isEmpty(builderErr) || TextUtils.isEmpty(builderResp)) {
                pingResult = null;
                return;
            }
        } catch (IOException e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        } catch (InterruptedException ex) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(ex));
        } catch (Throwable t) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(t));
        } finally {
            try {
                // 关闭对应的文件流
                if (responseReader != null) {
                    responseReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
            }

            // 在finally中进程destroy
            if (null != process) {
                // Destroying the shell ends it even when an early return or an exception left it
                // running.
                process.destroy();
            }
        }
    }

    /**
     * 外部接口 —— 开始ping命令任务
     */
    public PingResult execute() {
        try {
            // Needs a host or an ip; a cancelled task returns null without starting the shell.
            if (isCancelled() || (TextUtils.isEmpty(host) && TextUtils.isEmpty(ip))) {
                return null;
            }
            PingResult pingResult = new PingResult(host);
            runPing();
           
            // 设定超时时间2秒
            pingResult.timeout = 2000L;

            // 获取域名对应的IP地址列表
            String[] ips = DnsLookup.resolveHost(host);
            // The result is returned only when the host resolves; with no addresses, even a
            // completed ping gives null.
            if (null != ips && ips.length > 0) {
                pingResult.ips = Arrays.asList(ips);
                if (!TextUtils.isEmpty(ip)) {
                    // 域名有对应的ip
                    if (null != this.pingResult) {
                        // ip here is either the constructor value or the one parsed from the ping
                        // header.
                        this.pingResult.ip = ip;
                    }
                    if (null == pingResult.ips) {
                        pingResult.ips = new ArrayList<String>();
                        pingResult.ips.add(ip);
                    } else if (pingResult.ips.size() == 0) {
                        pingResult.ips.add(ip);
                    }
                }
                // 添加到结果集合中
                if (null != this.pingResult) {
                    // The details list holds at most the one PingDetails from this run.
                    pingResult.pingDetails = new ArrayList<PingDetails>();
                    pingResult.pingDetails.add(this.pingResult);
                }
                LogUtil2.Logger.debug("uxSDK", pingResult.toString());
                return pingResult;
            }
        } catch (Exception e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        } catch (Throwable e) {
            LogUtil2.Logger.error("uxSDK", LogUtil2.Logger.getStackTraceString(e));
        }
        return null;
    }

}
