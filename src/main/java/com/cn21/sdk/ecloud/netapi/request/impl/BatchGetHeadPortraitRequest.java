package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.UserExtList;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

public final class BatchGetHeadPortraitRequest extends RestfulRequest<UserExtList> {
    public BatchGetHeadPortraitRequest() {
        super("GET");
    }

    @Override
    public UserExtList send(Session session) {
        return null;
    }
}
