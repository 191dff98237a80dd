/*
 * Tells which app build is running by comparing the current package name with one fixed string per
 * method. Both methods fall back to ProtocolApplication.getInstance() when given a null context
 * and return false if that is null too, so callers may pass null.
 */
package com.telmerex.net.util;

import android.content.Context;

import com.fenberen.ProtocolApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ApplicationInfoUtil {
	/**
	 * Read by PatchProxy.proxy in both methods; when the proxy reports a supported result, that
	 * value is returned and the package check is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	public static boolean isITing(Context context) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21676, new Class[]{Context.class}, Boolean.TYPE);
    	if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (context == null)
			context = ProtocolApplication.getInstance();
		if (context == null)
			return false;
		String packageName = context.getPackageName();
		return "com.fenberen.iting".equals(packageName);
	}

	public static boolean isIMusic(Context context) {
    	PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 21677, new Class[]{Context.class}, Boolean.TYPE);
    	if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (context == null)
			context = ProtocolApplication.getInstance();
		if (context == null)
			return false;
		String packageName = context.getPackageName();
		return "com.telmerex.imusic.controller".equals(packageName);

	}
	
}
