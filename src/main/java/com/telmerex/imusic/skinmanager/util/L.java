/*
 * Error logger for the skin loader: each message goes to Log.e under the tag SkinLoader, preceded
 * by a separator line.
 */
package com.telmerex.imusic.skinmanager.util;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class L {

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Throws so that this static-only class cannot be instantiated.
	 */
	private L() {
		throw new AssertionError();
	}

	public static void e(String msg){
		if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 17823, new Class[]{String.class}, Void.TYPE).isSupported) {
		} else {
			Log.e("SkinLoader", "________________________________________________________");
			Log.e("SkinLoader", msg);
		}
	}
}
