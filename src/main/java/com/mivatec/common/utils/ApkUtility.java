package com.mivatec.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtility {
	/** True when WeChat is installed, which WeChat pay and asking a friend to pay need. */
	public static boolean checkIfWXExists(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
