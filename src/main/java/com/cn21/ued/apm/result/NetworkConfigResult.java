/*
 * Snapshot of local network settings with type code 0: local addresses, default gateways, DNS
 * servers and a proxy string, filled in through public fields and printed by toString under
 * shorter labels.
 */
package com.cn21.ued.apm.result;

import java.util.List;

public class NetworkConfigResult extends BaseResult {

    public NetworkConfigResult() {
        super(getType());
    }

    public static int getType() {
        return 0;
    }

    public List<String> localIps; // 本机IP
    public List<String> defaultGateway; //本机的网关
    public List<String> dns; // DNS服务器地址

    public String proxy;

    @Override
    public String toString() {
        return "UxNetworkConfigResult{" +
                "localIps=" + localIps +
                ", defaultGW=" + defaultGateway +
                ", dns=" + dns +
                ", proxy='" + proxy + '\'' +
                ", type=" + getType() +
                '}';
    }
}
