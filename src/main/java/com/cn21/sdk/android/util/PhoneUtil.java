package com.cn21.sdk.android.util;

public class PhoneUtil {
}
