package com.cn21.sdk.android.util;

public class SharePreferencesUtils {
}
