package com.alipay.security.mobile.module.a.a;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES encryption of stored values; the key string is hashed to a 128-bit AES key. */
public final class Codec {
    public static String getKey() {
        return "com.alipay.security.mobile.module.b.SecureStorage";
    }

    public static String encrypt(String key, String value) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String value) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(out, "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, 0, 16, "AES"));
        return cipher;
    }
}
