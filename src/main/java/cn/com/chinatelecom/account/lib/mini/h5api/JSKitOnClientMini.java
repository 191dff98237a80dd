/*
 * Bridges the login pages shown in a MiniWebView to the native sign-in flow, exposing
 * @JavascriptInterface methods that page script calls. Answers go back to the page either as
 * return values or as "javascript:" calls loaded with a delay argument of 200 through
 * MiniAuthUtils.loadUrlDelayed. For one-tap login the page calls preGetMobile to get an access
 * code, then encryptParams, which builds the encrypted request and swaps in a new decryptKey. It
 * then calls decryptResult, which decrypts the reply with that key and stores authResult, and
 * finally autoLoginSuccess, which hands the stored result to the MiniAuthController. Because these
 * steps share decryptKey, authResult and lastAuthData, the page must call them in that order. SMS
 * and account login instead record the chosen way with loginWay and finish through loginSuccess.
 */
package cn.com.chinatelecom.account.lib.mini.h5api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.app.crypto.KeyUtils;
import cn.com.chinatelecom.account.lib.app.helper.AuthConfig;
import cn.com.chinatelecom.account.lib.app.helper.callback.AuthCallbackDispatcher;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.EnvInfoUtils;
import cn.com.chinatelecom.account.lib.app.utils.MiniAuthUtils;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.OpenIdCache;
import cn.com.chinatelecom.account.lib.app.utils.ResultCodeUtils;
import cn.com.chinatelecom.account.lib.app.utils.ScreenUtils;
import cn.com.chinatelecom.account.lib.app.utils.ToastUtils;
import cn.com.chinatelecom.account.lib.base.crypto.ParamsBuilder;
import cn.com.chinatelecom.account.lib.base.crypto.ResultDecryptor;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.UBInfo;
import cn.com.chinatelecom.account.lib.base.h5api.JSKitOnClientBase;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.manager.AuthCacheManager;
import cn.com.chinatelecom.account.lib.base.manager.ClientInfoManager;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeData;
import cn.com.chinatelecom.account.lib.base.model.AuthResultData;
import cn.com.chinatelecom.account.lib.base.model.PreCodeResult;
import cn.com.chinatelecom.account.lib.base.model.StatInfo;
import cn.com.chinatelecom.account.lib.base.utils.Helper;
import cn.com.chinatelecom.account.lib.mini.controller.MiniAuthController;
import cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity;
import cn.com.chinatelecom.account.lib.mini.widget.MiniWebView;
import cn.com.chinatelecom.account.lib.permission.PermissionChecker;
import cn.com.chinatelecom.account.lib.report.ReportManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JSKitOnClientMini extends JSKitOnClientBase {

    /**
     * Static, so every instance shares it; written by loginWay and read by loginSuccess to choose
     * the report login type.
     */
    private static String loginWay = "";
    private Context context;
    /**
     * Set only by a successful decryptResult, then consumed and reset to null by autoLoginSuccess;
     * null means no pending one-tap result.
     */
    private AuthResultModel authResult = null;
    /**
     * Replaced from the pre-code request's onResult callback on a worker thread and attached to
     * later auth reports; until then it is an empty StatInfo.
     */
    private StatInfo statInfo = new StatInfo();
    private MiniWebView webView;
    private MiniAuthController miniView;
    /**
     * Fixed type codes passed to ReportManager: "2" tags pre-get-mobile and one-tap events, "3"
     * and "4" tag account and SMS logins, and reportType "3" is the report category.
     */
    private String preGetMobileType = "2";
    private String accountLoginType = "3";
    private String smsLoginType = "4";
    private String reportType = "3";

    /**
     * Starts as a key derived from the app secret, but encryptParams overwrites it with the "k"
     * value returned with each encrypted request, so decryptResult always uses the key from the
     * latest encryption.
     */
    private String decryptKey;

    /**
     * Raw data of the last accepted decryptResult; autoLoginSuccess saves it as login data, and it
     * keeps its old value, or "", if no new result was accepted.
     */
    private String lastAuthData = "";

    public JSKitOnClientMini(Context context, MiniAuthController miniView, MiniWebView webView) {
        super(context);
        this.context = context;
        this.miniView = miniView;
        this.webView = webView;
        this.decryptKey = KeyUtils.deriveKey(AuthConfig.getAppSecret());
    }

    @Override
    @JavascriptInterface
    public String getClassName() {
        // Reports the fixed name "JSKitOnClient" instead of this subclass's own name.
        return "JSKitOnClient";
    }

    @Override
    @JavascriptInterface
	public String getDeviceData() {
        return ParamsBuilder.getDeviceData(context);
    }

    @Override
    @JavascriptInterface
	public String getUserGUID() {
        return DeviceInfoUtil.getUserGUID(context);
    }

    @Override
    @JavascriptInterface
	public void delAccessCodeData() {
        // Clears the access code held by AccessCodeManager, so later getAccessCodeData calls
        // return "{}" until a new code is fetched.
        AccessCodeManager.setAccessCode((AccessCodeData) null);
    }

    @Override
    @JavascriptInterface
	public String getCurrTimeStamp() {
        return Long.toString(System.currentTimeMillis());
    }

    @Override
    @JavascriptInterface
	public String isNetworkAvailable(String timeOut) {
        // The timeOut argument is not used; the answer depends only on current connectivity and is
        // returned as the text "true" or "false".
        boolean isAvailable = NetworkUtil.isNetworkAvailable(context);
        return isAvailable ? "true" : "false";
    }

    @Override
    @JavascriptInterface
	public void hideClientKeyBoard() {
        ScreenUtils.hideKeyboard(context);
    }

    @JavascriptInterface
    public void loginWay(String data) {
        // Malformed JSON is caught and leaves the previous way unchanged, while valid JSON without
        // a "loginWay" key resets it to "" through optString.
        try {
            JSONObject object = new JSONObject(data);
            if (object != null) {
                loginWay = object.optString("loginWay");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Completes SMS or account login from an encrypted result sent by the page. The result is
     * decrypted with the app secret, and if it has result 0 and an openId in the configured login
     * openIds, the page is only told checkUserLogin('true'), with no report and no callback. Any
     * other decrypted result is reported and then delivered, except a result 0 with an empty token
     * while an app secret is set, which ends with error -7005. An empty or undecryptable result is
     * reported as -7005.
     */
    @JavascriptInterface
    public void loginSuccess(final String result) {

        // loginWay "sms" maps to "4", "account" to "3", and anything else leaves the type "".
        String loginType = "";
        if (TextUtils.equals(loginWay, "sms")) {
            loginType = smsLoginType;
        }
        if (TextUtils.equals(loginWay, "account")) {
            loginType = accountLoginType;
        }

        JSONObject object = null;
        if (!TextUtils.isEmpty(result)) {
            object = MiniAuthUtils.decryptToJson(result, AuthConfig.getAppSecret());
        }
        if (object != null) {
            boolean hasError = true;
            AuthResultData resultData = MiniAuthUtils.parseAuthResult(object);
            if (resultData != null && resultData.result == 0) {
                if (MiniAuthUtils.containsOpenId(AuthConfig.getLoginOpenIds(), resultData.openId)) {
                    String script = "javascript:checkUserLogin('true')";
                    MiniAuthUtils.loadUrlDelayed(context, script, webView, 200);
                    hasError = false;
                }
            }

            if (hasError) {
                ReportManager.reportLoginEvent(context, AuthConfig.getAppId(), AuthConfig.getAppSecret(),
                        "networkAuth.do?loginSuccess", loginType, "0",
                        resultData != null ? resultData.msg : "",
                        resultData == null ? "" : resultData.rawData, "", "",
                        "", "", "", "", "");
                if (resultData != null && !TextUtils.isEmpty(AuthConfig.getAppSecret()) && resultData.result == 0
                        && TextUtils.isEmpty(resultData.token)) {
                    // A success code without a token is treated as a failed login rather than
                    // delivered.
                    miniView.onAuthError(-7005);
                } else {
                    if (resultData != null) {
                        // Stores the openId under the app id before delivering, so later flows can
                        // compare against it; skipped when parsing produced no data.
                        OpenIdCache.saveOpenId(context, resultData.openId, AuthConfig.getAppId());
                    }

                    // Also reached when parsing returned null or a nonzero result; whatever
                    // toAuthResultModel builds is passed on unchanged.
                    miniView.onAuthResult(AuthResultData.toAuthResultModel(resultData));
                }
            }
        } else {
            ReportManager.reportLoginEvent(context, AuthConfig.getAppId(), AuthConfig.getAppSecret(),
                    "networkAuth.do?loginSuccess", loginType,
                    Integer.toString(-7005),
                    "", "", "", "",
                    "result为空", "", "", "", "");
            // Reached for an empty result string as well as one that fails to decrypt.
            miniView.onAuthError(-7005);
        }
    }

    /**
     * Delivers the one-tap result stored by decryptResult. The access code is cleared first so it
     * cannot be reused. If decryptResult did not store a result, the page gets -8102 through
     * callBackGetMobile instead. In both cases the stored result is then dropped, the login cache
     * cleared and lastAuthData saved.
     */
    @JavascriptInterface
    public void autoLoginSuccess() {
        AccessCodeManager.setAccessCode((AccessCodeData) null);
        if (authResult != null) {
            OpenIdCache.saveOpenId(context, authResult.openId, AuthConfig.getAppId());
            miniView.onAuthResult(authResult);
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("result", -8102);
                object.put("msg", ResultCodeUtils.getMessage(-8102));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = "javascript:preGetMobileUtil.callBackGetMobile('" +
                    (object != null ? object.toString() : "") +
                    "'" +
                    ")";
            MiniAuthUtils.loadUrlDelayed(context, script, webView, 200);
        }
        // Reset before returning so a second call cannot deliver the same result twice.
        authResult = null;
        MiniAuthUtils.clearLoginCache(context);
        // Runs after clearLoginCache, so the data just saved is not wiped by it.
        MiniAuthUtils.saveLoginData(context, lastAuthData);
    }

    /**
     * Builds the initial data the page reads at startup from app configuration, a fresh upHeader,
     * the current access code and client info. The login type comes from the current page's file
     * name and stays "autoLogin" when no known page matches.
     */
    @JavascriptInterface
    public String getClientInitData() {
        String upHeader = ParamsBuilder.buildUpHeader(context, AuthConfig.getAppSecret());
        AccessCodeData currentAccessCode = AccessCodeManager.getAccessCode();
        String loginType = "autoLogin";
        String currUrl = miniView.getCurrentUrl();
        if (currUrl.contains("/mini_auto_login.html")) {
            loginType = "autoLogin";
        } else if (currUrl.contains("/mini_sms_login.html")) {
            loginType = "smsLogin";
        } else if (currUrl.contains("/mini_login.html")) {
            loginType = "accountLogin";
        }
        return MiniAuthUtils.buildClientInitData(context, AuthConfig.getAppId(), AuthConfig.getAppName(), upHeader,
                AuthConfig.getSdkVersion(),
                Boolean.toString(AuthConfig.isDebugMode()), AuthConfig.getCachedOpenId(),
                currentAccessCode, loginType, ClientInfoManager.getClientInfo(),
                AuthConfig.getUiConfig(), AuthConfig.getExtraConfig(),
                MiniAuthActivity.class.getName());
    }

    @JavascriptInterface
    public void callClientKeyBoard(String deviceTag) {

        // Focus must move to the WebView first so the input method has a target view.
        webView.requestFocus(View.FOCUS_DOWN);
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard when hidden and hides it when shown; any failure
            // is caught and only printed.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getAccessCodeData() {
        // Returns "{}" when no access code is held; otherwise the same five keys that preGetMobile
        // sends on success, without its "result" field.
        AccessCodeData accessCodeData = AccessCodeManager.getAccessCode();
        //返回Accesscode对象数据json编码的string
        JSONObject authParamsData = new JSONObject();
        if (accessCodeData != null) {
            try {
                authParamsData.put("accessCode", accessCodeData.accessCode);
                authParamsData.put("accessCodeVaildTime", accessCodeData.accessCodeValidTime);
                authParamsData.put("encryptMobile", accessCodeData.encryptMobile);
                authParamsData.put("accessOperator", accessCodeData.accessOperator);
                authParamsData.put("accessCodeCreateTime", accessCodeData.accessCodeCreateTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authParamsData.toString();
    }

    // 获取手机接口
    @JavascriptInterface
    public void preGetMobile(final String result) {
        // Checks the permission on the calling bridge thread and fails at once with -730001,
        // reporting without stat info. Otherwise parses the page's "preGetMobileParams" and
        // requests a pre-code on a new thread, so the network call does not block the bridge.
        // Every outcome reaches the page through preGetMobileUtil.callBackGetMobile. A JSON error,
        // such as a missing "preGetMobileParams" key, is caught on the worker thread and sends no
        // callback at all.
        boolean hasNetPermission = PermissionChecker.hasPermission(miniView.getContext());
        if (!hasNetPermission) {
            JSONObject object = new JSONObject();
            try {
                object.put("result", -730001);
                object.put("msg", ResultCodeUtils.getMessage(-730001));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = "javascript:preGetMobileUtil.callBackGetMobile('" +
                    (object != null ? object.toString() : "") +
                    "'" +
                    ")";
            MiniAuthUtils.loadUrlDelayed(context, script, webView, 200);
            ReportManager.reportAuthEvent(context, AuthConfig.getAppId(), AuthConfig.getAppSecret(), "preGetMobile.do",
                    preGetMobileType,
                    "-730001", "",
                    "", ResultCodeUtils.getMessage(-730001), reportType, null);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object != null) {
                            String preGetMobileParams = object.getString("preGetMobileParams");

                            // With no network the request is skipped and the page receives -8100;
                            // this case is not reported.
                            boolean netavailable = NetworkUtil.isNetworkAvailable(context);
                            if (!netavailable) {
                                JSONObject noNetObj = new JSONObject();
                                try {
                                    noNetObj.put("result", -8100);
                                    noNetObj.put("msg", ResultCodeUtils.getMessage(-8100));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String script = "javascript:preGetMobileUtil.callBackGetMobile('" +
                                        (noNetObj != null ? noNetObj.toString() : "") +
                                        "'" +
                                        ")";
                                MiniAuthUtils.loadUrlDelayed(context, script, webView, 200);
                            } else {
                                AccessCodeManager loginHelper = new AccessCodeManager();
                                loginHelper.requestPreCode(context,
                                        AuthConfig.getAppId(), AuthConfig.getAppSecret(), "",
                                        preGetMobileParams, new AccessCodeManager.PreCodeCallback() {
                                            @Override
                                            public void onSuccess2(PreCodeResult codeResult, AccessCodeData codeData) {
                                                // Success needs result 0, non-empty data and
                                                // access-code data together; anything else takes the
                                                // failure branch.
                                                if (codeResult != null && codeResult.result == 0 &&
                                                        !TextUtils.isEmpty(codeResult.data) && codeData != null) {
                                                    //返回Accesscode对象数据json编码的string
                                                    JSONObject authParamsData = new JSONObject();
                                                    if (codeData != null) {
                                                        try {
                                                            authParamsData.put("result", 0);
                                                            authParamsData.put("accessCode", codeData.accessCode);
                                                            authParamsData.put("accessCodeVaildTime", codeData.accessCodeValidTime);
                                                            authParamsData.put("encryptMobile", codeData.encryptMobile);
                                                            authParamsData.put("accessOperator", codeData.accessOperator);
                                                            authParamsData.put("accessCodeCreateTime", codeData.accessCodeCreateTime);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    String script = "javascript:preGetMobileUtil.callBackGetMobile('" +
                                                            (authParamsData != null ? authParamsData.toString() : "") +
                                                            "'" +
                                                            ")";
                                                    MiniAuthUtils.loadUrlDelayed(context, script, webView, 200);
                                                } else {
                                                    // A null codeResult falls back to "-710001". Here
                                                    // the result is stored as a string, whereas the
                                                    // other branches store an int.
                                                    String resultCode = "-710001";
                                                    String msg = "";
                                                    if (codeResult != null) {
                                                        resultCode = codeResult.result + "";
                                                        msg = codeResult.msg;
                                                    }
                                                    JSONObject noAccessCodeObj = new JSONObject();
                                                    try {
                                                        noAccessCodeObj.put("result", resultCode);
                                                        noAccessCodeObj.put("msg", msg);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    String script = "javascript:preGetMobileUtil.callBackGetMobile('" +
                                                            (noAccessCodeObj != null ? noAccessCodeObj.toString() : "") +
                                                            "'" +
                                                            ")";
                                                    MiniAuthUtils.loadUrlDelayed(context, script, webView, 200);
                                                    // Uses whatever statInfo onResult has set by now, so
                                                    // the report carries stats only if that callback ran
                                                    // first.
                                                    ReportManager.reportAuthEvent(context, AuthConfig.getAppId(),
                                                            AuthConfig.getAppSecret(), "preGetMobile.do", preGetMobileType,
                                                            resultCode, "", "",
                                                            msg, reportType, statInfo);
                                                }
                                            }

                                            @Override
                                            public void onResult(StatInfo info) {
                                                // Written from the callback thread and read by later
                                                // reports and by decryptResult.
                                                statInfo = info;
                                            }

                                            @Override
                                            public void onError(int code, String error, int statusCode, String statusResult) {
                                                JSONObject noAccessCodeObj = new JSONObject();
                                                try {
                                                    noAccessCodeObj.put("result", code);
                                                    noAccessCodeObj.put("msg", error);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                String script = "javascript:preGetMobileUtil.callBackGetMobile('" +
                                                        (noAccessCodeObj != null ? noAccessCodeObj.toString() : "") +
                                                        "'" +
                                                        ")";

                                                MiniAuthUtils.loadUrlDelayed(context, script, webView, 200);
                                                String reportResult = "";
                                                // Only code -720002 appends the HTTP status result
                                                // to the report message, giving
                                                // "error::statusResult"; for other codes the message
                                                // ends in "error::".
                                                if (code == -720002) {
                                                    reportResult = statusResult;
                                                }
                                                ReportManager.reportAuthEvent(context, AuthConfig.getAppId(),
                                                        AuthConfig.getAppSecret(), "preGetMobile.do", preGetMobileType,
                                                        code + "", "",
                                                        "", error + "::" + reportResult,
                                                        reportType, statInfo);
                                            }
                                        });
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Turns the page's accessCode and networkAuthParams into the encrypted "p" object the page
     * sends to the server. The auth params get "&topClass=" appended and are encrypted through
     * Helper.cinetw with the secret domain looked up for that access code. The "k" value from the
     * same reply replaces decryptKey for the next decryptResult. Any failure, including empty
     * input, which becomes "" and fails JSON parsing, returns "" and leaves decryptKey as it was.
     */
    @JavascriptInterface
    public String encryptParams(String Param) {
        //返回p object到webveiw里面去，同时记录下来k
        String pStr = "";
        try {
            if (TextUtils.isEmpty(Param)) {
                Param = "";
            }
            JSONObject params = new JSONObject(Param);
            String mAccessCode = params.getString("accessCode");
            String originalAuth = params.getString("networkAuthParams");
            String authParams = ParamsBuilder.buildAuthParams(context, originalAuth);
            String authParamsResult = authParams + "&topClass=" + UBInfo.getTopClass(context);

            String secrectDomain = AccessCodeManager.getSecretDomain(mAccessCode);
            String keyAndP = Helper.cinetw(context, AuthConfig.getAppId(), AuthConfig.getAppSecret(), mAccessCode,
                    secrectDomain, 2,
                    AuthCacheManager.getCache(context), authParamsResult);
            JSONObject currentResultData = new JSONObject(keyAndP);
            JSONObject p = currentResultData.optJSONObject("p");
            // If "p" is missing this throws before the key line runs, so a failed build never
            // changes decryptKey.
            pStr = p.toString();
            // A reply without "k" sets the key to "" through optString, which makes the next
            // decryptResult use an empty key.
            decryptKey = currentResultData.optString("k").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pStr;
    }

    /**
     * Decrypts the server's one-tap reply with the decryptKey set by encryptParams and returns a
     * result JSON for the page. A reply counts as accepted only with result 0, a token and an
     * openId. The openId must also match the current openId, unless the cached or current openId
     * is empty. An accepted reply is stored in authResult and lastAuthData for autoLoginSuccess,
     * reported and saved. A mismatch returns -710002, and any other failure clears authResult and
     * falls through to the generic error at the end.
     */
    @JavascriptInterface
    public String decryptResult(String str) {
        // 返回给JS端数据

        int resultCode = -710001;
        String domain = "";
        String traceId = "";
        String resultMsg = "";
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        AuthResultData authData = ResultDecryptor.decrypt(str, decryptKey);
        if (authData != null && authData.result == 0
                && !TextUtils.isEmpty(authData.token)
                && !TextUtils.isEmpty(authData.openId)) {
            String cachedOpenId = AuthConfig.getCachedOpenId();
            String openId = AuthConfig.getCurrentOpenId();
            // Rejects a token for a different account than the one signed in without a password;
            // the check is skipped when either openId is unknown.
            if (TextUtils.isEmpty(cachedOpenId) || TextUtils.isEmpty(openId) || openId.equals(authData.openId)) {
                resultCode = 0;
                authResult = AuthResultData.toAuthResultModel(authData);
                resultMsg = "";
                lastAuthData = authData.rawData;
                JSONObject object = MiniAuthUtils.buildResultJson(resultCode, authData.domain,
                        MiniAuthUtils.getTraceId(authData.rawData),
                        ResultCodeUtils.getMessage(resultCode), NetworkUtil.getNetworkType(context),
                        MiniAuthUtils.containsOpenId(AuthConfig.getLoginOpenIds(), authData.openId),
                        EnvInfoUtils.getEnvInfo(context), "");
                String resultCodeStr = "";
                String msgStr = "";
                if (authData != null) {
                    resultCodeStr = authData.result + "";
                    msgStr = authData.msg;
                }
                ReportManager.reportAuthEvent(context, AuthConfig.getAppId(), AuthConfig.getAppSecret(),
                        "networkWAuth.do", preGetMobileType,
                        resultCodeStr, msgStr,
                        MiniAuthUtils.getTraceId(authData.rawData), msgStr, reportType, statInfo);
                // Saved only after a successful report call, so a failed decryption never replaces
                // the stored auth result.
                AccessCodeManager.saveAuthResult(context, AuthConfig.getAppId(), AuthConfig.getAppSecret(), authData);
                return object.toString();
            } else {
                resultMsg = "token失效的账号的openid与免密认证的不一致";
                authResult = null;
                ReportManager.reportAuthEvent(context, AuthConfig.getAppId(), AuthConfig.getAppSecret(),
                        "networkWAuth.do", preGetMobileType,
                        "-710002", "",
                        "", resultMsg, reportType, statInfo);
                // The final "false" argument is set only on this mismatch path; the other paths
                // pass "".
                JSONObject object = MiniAuthUtils.buildResultJson(-710002, "", "",
                        ResultCodeUtils.getMessage(-710002), NetworkUtil.getNetworkType(context),
                        false,
                        EnvInfoUtils.getEnvInfo(context), "false");
                return object.toString();
            }
        } else {
            // Keeps the raw reply that failed, including an empty one, in the auth cache.
            AuthCacheManager.saveFailedResult(context, str);
            authResult = null;
            String resultCodeStr = "";
            if (authData != null) {
                resultCodeStr = authData.result + "";
                resultMsg = authData.msg;
            }
            ReportManager.reportAuthEvent(context, AuthConfig.getAppId(), AuthConfig.getAppSecret(),
                    "networkWAuth.do", preGetMobileType,
                    resultCodeStr, "",
                    "", resultMsg, reportType, statInfo);
        }

        // A null decryption and a result 0 that lacked a token or openId both give -710001; any
        // other nonzero code from the server is passed through unchanged.
        if (authData != null) {
            if (authData.result == 0) {
                resultCode = -710001;
            } else {
                resultCode = authData.result;
            }
        }
        // domain and traceId stay "" on this path, because they are only filled in for an accepted
        // reply.
        JSONObject object = MiniAuthUtils.buildResultJson(resultCode, domain, traceId,
                ResultCodeUtils.getMessage(resultCode), NetworkUtil.getNetworkType(context), false,
                EnvInfoUtils.getEnvInfo(context), "");

        return object.toString();
    }

    @JavascriptInterface
    public int getMiniScreenHeight() {

        // Converts the controller's screen height from pixels with ScreenUtils.px2dp and truncates
        // to int; when the size is unknown, a height of 400 px is converted instead.
        Point point = miniView.getScreenSize();
        int miniScreenHeight = 0;
        if (point != null) {
            int screenHeight = point.y;

            miniScreenHeight = (int) ScreenUtils.px2dp(context, screenHeight);
        } else {
            miniScreenHeight = (int) ScreenUtils.px2dp(context, 400.0F);
        }
        return miniScreenHeight;
    }

    @JavascriptInterface
    public boolean getFirstLoginByMobile(String encryptMobile) {

        // Missing input or context is answered as a first login rather than looked up.
        if (TextUtils.isEmpty(encryptMobile) || context == null) {
            return true;
        }
        return MiniAuthUtils.isFirstLogin(context, encryptMobile);
    }

    @JavascriptInterface
    public void methodWithJsonPara(String jsonPara) {
        try {
            JSONObject typeObj = new JSONObject(jsonPara);
            if (typeObj != null) {
                // Result -5000 only shows msg as a toast, and only when msg is non-empty; every
                // other result goes to the controller, with 0 and "" used for missing keys.
                if (-5000 == typeObj.optInt("result")) {
                    if (!TextUtils.isEmpty(typeObj.optString("msg"))) {
                        ToastUtils.showToast(context, typeObj.optString("msg"));
                    }
                } else {
                    miniView.onJsResult(typeObj.optInt("result"), typeObj.optString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void redirectJs(String params) {
        // 相对路径以当前页面所在目录为基准
        try {
            JSONObject obj = new JSONObject(params);
            String toUrl = obj.getString("toUrl");
            String currUrl = miniView.getCurrentUrl();
            if (toUrl != null && !toUrl.startsWith("http") && !TextUtils.isEmpty(currUrl)) {
                // With no '/' in the current URL, lastIndex is -1 and the prefix is "", so toUrl
                // is used as is.
                int lastIndex = currUrl.lastIndexOf('/');
                toUrl = currUrl.substring(0, lastIndex + 1) + toUrl;
            }
            if (!isSameSitePage(toUrl, currUrl)) {
                return;
            }
            // The resolved URL itself, not a script, is what loadUrlDelayed receives.
            String script = toUrl;
            MiniAuthUtils.loadUrlDelayed(context, script, webView, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Input containing a backslash or lacking a scheme is refused. http and https targets pass the
     * scheme test whatever the current scheme is, while any other scheme must equal the current
     * page's. Hosts are compared ignoring case, so an https target whose host differs from an http
     * current page only in letter case still matches. Two URLs that both have no host also count
     * as equal, because TextUtils.equals treats two nulls as equal.
     */
    private static boolean isSameSitePage(String url, String currUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(currUrl) || url.indexOf('\\') >= 0) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri current = Uri.parse(currUrl);
        String scheme = target.getScheme();
        if (scheme == null) {
            return false;
        }
        boolean webScheme = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        if (!webScheme && !scheme.equalsIgnoreCase(current.getScheme())) {
            return false;
        }
        String targetHost = target.getHost() == null ? null : target.getHost().toLowerCase();
        String currentHost = current.getHost() == null ? null : current.getHost().toLowerCase();
        return TextUtils.equals(targetHost, currentHost);
    }

    /**
     * "triggerByClick" and "triggerByAuto" map to their own result codes, and any other type, or
     * null, sends a model with default values. The context must be an Activity, or the cast
     * throws. The activity is finished before the result is dispatched.
     */
    @JavascriptInterface
    public void basicLoginCallBack(String type) {
        AuthResultModel resultModel = new AuthResultModel();
        if (!TextUtils.isEmpty(type) && type.equals("triggerByClick")) {
            resultModel.result = -8994014;
            resultModel.msg = ResultCodeUtils.getMessage(-8994014);
        } else if (!TextUtils.isEmpty(type) && type.equals("triggerByAuto")) {
            resultModel.result = -899405;
            resultModel.msg = ResultCodeUtils.getMessage(-899405);
        }

        ((Activity) context).finish();
        AuthCallbackDispatcher.dispatchResult(resultModel, true);
    }
}
