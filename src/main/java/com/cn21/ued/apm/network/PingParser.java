package com.cn21.ued.apm.network;

import android.text.TextUtils;

public class PingParser
{
	/**
	 * PING dns7s.vip.sc1.yahoo.com (202.165.107.61): 56 data bytes
	 * <p>
	 * PING qq.com (58.250.139.19): 56 data bytes
	 */
	public static String extractPingHost(String pingMessage) {
		String host = null;
		if (!TextUtils.isEmpty(pingMessage) && pingMessage.startsWith("PING")) {
			int start = pingMessage.indexOf("(") + 1;
			int end = pingMessage.indexOf(")");
			// If ")" comes before "(", substring throws.
			if (-1 != start && -1 != end) {
				host = pingMessage.substring(start, end);
			}
		}
		return host;
	}

	/**
	 * 64 bytes from 58.250.139.19: icmp_seq=0 ttl=51 time=6.585 ms
	 * 64 bytes from 58.250.139.19: icmp_seq=0 ttl=51 time=6.585 ms
	 * <p>
	 * 64 bytes from 58.250.139.19: icmp_seq=0 ttl=51 time=6.585 ms
	 * 64 bytes from 58.250.139.19: icmp_seq=1 ttl=51 time=6.540 ms
	 * 64 bytes from 58.250.139.19: icmp_seq=2 ttl=51 time=6.841 ms
	 */
	public static int extractPingTime(String pingMessage) {
		// Returns -1 when the text is empty or has no "time".
		int time = -1;
		if (!TextUtils.isEmpty(pingMessage)) {
			if (pingMessage.contains("time")) {
				int start = pingMessage.indexOf("time");
				int end = pingMessage.indexOf(" ms");
				if (-1 != start && -1 != end) {
					// The +5 skips "time=". Example: "time=6.585 ms" gives 6, because intValue
					// cuts off the fraction.
					time = Double.valueOf(pingMessage.substring(start + 5, end)).intValue();
				}
			}
		}
		return time;
	}
}
