/*
 * Lazily created singleton that sends count and user-log records to a fixed server as HTTP GET
 * requests on a background thread. Both methods put cmd and log into the query string.
 * uploadUserLog also passes the URL-encoded log through DES.encrypt. Failures are logged and not
 * rethrown, and the response is not returned.
 */
package com.mivatec.count;

import android.content.Context;
import android.os.Handler;

import com.mivatec.common.utils.DES;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.main.FlowCenterMgr;

import java.net.URLEncoder;

public class CountApiMgr {
	public static final String TAG = "CountApiMgr";

	private static CountApiMgr instance = null;
	public Handler mHandler = null;
	public Context mContext = FlowCenterMgr.getAppContext();
	public static String CountServerUrl = "http://log.stats.example/service";

	public static CountApiMgr getInstance() {
		if (instance == null) {
			instance = new CountApiMgr();
		}
		return instance;
	}

	private CountApiMgr() {
		// The Handler is bound to the looper of the thread that first calls getInstance().
		mHandler = new Handler();
	}

	public void uploadEventsCount(final String cmd, final String log) {
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// Only log is URL-encoded; cmd is appended as given, so it must already be
					// valid in a query string.
					String url = CountServerUrl + "?cmd=" + cmd + "&log=" + URLEncoder.encode(log, "UTF-8");
					LogUtil.i(TAG, "uploadEventsCount url=" + url);
					// The timeout is 10 * 1000 = 10,000 ms, and the returned data is ignored.
					NetworkUtilities.getDatabyHttpWithTimeOut(url, 10 * 1000);
				} catch(Exception e) {
					LogUtil.e(TAG, "uploadEventsCount", e);
				}
			}
		});
	}
	
	public void uploadUserLog(final String cmd, final String log) {
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				try {
					// The log is encoded before it is encrypted, and the encrypted result is
					// appended as returned.
					String logInfo = URLEncoder.encode(log, "UTF-8") + "" ;
					String url = CountServerUrl + "?cmd=" + cmd + "&log=" + DES.encrypt(logInfo);
					LogUtil.i("ZZZ", "uploadUserLog url=" + url);
					NetworkUtilities.getDatabyHttpWithTimeOut(url, 10 * 1000);
				} catch(Exception e) {
					LogUtil.e("ZZZ", "uploadUserLog", e);
				}
			}
		});
	}	
}
