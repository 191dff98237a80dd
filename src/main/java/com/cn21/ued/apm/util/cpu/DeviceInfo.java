/*
 * Collects device and SIM details for the monitoring SDK and turns them into a stored user
 * identity. createApmUser is the main path. It takes the SIM's DeviceId from getSimInfo and a MAC
 * address from getWifiMacAddress. It builds a UUID from hashes of generateVirtualDeviceId and
 * either the build serial or the Android ID, then derives an id with CommonUtils.hmacSha1 keyed by
 * GlobalState.appKey. It writes the results into AppConfig and saves them with DatabaseOps. The
 * other public helpers read location, total memory, screen size and the debuggable flag, catching
 * failures, logging them and returning a fallback value.
 */
package com.cn21.ued.apm.util.cpu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cn21.ued.apm.config.AppConfig;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.model.DeviceIdentity;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.codec.XorCodec;
import com.cn21.ued.apm.util.log.Logger;
import com.cn21.ued.apm.util.database.DatabaseOps;
import com.cn21.ued.apm.util.support.PermissionChecker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * android设备辅助类
 */

@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfo {
	
	// Log tag used by almost every message in this class; the close error in getTotalMemory passes
	// the same text literally.
	private static String TAG = "uxSDK";
	/**
	 * 生成并保存APM用户数据
	 */
	@SuppressLint("SimpleDateFormat")
	public static DeviceIdentity createApmUser(final Context context, SQLiteDatabase appDB) {
		// Returns null when the HMAC is empty, when DatabaseOps.saveUser reports failure or when
		// anything throws, so a non-null result always means the user row was saved.
		try {
			Logger.debug(TAG, "generateApmUser:生成用户数据");
			DeviceIdentity imeiOrImsi = null;
			// getSimInfo returns an empty map without READ_PHONE_STATE and null on failure, and in
			// both cases imeiString stays null.
			Map<String, String> simInfo = getSimInfo(context);
			String imeiString = null;
			if(!CommonUtils.isMapEmpty(simInfo)){
				imeiString = simInfo.get("DeviceId");
			}

			String macAddress = getWifiMacAddress(context);
			// An empty MAC (no permission, no Wi-Fi info, or an error) becomes a random UUID, so
			// the stored value is never empty but differs on each call.
			if (CommonUtils.isEmptyString(macAddress)) {
				macAddress = UUID.randomUUID().toString();
			}
			String mdKey = GlobalState.appKey;
			long requestTime = System.currentTimeMillis();
			// The timestamp text is always in GMT+8 as yyyyMMddHHmmss, so a call at 00:30 UTC
			// gives an hour field of 08.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String timeText = format.format(new Date(requestTime));

			String uuidCode = null;
			// The serial is used only from SDK 9 on, and a blank or "unknown" serial falls back to
			// the Android ID. The UUID's two 64-bit halves are the int hash codes of the two
			// strings, sign-extended. A null Android ID throws here, and the outer catch returns
			// null.
			if (getSdkVersion() >= 9) {
				if (CommonUtils.isEmptyString(getSerial()) || "unknown".equalsIgnoreCase(getSerial())) {
					uuidCode = new UUID(generateVirtualDeviceId().hashCode(), getAndroidId(context).hashCode()).toString();
				} else {
					uuidCode = new UUID(generateVirtualDeviceId().hashCode(), getSerial().hashCode()).toString();
				}
			} else {
				uuidCode = new UUID(generateVirtualDeviceId().hashCode(), getAndroidId(context).hashCode()).toString();
			}
			// Removing the dashes leaves the UUID's 32 hex digits.
			uuidCode = uuidCode.replaceAll("-", "");

			// Only the first and last characters of this keyed hash reach the final id.
			String apmId = CommonUtils.hmacSha1(uuidCode, mdKey);
			if (CommonUtils.isEmptyString(apmId)) {
				Logger.warn(TAG, "生成apmId失败");
			} else {
				// The final id is the hash's first character, then the 32-digit uuidCode, then the
				// hash's last character, 34 characters in all; a hash running from "a" to "f"
				// gives "a" + uuidCode + "f".
				apmId = String.valueOf(apmId.charAt(0)) + uuidCode
						+ String.valueOf(apmId.charAt(apmId.length() - 1));
				Logger.debug(TAG, "重新生成的apmId为：" + apmId);
				// The identity holds the derived id through setMacAddress, the timestamp through
				// setImsi, the SIM DeviceId through setImei and the MAC or random UUID through
				// setIccid.
				imeiOrImsi = new DeviceIdentity();
				imeiOrImsi.setMacAddress(apmId);
				imeiOrImsi.setImsi(timeText);
				imeiOrImsi.setImei(imeiString);
				imeiOrImsi.setIccid(macAddress);
				// AppConfig receives the same values: the derived id through setOsVersion, the raw
				// millisecond time, the SIM DeviceId and the MAC or UUID.
				AppConfig.setOsVersion(apmId);
				AppConfig.setLastUpdateTime(requestTime);
				AppConfig.setImei(imeiString);
				AppConfig.setDeviceId(macAddress);

				boolean isSaved = DatabaseOps.saveUser(context,imeiOrImsi,appDB);

				if (!isSaved) {
					return null;
				}	
			}
			
			return imeiOrImsi;
		} catch (Throwable e) {
			Logger.error(TAG, "generateApmUser:" + CommonUtils.stackTraceToString(e));
			return null;
		}
	}

	// Formats the hardware address of the wlan0 interface as uppercase colon-separated hex; bytes
	// 0x0A, 0xBC give "0A:BC". Returns "" when wlan0 has no hardware address, and null when there
	// is no wlan0 or an error occurs.
	private static String getWlanMacAddress() {
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces) {
				if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
					byte[] addr = networkInterface.getHardwareAddress();
					if (addr == null)
						return "";
					StringBuilder buf = new StringBuilder();
					for (byte b : addr)
						buf.append(String.format("%02X:", b));
					// Drops the trailing colon; this is skipped when the address has zero bytes.
					if (buf.length() > 0)
						buf.deleteCharAt(buf.length() - 1);
					return buf.toString();
				}
			}
		} catch (Throwable ex) {
			Logger.error(TAG, CommonUtils.stackTraceToString(ex));
		}
		return null;
	}

	@SuppressLint("MissingPermission")
	/**
	 * 获取WiFi MAC地址
	 */
	public static String getWifiMacAddress(Context context) {
		// Starting from "" makes a missing ACCESS_WIFI_STATE permission return an empty string,
		// not null.
		String macAddress = "";
		try {
			if (!PermissionChecker.hasPermission(context,
					Manifest.permission.ACCESS_WIFI_STATE)) {
				return macAddress;
			}
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm != null ? wm.getConnectionInfo() : null;

			// When the connection info reports 02:00:00:00:00:00, the address is read from the
			// wlan0 interface. A null from that read keeps 02:00:00:00:00:00 as the result, while
			// an empty string is returned as is.
			if (wifiInfo != null && "02:00:00:00:00:00".equals(wifiInfo.getMacAddress())) {
				try {
					macAddress = getWlanMacAddress();
					if (macAddress != null) {
						return macAddress;
					}
				} catch (Throwable e) {
					Logger.error(TAG, "getMacAddress:" + CommonUtils.stackTraceToString(e));
				}

				macAddress = "02:00:00:00:00:00";
			} else {
				// Any other case returns the reported address, or "" when there is no Wi-Fi info
				// or address.
				macAddress = (wifiInfo != null && wifiInfo.getMacAddress() != null) ? wifiInfo
						.getMacAddress() : "";
			}
		} catch (Throwable ex) {
			Logger.error(TAG, CommonUtils.stackTraceToString(ex));
			macAddress = "";
		}
		return macAddress;
	}

	/**
	 * 获取SIM卡信息
	 */
	public static Map<String, String> getSimInfo(Context context) {
		// Result rules: null only if the outer block throws, an empty map without
		// READ_PHONE_STATE, and otherwise the keys Line1Number, SubscriberId, SimOperator and
		// DeviceId, with "" for missing values. If a telephony call throws, the inner catch keeps
		// only the keys filled so far.
		Map<String, String> simMap = null;
		try {
			simMap = new HashMap<String, String>(3);
			if (!PermissionChecker.hasPermission(context,
					Manifest.permission.READ_PHONE_STATE)) {
				Logger.warn(TAG,
						"Permission Denial: " + Manifest.permission.READ_PHONE_STATE);
				return simMap;
			}
			try {
				TelephonyManager phoneMgr = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (phoneMgr != null) {
					// A non-empty line number is stored only after XorCodec.encode with argument
					// 3, never in raw form.
					if (CommonUtils.isEmptyString(phoneMgr.getLine1Number()))
						simMap.put("Line1Number", "");
					else
						simMap.put(
								"Line1Number",
								CommonUtils.trimIfPresent(
										XorCodec.encode(phoneMgr.getLine1Number(), 3), ""));
					simMap.put("SubscriberId",
							CommonUtils.trimIfPresent(phoneMgr.getSubscriberId(), ""));
					simMap.put("SimOperator",
							CommonUtils.trimIfPresent(phoneMgr.getSimOperator(), ""));
					simMap.put("DeviceId",
							CommonUtils.trimIfPresent(phoneMgr.getDeviceId(), ""));
				} else {
					simMap.put("Line1Number", "");
					simMap.put("SubscriberId", "");
					simMap.put("SimOperator", "");
					simMap.put("DeviceId", "");
				}
			} catch (Exception ex) {
				Logger.error(TAG, CommonUtils.stackTraceToString(ex));
			} catch (Throwable ex) {
				Logger.error(TAG, CommonUtils.stackTraceToString(ex));
			}
		}

		catch (Throwable ex) {
			Logger.error(TAG, CommonUtils.stackTraceToString(ex));
			simMap = null;
		}

		return simMap;
	}

	// Parses the string field Build.VERSION.SDK and returns 0 if it is not numeric.
	public static int getSdkVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK).intValue();
		} catch (NumberFormatException e) {
			Logger.error(TAG, CommonUtils.stackTraceToString(e));
		}
		return version;
	}

	// Reads Build.SERIAL by reflection; any failure, including a null field value, leaves the
	// result "".
	private static String getSerial() {
		String serial = "";
		try {
			serial = android.os.Build.class.getField("SERIAL").get(null)
					.toString();
		} catch (IllegalAccessException e) {
			Logger.error(TAG, CommonUtils.stackTraceToString(e));
		} catch (IllegalArgumentException e) {
			Logger.error(TAG, CommonUtils.stackTraceToString(e));
		} catch (NoSuchFieldException e) {
			Logger.error(TAG, CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error(TAG, CommonUtils.stackTraceToString(e));
		}
		Logger.debug(TAG, "Build.SERIAL ->:" + serial);
		return serial;
	}

	// Builds a 15-character string: "35" followed by 13 digits, each the length of one Build field
	// mod 10. A BRAND of "google" (6 letters) contributes 6. The value is the same on every call
	// for a given build, and devices whose fields have equal lengths give the same string.
	private static String generateVirtualDeviceId() {
		StringBuilder sb = new StringBuilder();
		sb.append("35").append(android.os.Build.BOARD.length() % 10)
				.append(android.os.Build.BRAND.length() % 10)
				.append(android.os.Build.CPU_ABI.length() % 10)
				.append(android.os.Build.DEVICE.length() % 10)
				.append(android.os.Build.DISPLAY.length() % 10)
				.append(android.os.Build.HOST.length() % 10)
				.append(android.os.Build.ID.length() % 10)
				.append(android.os.Build.MANUFACTURER.length() % 10)
				.append(android.os.Build.MODEL.length() % 10)
				.append(android.os.Build.PRODUCT.length() % 10)
				.append(android.os.Build.TAGS.length() % 10)
				.append(android.os.Build.TYPE.length() % 10)
				.append(android.os.Build.USER.length() % 10);
		Logger.debug(TAG, "设备虚拟Id ->:" + sb.toString());
		return sb.toString();
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidId(final Context context) {
		// Stays "" only when the lookup throws; otherwise whatever Settings returns is logged and
		// returned.
		String ANDROID_ID = "";
		try {
			ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Throwable ex) {
			Logger.error(TAG, CommonUtils.stackTraceToString(ex));
		}
		Logger.debug(TAG, "android_id ->:" + ANDROID_ID);
		return ANDROID_ID;
	}
	
	@SuppressLint("MissingPermission")
	public static Location getLastLocation(Context context) {
		// Tries the GPS provider's last fix when fine location is granted, then the network
		// provider's when coarse location is granted. Returns null with no manager, no permission,
		// no cached fix or an error.
		try{
			LocationManager mLocationManager = (LocationManager) context
			.getSystemService(Context.LOCATION_SERVICE);
			if (mLocationManager == null)
				return null;
			Location location = null;
			if (PermissionChecker.hasPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				location = mLocationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					return location;
				}
			}
			if (PermissionChecker.hasPermission(context,
					Manifest.permission.ACCESS_COARSE_LOCATION)) {
				location = mLocationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					return location;
				}
			}
		}catch (Exception ex) {
			Logger.error(TAG, CommonUtils.stackTraceToString(ex));
		}catch (Throwable ex) {
			Logger.error(TAG, CommonUtils.stackTraceToString(ex));
		}

		return null;
	}

	// Returns MemTotal from /proc/meminfo in kB, or 0 on failure. The line "MemTotal:   3823456
	// kB" splits on ":" to "3823456 kB" and then on " " to 3823456. If there is no MemTotal line,
	// parsing "" throws and 0 is returned; if there are several, the last one wins.
	public static long getTotalMemory() {
		// /proc/meminfo读出的内核信息进行解释
		String memInfoPath = "/proc/meminfo";
		String line;
		String memTotal = "";
		String[] parts;
		long initial_memory = 0;
		BufferedReader reader = null;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			reader = new BufferedReader(fileReader, 8192);
			while ((line = reader.readLine()) != null) {// 查找MemTotal行，系统总内存大小
				if (line.contains("MemTotal")) {
					memTotal = line.split(":")[1].trim();
				}
			}
			parts = memTotal.split(" ");
			// 获得系统总内存，单位是KB
			initial_memory = Long.parseLong(parts[0].trim());
			return initial_memory;
		} catch (IOException e) {
			Logger.error(TAG, CommonUtils.stackTraceToString(e));
		} catch (Throwable e) {
			Logger.error(TAG, CommonUtils.stackTraceToString(e));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
				}
			}
		}
		return initial_memory;
	}

	// Returns width + "X" + height, such as "1080X2340", with the width from resource metrics and
	// the height from getScreenHeight. As a side effect it stores the height in
	// GlobalState.minLevel and the width in GlobalState.maxLevel. Returns null on failure.
	public static String getScreenResolution(Context ctx) {
		String resolution = null;
		try {
			int maxLevel = GlobalState.minLevel = getScreenHeight(ctx);
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			int width = GlobalState.maxLevel = dm.widthPixels;
			resolution = width + "X" + maxLevel;
		} catch (Throwable ex) {
			Logger.error(TAG, CommonUtils.stackTraceToString(ex));
		}
		return resolution;
	}

	// Returns 0 when there is no window manager or display. On API 14–16 it uses getRawHeight by
	// reflection, and from API 17 getRealSize. If the reflective call fails, it keeps heightPixels
	// from getMetrics.
	private static int getScreenHeight(Context ctx) {
		WindowManager wm = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm != null ? wm.getDefaultDisplay() : null;
		if (display == null)
			return 0;
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int screenHeight = dm.heightPixels;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				screenHeight = (Integer) Display.class
						.getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
				Logger.error(TAG, CommonUtils.stackTraceToString(e));
			} catch (Throwable e) {
				Logger.error(TAG, CommonUtils.stackTraceToString(e));
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display,
						realSize);
				screenHeight = realSize.y;
			} catch (Exception e) {
				Logger.error(TAG, CommonUtils.stackTraceToString(e));
			} catch (Throwable e) {
				Logger.error(TAG, CommonUtils.stackTraceToString(e));
			}
		}
		return screenHeight;
	}

	public static boolean isDebuggable(Context context) {
		// Starting as true means a failure to read ApplicationInfo reports the app as debuggable.
		boolean debuggable = true;
		try {
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
				debuggable = false;
			}
		} catch (Throwable ex) {
			Logger.error(TAG, CommonUtils.stackTraceToString(ex));
		}
		return debuggable;
	}
}
