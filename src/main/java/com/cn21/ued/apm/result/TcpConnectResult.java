/*
 * TCP connect test result with type code 2: host, port, timeout and resolved addresses, plus a
 * TcpDetails list holding an address, round-trip time and error text per entry. Unlike the DNS and
 * ping results, every field here, host included, is public and set after construction. TcpDetails
 * is a static nested class, so it can be created without an outer instance.
 */
package com.cn21.ued.apm.result;

import java.util.List;

public class TcpConnectResult extends BaseResult {

    public TcpConnectResult() {
        super(getType());
    }

    public static int getType() {
        return 2;
    }

    public String host; // 请求tcp的host
    public int port; // 请求tcp的端口
    public long timeout; // tcp超时时间
    public List<String> ips; // 通过host解析得到的ip列表
    public List<TcpDetails> tcpDetails; // 请求tcp的详细信息列表

    public static final class TcpDetails {
        public String ip;
        public int rtt; // 耗时
        public String error; //错误信息


        @Override
        public String toString() {
            return "UxTcpDetails{" +
                    "ip='" + ip + '\'' +
                    ", rtt=" + rtt +
                    ", error='" + error + '\'' +
                    '}';
        }

    }

    @Override
    public String toString() {
        return "UxTcpConnectResult{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", timeout=" + timeout +
                ", ips=" + ips +
                ", uxTcpDetailsList=" + tcpDetails +
                ", type=" + (getType()) +
                '}';
    }
}
