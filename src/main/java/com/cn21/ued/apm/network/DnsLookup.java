/*
 * Resolves a host name to the text form of each of its IP addresses, in resolver order. It returns
 * null and logs when resolution fails or yields no addresses.
 */
package com.cn21.ued.apm.network;

import com.cn21.ued.apm.util.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsLookup {

	public static String[] resolveHost(String host) {
		try {
			InetAddress[] addresses = InetAddress.getAllByName(host);
			// A null or empty result is turned into null, so callers need only one check.
			if (addresses == null || addresses.length <= 0)
				return null;
			String[] result = new String[addresses.length];
			for (int i = 0; i < addresses.length; ++i)
				result[i] = addresses[i].getHostAddress();
			return result;
		} catch (UnknownHostException e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
			return null;
		} catch (Throwable e) {
			Logger.error("uxSDK", Logger.getStackTraceString(e));
			return null;
		}
	}
}
