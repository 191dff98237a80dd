package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

public final class CopyFileRequest extends RestfulRequest<File> {
    public CopyFileRequest() {
        super("GET");
    }

    @Override
    public File send(Session session) {
        return null;
    }
}
