package com.cn21.sdk.ecloud.netapi.analysis;

import com.cn21.sdk.ecloud.netapi.bean.UserExtList;

import org.w3c.dom.Element;

/** Reads profiles: <userExtList><userInfoExt>..</userInfoExt>*</userExtList>. */
public class UserExtListAnalysis extends Analysis {
    public UserExtList _userExtList;

    @Override
    protected void parse(Element root) {
        _userExtList = new UserExtList();
        for (Element e : children(root, "userInfoExt")) {
            _userExtList.userList.add(Beans.userInfoExt(e));
        }
    }
}
