/*
 * Ping result with type code 3 for a host fixed at construction: resolved addresses, a timeout and
 * a list of PingDetails, all public and assigned afterwards; toString prints the details under
 * uxPingDetailsList.
 */
package com.cn21.ued.apm.result;

import java.util.List;

public class PingResult extends BaseResult {
    public PingResult(String host) {
        super(getType());
        this.host = host;
    }

    public static int getType() {
        return 3;
    }

    public String getHost() {
        return host;
    }

    public List<String> ips;
    public long timeout;

    private String host;

    public List<PingDetails> pingDetails;

    @Override
    public String toString() {
        return "UxPingResult{" + "host='" + host + '\'' +
                ", ips=" + ips +
                ", timeout=" + timeout +
                ", uxPingDetailsList=" + pingDetails +
                ", type=" + (getType()) +
                '}';
    }

}
