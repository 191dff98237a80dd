/*
 * Traceroute result with type code 4: host, resolved addresses, a per-hop timeout and a list of
 * the same PingDetails type the ping result uses; all fields are public and assigned after the
 * no-argument constructor.
 */
package com.cn21.ued.apm.result;

import java.util.List;

public class TracerouteResult extends BaseResult {

    public TracerouteResult() {
        super(getType());
    }

    public static int getType() {
        return 4;
    }

    public String host;
    public List<String> ips; // 解析主机得到的IP
    public int timeout; // 每跳超时的时间

    public List<PingDetails> pingDetails;

    @Override
    public String toString() {
        return "UxTracerouteResult{" +
                "host='" + host + '\'' +
                ", ips=" + ips +
                ", timeout=" + timeout +
                ", uxPingDetailsList=" + pingDetails +
                ", type=" + (getType()) +
                '}';
    }
}
