/*
 * Tracks mobile data use across restarts by adding the live TrafficStats mobile receive and
 * transmit counters to a total saved in default SharedPreferences. doOnShutdown folds the current
 * counters into the saved total, which relies on those counters starting again from zero
 * afterwards.
 */
package com.ry.zt.monitor;

import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.preference.PreferenceManager;

import com.mivatec.main.FlowCenterMgr;

public class FlowMonitorController {

	public static final String DB_KEY_MOBILE_TOTAL = "db_key_mobile_total";
	public static long getAllMobileSinceInstalled()
	{
		final long savedvalue = getSavedMobileTotal();
		final long allbytes = savedvalue + TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		return allbytes;
	}
	public static void doOnShutdown()
	{
		long savedtotal = getSavedMobileTotal();
		final long allbytes = savedtotal + TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		// commit writes synchronously, so the total is on disk before the shutdown path continues.
		PreferenceManager
		.getDefaultSharedPreferences(FlowCenterMgr.getAppContext()).edit()
		.putLong(DB_KEY_MOBILE_TOTAL, allbytes)
		.commit();
	}
	private static long getSavedMobileTotal()
	{		
		SharedPreferences sp = PreferenceManager
		.getDefaultSharedPreferences(FlowCenterMgr.getAppContext());
		// A missing entry reads as 0, so the first run reports just the live counters.
		final long savedvalue = sp.getLong(DB_KEY_MOBILE_TOTAL, 0L);
		return savedvalue;
	}

}
