package com.cn21.sdk.ecloud.netapi.bean;

/** Where a file can be downloaded. */
public class FileDownloadUrl {
    public long fileId;
    public String fileDownloadUrl;
}
