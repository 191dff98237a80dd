package com.cn21.sdk.ecloud.netapi.bean;

/** A file on the cloud drive. */
public class File {
    public long id;
    public String name;
    public long size;
    public String md5;
    public long parentId;
    public int mediaType;
    public String createDate;
    public String lastOpTime;
}
