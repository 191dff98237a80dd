/*
 * Parses a payment result string of ;-separated key={value} segments into resultStatus, result and
 * memo; a field stays null when no segment supplies it.
 */
package com.telmerex.pay;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PayResult {
	public static ChangeQuickRedirect changeQuickRedirect;

	private String resultStatus;

	private String result;

	private String memo;

	public PayResult(String rawResult) {
		// A null or empty input leaves all three fields null.
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for(String str : resultParams) {
			if (str.startsWith("resultStatus")) {
				resultStatus = gatValue(str, "resultStatus");
			}
			// A resultStatus segment also starts with result, so this check fires for it too;
			// result keeps the value from the last segment that begins with result.
			if (str.startsWith("result")) {
				result = gatValue(str, "result");
			}
			if (str.startsWith("memo")) {
				memo = gatValue(str, "memo");
			}
		}
		
	}

	@Override
	public String toString() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22254,
				new Class[0], String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "}";
	}

	private String gatValue(String content, String key) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, key}, this, changeQuickRedirect, false,
				22255, new Class[]{String.class, String.class}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		String prefix = key + "={";
		// Takes the text between the first key={ and the last }. For memo={ok} the prefix length
		// is 6, so the start is 6 and the end is 8, giving ok.
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}
	
}
