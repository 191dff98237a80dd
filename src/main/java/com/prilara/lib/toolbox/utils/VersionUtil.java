/*
 * A lazily created singleton caches the package manager, application info and package info of the
 * app's own package. The constructor also rewrites the static fallback texts of a mismatch message
 * for the current locale, so those take locale-specific values only after getInstance has run
 * once. The static getVerificateString builds the message as head, app label and end, preferring
 * message_head and message_end strings found through ReflectUtil in the given package's R.string
 * class and falling back to the static texts.
 */
package com.prilara.lib.toolbox.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.prilara.lib.toolbox.log.LogManager;

import java.util.Locale;

/**
 * 版本工具类,主要获得版本号
 * 
 */
public class VersionUtil {

	private Context context;
	private static VersionUtil instance;
	private PackageManager packageManager = null;
	private ApplicationInfo applicationInfo = null;
	private PackageInfo packageInfo = null;

	private static String messageHead = "当前使用的";
	private static String messageEnd = "应用与您所连接的设备不匹配！";

	public static VersionUtil getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed later are ignored.
		if (instance == null) {
			instance = new VersionUtil(context);
		}
		return instance;
	}

	private VersionUtil(Context context) {
		this.context = context;
		packageManager = this.context.getPackageManager();
		try {
			// If the package is not found, applicationInfo and packageInfo stay null.
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
			packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// For example, en_US gives the English texts, zh_TW gives the traditional Chinese texts,
		// and zh_CN keeps the simplified defaults.
		if (!isZh()) {
			messageHead = "Current";
			messageEnd = "application does not match with the connected device!";
		} else {
			/**
			 * 中文环境但国家不是中国时使用繁体
			 */
			if (!getLocale().getCountry().contains("CN")) {
				messageHead = "當前使用的";
				messageEnd = "應用與您所連接的設備不匹配！";
			}
		}
	}

	/**
	 * 取配置的语言环境
	 */
	public Locale getLocale() {
		Configuration conf = context.getResources().getConfiguration();
		return conf.locale;
	}

	/**
	 * 是否为中文
	 */
	public boolean isZh() {
		String language = getLocale().getLanguage();
		if (!TextUtils.isEmpty(language))
			if (language.endsWith("zh"))
				return true;
			else
				return false;
		return false;
	}

	public static String getAPPInfoName(Context context) {
		String sLabelName = "";
		try {
			// labelRes is 0 when the manifest label is a literal string, so getString throws and
			// an empty label is returned.
			sLabelName = context.getResources().getString(
					context.getApplicationInfo().labelRes);
		} catch (Exception e) {
			LogManager.e("VersionUtil",
					"请在AndroidManifest.xml中使用@string引用应用名称！");
		}
		return sLabelName;
	}

	private static String getResourceString(Context context, Class<?> clazz,
			String param, String message) throws NoSuchFieldException,
			IllegalAccessException, IllegalArgumentException,
			Resources.NotFoundException {
		String result = message;
		int iMessageHead = ReflectUtil
				.getIntInClassR(context, clazz, param);
		// The -1 that getIntInClassR returns on failure fails this check, so the fallback message
		// is kept.
		if (iMessageHead > 0) {
			result = context.getResources().getString(iMessageHead);
		}
		return result;
	}

	/**
	 * 取得applicaton的名称
	 */
	public String getApplicationName() {
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	public String getAppVersionName() {
		return packageInfo.versionName;
	}

	public String getPackageName() {
		return packageInfo.packageName;
	}
	
	public static String getVerificateString(String packageName,Context context){
		String message = "";
		Class<?> clazz = ReflectUtil.findClassInR(
				packageName, "string");
		try {
			// Parts are joined with single spaces, e.g. head + " " + label + " " + end; if a
			// lookup throws, message stays "".
			message = getResourceString(context, clazz,"message_head",messageHead) + " " + getAPPInfoName(context) + " " + getResourceString(context, clazz, "message_end",messageEnd);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return message;
	}
	
}
