/*
 * Ping outcome for one address: the target address, one cost per ping attempt in list order, and
 * an error text.
 */
package com.cn21.ued.apm.result;

import java.util.List;

public class PingDetails {
    public String ip;
    public List<Integer> costs; // list of cost time per ping
    public String error; // ping错误信息

    @Override
    public String toString() {
        return "UxPingDetails{" +
                "ip='" + ip + '\'' +
                ", costs=" + costs +
                ", error='" + error + '\'' +
                '}';
    }
}
