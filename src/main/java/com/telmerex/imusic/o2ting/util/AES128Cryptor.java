package com.telmerex.imusic.o2ting.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * The audio-book service sends chapter addresses encrypted: AES-128 (ECB, PKCS#5 padding) under
 * WAP_ENCRYPT_KEY, then Base64. decode undoes the Base64, decrypt the AES.
 */
public class AES128Cryptor {
    /** The key the service and the app share (16 bytes). */
    public static final String WAP_ENCRYPT_KEY = "o2tingWapAudio16";

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String decrypt(byte[] data, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
