package com.cn21.sdk.ecloud.netapi.bean;

/** A started resumable upload. */
public class UploadFile {
    public long uploadFileId;
    public String fileUploadUrl;
    public String fileCommitUrl;
    public int fileDataExists;
}
