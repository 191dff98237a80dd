package com.cn21.sdk.ecloud.netapi.bean;

import java.util.ArrayList;
import java.util.List;

/** Download addresses of several files. */
public class FileDownloadUrlList {
    public List<FileDownloadUrl> urlList = new ArrayList<FileDownloadUrl>();
}
