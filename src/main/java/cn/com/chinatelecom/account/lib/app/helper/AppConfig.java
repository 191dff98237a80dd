package cn.com.chinatelecom.account.lib.app.helper;

import java.util.ArrayList;

/** The SDK's settings for this process: the app's credentials and how the next sign-in page opens. */
public class AppConfig {
    /** How a sign-in page is set up (CtAuth.openAuthActivity with scopes). */
    public static class AuthConfig {
        public String authMode;
        public ArrayList<String> scopeList;
        public String loginMode;
        public boolean modifyAccount = true;
        public String tokenAccount;
        public String tokenOpenid;
    }

    /** What the small sign-in window shows. */
    public static class MiniConfig {
        public String showQa;
        public String showOtherLogin;
    }

    /** 0 when cached access info allows one-tap sign-in, -1 when not. */
    public static int authStage = -1;
    /** Outcome of the last background number pre-fetch: 0 success, 1 failure, -1 none yet. */
    public static int preGetMobileResult = -1;

    private static String appId;
    private static String appSecret;
    private static int authPageType;
    private static AuthConfig authConfig;
    private static MiniConfig miniConfig;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }

    public static int getAuthPageType() {
        return authPageType;
    }

    public static void setAuthPageType(int type) {
        authPageType = type;
    }

    public static AuthConfig getAuthConfig() {
        return authConfig;
    }

    public static void setAuthConfig(AuthConfig config) {
        authConfig = config;
    }

    public static MiniConfig getMiniConfig() {
        return miniConfig;
    }

    public static void setMiniConfig(MiniConfig config) {
        miniConfig = config;
    }
}
