/*
 * Copies the six int address fields of an Android DhcpInfo at construction, keeping them as the
 * raw ints DhcpInfo holds; later changes to the source object don't reach this copy.
 */
package com.cn21.ued.apm.model;

import android.net.DhcpInfo;

public class DhcpInfoSnapshot {
    public int ipAddress;
    public int gateway;
    public int netmask;
    public int dns1;
    public int dns2;
    public int serverAddress;

    public DhcpInfoSnapshot(DhcpInfo mDhcpInfo) {
        // A null DhcpInfo leaves every field at 0 rather than throwing.
        if (mDhcpInfo != null) {
            this.ipAddress = mDhcpInfo.ipAddress;
            this.gateway = mDhcpInfo.gateway;
            this.netmask = mDhcpInfo.netmask;
            this.dns1 = mDhcpInfo.dns1;
            this.dns2 = mDhcpInfo.dns2;
            this.serverAddress = mDhcpInfo.serverAddress;
        }
    }

    @Override
    public String toString() {
        return "UxDhcpInfo{" +
                "ipAddress=" + ipAddress +
                ", gateway=" + gateway +
                ", netmask=" + netmask +
                ", dns1=" + dns1 +
                ", dns2=" + dns2 +
                ", serverAddress=" + serverAddress +
                '}';
    }
}
