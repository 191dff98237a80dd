package com.cn21.sdk.ecloud.netapi.report.util;

import android.content.Context;
import android.os.Build;

import com.cn21.sdk.android.util.NetWorkUtil;
import com.cn21.sdk.android.util.PhoneUtil;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.report.bean.ClientInfo;

/** Fills the ClientInfo of a report from this device. */
public class ClientInfoHelper {
    public static ClientInfo getClientInfo(Context context, String userAccount) {
        ClientInfo info = new ClientInfo();
        info.userAccount = userAccount;
        info.appKey = ECloudConfig.msAppKey;
        info.clientType = "android";
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.imei = PhoneUtil.getImei(context);
        info.telecomsOperator = PhoneUtil.getSimOperatorName(context);
        info.networkAccessMode = NetWorkUtil.getConnNetworkType(context);
        return info;
    }
}
