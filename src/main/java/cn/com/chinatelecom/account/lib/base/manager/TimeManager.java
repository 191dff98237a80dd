package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

import cn.com.chinatelecom.account.lib.storage.PrefsUtil;

/** Request time stamps in milliseconds, corrected by the offset to the server's clock when one is known. */
public class TimeManager {
    public static long getTimeStamp(Context context) {
        long offset = context == null ? 0 : PrefsUtil.getLong(context, "key_server_time_offset", 0L);
        return System.currentTimeMillis() + offset;
    }
}
