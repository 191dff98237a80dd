package cn.com.chinatelecom.account.lib.app.request;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the sign-in API's requests. The business parameters travel as paras: the sorted
 * "k=v&..." text, AES-encrypted with the app secret (key: MD5 of the secret) as upper-case hex. The
 * form is signed: sign = HMAC-SHA1(secret, appId + clientType + format + version + paras), upper hex.
 */
public class RequestEncoder {

    public static String buildRequest(String apiCode, String format, String version, String appId,
                                      String appSecret, Map<String, String> params) {
        String paras = encodeValue(encodeParams(params), appSecret);
        String clientType = params.containsKey("clientType") ? params.get("clientType") : "1";
        String sign = hmacSha1Hex(appSecret, appId + clientType + format + version + paras);
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(urlEncode(appId));
        sb.append("&apiCode=").append(urlEncode(apiCode));
        sb.append("&clientType=").append(urlEncode(clientType));
        sb.append("&format=").append(urlEncode(format));
        sb.append("&version=").append(urlEncode(version));
        sb.append("&paras=").append(paras);
        sb.append("&sign=").append(sign);
        return sb.toString();
    }

    /** A confirm-code request is encoded like any other. */
    public static String buildConfirmCodeRequest(String apiCode, String format, String version, String appId,
                                                 String appSecret, Map<String, String> params) {
        return buildRequest(apiCode, format, version, appId, appSecret, params);
    }

    /** Sorted by key, URL-encoded, joined with '&'; null values are left out. */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(urlEncode(e.getValue()));
        }
        return sb.toString();
    }

    public static String encodeJson(String json, String secret) {
        return encodeValue(json, secret);
    }

    /** AES/ECB/PKCS5 with MD5(key) as the key, upper-case hex; "" when it cannot be done. */
    public static String encodeValue(String value, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
            return hex(c.doFinal(value.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** Reverses encodeValue; null when the text was not made with that key. */
    public static String decodeValue(String hexValue, String key) {
        try {
            byte[] in = new byte[hexValue.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hexValue.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
            return new String(c.doFinal(in), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String hmacSha1Hex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return hex(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
