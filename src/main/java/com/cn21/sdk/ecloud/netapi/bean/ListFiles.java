package com.cn21.sdk.ecloud.netapi.bean;

/** A listing with the revision of the folder tree it was made at. */
public class ListFiles {
    public FileList fileList;
    public long lastRev;
}
