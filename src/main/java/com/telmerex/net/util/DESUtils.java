package com.telmerex.net.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) under the given key, the cipher text as lower-case hex.
 */
public class DESUtils {
    private final String key;

    public DESUtils(String key) {
        this.key = key;
    }

    public String encrypt(String text) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return MD5Util.toHex(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
