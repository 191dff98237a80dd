/*
 * Acts as the SDK entry point. init stores the app id and secret in AppConfig's shared static
 * state and, once per process, starts an HTML resource update; most later calls read those
 * credentials back from AppConfig. The auth and mini open methods first check that init has run.
 * If the offline assets verify mode is "1", they fail straight to the listener. Otherwise they
 * fill AppConfig (stage, page type, auth and mini configs), log an event, register the listener
 * with AuthResultDispatcher and launch the page Activity by class name. The remaining methods
 * forward to AccessCodeManager or DeviceManager with the stored credentials.
 */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.helper.AppConfig;
import cn.com.chinatelecom.account.lib.app.helper.callback.AuthResultDispatcher;
import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.PreCodeListener;
import cn.com.chinatelecom.account.lib.app.utils.ActivityLauncher;
import cn.com.chinatelecom.account.lib.app.utils.DeviceFingerprintUtil;
import cn.com.chinatelecom.account.lib.app.utils.LoginMessages;
import cn.com.chinatelecom.account.lib.app.utils.OfflineResources;
import cn.com.chinatelecom.account.lib.app.utils.SdkFlags;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.manager.DeviceManager;
import cn.com.chinatelecom.account.lib.base.ui.QrCodeWebViewActivity;
import cn.com.chinatelecom.account.lib.base.ui.WebViewActivity;
import cn.com.chinatelecom.account.lib.resource.HtmlResourceManager;
import cn.com.chinatelecom.account.lib.report.LogReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reachable through the lazily built singleton from getInstance, but every field it touches is
 * static, so any instance shares the same state.
 */
public class CtAuth {

    private static final String TAG = CtAuth.class.getSimpleName();

    /**
     * Copied into AppConfig.authStage each time an auth or mini page opens. prepareCache resets it
     * to -1 and raises it to 0 only when cached access info with an operator exists, so it always
     * reflects the latest open call.
     */
    private static int authStage = -1;

    /**
     * 第一步：先调用该方法进行初始化
     *
     * @param context   上下文信息
     * @param appid     应用id
     * @param appSecret 应用秘钥
     */
    public void init(Context context, String appid, String appSecret) {
        // Each argument is rejected with IllegalArgumentException before anything is stored, so a
        // failed call leaves earlier credentials in AppConfig as they were.
        if (context == null) {
            throw new IllegalArgumentException("context must not be null!");
        }
        if (appid == null) {
            throw new IllegalArgumentException("appKey must not be null!");
        }
        if (appSecret == null) {
            throw new IllegalArgumentException("appSecret must not be null!");
        }
        // Credentials are overwritten on every call, so a later init with other values applies to
        // later requests, while the resource update below still runs only once.
        AppConfig.setAppId(appid);
        AppConfig.setAppSecret(appSecret);
        // The static flag makes the HtmlResourceManager check run on the first init only, however
        // often init is called afterwards.
        if (!initialized) {
            initialized = true;
            new HtmlResourceManager().checkAndUpdate(context, appid, appSecret);
        }
    }

