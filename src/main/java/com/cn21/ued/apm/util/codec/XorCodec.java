/*
 * Turns text into a string of fixed-width decimal numbers and back again. Each character is XORed
 * with the key character at the same position modulo the key length, and each result is
 * left-padded with zeros to codeLen digits. encode and encodeWithKey share the same padding logic
 * and differ only in which key they use. decode cuts codeLen-digit chunks and XORs them with the
 * class key from its first character, so it reverses only encode output made with the same
 * codeLen.
 */
package com.cn21.ued.apm.util.codec;

import com.cn21.ued.apm.util.CommonUtils;

/** 异或算法 */
public class XorCodec
{
    // 默认异或密钥
    private static final String key = "uxSDK";

    /**
     * 对指定信息进行异或算法加密
     * @param text 待加密信息
     * @param codeLen 加密后的信息位数
     * @return 加密后的数字串，text为空时返回null
     */
    public static String encode(String text, int codeLen) {
        if (CommonUtils.isEmptyString(text)) return null;

        // Key index j wraps to 0 once it reaches the key length, so a 7-character text uses key
        // positions 0,1,2,3,4,0,1.
        int[] codes = new int[text.length()];
        for (int i = 0, j = 0; i < text.length(); i++, j++) {
            if (j == key.length()) {
                j = 0;
            }

            codes[i] = text.charAt(i) ^ key.charAt(j);
        }

        // 不匹配任何分支时沿用上一次的结果
        String tmp = "";
        String encodeObj = "";
        for (int i = 0; i < text.length(); i++) {
            int code = codes[i];
            // With codeLen 3, code 7 becomes "007" and 42 becomes "042"; with codeLen 4 they
            // become "0007" and "0042". For any codeLen other than 3 or 4 no branch assigns tmp,
            // so the result is an empty string.
            if (code < 10) {
                if (codeLen == 3) {
                    tmp = "00" + code;
                } else if (codeLen == 4) {
                    tmp = "000" + code;
                }
            } else if (code < 100) {
                if (codeLen == 3) {
                    tmp = "0" + code;
                } else if (codeLen == 4) {
                    tmp = "00" + code;
                }
            } else if (code < 1000) {
                if (codeLen == 3) {
                    tmp = "" + code;
                } else if (codeLen == 4) {
                    tmp = "0" + code;
                }
            } else if (code < 10000) {
                if (codeLen == 4) {
                    tmp = "" + code;
                }
            }

            encodeObj += tmp;
        }

        return encodeObj;
    }


    /**
     * 对指定信息进行异或算法解密
     * @param digits 待解密的数字串
     * @param codeLen 加密后的信息位数
     * @return 解密后的信息，digits为空时返回null
     */
    public static String decode(String digits, int codeLen) {
        if (CommonUtils.isEmptyString(digits)) return null;

        // Integer division drops trailing digits that do not fill a whole chunk: 8 digits with
        // codeLen 3 give 2 characters.
        char[] chars = new char[digits.length() / codeLen];
        for (int i = 0, j = 0; i < digits.length() / codeLen; i++, j++) {
            if (j == key.length()) {
                j = 0;
            }

            // Each chunk must be all digits or parseInt throws NumberFormatException. XORing with
            // the same key character used by encode restores the original, since x ^ k ^ k equals
            // x.
            int code = Integer.parseInt(digits.substring(i * codeLen, i * codeLen + codeLen));
            chars[i] = (char) (((char) code) ^ key.charAt(j));
        }

        String decodeObj = "";
        for (int i = 0; i < digits.length() / codeLen; i++) {
            decodeObj += chars[i];
        }

        return decodeObj;
    }


    /** 
     * 对指定信息进行异或算法加密
     * @param text 待加密信息
     * @param codeLen 加密后的信息位数
     * @param key 异或密钥
     * @return 加密后的数字串，text为空时返回null
     * */ 
    public static String encodeWithKey(String text, int codeLen, String key) { 
        if (CommonUtils.isEmptyString(text)) return null; 

        // The key parameter shadows the class key, so decode reverses this output only when both
        // keys are equal. An empty key makes charAt(0) throw StringIndexOutOfBoundsException on
        // the first character.
        int[] codes = new int[text.length()]; 
        for (int i = 0, j = 0; i < text.length(); i++, j++) { 
            if (j == key.length()) { 
                j = 0; 
            } 

            codes[i] = text.charAt(i) ^ key.charAt(j); 
        } 

        // 不匹配任何分支时沿用上一次的结果
        String tmp = ""; 
        String encodeObj = ""; 
        for (int i = 0; i < text.length(); i++) { 
            int code = codes[i]; 
            if (code < 10) { 
                if (codeLen == 3) { 
                    tmp = "00" + code; 
                } else if (codeLen == 4) { 
                    tmp = "000" + code; 
                } 
            } else if (code < 100) { 
                if (codeLen == 3) { 
                    tmp = "0" + code; 
                } else if (codeLen == 4) { 
                    tmp = "00" + code; 
                } 
            } else if (code < 1000) { 
                if (codeLen == 3) { 
                    tmp = "" + code; 
                } else if (codeLen == 4) { 
                    tmp = "0" + code; 
                } 
            } else if (code < 10000) { 
                if (codeLen == 4) { 
                    tmp = "" + code; 
                } 
            } 

            encodeObj += tmp; 
        } 

        return encodeObj; 
    } 
}
