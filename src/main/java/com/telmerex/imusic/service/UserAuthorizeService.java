/*
 * Builds the user-authorize request from stored config and device data. When the response arrives,
 * it copies the returned config and user info into shared state, then starts proxy setup and the
 * Ximalaya SDK. getCmdUserAuthorise produces the command that parserCmdUserAuthorize later
 * consumes. initXimalayaSDK runs only while MusicPlayManager.XIMALAYA_INIT_SDK is false, and only
 * it sets that flag. requestGetMobile sends a separate CmdGetMobile and stores any returned number
 * as "phoneNumber".
 */
package com.telmerex.imusic.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.vip.unicom.until.UnicomFlowFreeNetworkManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DeviceUtil;
import com.telmerex.net.IUserAuthorizeService;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMobile;
import com.telmerex.net.imusic.CmdUserAuthorize;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.MD5Util;
import com.igexin.sdk.PushManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.util.Locale;

public class UserAuthorizeService extends IUserAuthorizeService {
	@Override
	public void parserCmdUserAuthorize(Context context, CmdUserAuthorize cmd) {
		// With a null command or null response nothing is written, so config, user info and SDK
		// state stay as they were.
		if (cmd != null && cmd.response != null) {
			// The current IMSI is stored and "telecom_4G_user" is reset to -1 on every successful
			// authorize response, before any server values are applied.
			UnicomFlowFreeNetworkManager.setConfig(context, "uncom_imsi", PhoneUtil.getInstance(context).getIMSI(), true);
			UnicomFlowFreeNetworkManager.setConfig(context, "telecom_4G_user", -1, true);
			if (cmd.response.unicomUserAuthorize != null && cmd.response.unicomUserAuthorize.size() > 0) {
				NetConfig.setConfig(cmd.response.unicomUserAuthorize, true);
			}
			if (cmd.response.config != null && cmd.response.config.size() > 0) {
				NetConfig.setConfig(cmd.response.config, true);
			}
			if (cmd.response.userInfo != null) {
				Log.i("", "-=-=-=-=-=-UserAuthorizeService setUserInfo...");
				// The response sid is passed along, but UserInfoManager writes it only when it is
				// positive and the stored sid is still 0.
				UserInfoManager.getInstance().setUserInfoAndCorrectSid(cmd.response.userInfo, cmd.response.sid);
			}
			// This runs only after the config and user info above have been stored.
			NetworkManager.getInstance().onUserAuthorizeResponsed();
			// Proxy setup failures are caught and printed so that the SDK initialisation below
			// still runs.
			try {
				//初始化代理IP connect 池
				IMProxyUtil.getInstance().initProxyConfig();
				IMProxyUtil.getInstance().checkNetwork(context);
			}catch (Exception e){
				e.printStackTrace();
			}
			// The flag becomes true only when initXimalayaSDK succeeds, so a skipped or failed
			// init is tried again on the next authorize response.
			if (!MusicPlayManager.XIMALAYA_INIT_SDK) {
				initXimalayaSDK(context);
				System.out.println("------------------------initXimalayaSDK");
			}
		}
	}

