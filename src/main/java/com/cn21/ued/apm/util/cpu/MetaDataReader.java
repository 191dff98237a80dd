/*
 * Looks up a string in the app's manifest meta-data. It returns null for a null argument, missing
 * meta-data, an absent or non-string key, or a failed lookup.
 */
package com.cn21.ued.apm.util.cpu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.Logger;

/**
 * 读取应用meta-data中的字符串值
 */
public class MetaDataReader {
	public static String getMetaDataString(Context ctx, String key) {
		String result = null;
		if (ctx == null || key == null) {
			return result;
		}
		try {
			// The lookup locks the Context object, so callers passing the same Context run it one
			// at a time.
			synchronized (ctx) {
				ApplicationInfo ai = ctx.getPackageManager()
						.getApplicationInfo(ctx.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = ai != null ? ai.metaData : null;
				if (bundle != null) {
					result = bundle.getString(key);
				}
			}
		} catch (Exception e) {
			Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		return result;
	}
}
