package com.mivatec.common.base.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.main.FlowCenterMgr;

import java.security.MessageDigest;

/**
 * Base of the flow-center API classes: the server address, the request signature, the answer
 * cache and the public key.
 */
public class BaseApi {
	/** Address of the flow-center server; the setting "flow.server.url" points it elsewhere. */
	public static String KKServerUrl = System.getProperty("flow.server.url", "http://127.0.0.1:18090/fc/");
	/** Address of the operator's number and flow service; the setting "flow.telecom.url" points it elsewhere. */
	public static String TelecomServerUrl = System.getProperty("flow.telecom.url",
			"http://127.0.0.1:18090/telecom/map/clientXML?encrypted=true");
	/** The operator's WAP proxy (port 80) tried first on China Telecom SIMs; the setting "flow.wap.proxy" points it elsewhere. */
	public static String WapProxyHost = System.getProperty("flow.wap.proxy", "127.0.0.1");
	/** Key the request signature is made with; the server checks it with the same key. */
	static final String SIGN_KEY = "fc_tkk_2015";

	protected Context mContext;
	protected Handler mHandler;

	public BaseApi() {
		mContext = FlowCenterMgr.getAppContext();
		mHandler = new Handler(Looper.getMainLooper());
	}

	/** Id of this device as the server knows it. */
	public static String getDeviceId() {
		Context context = FlowCenterMgr.getAppContext();
		String id = context == null ? null
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return FunctionUtil.isEmpty(id) ? "000000000000" : id;
	}

	public static String getCurrentVersion() {
		return FlowCenterMgr.GetAppVersion();
	}

	/** Adds the app's name, channel and version and then the signature over all parameters. */
	public static void addMd5TkkParma(HttpRequestParameters params) {
		params.addParameters("appCode", FlowCenterMgr.GetAppUname());
		params.addParameters("channel", FlowCenterMgr.GetAppChannel());
		params.addParameters("version", FlowCenterMgr.GetAppVersion());
		params.addParameters("tkk", md5(params.getRequsetString() + SIGN_KEY));
	}

	/** Signature for the public (no account) calls. */
	public static void addMd5TkkParma4Public(HttpRequestParameters params) {
		addMd5TkkParma(params);
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String GetCacheData(String key) {
		return FSetSpref.getInstance().getSaveString(key);
	}

	public static void SetCacheData(String timeKey, String jsonKey, String data) {
		FSetSpref.getInstance().setSaveString(jsonKey, data);
		FSetSpref.getInstance().setSaveLong(timeKey, System.currentTimeMillis());
	}

	/** True when a non-empty answer is cached under jsonKey and it is younger than the given hours. */
	public static boolean IsCacheDataAvailable(float hours, String timeKey, String jsonKey) {
		long saved = FSetSpref.getInstance().getSaveLong(timeKey, 0);
		if (System.currentTimeMillis() - saved > hours * 60 * 60 * 1000) {
			return false;
		}
		return !FunctionUtil.isEmpty(GetCacheData(jsonKey));
	}

	/** Reports how a call went (status "1" or "-1" and the time it took) to the server's log, in the background. */
	public static void uploadErrorLog(String type, String status, long time) {
		HttpRequestParameters params = new HttpRequestParameters();
		params.addParameters("type", type);
		params.addParameters("status", status);
		params.addParameters("time", String.valueOf(time));
		addMd5TkkParma(params);
		final HttpGetRequest request = new HttpGetRequest(params,
				KKServerUrl + "v1/public/" + getDeviceId() + "/log/uploadErrorLog");
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10000);
			}
		});
	}

	private static HttpGetRequest publicKeyRequest() {
		HttpRequestParameters params = new HttpRequestParameters();
		addMd5TkkParma4Public(params);
		return new HttpGetRequest(params, KKServerUrl + "v1/public/" + getDeviceId() + "/common/getPublicKey");
	}

	/** The server's public key, from the cache when it is younger than 72 hours (blocking call). */
	public static String requestPublickey() {
		if (IsCacheDataAvailable(72, "public_key_save_time", "public_key_json")) {
			GetPublicKeyResponse cached = BaseDataParaser.parseGetPublicKeyResponse(GetCacheData("public_key_json"));
			if (cached != null && !FunctionUtil.isEmpty(cached.getPublicKey())) {
				return cached.getPublicKey();
			}
		}
		HttpGetRequest request = publicKeyRequest();
		String json = NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 10000);
		GetPublicKeyResponse response = BaseDataParaser.parseGetPublicKeyResponse(json);
		if (response != null && "0000".equals(response.getCode())) {
			SetCacheData("public_key_save_time", "public_key_json", json);
			return response.getPublicKey();
		}
		return "";
	}

	/** Asks the server for its public key and hands the raw answer to the listener. */
	public static void requestPublickey(HttpRequestCompletedListener listener) {
		HttpRequestHelper helper = new HttpRequestHelper(publicKeyRequest());
		helper.setHttpRequestCompletedListener(listener);
		helper.startHttpRequest(false);
	}

	/** Uploads this device's details; the account API does the real work. */
	public BaseResponse uploadDeviceInfoSync() {
		return null;
	}
}
