/*
 * Handler that shows a toast saying only WLAN or only WIFI is usable, picking the WLAN wording
 * when Build.MANUFACTURER contains the checked lowercase text.
 */
package com.telmerex.imusic.controller.app;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.telmerex.imusic.utils.AppUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AppActivityFragmentActivityAdapterClosure extends Handler {
	public static ChangeQuickRedirect changeQuickRedirect;

	@Override
	public void handleMessage(Message msg) {
		if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 6659, new Class[]{Message.class}, Void.TYPE).isSupported) {
			if (Build.MANUFACTURER.contains("samsung")) {
				AppUtils.showToast(adapter.context, "仅WLAN可用.");
			} else {
				AppUtils.showToast(adapter.context, "仅WIFI可用.");
			}
		}
	}

	/**
	 * Must be assigned before any message arrives; its context is used to show the toast.
	 */
	AppActivityFragment.ActivityAdapter adapter;
}
