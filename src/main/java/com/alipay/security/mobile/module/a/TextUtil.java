package com.alipay.security.mobile.module.a;

public final class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
