package com.evlevio.bestpaylite;

import android.content.Context;
import android.telephony.TelephonyManager;

class CommonUtil {
	/** The SIM's subscriber id, or "" where it cannot be read. */
	static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}
}
