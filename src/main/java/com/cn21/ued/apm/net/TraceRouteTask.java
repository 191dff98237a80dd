/*
 * Emulates traceroute by running the system ping with one packet and a growing TTL, starting at 1.
 * Each round's output is matched against three cases: a router reporting the TTL expired, the
 * destination itself replying, or neither. Routers and the destination are pinged three more times
 * by pingHost to collect up to three round-trip times per hop, while silent hops get -1 costs. The
 * ttl and ip fields persist across calls; ttl is only ever incremented, so a second traceRoute on
 * the same instance continues from the last TTL. The trace ends on cancel, an invalid host, TTL
 * 20, stderr output, empty output, or reaching the destination.
 */
package com.cn21.ued.apm.net;

import android.os.Build;
import android.text.TextUtils;

import com.cn21.ued.apm.network.DnsLookup;
import com.cn21.ued.apm.network.PingParser;
import com.cn21.ued.apm.result.PingDetails;
import com.cn21.ued.apm.result.TracerouteResult;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用ping来执行traceroute探测
 */
public class TraceRouteTask extends CancellableTask {

    private String host;
    private int ttl;
    private String ip;

    private TraceRouteTask() {
    }

    public TraceRouteTask(String host) {
        this.host = host;
        // TTL 1 makes the first probe expire at the first router.
        this.ttl = 1;
    }

    private String buildPingCommand() {
        // A null command makes traceRoute stop its loop.
        if (!CommonUtils.isDomainName(host) && !CommonUtils.isIpAddress(host)) {
            return null;
        }
        // For ttl 3 this gives "ping -c 1 -t 3 -W 2 " plus host: one packet, TTL 3, and a 2-second
        // wait, matching result.timeout of 2000.
        return String.format("ping -c 1 -t %s -W %s %s", ttl, 2, host);
    }

