package com.ximalaya.ting.android.opensdk.httputil;

/**
 * Stand-in for the Ximalaya SDK's HTTP settings. baseUrl (system property "ximalaya.base.url") is
 * the server every open-platform call goes to; runs and tests point it at the local stub server.
 */
public class Config {
    public static String baseUrl = System.getProperty("ximalaya.base.url", "http://127.0.0.1:8089");

    public boolean useProxy;
    public String proxyHost;
    public int proxyPort;
    public int connectionTimeOut = 10000;
    public int readTimeOut = 10000;
    public String authorization;
}
