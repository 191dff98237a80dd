package com.telmerex.net.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests and keyed hashes as lower-case hex.
 */
public class SecurityUtil {

    public static String getMD5(String text) {
        return MD5Util.getMD5String(text);
    }

    public static String getMD5String(String text) {
        return MD5Util.getMD5String(text);
    }

    /** The HMAC of data under key with the given algorithm, e.g. "HmacSHA1"; null on failure. */
    public static String hash_hmac(String algorithm, String data, String key) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
            return MD5Util.toHex(mac.doFinal(data.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
