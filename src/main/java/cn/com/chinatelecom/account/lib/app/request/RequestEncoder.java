package cn.com.chinatelecom.account.lib.app.request;

import cn.com.chinatelecom.account.lib.net.NetAccess;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;

import com.cn21.netlib.mulutils.MULUtils;
import com.cn21.netlib.mulutils.SignatureUtils;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Encodes the sign-in API's requests: the form of NetAccessRequest.getCtParams (business
 * parameters XXTEA-encrypted with the app secret as paras, HMAC-SHA1 sign), as "k=v&..." text.
 */
public class RequestEncoder {

    public static String buildRequest(String clientType, String format, String version, String appId,
                                      String appSecret, Map<String, String> params) {
        return NetAccess.getStringParams(NetAccessRequest.getCtParams(clientType, format, version, appId, appSecret, params));
    }

    /** A confirm-code request is encoded like any other. */
    public static String buildConfirmCodeRequest(String clientType, String format, String version, String appId,
                                                 String appSecret, Map<String, String> params) {
        return buildRequest(clientType, format, version, appId, appSecret, params);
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

    /** The value XXTEA-encrypted with the key (hex); "" when it cannot be done. */
    public static String encodeValue(String value, String key) {
        String v = MULUtils.encryptXXTea(value, key);
        return v == null ? "" : v;
    }

    public static String hmacSha1Hex(String key, String data) {
        return SignatureUtils.encodeSignature(SignatureUtils.computeSignature(data, key));
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
