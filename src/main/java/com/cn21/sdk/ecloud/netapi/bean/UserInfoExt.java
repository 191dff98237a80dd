package com.cn21.sdk.ecloud.netapi.bean;

/** The account's profile. */
public class UserInfoExt {
    public String loginName;
    public String nickname;
    public String headPortraitUrl;
    public String mobile;
    public String email;
}
