package com.mivatec.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small text, number, network and phone helpers of the flow center.
 */
public class FunctionUtil {

	/** Null, blank and the text "null" count as empty. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/** True for text that parses as a JSON object or array. */
	public static boolean isJson(String s) {
		if (isEmpty(s)) {
			return false;
		}
		String t = s.trim();
		try {
			if (t.startsWith("{")) {
				new JSONObject(t);
				return true;
			}
			if (t.startsWith("[")) {
				new JSONArray(t);
				return true;
			}
		} catch (Exception e) {
			// not JSON
		}
		return false;
	}

	/** Two decimals, e.g. 3.14159 gives "3.14" and 2 gives "2.00". */
	public static String formatDouble2f(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** Rounds half up to the given number of decimals, without trailing zeros. */
	public static String formatDoubleBit(double value, int bits) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "0";
		}
		return BigDecimal.valueOf(value).setScale(bits, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** A Chinese mobile number: 11 digits starting with 1 and 3 to 9. */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isMobile(String mobile) {
		return isMobileNumber(formatNumber(mobile));
	}

	/** Keeps only the digits of a number, e.g. "138 0013-8000" gives "13800138000". */
	public static String formatNumber(String number) {
		if (number == null) {
			return "";
		}
		return number.replaceAll("[^0-9]", "");
	}

	/**
	 * The operator of a mobile number by its first three digits: 0 China Telecom, 1 China Mobile, 2
	 * China Unicom, -1 unknown.
	 */
	public static int checkVendor(String mobile) {
		if (!isMobileNumber(mobile)) {
			return -1;
		}
		String head = mobile.substring(0, 3);
		if ("133 149 153 173 177 180 181 189 191 199".contains(head)) {
			return 0;
		}
		if ("130 131 132 145 155 156 166 175 176 185 186".contains(head)) {
			return 2;
		}
		if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 198".contains(head)) {
			return 1;
		}
		return -1;
	}

	/** Turns full-width characters into their half-width forms. */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static boolean isSameMonth(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	/** Rewrites a date from one pattern to another; the input is returned when it does not parse. */
	public static String ChangeDateFormat(String fromPattern, String toPattern, String date) {
		try {
			Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
			return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
		} catch (Exception e) {
			return date;
		}
	}

	/** first followed by second, with second drawn at the given relative size. */
	public static SpannableString relativeSizeSpannableString(String first, String second, float size) {
		SpannableString s = new SpannableString(first + second);
		s.setSpan(new RelativeSizeSpan(size), first.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	/** before followed by text, with before drawn at the given relative size. */
	public static SpannableString relativeSizeSpannableStrBefore(String text, String before, float size) {
		SpannableString s = new SpannableString(before + text);
		s.setSpan(new RelativeSizeSpan(size), 0, before.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	public static boolean isNetworkConnected(Context context) {
		return getNetworkType(context) != -1;
	}

	/** -1 without a connection, otherwise the ConnectivityManager type (0 mobile, 1 wifi ...). */
	public static int getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return -1;
			}
			return info.getType();
		} catch (Exception e) {
			return -1;
		}
	}

	/** True when the phone is on a mobile data network (not wifi). */
	public static boolean is3GNetwork(Context context) {
		return getNetworkType(context) == ConnectivityManager.TYPE_MOBILE;
	}

	public static String getMobileModel() {
		return Build.MODEL;
	}

	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
