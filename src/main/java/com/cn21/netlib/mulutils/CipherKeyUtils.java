package com.cn21.netlib.mulutils;

/** The 128-bit XXTEA key made from a key text: its first 16 bytes, zero-padded when shorter. */
public class CipherKeyUtils {
    public static byte[] deriveKey(byte[] key) {
        byte[] k = new byte[16];
        System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
        return k;
    }
}
