package com.cn21.sdk.ecloud.netapi.bean;

/** A public link to a shared file. */
public class ShareLink {
    public long fileId;
    public String url;
    public String accessCode;
}
