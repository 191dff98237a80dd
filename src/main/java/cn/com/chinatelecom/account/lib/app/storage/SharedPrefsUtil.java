package cn.com.chinatelecom.account.lib.app.storage;

import android.content.Context;

import cn.com.chinatelecom.account.lib.storage.PrefsUtil;

/** Reads values the SDK stored (same file as PrefsUtil). */
public class SharedPrefsUtil {
    public static String getString(Context context, String key, String def) {
        return PrefsUtil.getString(context, key, def);
    }
}
