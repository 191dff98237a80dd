package com.cn21.sdk.ecloud.netapi.bean;

/** An OAuth access token of the account; expiresIn in seconds. */
public class AccessTokenBean {
    public String accessToken;
    public long expiresIn;
    public String refreshToken;
}
