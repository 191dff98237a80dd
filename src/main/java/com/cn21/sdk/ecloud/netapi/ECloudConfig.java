package com.cn21.sdk.ecloud.netapi;

/**
 * The cloud SDK's settings. apiBaseUrl (system property "ecloud.base.url") replaces the host of
 * every API address the requests name, so runs and tests reach the local stand-in server.
 */
public class ECloudConfig {
    public static boolean DEBUG = false;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
    public static final int DEFAULT_SEND_TIMEOUT = 30000;
    public static final int DEFAULT_RECEIVE_TIMEOUT = 30000;
    public static String msAppKey;
    public static String msAppSecret;
    public static String apiBaseUrl = System.getProperty("ecloud.base.url", "http://127.0.0.1:8091");

    /** Sets the app's key and secret that sign the login and token requests. */
    public static void setAppKey(String appKey, String appSecret) {
        msAppKey = appKey;
        msAppSecret = appSecret;
    }
}
