package com.cn21.sdk.ecloud.netapi.bean;

/** How far a resumable upload is: the bytes the server holds. */
public class UploadFileStatus {
    public long uploadFileId;
    public long size;
    public String fileUploadUrl;
    public String fileCommitUrl;
    public int fileDataExists;
}
