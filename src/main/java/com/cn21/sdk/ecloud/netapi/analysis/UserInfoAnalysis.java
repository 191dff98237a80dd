package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UserInfo;

import org.w3c.dom.Element;

/** Reads the account's space: <userInfo>. */
public class UserInfoAnalysis extends Analysis {
    public UserInfo _userInfo;

    @Override
    protected void parse(Element root) {
        _userInfo = new UserInfo();
        _userInfo.loginName = text(root, "loginName");
        _userInfo.capacity = longOf(root, "capacity");
        _userInfo.available = longOf(root, "available");
        _userInfo.maxFilesize = longOf(root, "maxFilesize");
    }
}
