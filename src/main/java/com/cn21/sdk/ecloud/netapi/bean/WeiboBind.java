package com.cn21.sdk.ecloud.netapi.bean;

/** A microblog account bound to the cloud account. */
public class WeiboBind {
    public String microblogType;
    public String nickname;
    public String expireTime;
}
