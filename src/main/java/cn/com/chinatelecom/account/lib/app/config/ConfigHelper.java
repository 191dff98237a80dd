package cn.com.chinatelecom.account.lib.app.config;

import android.content.Context;

import cn.com.chinatelecom.account.lib.storage.PrefsUtil;

/** The scheme (http or https) the access-code requests use; the server may switch it. */
public class ConfigHelper {
    public static String getScheme(Context context) {
        return context == null ? "https" : PrefsUtil.getString(context, "key_scheme", "https");
    }
}
