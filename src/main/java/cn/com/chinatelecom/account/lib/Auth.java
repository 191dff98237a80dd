/*
 * Keeps the app's credentials and SDK settings and does small bookkeeping for requests. init
 * checks the arguments and stores appId and appSecret in static fields. It also saves them,
 * encrypted with a device-derived cipher key, to private preferences, along with the SDK name,
 * version and screen choice. The load methods decrypt the saved values whenever the static fields
 * are empty, so the credentials come back after the fields are lost, e.g. in a new process.
 * Instance methods build the device headers, save encrypted brief user info, allow one init upload
 * per day and track the clock offset to the server; those that use the context field need it to be
 * set first.
 */
package cn.com.chinatelecom.account.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import com.cn21.netlib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Auth {
	protected static String appId = null;
	protected static String appSecret = null;
	public static String sdkNameStr = EnumSdkName.SDK_CT.name();

	protected Context context = null;
	protected int screenChoice = 1;	// 屏幕方向, 传给setRequestedOrientation
	protected EnumSdkName sdkName = EnumSdkName.SDK_CT;
	protected String sdkVersion = "v3.0.9";
	
	protected Map deviceHeaders = new HashMap();	// 设备信息

	/** 存入应用对应的appId */
	public static synchronized void init(Context context, String appId, String appSecret, EnumSdkName sdkName, int screenChoice) {
		// Any empty argument stops here with a toast, and the values stored earlier stay as they
		// were.
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || null == sdkName) {
			Logger.showToast(context, "初始化失败,参数不能为空!");
			return;
		}
		Auth.appId = appId;
		Auth.appSecret = appSecret;

		// Both credentials are stored encrypted with the device cipher key, which loadAppId and
		// loadAppSecret use again to decrypt them.
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "thirdAppId", MULUtils.encryptXXTea(appId, DeviceInfoUtil.getCipherKey(context)));
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "thirdAppSecret", MULUtils.encryptXXTea(appSecret, DeviceInfoUtil.getCipherKey(context)));
		
		// 存入sdkName和sdkVersion
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "sdkName", sdkName.name());
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "sdkVersion", SdkVersionHelper.getVersion(sdkName));
		CacheHelper.saveOrUpdateSharedPreferencePrivateInt(context, "sdkScreen", screenChoice);
		// Keeps the public static name in step with the value just stored.
		sdkNameStr = sdkName.name();
	}
	
	/** 读取应用对应的appId */
	protected static synchronized String loadAppId(Context context) {
		// The static value wins; preferences are read only when it is empty, and the decrypted
		// result is cached back into the field.
		if(TextUtils.isEmpty(appId)) {
			String thirdAppId = CacheHelper.getSharedPreferencePrivateString(context, "thirdAppId", "");
			appId = MULUtils.decryptXXTea(thirdAppId, DeviceInfoUtil.getCipherKey(context));
		}
		
		return appId;
	}
	
	/** 读取应用对应的appSecret */
	protected static synchronized String loadAppSecret(Context context) {
		if(TextUtils.isEmpty(appSecret)) {
			String thirdAppSecret = CacheHelper.getSharedPreferencePrivateString(context, "thirdAppSecret", "");
			appSecret = MULUtils.decryptXXTea(thirdAppSecret, DeviceInfoUtil.getCipherKey(context));
		}
		
		return appSecret;
	}
	
	/**
	 * Falls back to SDK_CT when nothing is stored; a stored string that matches no constant makes
	 * valueOf throw IllegalArgumentException.
	 */
	public static EnumSdkName getSdkName(Context mContext) {
		String sdkNameStr = CacheHelper.getSharedPreferencePrivateString(mContext, "sdkName", "");
		if(TextUtils.isEmpty(sdkNameStr)) {
			return EnumSdkName.SDK_CT;
		}
		return EnumSdkName.valueOf(sdkNameStr);
	}
	 
	public static String getSdkVersion(Context mContext) {		
		return SdkVersionHelper.getVersion(getSdkName(mContext));
	}
	
	/**
	 * Returns 1 when init has not stored a choice.
	 */
	public static int getScreenChoise(Context context) {
		return CacheHelper.getSharedPreferencePrivateInt(context, "sdkScreen", 1);
	}
	
	/**
	 * Refreshes the static credentials and the instance settings from storage, then rebuilds
	 * deviceHeaders from scratch.
	 */
	protected synchronized void initDeviceHeaders(Context context) {
		appId = loadAppId(context);
		appSecret = loadAppSecret(context);
		screenChoice = getScreenChoise(context);
		sdkName = getSdkName(context);
		sdkVersion = SdkVersionHelper.getVersion(sdkName);	
		if(null != sdkName) {			
			sdkNameStr = sdkName.name();
		}
				
		// Clearing first means keys from an earlier call do not linger in the map.
		deviceHeaders.clear();
		deviceHeaders.put("deviceSystemType", "Android");
		deviceHeaders.put("deviceSystemVersion", Build.VERSION.RELEASE);
		deviceHeaders.put("clientPackageName", context.getPackageName());
		deviceHeaders.put("clientVersion", DeviceInfoUtil.getAppSelfVersion(context));
		deviceHeaders.put("clientCtaSdkName", sdkName == null ? "" : sdkName.name());
		deviceHeaders.put("clientCtaSdkVersion", sdkVersion);
		deviceHeaders.put("networkType", DeviceInfoUtil.getNetworkType(context));
	}

	public static int getRequestTimeOut() {
		return NetAccessRequest.getRequestTimeOut();
	}
	
	public static void setRequestTimeOut(int requestTimeOut) {
		NetAccessRequest.setRequestTimeOut(requestTimeOut);
	}
	
	/**
	 * Builds JSON from only the non-empty fields, encrypts it with the device cipher key and
	 * stores it. Returns false when all three fields are empty, when the cipher key is empty, or
	 * when the write fails.
	 */
	protected boolean saveBriefUserInfo(Context context, String userName, String userId, String openId) {
		JSONObject briefUserInfo = new JSONObject();
		try {
			if(!TextUtils.isEmpty(userName)) {				
				briefUserInfo.put("userName", userName);
			}
			if(!TextUtils.isEmpty(userId)) {				
				briefUserInfo.put("userId", userId);
			}
			if(!TextUtils.isEmpty(openId)) {				
				briefUserInfo.put("openId", openId);
			}
		} catch (JSONException e) {
			Logger.w("Auth", "saveOrUpdateBriefUserInfo throw JSONException", e);
			e.printStackTrace();
		}
		
		if(briefUserInfo.length() > 0) {
			String cipherKey = DeviceInfoUtil.getCipherKey(context);
			if(!TextUtils.isEmpty(cipherKey)) {				
				String briefUserInfoStr = MULUtils.encryptXXTea(briefUserInfo.toString(), cipherKey);
				return storeBriefUserInfo(context, briefUserInfoStr);
			}
		}
		return false;
	}
	
	/**
	 * Writes to the preferences file named after the package rather than going through
	 * CacheHelper; commit is synchronous and its result is returned.
	 */
	protected boolean storeBriefUserInfo(Context context, String briefUserInfoStr) {
		if(!TextUtils.isEmpty(briefUserInfoStr)) {
			SharedPreferences userPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor userEditor = userPreferences.edit();
			userEditor.putString("briefUserInfo", briefUserInfoStr);						
			return userEditor.commit();
		}
		return false;
	}
	
	protected Map buildAccessTokenParams(String accessToken) {
		Map additionalHeaders = new HashMap();
		additionalHeaders.put("accessToken", accessToken);
		return additionalHeaders;
	}
	
	/**
	 * Returns true at most once per day. If the stored stamp parses and whole days between it and
	 * now (absolute) is 0, it returns false. Otherwise it stores the current stamp and returns
	 * whether that save worked. Example: a stamp 23 hours old gives late / 86400000 = 0, so false;
	 * 25 hours gives 1, so the stamp is rewritten.
	 */
	protected boolean tryUploadInitDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHss");
		Date date = new Date();
		String currentDate = sdf.format(date);
		
		String lastDate = CacheHelper.getSharedPreferencePrivateString(context, "uploadInitDate", "");
		if(!TextUtils.isEmpty(lastDate)) {
			try {				
				Date oldDate = sdf.parse(lastDate);
				long late = date.getTime() - oldDate.getTime();
				long differ = Math.abs(late / (24 * 60 * 60 * 1000));
				if(differ < 1) {
					return false;
				}
			} catch (ParseException e) {
				Logger.e(Auth.class.getSimpleName(), "isUploadInitData throw ParseException:", e);
			}
		}
		return CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "uploadInitDate", currentDate);
	}
	
	protected long getDifferenceTimeForServer() {
		// Returns 0 when no offset has been stored.
		return CacheHelper.getSharedPreferencePrivateLong(context, "differenceTimeForServer", 0);
	}
	
	/**
	 * Offset is the server timeStamp minus the local clock, in ms; a missing or non-positive
	 * timestamp returns 0. Within ±1000 ms, the offset is saved and returned only when the stored
	 * offset is outside ±1000, replacing a stale large one. Beyond ±1000 ms it is always saved and
	 * returned. Example: server 10000500, local 10000000 gives 500; if 5000 is stored, 500 is
	 * saved and returned, but if 0 is stored, 0 is returned.
	 */
	protected long calculateTimeDifference(JSONObject respData) {
		long serverLocalHours = 0;
		
		if(null != respData) {
			long timeStamp = respData.optLong("timeStamp", -1);
			if(timeStamp > 0) {				
				long currentLocalTimeStamp = System.currentTimeMillis();
				long differenceTime = timeStamp - currentLocalTimeStamp;
				if(differenceTime <= 1000 && differenceTime >= -1000) {
					long differenceTimeForServer = getDifferenceTimeForServer();
					if(differenceTimeForServer > 1000 || differenceTimeForServer < -1000) {				
						if(saveTimeDifference(differenceTime)) {
							return differenceTime;
						}
					}
				} else {
					if(saveTimeDifference(differenceTime)) {						
						return differenceTime;
					}
				}
			}
		}
		return serverLocalHours;
	}
	
	protected boolean saveTimeDifference(long differenceTime) {
		// Zero is never written, so an exact match also makes calculateTimeDifference return 0.
		if(0 != differenceTime) {
			return CacheHelper.saveOrUpdateSharedPreferencePrivateLong(context, "differenceTimeForServer", differenceTime);
		}
		
		return false;
	}
}
