/*
 * Gives NetworkHandler quiet versions of its begin and error callbacks. Each callback first offers
 * the call to PatchProxy. Unless PatchProxy reports the call as handled, the callback only writes
 * a debug line under the tag "NetworkHandler" and shows nothing to the user. The class stays
 * abstract, so concrete subclasses supply whatever else NetworkHandler requires.
 */
package com.telmerex.net.handler;

import android.content.Context;
import android.util.Log;

import com.telmerex.net.NetworkHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 安静的handler。不做任何提示性工作。只是接口的一个实现。
 */
public abstract class QuietHandler extends NetworkHandler {

	/**
	 * Static hook passed to every PatchProxy.proxy call in this class, shared by all instances.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	public QuietHandler(Context context) {
		super(context);
	}

	@Override
	public void networkBegin() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21425, new Class[0], void.class).isSupported) {
			return;
		}
		Log.d("NetworkHandler", "netword begin>>>>>>>");
	}

	@Override
	protected void networkError(Object requestInfo, String errorMsg, String resInfo) {
		if (PatchProxy.proxy(new Object[] { requestInfo, errorMsg, resInfo }, this, changeQuickRedirect, false, 21426,
				new Class[] { Object.class, String.class, String.class }, void.class).isSupported) {
			return;
		}
		// errorMsg and resInfo are concatenated as they are, so a null appears as the text null,
		// and requestInfo is not logged.
		Log.d("NetworkHandler", "network error:" + errorMsg + " resInfo:" + resInfo);
	}

}
