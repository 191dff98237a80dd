package cn.com.chinatelecom.account.lib.net;

import com.cn21.netlib.mulutils.MULUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The form of a sign-in API request: appId, clientType, format, version, the business parameters
 * XXTEA-encrypted with the app secret (paras) and sign = HMAC-SHA1(secret, appId + clientType +
 * format + version + paras).
 */
public class NetAccessRequest {
    private static int requestTimeOut = 10000;

    public static int getRequestTimeOut() {
        return requestTimeOut;
    }

    public static void setRequestTimeOut(int timeOut) {
        requestTimeOut = timeOut;
    }

    public static Map<String, String> getCtParams(String clientType, String format, String version, String appId,
                                                  String appSecret, Map params) {
        Map<String, String> form = new HashMap<String, String>();
        String paras = MULUtils.getParas(new HashMap(params), appSecret);
        form.put("appId", appId);
        form.put("clientType", clientType);
        form.put("format", format);
        form.put("version", version);
        form.put("paras", paras);
        form.put("sign", MULUtils.getSign(appId, clientType, format, version, paras, appSecret));
        return form;
    }
}
