package com.cn21.sdk.ecloud.netapi.param;

/** A cloud service's connection settings, in milliseconds. */
public class BasicServiceParams {
    private int defaultConnTimeout;
    private int defaultSendTimeout;
    private int defaultRecvTimeout;
    private int connTimeout = -1;
    private int sendTimeout = -1;
    private int recvTimeout = -1;

    public void setDefaultConnTimeout(int ms) {
        defaultConnTimeout = ms;
    }

    public void setDefaultSendTimeout(int ms) {
        defaultSendTimeout = ms;
    }

    public void setDefaultRecvTimeout(int ms) {
        defaultRecvTimeout = ms;
    }

    public void setConnTimeout(int ms) {
        connTimeout = ms;
    }

    public void setSendTimeout(int ms) {
        sendTimeout = ms;
    }

    public void setRecvTimeout(int ms) {
        recvTimeout = ms;
    }

    /** The set value, or the default when none is set. */
    public int getConnTimeout() {
        return connTimeout >= 0 ? connTimeout : defaultConnTimeout;
    }

    public int getSendTimeout() {
        return sendTimeout >= 0 ? sendTimeout : defaultSendTimeout;
    }

    public int getRecvTimeout() {
        return recvTimeout >= 0 ? recvTimeout : defaultRecvTimeout;
    }

    public void copyFrom(BasicServiceParams o) {
        defaultConnTimeout = o.defaultConnTimeout;
        defaultSendTimeout = o.defaultSendTimeout;
        defaultRecvTimeout = o.defaultRecvTimeout;
        connTimeout = o.connTimeout;
        sendTimeout = o.sendTimeout;
        recvTimeout = o.recvTimeout;
    }

    public void reset() {
        connTimeout = sendTimeout = recvTimeout = -1;
    }
}
