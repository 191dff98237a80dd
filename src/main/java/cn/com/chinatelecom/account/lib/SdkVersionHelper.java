package cn.com.chinatelecom.account.lib;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;

/** The SDK version each kind of sign-in reports. */
class SdkVersionHelper {
    static String getVersion(EnumSdkName sdkName) {
        return sdkName == EnumSdkName.SDK_THIRD ? "third-v3.5.0" : "ct-v3.5.0";
    }
}
