package com.cn21.sdk.ecloud.netapi.util;

import android.net.Uri;
import android.util.Log;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.Session;

import org.apache.http.client.methods.HttpRequestBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of the cloud API calls. A session call is signed with the session secret over
 * "SessionKey=<key>&Operate=<METHOD>&RequestURI=<path>&Date=<date>"; a token call with the app
 * secret over "AccessToken=<token>&Operate=..&RequestURI=..&Date=..". Signatures are HMAC-SHA1,
 * upper-case hex.
 */
public class HelperUtil {

    /** The address with its scheme and host replaced by ECloudConfig.apiBaseUrl. */
    public static String rebase(String url) {
        Uri u = Uri.parse(url);
        String path = u.getEncodedPath() == null ? "" : u.getEncodedPath();
        return ECloudConfig.apiBaseUrl + path + (u.getEncodedQuery() == null ? "" : "?" + u.getEncodedQuery());
    }

    public static void addSessionHeader(HttpRequestBase request, Session session, String url) {
        if (session.getSessionKey() != null) {
            request.setHeader("SessionKey", session.getSessionKey());
        } else if (session.getAccessToken() != null) {
            request.setHeader("AccessToken", session.getAccessToken());
        }
    }

    public static String signRequest(Session session, String url, String method, String date) {
        if (session.getSessionKey() != null) {
            return getSignatrue(url, session.getSessionKey(), session.getSessionSecret(), method, date);
        }
        String text = "AccessToken=" + session.getAccessToken() + "&Operate=" + method + "&RequestURI=" + path(url) + "&Date=" + date;
        return hmacSha1(ECloudConfig.msAppSecret == null ? "" : ECloudConfig.msAppSecret, text);
    }

    public static String getSignatrue(String url, String sessionKey, String sessionSecret, String method, String date) {
        String text = "SessionKey=" + sessionKey + "&Operate=" + method + "&RequestURI=" + path(url) + "&Date=" + date;
        return hmacSha1(sessionSecret == null ? "" : sessionSecret, text);
    }

    /** The login request's app signature: app secret over "AppKey=..&LoginName=..&Password=..&Timestamp=<date>". */
    public static String getAppSignature(String appKey, String appSecret, String loginName, String password, String date) {
        return hmacSha1(appSecret, "AppKey=" + appKey + "&LoginName=" + loginName + "&Password=" + password + "&Timestamp=" + date);
    }

    /** A file time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static String path(String url) {
        String p = Uri.parse(url).getEncodedPath();
        return p == null ? "/" : p;
    }

    static String hmacSha1(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e("HelperUtil", "HMAC-SHA1 signing failed", e);
            return "";
        }
    }
}
