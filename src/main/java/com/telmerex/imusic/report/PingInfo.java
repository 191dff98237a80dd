/*
 * Holds one traceroute hop: the TTL sent, the address that answered at that TTL, and the
 * destination address parsed from the same ping output.
 */
package com.telmerex.imusic.report;

/**
 * Traceroute抓包信息
 */

public class PingInfo {
    private int ttl;
    /**
     * Empty string when the output had no address after the first line.
     */
    private String ttlIp;
    private String destIp;

    public PingInfo(int ttl, String ttlIp, String destIp) {
        this.ttl = ttl;
        this.ttlIp = ttlIp;
        this.destIp = destIp;
    }

    public String getTTLIp() {
        return ttlIp;
    }

    public String getDestIp() {
        return destIp;
    }

    public int getTTL() {
        return ttl;
    }

    @Override
    public String toString() {
        return "[mTTL=" + ttl + " , TTLIp=" + ttlIp + " , DestIp=" + destIp + "]";
    }
}