    /**
     * Runs a three-packet ping and returns all stdout lines joined without separators, or null for
     * an empty address.
     */
    private String pingHost(String address) {
        String result = null;
        if (!TextUtils.isEmpty(address)) {
            Process p = null;
            BufferedReader reader = null;
            result = "";
            try {
                p = Runtime.getRuntime().exec("ping -c 3 " + address);
                reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = "";

                while ((line = reader.readLine()) != null) {

                    // Lines are joined without separators, so callers scan the whole output as one
                    // string.
                    result += line;
                }

                if (!CommonUtils.isEmptyString("")) {
                    return "";
                }
                reader.close();
                // The exit status is only logged; callers judge success by the output text.
                int status = p.waitFor();
                if (status == 0) {
                    Logger.info("uxSDK", "ping success");
                } else {
                    Logger.info("uxSDK", "ping error");
                }
            } catch (IOException e) {
                Logger.error("uxSDK", Logger.getStackTraceString(e));
            } catch (InterruptedException e) {
                Logger.error("uxSDK", Logger.getStackTraceString(e));
            } catch (Throwable tr) {
                Logger.error("uxSDK", Logger.getStackTraceString(tr));
            } finally {
                // Runs on every path so the reader is closed and the child process destroyed even
                // after an exception.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (p != null) {
                        p.destroy();
                    }
                } catch (IOException e) {
                    Logger.error("uxSDK", Logger.getStackTraceString(e));
                }

            }
            Logger.info("uxSDK", result);
        }
        return result;
    }

    public TracerouteResult traceRoute() {
        TracerouteResult result = null;
        try {
            if (isCancelled()) {
                return null;
            }
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            // Traces are only attempted on API 17 and above.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return null;
            }
            String[] ips = DnsLookup.resolveHost(host);
            result = new TracerouteResult();
            result.host = host;
            result.timeout = 2000;
            if (ips != null && ips.length > 0) {
                result.ips = Arrays.asList(ips);
            } else {
                // No trace runs when DNS gives no addresses, so a returned result always has a
                // non-empty ips list.
                return null;
            }
            result.pingDetails = new ArrayList<PingDetails>();
            // Matches the "From a.b.c.d" or "From name (a.b.c.d)" prefix that ping prints when an
            // intermediate router reports the TTL expired; group 1 is the address.
            Pattern ipPattern = Pattern.compile("From (?:\\S+ \\()?((?:[0-9]{1,3}\\.){3}[0-9]{1,3})");
            // Captures the text between "from " and ": icmp_seq=1 ttl=", the reply line of the
            // destination, e.g. "name (a.b.c.d)".
            Pattern hostPattern = Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)");
            // Lazily takes from after "time=" to the first "ms", e.g. "time=12.3 ms" yields "12.3
            // ms".
            Pattern costPattern = Pattern.compile("(?<=time=).*?ms");
            BufferedReader reader;

            Process process = null;
            // Created once outside the loop, so stderr text from any round ends the trace.
            StringBuilder error = new StringBuilder();
            // Set instead of breaking so the current hop is still recorded; the loop stops at its
            // next check.
            boolean isBroken = false;
            OUTTER:
            while (!isCancelled()) {
                // With the cap at 20, TTLs 1 to 19 are probed at most.
                if (isBroken || ttl >= 20) {
                    break;
                }

                String cmd = buildPingCommand();
                Logger.info("uxSDK", cmd);
                // 域名或ip不合法时无法构造命令，结束探测
                if (cmd == null) {
                    break;
                }
                try {
                    process = Runtime.getRuntime().exec(cmd);
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    BufferedReader errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line = "";
                    String data = "";

                    // stdout is drained before stderr.
                    while ((line = reader.readLine()) != null) {
                        data += line;
                    }

                    while ((line = errReader.readLine()) != null) {
                        error.append(line);
                    }

                    reader.close();
                    errReader.close();
                    int status = process.waitFor();
                    if (status == 0) {
                        Logger.info("uxSDK", "Traceroute success");
                    } else {
                        Logger.info("uxSDK", "Traceroute error");
                    }

                    if (!TextUtils.isEmpty(error)) {
                        isBroken = true;
                    }
                    if (TextUtils.isEmpty(data)) {
                        isBroken = true;
                    }

                    //ping的时候填入目标ip
                    if (TextUtils.isEmpty(ip)) {
                        ip = PingParser.extractPingHost(data);
                    }
                    Logger.info("uxSDK", data);
                    Matcher ipMatcher = ipPattern.matcher(data);
                    // A router answered: record it, time it, and move to the next TTL.
                    if (ipMatcher.find()) {
                        Logger.info("uxSDK", "matcherTraceIp");
                        String traceIp = ipMatcher.group(1);

                        if (!TextUtils.isEmpty(traceIp)) {
                            PingDetails pingDetails = new PingDetails();
                            pingDetails.ip = traceIp;
                            result.pingDetails.add(pingDetails);
                            String pingRes = pingHost(traceIp);

                            // An empty ping result ends the trace; the hop stays in the list
                            // without costs.
                            if (TextUtils.isEmpty(pingRes)) {
                                isBroken = true;
                                continue OUTTER;
                            }

                            Matcher costMatcher = costPattern.matcher(pingRes);
                            // Without "time=" in the output, costs is left unset on this hop.
                            if (pingRes.contains("time=")) {
                                pingDetails.costs = new ArrayList<Integer>(3);
                                int count = 0;

                                while (costMatcher.find()) {
                                    // Keeps at most the first three times.
                                    if (count == 3) {
                                        break;
                                    }
                                    String cost = costMatcher.group().replace(" ms", "");
                                    if (!TextUtils.isEmpty(cost)) {
                                        // The value is parsed as a double and truncated, so "12.3"
                                        // becomes 12.
                                        int tmpCost = Double.valueOf(cost).intValue();
                                        pingDetails.costs.add(tmpCost);
                                        ++count;
                                    }
                                }
                            }

                            ++ttl;
                        }
                    } else {
                        Matcher hostMatcher = hostPattern.matcher(data);
                        if (hostMatcher.find()) {
                            Logger.info("uxSDK", "matcherPingIp");
                            String hostIp = hostMatcher.group();
                            // Keeps only the address inside the last parentheses when the reply
                            // shows "name (address)"; otherwise the whole match is used.
                            int open = hostIp.lastIndexOf('(');
                            int close = hostIp.lastIndexOf(')');
                            if (open >= 0 && close > open) {
                                hostIp = hostIp.substring(open + 1, close);
                            }
                            if (!TextUtils.isEmpty(hostIp)) {
                                PingDetails pingDetails = new PingDetails();
                                pingDetails.ip = hostIp;

                                result.pingDetails.add(pingDetails);
                                String pingRes = pingHost(hostIp);
                                if (!TextUtils.isEmpty(pingRes)) {
                                    Matcher costMatcher = costPattern.matcher(pingRes);
                                    if (pingRes.contains("time=")) {
                                        //只记录前3个
                                        pingDetails.costs = new ArrayList<Integer>(3);
                                        int count = 0;

                                        while (costMatcher.find()) {
                                            if (count == 3) {
                                                break;
                                            }
                                            String cost = costMatcher.group().replace(" ms", "");
                                            if (!TextUtils.isEmpty(cost)) {
                                                int tmpCost = Double.valueOf(cost).intValue();
                                                pingDetails.costs.add(tmpCost);
                                                ++count;
                                            }
                                        }
                                    }

                                }
                            }

                            // The destination replied, so this is the last hop.
                            isBroken = true;
                        } else {
                            // No reply matched: record a placeholder hop and try the next TTL.
                            PingDetails pingDetails = new PingDetails();
                            pingDetails.ip = "";
                            pingDetails.costs = new ArrayList<Integer>(3);
                            //连接未通认为时间是-1
                            pingDetails.costs = Arrays.asList(-1, -1, -1);
                            result.pingDetails.add(pingDetails);
                            ++ttl;
                        }
                    }
                } catch (IOException e) {
                    // An exception leaves ttl and isBroken unchanged, so the same TTL is probed
                    // again on the next round.
                    Logger.error("uxSDK", Logger.getStackTraceString(e));
                } catch (InterruptedException e) {
                    Logger.error("uxSDK", Logger.getStackTraceString(e));
                } catch (Exception ex) {
                    Logger.error("uxSDK", Logger.getStackTraceString(ex));
                } catch (Throwable tr) {
                    Logger.error("uxSDK", Logger.getStackTraceString(tr));
                } finally {
                    // Destroys each round's ping process before the next one starts.
                    if (process != null) {
                        process.destroy();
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
}