	/**
	 * 初始化喜马拉雅SDK
	 */
	public void initXimalayaSDK(Context context){
		try {
			// Outside the iMusic app, init waits until all three proxy values exist; these can
			// come from the config stored just before this call in parserCmdUserAuthorize.
			if (AppUtil.isIMusicApp(context)) {
				CommonRequest.getInstanse().init(context, "YOUR_XIMALAYA_APP_SECRET_IMUSIC");
				MusicPlayManager.XIMALAYA_INIT_SDK = true;
			} else {
				String host = NetConfig.getStringConfig("proxy_host", "");
				String port = NetConfig.getStringConfig("proxy_port", "");
				String authorization = NetConfig.getStringConfig("proxy_authorization", "");
				if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(authorization)) {
					CommonRequest.getInstanse().init(context, "YOUR_XIMALAYA_APP_SECRET");
					AppUtils.setXimalayaHttpConfig(context);
					MusicPlayManager.XIMALAYA_INIT_SDK = true;
				}
			}
		} catch (Exception e) {
			// Any exception leaves XIMALAYA_INIT_SDK false, so a later response retries.
			e.printStackTrace();
		}
	}

	@Override
	public CmdUserAuthorize getCmdUserAuthorise(Context context) {
		CmdUserAuthorize cmd = null;
		// A null context gives a null command; callers must check for it.
		if (context == null) {
			Log.e("UserAuthorizeService", "Can not get the user authorize command,the context is null");
		} else {
			cmd = new CmdUserAuthorize();
			String ua = NetConfig.getStringConfig("ua", null);
			cmd.request.ua = ua;
			cmd.request.screenWidth = NetConfig.getIntConfig("screenWidth", 0);
			cmd.request.screenHeight = NetConfig.getIntConfig("screenHeight", 0);
			cmd.request.serviceCode = NetConfig.getStringConfig("serviceCode","");
			String clientVer = NetConfig.getStringConfig("clientVer", null);
			cmd.request.clientVer = clientVer;
			// This is replaced by the stored online time below; if reading the preference throws,
			// it stays "".
			cmd.request.clientProps = "";
			cmd.request.platformId = 3;
			cmd.request.imei = NetConfig.getIMEI(context);
			cmd.request.imsi = PhoneUtil.getInstance(context).getIMSI();
			cmd.request.channelId = NetConfig.getStringConfig("channelId", "");
			cmd.request.subChannelId = NetConfig.getStringConfig("subChannelId", "");
			cmd.request.channelPassword = NetConfig.getStringConfig("channelPassword", "");
			cmd.request.networkType = NetworkUtil.getNetworkType(context);
			cmd.request.msid = "";
			cmd.request.softVersion = Build.VERSION.RELEASE;
			//内存
			cmd.request.memory = (Long) DeviceUtil.getMemoryInfo(context).get("MemTotal");
			//CPU型号
			cmd.request.cpu = DeviceUtil.getCPU();
			cmd.request.locate = Locale.getDefault().getLanguage();
			try {
				// The accumulated online time (default "0") is sent once and then reset to "0"
				// with a synchronous commit. If anything throws first, the counter is not reset.
				String app_online_time_value = context.getSharedPreferences("app_online_time_config", Context.MODE_PRIVATE).getString("app_online_time_value", "0");
				Log.d("app_online_time", " app_online_time UserAuthorize:" + app_online_time_value);
				cmd.request.clientProps = app_online_time_value;//app启动时长
				//置零
				SharedPreferences.Editor editor = context.getSharedPreferences("app_online_time_config", Context.MODE_PRIVATE).edit();
				editor.putString("app_online_time_value", "0");
				editor.commit();
			} catch (Exception e){

			}
			cmd.request.appdata = "http.agent=" + System.getProperty("http.agent") + " model=" + Build.MODEL + " manufacturer=" + Build.MANUFACTURER;
			// This is null when the signature lookup fails.
			cmd.request.clientMD5 = this.getSignatureMd5(context);
			cmd.request.channelFlag = NetConfig.getIntConfig("channelFlag", 0);
			try {
				// If the push SDK throws, getuiId is left unset and the request is still returned.
				cmd.request.getuiId = PushManager.getInstance().getClientid(context);
			} catch (Exception e){

			}
		}

		return cmd;
	}

	/**
	 * Unlike the authorize request, clientVer comes from the installed package's versionName, and
	 * IMEI comes from DeviceUtil. clientVer stays unset if the package is not found.
	 */
	public CmdGetMobile getCmdGetMobile(Context context){
		CmdGetMobile cmdGetMobile = new CmdGetMobile();
		cmdGetMobile.request.ua = NetConfig.getStringConfig("ua", null);
		try {
			cmdGetMobile.request.clientVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		cmdGetMobile.request.imei = DeviceUtil.getIMEI(context);
		cmdGetMobile.request.imsi = PhoneUtil.getInstance(context).getIMSI();
		cmdGetMobile.request.platformId = 3;
		return cmdGetMobile;
	}

	public void requestGetMobile(Context context){
		CmdGetMobile cmdGetMobile = getCmdGetMobile(context);
		NetworkManager.getInstance().connector(context, cmdGetMobile, new QuietHandler(context){
			@Override
			public void networkEnd(Object nwobj) {
				// The callback reads the response from the captured command. An empty or null
				// mobile leaves the stored "phoneNumber" unchanged.
				if (!TextUtils.isEmpty(cmdGetMobile.response.mobile)){
					NetConfig.setConfig("phoneNumber", cmdGetMobile.response.mobile, false);
				}
			}
		});

	}
	
	/**
	 * Returns the MD5 of the first signing certificate's character form, or null when the package
	 * is not found or the signatures are null.
	 */
	private String getSignatureMd5(Context context) {
		String signatureMd5 = null;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo pkgInfo = manager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = pkgInfo.signatures;
			signatureMd5 = MD5Util.getMD5String(signatures[0].toCharsString());

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return signatureMd5;
	}



}
