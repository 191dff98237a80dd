package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;

import org.w3c.dom.Element;

/** Reads the account's profile: <userInfoExt>. */
public class UserInfoExtAnalysis extends Analysis {
    public UserInfoExt _userinfoext;

    @Override
    protected void parse(Element root) {
        _userinfoext = Beans.userInfoExt(root);
    }
}
