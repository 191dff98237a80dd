package cn.com.chinatelecom.account.lib.base.parser;

import android.content.Context;
import android.net.Network;
import android.net.Uri;

import cn.com.chinatelecom.account.lib.app.http.HttpRequester;
import cn.com.chinatelecom.account.lib.app.http.HttpResponse2;
import cn.com.chinatelecom.account.lib.app.request.RequestEncoder;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.manager.TimeManager;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeResult;
import cn.com.chinatelecom.account.lib.base.model.ResourceListResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in API calls: requests built by ClientDataEncoder / RequestEncoder, sent by
 * HttpRequester, answers read by ResponseParser. Every call goes to baseUrl (system
 * property "ctaccount.base.url"); a URL the SDK is handed keeps only its path and query.
 */
public class ApiClient {
    public static String baseUrl = System.getProperty("ctaccount.base.url", "http://127.0.0.1:8090");

    static String rebase(String url) {
        Uri u = Uri.parse(url);
        String path = u.getEncodedPath() == null ? "" : u.getEncodedPath();
        return baseUrl + path + (u.getEncodedQuery() == null ? "" : "?" + u.getEncodedQuery());
    }

    private static HttpResponse2 post(Context context, String url, String body, Network network) {
        return HttpRequester.doPost(context, url, formHeaders(), body, network);
    }

    private static Map<String, String> formHeaders() {
        Map<String, String> h = new HashMap<String, String>();
        h.put("Content-Type", "application/x-www-form-urlencoded");
        return h;
    }

    private static String paramsRequest(Context context, String appId, String appSecret, Map<String, String> params) {
        params.put("clientType", "1");
        params.put("timeStamp", Long.toString(TimeManager.getTimeStamp(context)));
        return RequestEncoder.buildRequest("30020", "json", "v1.5", appId, appSecret, params);
    }

    /** What the SDK tells about itself in its web pages' user agent. */
    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> p = new java.util.LinkedHashMap<String, String>();
        p.put("CtaSDK", "v3.5.0");
        p.put("appPackage", context.getPackageName());
        p.put("networkType", cn.com.chinatelecom.account.lib.app.utils.NetworkUtil.getNetworkType(context));
        return p;
    }

    public static AccessCodeResult requestAccessCode(Context context, String appId, String appKey, String url,
                                                     String params, String key, boolean useDefaultRoute, Network network) {
        String body = "appId=" + Uri.encode(appId) + "&p=" + Uri.encode(params) + "&k=" + Uri.encode(key);
        return ResponseParser.parseAccessCode(post(context, rebase(url), body, useDefaultRoute ? null : network), key);
    }

    public static AccessCodeResult requestAccessCodeFromHost(Context context, String appId, String appKey, String host,
                                                             String key, Network network) {
        String body = "appId=" + Uri.encode(appId) + "&k=" + Uri.encode(key);
        return ResponseParser.parseAccessCode(post(context, rebase(host), body, network), key);
    }

    public static void reportAuth(Context context, String appId, String appKey, String reportUrl) {
        HttpRequester.doGet(context, rebase(reportUrl), null);
    }

    /** The QR-code sign-in page for a PKCE code challenge, signed with the app secret. */
    public static String queryAuthString(Context context, String appId, String appKey, String codeChallenge, String state) {
        String sign = RequestEncoder.hmacSha1Hex(appKey, appId + codeChallenge + (state == null ? "" : state));
        return baseUrl + "/api/qrcode/auth.do?appId=" + Uri.encode(appId) + "&codeChallenge=" + Uri.encode(codeChallenge)
                + "&state=" + Uri.encode(state == null ? "" : state) + "&sign=" + sign;
    }

    public static WeChatVerifyResult verifyWeChat(Context context, String appId, String appKey, String code, String token) {
        return ResponseParser.parseWeChatVerify(post(context, baseUrl + "/api/account/weChatCodeVerify.do",
                ClientDataEncoder.buildWeChatCodeRequest(context, appId, appKey, code, token), null));
    }

    public static WeChatVerifyResult verifyWeChatWithToken(Context context, String appId, String appKey, String accessCode,
                                                           String accessToken, String openId) {
        return ResponseParser.parseWeChatVerifyWithTokens(post(context, baseUrl + "/api/account/weChatTokenVerify.do",
                ClientDataEncoder.buildWeChatTokenRequest(context, appId, appKey, accessCode, accessToken, openId), null), accessCode, openId);
    }

    public static QQVerifyResult verifyQQ(Context context, String appId, String appKey, String openId) {
        return ResponseParser.parseQQVerify(post(context, baseUrl + "/api/account/qqTokenVerify.do",
                ClientDataEncoder.buildQqTokenRequest(context, appId, appKey, openId), null));
    }

    public static WeiboVerifyResult verifyWeibo(Context context, String appId, String appKey, String uid) {
        return ResponseParser.parseWeiboVerify(post(context, baseUrl + "/api/account/weiboTokenVerify.do",
                ClientDataEncoder.buildWeiboTokenRequest(context, appId, appKey, uid), null));
    }

    /** The raw answer of a call that only needs the access token (or nothing) besides the app's credentials. */
    public static String queryJson(Context context, String appId, String appKey, String accessToken, String url) {
        HttpResponse2 res = HttpRequester.doPost(context, rebase(url), formHeaders(),
                ClientDataEncoder.buildAccessTokenRequest(context, appId, appKey, accessToken == null ? "" : accessToken), null);
        return res != null && res.statusCode == 200 ? res.body : "";
    }

    public static ResourceListResult fetchResourceList(Context context, String appId, String appKey, String versionCodes,
                                                       String resourceTypes, String updateInterval) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("versionCodes", versionCodes);
        p.put("resourceTypes", resourceTypes);
        p.put("updateInterval", updateInterval);
        return ResponseParser.parseResourceList(post(context, baseUrl + "/api/resource/list.do", paramsRequest(context, appId, appKey, p), null));
    }

    public static UserDeviceInfoResModel deviceCall(Context context, String appId, String appKey, String action, Map<String, String> p) {
        return ResponseParser.parseUserDeviceInfo(post(context, baseUrl + "/api/device/" + action + ".do", paramsRequest(context, appId, appKey, p), null));
    }

    public static SwitchStatusResModel switchCall(Context context, String appId, String appKey, String action, Map<String, String> p) {
        return ResponseParser.parseSwitchStatus(post(context, baseUrl + "/api/switch/" + action + ".do", paramsRequest(context, appId, appKey, p), null));
    }

    public static void sendLog(Context context, String appId, String appSecret, String biz, String step, String code, String msg,
                               String reqType, String logId, String reqTime, String sdkVersion, String ts, String traceId,
                               String type, String channel) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("biz", biz);
        p.put("step", step);
        p.put("code", code);
        p.put("msg", msg);
        p.put("reqType", reqType);
        p.put("logId", logId);
        p.put("reqTime", reqTime);
        p.put("sdkVersion", sdkVersion);
        p.put("ts", ts);
        p.put("traceId", traceId);
        p.put("type", type);
        p.put("channel", channel);
        HttpRequester.doPost(context, baseUrl + "/api/log/report.do", formHeaders(), paramsRequest(context, appId, appSecret, p), null);
    }

    public static void sendJsonLog(Context context, String appId, String appSecret, String biz, String step, String type, JSONObject json) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("biz", biz);
        p.put("step", step);
        p.put("type", type);
        p.put("data", json == null ? "{}" : json.toString());
        HttpRequester.doPost(context, baseUrl + "/api/log/report.do", formHeaders(), paramsRequest(context, appId, appSecret, p), null);
    }
}
