package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;

import org.w3c.dom.Element;

/** Reads a token answer: <accessToken><accessToken/><expiresIn/><refreshToken/></accessToken>. */
public class AccessTokenAnalysis extends Analysis {
    public AccessTokenBean _token;

    @Override
    protected void parse(Element root) {
        _token = new AccessTokenBean();
        _token.accessToken = text(root, "accessToken");
        _token.expiresIn = longOf(root, "expiresIn");
        _token.refreshToken = text(root, "refreshToken");
    }
}
