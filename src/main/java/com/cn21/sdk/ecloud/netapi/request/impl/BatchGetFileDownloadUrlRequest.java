package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.FileDownloadUrlList;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

public final class BatchGetFileDownloadUrlRequest extends RestfulRequest<FileDownloadUrlList> {
    public BatchGetFileDownloadUrlRequest() {
        super("GET");
    }

    @Override
    public FileDownloadUrlList send(Session session) {
        return null;
    }
}
