/*
 * Result of one DNS lookup with type code 1: resolved addresses, cost and an error text, all
 * public and filled in after construction; only the host is fixed, set in the constructor.
 */
package com.cn21.ued.apm.result;

import java.util.ArrayList;

public class DnsResult extends BaseResult {
    public String error;
    public ArrayList<String> ips;
    public long cost; // 耗时

    public DnsResult(String host) {
        super(getType());
        this.host = host;
    }

    private String host;

    public static int getType() {
        return 1;
    }

    @Override
    public String toString() {
        return "UxDnsResult{" +
                "host='" + host + '\'' +
                ", cost=" + cost +
                ", ips=" + ips +
                ", error='" + error + '\'' +
                ", type=" + (getType()) +
                '}';
    }

    public String getHost() {
        return host;
    }
}
