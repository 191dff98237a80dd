package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.Folder;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

public final class CreateFolderRequest extends RestfulRequest<Folder> {
    public CreateFolderRequest() {
        super("GET");
    }

    @Override
    public Folder send(Session session) {
        return null;
    }
}
