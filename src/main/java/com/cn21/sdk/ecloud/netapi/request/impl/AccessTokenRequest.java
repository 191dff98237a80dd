package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

public final class AccessTokenRequest extends RestfulRequest<AccessTokenBean> {
    public AccessTokenRequest() {
        super("GET");
    }

    @Override
    public AccessTokenBean send(Session session) {
        return null;
    }
}
