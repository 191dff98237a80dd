package com.ximalaya.ting.android.opensdk.datatrasfer;

/** Stand-in for the Ximalaya SDK's token holder: the access token and when it expires. */
public class AccessTokenManager {
    private static final AccessTokenManager INSTANCE = new AccessTokenManager();
    private String accessToken;
    private long expireAt;

    public static AccessTokenManager getInstanse() {
        return INSTANCE;
    }

    /** expiredIn in seconds. */
    public synchronized void setAccessToken(String token, long expiredIn) {
        accessToken = token;
        expireAt = System.currentTimeMillis() + expiredIn * 1000;
    }

    public synchronized String getAccessToken() {
        return System.currentTimeMillis() < expireAt ? accessToken : null;
    }
}
