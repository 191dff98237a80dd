package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.Session;

import org.w3c.dom.Element;

/** Reads a login answer: <userSession> with loginName, sessionKey, sessionSecret, keepAlive. */
public class UserLoginAnalysis extends Analysis {
    public Session _seesion;

    @Override
    protected void parse(Element root) {
        _seesion = new Session(text(root, "loginName"), text(root, "sessionKey"), text(root, "sessionSecret"), longOf(root, "keepAlive"));
    }
}
