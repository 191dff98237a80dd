package com.cn21.sdk.ecloud.netapi.bean;

/** A folder on the cloud drive. */
public class Folder {
    public long id;
    public String name;
    public long parentId;
    public int fileCount;
    public String createDate;
    public String lastOpTime;
}
