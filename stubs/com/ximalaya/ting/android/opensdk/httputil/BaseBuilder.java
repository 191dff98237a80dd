package com.ximalaya.ting.android.opensdk.httputil;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Ximalaya SDK's request builder. Parameters are signed (sig): the sorted
 * key=value pairs joined by '&', Base64 of that, HMAC-SHA1 with the app secret, then MD5 as hex.
 * Any host in the given URL is replaced by Config.baseUrl.
 */
public class BaseBuilder {

    public static Request.Builder urlGet(String url, Map<String, String> params, String appsecret) throws Exception {
        Map<String, String> signed = sign(params, appsecret);
        HttpUrl.Builder b = HttpUrl.parse(rebase(url)).newBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(b.build()).get();
    }

    public static Request.Builder urlPost(String url, Map<String, String> params, String appsecret) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> e : sign(params, appsecret).entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(rebase(url)).post(form.build());
    }

    static String rebase(String url) {
        HttpUrl u = HttpUrl.parse(url);
        if (u == null) {
            return Config.baseUrl + url;
        }
        String path = u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery());
        return Config.baseUrl + path;
    }

    public static Map<String, String> sign(Map<String, String> params, String appsecret) throws Exception {
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !"sig".equals(e.getKey())) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        sorted.put("sig", sig(sorted, appsecret));
        return sorted;
    }

    public static String sig(TreeMap<String, String> sorted, String appsecret) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        String base64 = android.util.Base64.encodeToString(sb.toString().getBytes("UTF-8"), android.util.Base64.NO_WRAP);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(appsecret.getBytes("UTF-8"), "HmacSHA1"));
        byte[] hmac = mac.doFinal(base64.getBytes("UTF-8"));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(hmac);
        StringBuilder hex = new StringBuilder();
        for (byte x : md5) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }
}
