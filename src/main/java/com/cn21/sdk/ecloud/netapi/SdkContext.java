package com.cn21.sdk.ecloud.netapi;

import android.content.Context;

import com.cn21.sdk.ecloud.netapi.bean.UserInfo;

/** The app context the SDK works in and the signed-in user's account info. */
public class SdkContext {
    public static Context mContext;
    public static UserInfo mCurrentUserInfo;
}
