package com.cn21.netlib.mulutils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Request signatures: HMAC-SHA1 with the app secret, written as upper-case hex. */
public class SignatureUtils {
    public static byte[] computeSignature(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return mac.doFinal(data.getBytes("UTF-8"));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String encodeSignature(byte[] sign) {
        StringBuilder sb = new StringBuilder();
        for (byte b : sign) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
