package com.telmerex.net.util;

import android.util.Base64;

/**
 * Bytes of Base64 text; line breaks are allowed.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws CEFormatException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new CEFormatException(e.getMessage());
        }
    }
}
