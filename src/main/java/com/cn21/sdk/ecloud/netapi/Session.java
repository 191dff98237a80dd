package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;

/**
 * Who the cloud calls are made for: a login session (session key and secret from userLogin) or an
 * OAuth access token.
 */
public class Session {
    private final String loginName;
    private final String sessionKey;
    private final String sessionSecret;
    private final String accessToken;
    private final long keepAlive;

    public Session(String loginName, String sessionKey, String sessionSecret, long keepAlive) {
        this.loginName = loginName;
        this.sessionKey = sessionKey;
        this.sessionSecret = sessionSecret;
        this.accessToken = null;
        this.keepAlive = keepAlive;
    }

    private Session(String loginName, String accessToken) {
        this.loginName = loginName;
        this.sessionKey = null;
        this.sessionSecret = null;
        this.accessToken = accessToken;
        this.keepAlive = 0;
    }

    /** A session that signs its calls with the account's access token. */
    public static Session get(String account, AccessTokenBean token) {
        return new Session(account, token == null ? null : token.accessToken);
    }

    public String getLoginName() {
        return loginName;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getKeepAlive() {
        return keepAlive;
    }
}