    /**
     * 第二步：调用该方法拉起授权页面。本方法会启动一个Activity以显示授权页面
     */
    public void openAuthActivity(Context context, AuthResultListener listener) {
        // Only null is checked, so empty id or secret strings pass; calling before init throws
        // instead of opening a page.
        if (AppConfig.getAppId() == null || AppConfig.getAppSecret() == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        // When the offline assets verify mode is "1" no page opens: a non-null listener gets
        // onFail with result -7999001 and its text from LoginMessages, and a null listener makes
        // the call do nothing.
        if ("1".equals(OfflineResources.getAssetsVerifyMode(context))) {
            if (listener != null) {
                AuthResultModel resultModel = new AuthResultModel();
                resultModel.result = -7999001;
                resultModel.msg = LoginMessages.describeCode(-7999001);
                listener.onFail(resultModel);
            }
        } else {
            // Must run before authStage is copied into AppConfig, because it is what sets the
            // stage to 0 or -1.
            prepareCache(context);
            AppConfig.setAuthPageType(1);
            AppConfig.authStage = authStage;
            // Clearing the auth config keeps scope and account settings from an earlier call of
            // the scoped overload out of this plain page.
            AppConfig.setAuthConfig((AppConfig.AuthConfig) null);
            LogReporter.reportEvent(context, AppConfig.getAppId(), AppConfig.getAppSecret(), "openAuthActivity", "1", "", "", "", "", "", "", "", "", "", "3");
            // The listener is registered with the dispatcher before the Activity is started, so it
            // is in place when the page reports its result.
            AuthResultDispatcher.setListener(listener);
            ActivityLauncher.start(context, "cn.com.chinatelecom.account.lib.base.ui.AuthActivity");
        }
    }

    /**
     * Same flow as the plain overload, but builds an AuthConfig from loginMode, scopeList and the
     * extMap keys "loginMode", "modifyAccount", "tokenAccount" and "tokenOpenid"; with a null
     * extMap those fields keep their AuthConfig initial values.
     */
    public void openAuthActivity(Context context, String loginMode, ArrayList<String> scopeList, HashMap<String, String> extMap, AuthResultListener listener) {
        if (AppConfig.getAppId() == null || AppConfig.getAppSecret() == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        if ("1".equals(OfflineResources.getAssetsVerifyMode(context))) {
            if (listener != null) {
                AuthResultModel resultModel = new AuthResultModel();
                resultModel.result = -7999001;
                resultModel.msg = LoginMessages.describeCode(-7999001);
                listener.onFail(resultModel);
            }
        } else {
            prepareCache(context);
            LogReporter.reportEvent(context, AppConfig.getAppId(), AppConfig.getAppSecret(), "openAuthActivity", "1", "", "", "", "", "", "", "", "", "", "3");
            AppConfig.AuthConfig authConfig = new AppConfig.AuthConfig();
            authConfig.authMode = loginMode;
            authConfig.scopeList = scopeList;
            if (extMap != null) {
                authConfig.loginMode = extMap.get("loginMode");
                String modifyAccount = extMap.get("modifyAccount");
                // Only the exact string "false" turns modifyAccount off; null, empty, "False" or
                // any other value leaves the field as AuthConfig initialises it.
                if (!TextUtils.isEmpty(modifyAccount) && modifyAccount.equals("false")) {
                    authConfig.modifyAccount = false;
                }
                authConfig.tokenAccount = extMap.get("tokenAccount");
                authConfig.tokenOpenid = extMap.get("tokenOpenid");
            }

            AppConfig.setAuthPageType(1);
            AppConfig.authStage = authStage;
            // Replaces any config left from an earlier call, so each open call starts from a fresh
            // AuthConfig.
            AppConfig.setAuthConfig(authConfig);
            AuthResultDispatcher.setListener(listener);
            ActivityLauncher.start(context, "cn.com.chinatelecom.account.lib.base.ui.AuthActivity");
        }
    }

    /**
     * 拉起小窗口授权页
     *
     * @param context  上下文
     * @param extMap   拓展配置 "isShowQa"；"isShowOtherLogin"
     * @param listener 授权结果回调
     */
    public void openMiniActivity(Context context, Map<String, String> extMap, AuthResultListener listener) {
        if (AppConfig.getAppId() == null || AppConfig.getAppSecret() == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        if ("1".equals(OfflineResources.getAssetsVerifyMode(context))) {
            if (listener != null) {
                AuthResultModel resultModel = new AuthResultModel();
                resultModel.result = -7999001;
                resultModel.msg = LoginMessages.describeCode(-7999001);
                listener.onFail(resultModel);
            }
        } else {
            prepareCache(context);
            LogReporter.reportEvent(context, AppConfig.getAppId(), AppConfig.getAppSecret(), "openMiniAcitivity", "1", "", "", "", "", "", "", "", "", "", "3");
            AppConfig.authStage = authStage;
            AppConfig.MiniConfig miniConfig = new AppConfig.MiniConfig();
            // A null extMap leaves both display options unset; values are stored as the raw
            // strings from the map.
            if (extMap != null) {
                miniConfig.showQa = extMap.get("isShowQa");
                miniConfig.showOtherLogin = extMap.get("isShowOtherLogin");
            }
            // Clearing the auth config keeps scope and account settings from an earlier scoped
            // call out of this mini page.
            AppConfig.setAuthConfig((AppConfig.AuthConfig) null);
            AppConfig.setMiniConfig(miniConfig);
            AuthResultDispatcher.setListener(listener);
            ActivityLauncher.start(context, "cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity");
        }
    }


    /**
     * 拉起小窗口授权页(自定义样式配置项)
     *
     * @param context    上下文
     * @param scopeList  授权信息性列表
     * @param extMap     拓展配置 "isShowQa"；"isShowOtherLogin"；"loginMode"；"modifyAccount"；"tokenAccount"；"tokenOpenid"
     * @param listener   授权结果回调
     */
    public void openMiniActivity(Context context, String loginMode, ArrayList<String> scopeList, Map<String, String> extMap, AuthResultListener listener) {
        if (AppConfig.getAppId() == null || AppConfig.getAppSecret() == null) {
            throw new IllegalArgumentException("Please call the init method");
        }
        if ("1".equals(OfflineResources.getAssetsVerifyMode(context))) {
            if (listener != null) {
                AuthResultModel resultModel = new AuthResultModel();
                resultModel.result = -7999001;
                resultModel.msg = LoginMessages.describeCode(-7999001);
                listener.onFail(resultModel);
            }
        } else {
            prepareCache(context);
            LogReporter.reportEvent(context, AppConfig.getAppId(), AppConfig.getAppSecret(), "openMiniAcitivity", "1", "", "", "", "", "", "", "", "", "", "3");
            AppConfig.AuthConfig authConfig = new AppConfig.AuthConfig();
            authConfig.authMode = loginMode;
            authConfig.scopeList = scopeList;
            if (extMap != null) {  //完善拓展配置
                authConfig.loginMode = extMap.get("loginMode");
                String modifyAccount = extMap.get("modifyAccount");
                if (!TextUtils.isEmpty(modifyAccount) && modifyAccount.equals("false")) {
                    authConfig.modifyAccount = false;
                }
                authConfig.tokenAccount = extMap.get("tokenAccount");
                authConfig.tokenOpenid = extMap.get("tokenOpenid");
            }
            AppConfig.setAuthConfig(authConfig);
            AppConfig.authStage = authStage;
            AppConfig.MiniConfig miniConfig = new AppConfig.MiniConfig();
            if (extMap != null) {
                miniConfig.showQa = extMap.get("isShowQa");
                miniConfig.showOtherLogin = extMap.get("isShowOtherLogin");
            }
            AppConfig.setMiniConfig(miniConfig);
            AuthResultDispatcher.setListener(listener);
            ActivityLauncher.start(context, "cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity");
        }
    }

    /**
     * 预取号
     *
     * @param context  上下文信息
     * @param listener 请求结果的回调
     */
    public void getPreCode(final Context context, String exp, final PreCodeListener listener) {
        // Does not check that init has run; the listener gets whatever AccessCodeManager reports
        // for the pre-fetch with the given exp.
        new AccessCodeManager().preGetMobile(context, AppConfig.getAppId(), AppConfig.getAppSecret(), exp, listener);
    }

    /**
     * 拉起二维码界面
     */
    public void openQrCodeLoginActivity(Context context, String codeChallenge, String state, CtListener listener) {
        // Because && binds tighter than ||, the early return fires when context is null, or when
        // codeChallenge is empty and a listener exists; in both cases the listener receives null.
        if (context == null || (TextUtils.isEmpty(codeChallenge)) && listener != null) {
            listener.onCallBack(null);
            return;
        }

        // With no listener nothing is started, and the call returns silently.
        if (listener != null) {
            // AccessCodeManager builds the URL from the stored credentials, the code challenge and
            // state; the page receives it as the "requestUrl" extra.
            String requestUrl = AccessCodeManager
                    .queryAuthString(context, AppConfig.getAppId(), AppConfig.getAppSecret(), codeChallenge, state);
            Intent intent = new Intent(context, QrCodeWebViewActivity.class);
            intent.putExtra("requestUrl", requestUrl);
            context.startActivity(intent);
            // The listener is passed through a static field rather than the Intent, so a later
            // launch replaces the listener of an earlier one.
            QrCodeWebViewActivity.listener = listener;
        }
    }

    /**
     * 拉起个人页面
     */
    public void openMyPageActivity(Context context, String accessToken, CtListener listener) {
        // Same precedence as the QR method: returns with a null callback when context is null, or
        // when the token is empty and a listener exists.
        if (context == null || (TextUtils.isEmpty(accessToken)) && listener != null) {
            listener.onCallBack(null);
            return;
        }

        if (listener != null) {
            // The page receives the stored credentials and the token as the extras "thirdAppId",
            // "thirdAppSecret" and "accessToken".
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("thirdAppId", AppConfig.getAppId());
            intent.putExtra("thirdAppSecret", AppConfig.getAppSecret());
            intent.putExtra("accessToken", accessToken);
            context.startActivity(intent);
            WebViewActivity.listener = listener;
        }
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile CtAuth instance = null;

    /**
     * The outer check skips locking once created; the inner one, under the class lock, stops two
     * threads that both saw null from creating two instances.
     */
    public static CtAuth getInstance() {
        if (instance == null) {
            synchronized (CtAuth.class) {
                if (instance == null) {
                    instance = new CtAuth();
                }
            }
        }
        return instance;
    }

    /**
     * Example: with no cached info and pre-auth enabled, the stage stays -1 and a background fetch
     * starts; with cached info whose operator is set, the stage becomes 0 and no fetch runs.
     */
    private void prepareCache(Context context) {
        authStage = -1;
        AccessCodeInfo accessInfo = AccessCodeManager.getAccessInfo();

        // 无可用的取号信息时，尝试在后台预取号
        if (accessInfo == null || TextUtils.isEmpty(accessInfo.operator)) {
            // When the device check reports pre-auth disabled, the stage stays -1 and no fetch is
            // attempted.
            boolean mobilePreAuthEnable = DeviceFingerprintUtil.isPreAuthEnabled(context);
            if (!mobilePreAuthEnable) {
                authStage = -1;
                return;
            }

            // 进行预取号
            prefetchInBackground(context);
        } else {
            //可以进行一键登录
            authStage = 0;
        }
    }

    private static boolean initialized = false;

    private void prefetchInBackground(final Context context) {
        // A separate thread keeps the pre-fetch off the caller's thread, so the page is launched
        // without waiting; the stage chosen for this launch stays -1, and the fetch result goes
        // through preGetMobileAndNotify.
        new Thread() {

            @Override
            public void run() {
                new AccessCodeManager().preGetMobileAndNotify(context, AppConfig.getAppId(), AppConfig.getAppSecret());
            }
        }.start();
    }

    public void closeWebViewActivity() {
        try {
            // Does nothing when no WebViewActivity is current; any exception while finishing is
            // caught and printed, so the caller never sees it.
            if (WebViewActivity.getCurrent() != null) {
                WebViewActivity.getCurrent().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询接口
     */
    public UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String account) {
        // These account and device methods return DeviceManager's result directly on the calling
        // thread and, unlike the open methods, do not check that init has run.
        return DeviceManager.getAllUserDeviceInfo(context, AppConfig.getAppId(), AppConfig.getAppSecret(), account);
    }

    /**
     * 设备解绑接口
     */
    public UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String account) {
        return DeviceManager.deleteAllUserDeviceInfo(context, AppConfig.getAppId(), AppConfig.getAppSecret(), account);
    }

    /**
     * 设备解绑接口
     */
    public UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String account, String device) {
        return DeviceManager.deleteUserDeviceInfo(context, AppConfig.getAppId(), AppConfig.getAppSecret(), account, device);
    }

    /**
     * 开关查询接口
     */
    public SwitchStatusResModel querySwitchStatus(Context context, String account) {
        return DeviceManager.querySwitchStatus(context, AppConfig.getAppId(), AppConfig.getAppSecret(), account);
    }

    /**
     * 开关修改接口
     */
    public SwitchStatusResModel setUserSwitchStatus(Context context, String account, String status) {
        return DeviceManager.setUserSwitchStatus(context, AppConfig.getAppId(), AppConfig.getAppSecret(), account, status);
    }

    /**
     * 微信code验证
     */
    public WeChatVerifyResult weChatCodeVerify(Context context, String codeVerifier, String accessCode) {
        // The verify methods pass the stored credentials and the caller's values to
        // AccessCodeManager and return its result object unchanged.
        return AccessCodeManager.verifyWeChat(context, AppConfig.getAppId(), AppConfig.getAppSecret(), codeVerifier, accessCode);
    }


    /**
     * 微信token验证
     */
    public WeChatVerifyResult weChatTokenVerify(Context context, String codeVerifier, String accessToken, String openId) {
        return AccessCodeManager.verifyWeChatWithToken(context, AppConfig.getAppId(), AppConfig.getAppSecret(), codeVerifier, accessToken, openId);
    }

    /**
     * QQ token验证
     */
    public QQVerifyResult qqTokenVerify(Context context, String openId) {
        return AccessCodeManager.verifyQQ(context, AppConfig.getAppId(), AppConfig.getAppSecret(), openId);
    }

    /**
     * 微博token验证
     */
    public WeiboVerifyResult weiboVerify(Context context, String openId) {
        return AccessCodeManager.verifyWeibo(context, AppConfig.getAppId(), AppConfig.getAppSecret(), openId);
    }


    public void setDebugMode(boolean flag) {
        // Sets a process-wide static flag, so it applies to every instance and every later call.
        SdkFlags.debugMode = flag;
    }

    public JSONObject unifyLessLoginSafe(Context context, String accessCode) {
        // Forwards the access code with the stored credentials and returns AccessCodeManager's
        // JSON result as is.
        return AccessCodeManager.unifyLessLoginSafe(context,AppConfig.getAppId(),AppConfig.getAppSecret(),accessCode);
    }
}
