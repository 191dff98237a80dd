package com.cn21.sdk.ecloud.netapi.bean;

/** The outcome of the daily sign-in bonus. */
public class UserSignResult {
    public int result;
    public String resultTip;
    public long netdiskBonus;
}
