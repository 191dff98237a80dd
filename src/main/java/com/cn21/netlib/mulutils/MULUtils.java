/*
 * Prepares request data for a network service: getParas joins a map into a query string and
 * encrypts it, the getSign variants concatenate fields and sign them with a secret, and
 * decryptResponseData unpacks an encrypted answer. Encryption and decryption both go through
 * XxTeaCipher with a key from CipherKeyUtils.deriveKey over the secret's bytes in the platform
 * default charset, so the same secret string must be used on both ends. Every encrypt or decrypt
 * failure is printed and turned into a null result, never rethrown.
 */
package com.cn21.netlib.mulutils;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class MULUtils {
    /**
     * Builds "k1=v1&k2=v2" from the map, encrypts it with a key derived from secret, and clears
     * the map. Returns null if map is null or encryption throws.
     */
    public static String getParas(Map map, String secret) {
        if (map != null) {
            StringBuffer stringBuffer = new StringBuffer();
            // Each entry becomes "name=value&", and an empty or null value gives "name=&"; e.g.
            // {a:"1", b:""} yields "a=1&b=&", trimmed below to "a=1&b=". Order follows the map's
            // own iteration order, and this loop sits outside the try, so a non-String key or
            // value throws ClassCastException to the caller.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String paramName = ((String) entry.getKey()).toString();
                String paramValue = (String) entry.getValue();
                if (TextUtils.isEmpty(paramValue)) {
                    StringBuilder sb = new StringBuilder(String.valueOf(paramName));
                    sb.append("=");
                    sb.append("&");
                    stringBuffer.append(sb.toString());
                } else {
                    StringBuilder sb2 = new StringBuilder(String.valueOf(paramName));
                    sb2.append("=");
                    sb2.append(paramValue);
                    sb2.append("&");
                    stringBuffer.append(sb2.toString());
                }
            }
            // Drops the trailing '&'. An empty map leaves the buffer empty, so nothing is dropped.
            if (stringBuffer.length() > 0) {
                stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            }
            // The caller's map is emptied before encryption, so it is gone even when the method
            // then returns null.
            map.clear();
            try {
                // A null secret throws inside the try, so it also ends as a null result.
                return XxTeaCipher.encrypt(stringBuffer.toString(), "UTF-8", CipherKeyUtils.deriveKey(secret.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Signs the plain concatenation of appId through paras with key appSecret. There is no
     * separator, so ("ab","c") and ("a","bc") give the same signature.
     */
    public static String getSign(String appId, String clientType, String format, String version, String paras, String appSecret) {
        StringBuilder sb = new StringBuilder(String.valueOf(appId));
        sb.append(clientType);
        sb.append(format);
        sb.append(version);
        sb.append(paras);
        return SignatureUtils.encodeSignature(SignatureUtils.computeSignature(sb.toString(), appSecret));
    }

    /**
     * An empty or null str4 becomes "1", and an empty str2 is left out, which keeps a null str2
     * from being appended as the text "null"; e.g. ("a", null, "b", "", "k") signs "ab1" with key
     * "k".
     */
    public static String getSignForWap(String str, String str2, String str3, String str4, String str5) {
        if (TextUtils.isEmpty(str4)) {
            str4 = "1";
        }
        if (TextUtils.isEmpty(str2)) {
            StringBuilder sb = new StringBuilder(String.valueOf(str));
            sb.append(str3);
            sb.append(str4);
            return SignatureUtils.encodeSignature(SignatureUtils.computeSignature(sb.toString(), str5));
        }
        StringBuilder sb2 = new StringBuilder(String.valueOf(str));
        sb2.append(str2);
        sb2.append(str3);
        sb2.append(str4);
        return SignatureUtils.encodeSignature(SignatureUtils.computeSignature(sb2.toString(), str5));
    }

    public static String getSign(String str, String str2, String str3, String str4, String str5) {
        // String.valueOf and append turn any null part into the text "null", so nulls still
        // produce a signature.
        StringBuilder sb = new StringBuilder(String.valueOf(str));
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return SignatureUtils.encodeSignature(SignatureUtils.computeSignature(sb.toString(), str5));
    }

    public static String getSign(String str, String str2, String str3, String str4) {
        // Same scheme with three concatenated fields, the fourth argument being the signing key.
        StringBuilder sb = new StringBuilder(String.valueOf(str));
        sb.append(str2);
        sb.append(str3);
        return SignatureUtils.encodeSignature(SignatureUtils.computeSignature(sb.toString(), str4));
    }

    public static String encryptXXTea(String originText, String key4EncData) {
        String result;
        try {
            // Returns null for any failure, including a null key or text that XxTeaCipher rejects.
            result = XxTeaCipher.encrypt(originText, "UTF-8", CipherKeyUtils.deriveKey(key4EncData.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public static String decryptXXTea(String originText, String key4DecData) {
        String result;
        try {
            result = XxTeaCipher.decrypt(originText, "UTF-8", CipherKeyUtils.deriveKey(key4DecData.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Opens a sign-in answer {"result":..,"msg":..,"paras":<encrypted JSON>}: paras is decrypted
     * with the key and its fields are added to the answer. Returns null when the text is no JSON.
     */
    public static org.json.JSONObject decryptResponseData(String jsonText, String key) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(jsonText);
            String paras = json.optString("paras");
            // optString gives "" for a missing key, so an answer without paras comes back
            // unchanged.
            if (!TextUtils.isEmpty(paras)) {
                String plain = decryptXXTea(paras, key);
                // If decryption fails or gives empty text, paras stays in place as encrypted text.
                if (!TextUtils.isEmpty(plain)) {
                    org.json.JSONObject inner = new org.json.JSONObject(plain);
                    for (java.util.Iterator<String> it = inner.keys(); it.hasNext(); ) {
                        String k = it.next();
                        // Inner fields overwrite outer ones of the same name, e.g. an inner "msg"
                        // replaces the outer "msg"; decrypted text that is not a JSON object
                        // throws and makes the whole method return null.
                        json.put(k, inner.get(k));
                    }
                    // Removed only after a successful merge, so a present paras field signals it
                    // was not opened.
                    json.remove("paras");
                }
            }
            return json;
        } catch (Exception e) {
            return null;
        }
    }
}
