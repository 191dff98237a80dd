/*
 * Static helpers built on an Android Context: reading a stream into text, density-based size
 * conversion, the smaller side of a bitmap, telephony identifiers, the app name, and a list of
 * build fields. The telephony lookups share one pattern: get TelephonyManager, read one value, and
 * put the literal text "null" in place of a missing service or value. The methods keep no state
 * between calls.
 */
package com.welnodor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.test.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AndroidUtils {
	
	public static String Stream2String(InputStream stream) {
		BufferedReader br = new BufferedReader(new InputStreamReader(stream),
				16384);
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			// readLine drops each line terminator and "\n" is appended in its place, so "\r\n"
			// input comes out as "\n" and every line read ends with a newline.
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// On a read error the exception is printed and the text gathered so far is still
			// returned.
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/****
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 */
	public static  int dip2px(Context con, float dpValue) {
		final float scale = con.getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds positive results to the nearest integer: 3dp at
		// density 1.5 gives 4.5+0.5=5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/*******
	 * 将px值转换为dip或dp值，保证尺寸大小不变
	 */
	public static int px2dip(Context con, float pxValue) {
		final float scale = con.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/********
	 * 将px值转换为sp值，保证文字大小不变
	 */
	public static int px2sp(Context con, float pxValue) {
		// scaledDensity includes the user's font scale, so sp results follow font settings, unlike
		// the dp helpers that use density.
		final float scale = con.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	/*******
	 * 将sp值转换为px值，保证文字大小不变
	 */
	public static int sp2px(Context con, float spValue) {
		final float scale = con.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/**
	 * 获得width和height中较小的值 
	 */
	public static int getWidth(Context con,Bitmap bm){
		
		int heigth = bm.getHeight();
		int width = bm.getWidth();
		// On a tie width is returned, which equals height anyway.
		if(width<=heigth){
			return width;
		}else {
			return heigth;
		}
	}
	
	
	/**
	 * Returns the smaller argument whatever its name suggests; for example getHeight(100, 80)
	 * gives 80.
	 */
	public static int getHeight(int heigth,int width){

		if(width<=heigth){
			return width;
		}else {
			return heigth;
		}
	}


	public static String getDeviceId(Context mContext) {
		// A missing value comes back as the four-letter text "null", so callers never get a Java
		// null from this method.
		String strIMEI = "null";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			strIMEI = tm.getDeviceId();
			if (strIMEI == null) {
				strIMEI = "null";
			}
		}
		return strIMEI;
	}
	public static String getNativeModelId(Context mContext) {
		String Model = Build.MODEL;
		if (Model == null) {
			Model = "null";
		}
		return Model;
	}


	public static String getIMSI(Context mContext) {
		String strIMSI = "null";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// Reads the SIM subscriber identity; with no service or no value the result is the
			// text "null".
			strIMSI = tm.getSubscriberId();
			if (strIMSI == null) {
				strIMSI = "null";
			}
		}
		return strIMSI;
	}
	public static String getIMEI(Context mContext) {
		String strIMEI = "null";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// Same lookup as getDeviceId, so both methods return the same value.
			strIMEI = tm.getDeviceId();
			if (strIMEI == null) {
				strIMEI = "null";
			}
		}
		return strIMEI;
	}
	/**
	 * 获取iccid
	 */
	public static String getICCID(Context mContext) {
		String strIMSI = "null";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			// Reads the SIM serial number; the local name strIMSI holds that serial, not a
			// subscriber identity.
			strIMSI = tm.getSimSerialNumber();
			if (strIMSI == null) {
				strIMSI = "null";
			}
		}
		return strIMSI;
	}
	
	public static String getAppName(Context context) {
		// loadLabel resolves the application label through the package manager and returns a
		// CharSequence, which is converted to String here.
		return context.getApplicationInfo()
				.loadLabel(context.getPackageManager()).toString();

	}

	/**
	 * Suppresses lint's NewApi check for the Build fields read below.
	 */
	@SuppressLint("NewApi")
	public static void printDeviceInf(String str) {
		StringBuilder deviceInfo =new StringBuilder();
		// Each Build field adds one "NAME value" line ending in "\n".
		deviceInfo.append("PRODUCT " + Build.PRODUCT + "\n");
		deviceInfo.append("BOARD " + Build.BOARD + "\n");
		deviceInfo.append("BOOTLOADER " + Build.BOOTLOADER + "\n");
		deviceInfo.append("BRAND " + Build.BRAND + "\n");
		deviceInfo.append("CPU_ABI " + Build.CPU_ABI + "\n");
		deviceInfo.append("CPU_ABI2 " + Build.CPU_ABI2 + "\n");
		deviceInfo.append("DEVICE " + Build.DEVICE + "\n");
		deviceInfo.append("DISPLAY " + Build.DISPLAY + "\n");
		deviceInfo.append("FINGERPRINT " + Build.FINGERPRINT + "\n");
		deviceInfo.append("HARDWARE " + Build.HARDWARE + "\n");
		deviceInfo.append("HOST " + Build.HOST + "\n");
		deviceInfo.append("ID " + Build.ID + "\n");
		deviceInfo.append("MANUFACTURER " + Build.MANUFACTURER + "\n");
		deviceInfo.append("MODEL " + Build.MODEL + "\n");
		deviceInfo.append("PRODUCT " + Build.PRODUCT + "\n");
		deviceInfo.append("RADIO " + Build.RADIO + "\n");
		deviceInfo.append("SERIAL " + Build.SERIAL + "\n");
		deviceInfo.append("TAGS " + Build.TAGS + "\n");
		deviceInfo.append("TIME " + Build.TIME + "\n");
		deviceInfo.append("TYPE " + Build.TYPE + "\n");
		deviceInfo.append("USER " + Build.USER + "\n");
	}
}
