/*
 * Reads identifiers and numbers from the telephony service, launches dial, SMS, mail and
 * contact-picker intents, and reads system properties through the getprop command. The SIM serial,
 * IP and phone-number getters return "" for a missing or too-short value, and getImei returns a
 * fixed fallback code, so callers compare strings instead of checking null. The SIM line number
 * and contact numbers share the same country-prefix stripping, and getContactPhone keeps only
 * entries that FunctionUtil.isMobileNumber accepts. getSysVersion builds a version tag from two
 * system properties through getSystemProperty and versionNum.
 */
package com.mivatec.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.mivatec.common.config.FcConstant;
import com.ry.zt.charge.ContactItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtil {
	public PhoneUtil() {

	}

	/**
	 * Returns "" when the subscriber ID is empty or shorter than 8 chars, treating a short value
	 * as absent.
	 */
	public static String getImsi(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		if (FunctionUtil.isEmpty(imsi) || imsi.length() < 8) {
			return "";
		}
		return imsi;
	}

	/**
	 * Falls back to the fixed string "100000000001" when the device ID is empty or equals
	 * "unknown" in any letter case.
	 */
	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = telephonyManager.getDeviceId();
		if (FunctionUtil.isEmpty(code) || "unknown".equalsIgnoreCase(code)) {
			return "100000000001";
		}
		return code;
	}

	/**
	 * Returns "" both for null and for the literal text "null" in any letter case.
	 */
	public static String getSimSerialNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int icType = telephonyManager.getPhoneType();
		String simSerialNumber = telephonyManager.getSimSerialNumber();
		if (simSerialNumber == null || "null".equalsIgnoreCase(simSerialNumber)) {
			return "";
		}
		return simSerialNumber;
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order. IPv6 addresses
	 * are skipped, and "" is returned when none is found or the enumeration throws
	 * SocketException.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "";
	}

	/**
	 * Maps the IMSI prefix to a code: 46000 or 46002 give 1, 46001 gives 2, 46003 gives 0, and any
	 * other prefix or a null IMSI gives -1. For example, an IMSI starting with 46002 returns 1.
	 */
	public static int getProvidersCode(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				return 1;
			} else if (imsi.startsWith("46001")) {
				return 2;
			} else if (imsi.startsWith("46003")) {
				return 0;
			}
		}
		return -1;// unknown carrier

	}

	/**
	 * ACTION_CALL places the call directly without showing the dialer. If startActivity throws, a
	 * long toast is shown and the exception is not passed to the caller.
	 */
	public static void makeCall(Activity activity, String tel) {
		String strUri = String.format("tel:%s", tel);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(strUri));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "无法拨打电话！可能本应用拨打电话的权限被安全软件禁用，请您检查后重试。", Toast.LENGTH_LONG).show();
		}
	}

	public static void sms(Activity activity, String tel, String msg) {
		// Opens the messaging app with the address and sms_body extras filled in; if startActivity
		// throws, a short toast is shown.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms://"));
		intent.putExtra("address", tel);
		intent.putExtra("sms_body", msg);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "无法发送！可能本应用拨打电话的权限被安全软件禁用，请您检查后重试。", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Unlike sms, the number goes into the smsto: URI, and a failed startActivity is not caught,
	 * so a missing handler throws to the caller.
	 */
	public static void preSMS(Activity activity, String tel, String msg) {

		String str = String.format("smsto:%s", tel);
		Uri smsTo = Uri.parse(str);
		Intent shareIntent = new Intent(Intent.ACTION_SENDTO, smsTo);
		shareIntent.putExtra("sms_body", msg);
		activity.startActivity(shareIntent);
	}

	/**
	 * The varargs mail array becomes the EXTRA_EMAIL recipient list; the message/rfc822 type asks
	 * for apps that handle email.
	 */
	public static void mailTo(Activity activity, String subject, String msg, String... mail) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		intent.putExtra(Intent.EXTRA_EMAIL, mail);
		intent.setType("message/rfc822");
		activity.startActivity(intent);
	}

	public static void pickContact(Activity activity) {
		Intent contactPickerTntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		try {
			// The picked contact comes back in onActivityResult with request code 10; exceptions
			// are swallowed, so nothing happens if no picker can start.
			activity.startActivityForResult(contactPickerTntent, 10);
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns null, not an empty list, when the contact cannot be read, has no phone number, or
	 * has no phone rows. Otherwise the list can still be empty if no number passes isMobileNumber.
	 */
	public static ArrayList<ContactItem> getContactPhone(Activity activity, Uri uri) {

		ArrayList<ContactItem> list = null;
		Cursor cursor = null;
		Cursor phoneCur = null;
		try {
			cursor = activity.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				// Only the first row of uri is read. If the cursor is empty, getInt throws and the
				// catch below leaves list null.
				cursor.moveToFirst();
				if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					// Phone rows are selected where CONTACT_ID equals the contact's _ID, which is
					// joined into the selection string.
					phoneCur = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
					if (phoneCur != null && phoneCur.moveToFirst()) {
						list = new ArrayList<ContactItem>();
						while (!phoneCur.isAfterLast()) {
							int columnIndexNum = phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							int columnIndextName = phoneCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

							String phoneNumber = phoneCur.getString(columnIndexNum);
							// The +86 or 86 prefix is removed before formatting, so
							// "+8613800000000" becomes "13800000000"; any number shorter than 11
							// chars becomes "" in replacePhone86.
							phoneNumber = FunctionUtil.formatNumber(replacePhone86(phoneNumber));
							String name = phoneCur.getString(columnIndextName);
							LogUtil.w("XX", "phoneNumber=" + phoneNumber + ";name=" + name);
							if (FunctionUtil.isMobileNumber(phoneNumber)) {
								list.add(new ContactItem(name, phoneNumber));
							}
							phoneCur.moveToNext();
						}
					}
					// Closed here on the normal path; the finally block below closes both cursors
					// when an exception is thrown.
					if (phoneCur != null && !phoneCur.isClosed()) {
						phoneCur.close();
					}
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception e) {
		} finally {
			// On an exception the catch does nothing, so list keeps whatever entries were added
			// before the failure. This block still closes any cursor left open.
			if (phoneCur != null && !phoneCur.isClosed()) {
				phoneCur.close();
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Applies the same stripping as replacePhone86 to the SIM line number, with the 11-char
	 * minimum checked before stripping; "8613800000000" (13 chars) passes and becomes
	 * "13800000000".
	 */
	public static String getPhoneNum(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = mTelephonyMgr.getLine1Number();
		if (FunctionUtil.isEmpty(phoneNum) || phoneNum.length() < 11) {
			return "";
		}
		if (phoneNum.contains("+86")) {
			phoneNum = phoneNum.replace("+86", "");
		}
		if (phoneNum.startsWith("86")) {
			phoneNum = phoneNum.substring(2);
		}
		return phoneNum;
	}

	/**
	 * The length is checked before stripping, so "+8612345678" (11 chars) passes and comes back as
	 * "12345678". replace removes every "+86", and a leading "86" left after that is removed as
	 * well.
	 */
	public static String replacePhone86(String phoneNum) {
		if (FunctionUtil.isEmpty(phoneNum) || phoneNum.length() < 11) {
			return "";
		}
		if (phoneNum.contains("+86")) {
			phoneNum = phoneNum.replace("+86", "");
		}
		if (phoneNum.startsWith("86")) {
			phoneNum = phoneNum.substring(2);
		}
		return phoneNum;
	}

	private void test(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.getCallState();
		telephonyManager.getCellLocation();
		telephonyManager.getDeviceId();
		telephonyManager.getDeviceSoftwareVersion();
		telephonyManager.getLine1Number();
		telephonyManager.getNeighboringCellInfo();
		telephonyManager.getNetworkCountryIso();
		telephonyManager.getNetworkOperator();
		telephonyManager.getNetworkOperatorName();
		telephonyManager.getNetworkType();
		telephonyManager.getPhoneType();
		telephonyManager.getSimCountryIso();
		telephonyManager.getSimOperator();
		telephonyManager.getSimOperatorName();
		telephonyManager.getSimSerialNumber();
		telephonyManager.getSimState();
		telephonyManager.getSubscriberId();
		telephonyManager.getVoiceMailAlphaTag();
		telephonyManager.getVoiceMailNumber();
		telephonyManager.hasIccCard();
		telephonyManager.isNetworkRoaming();
	}

	/**
	 * Runs the getprop shell command and returns the first line it prints, or null on IOException;
	 * the reader is closed in every case.
	 */
	public static String getSystemProperty(String key) {
		String value = null;

		BufferedReader reader = null;
		try {
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + key);
			reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			value = reader.readLine();
			return value;
		} catch (IOException ex) {
			LogUtil.e("ZZZ", "Unable to read sysprop " + key, ex);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("ZZZ", "Exception while closing InputStream", e);
				}
			}
		}
		return null;
	}

	/**
	 * If both properties are set, the second one wins because it overwrites result. The result is
	 * "" when neither is set, and null when a set value contains no digits, since versionNum then
	 * returns null.
	 */
	public static String getSysVersion() {
		String emui = getSystemProperty(FcConstant.HUAWEI_EMUI_VERSION);
		String miui = getSystemProperty(FcConstant.XIAOMI_MIUI_VERSION);
		String result = "";
		if (!FunctionUtil.isEmpty(emui)) {
			result = versionNum(emui, "emui_");
		}
		if (!FunctionUtil.isEmpty(miui)) {
			result = versionNum(miui, "miui_V");
		}
		return result;
	}

	/**
	 * Finds the first run of digits with at most one fractional part. For "V12.5.1" the match is
	 * "12.5", so the result is exp + "12.5" + "_flowcenter"; returns null when str contains no
	 * digit.
	 */
	public static String versionNum(String str, String exp) {
		Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find()) {
			return exp + matcher.group() + "_flowcenter";
		}
		return null;
	}

}
