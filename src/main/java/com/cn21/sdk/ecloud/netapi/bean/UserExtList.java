package com.cn21.sdk.ecloud.netapi.bean;

import java.util.ArrayList;
import java.util.List;

/** Profiles of several accounts. */
public class UserExtList {
    public List<UserInfoExt> userList = new ArrayList<UserInfoExt>();
}
