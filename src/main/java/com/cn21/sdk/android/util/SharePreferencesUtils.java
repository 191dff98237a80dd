package com.cn21.sdk.android.util;

import android.content.Context;

/** When the external (usage) report was last sent. */
public class SharePreferencesUtils {
    private static final String NAME = "com_cn21_sdk_report";

    public static long getExternalLastReportTime(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong("external_last_report_time", 0);
    }

    public static void setExternalLastReportTime(Context context, long time) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong("external_last_report_time", time).commit();
    }
}
