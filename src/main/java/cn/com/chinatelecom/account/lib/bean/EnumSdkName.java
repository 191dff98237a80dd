package cn.com.chinatelecom.account.lib.bean;

/** Which sign-in the SDK was set up for: the operator's own apps (CT) or a third-party app. */
public enum EnumSdkName {
    SDK_CT, SDK_THIRD
}
