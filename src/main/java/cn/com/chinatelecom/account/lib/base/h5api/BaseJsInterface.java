/*
 * Exposes device, display, clock and cached access-code helpers to page JavaScript through
 * @JavascriptInterface methods. Each method is a thin delegate to a utility class, using the
 * Context stored at construction as its only state. Subclasses inherit these and add the
 * login-flow bridge calls.
 */
package cn.com.chinatelecom.account.lib.base.h5api;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.DisplayUtil;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.base.model.AccessCodeInfo;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.parser.ClientDataEncoder;

public abstract class BaseJsInterface {

	private Context context;


	public BaseJsInterface(Context context) {
		this.context = context;
	}


	/**
	 * 功能描述：检测网络接口
	 */
	@JavascriptInterface
	public String isNetworkAvailable(String data) {
		// The answer goes back as the strings "true" or "false", not a boolean. The data argument
		// is ignored.
		return NetworkUtil.isNetworkAvailable(context) ? "true" : "false";
	}

	/**
	 * 功能描述：获取类名
	 */
	@JavascriptInterface
	public String getClassName() {
		// This fixed name is returned no matter which subclass is registered.
		return "JSKitOnClient";
	}

	/**
	 * 功能描述：释放键盘
	 */
	@JavascriptInterface
	public void hideClientKeyBoard() {
		DisplayUtil.hideSoftKeyboard(context);
	}

	/**
	 * 功能描述：获取屏幕高度
	 */
	@JavascriptInterface
	public int getScreenHeight() {
		// Computes screen height minus status-bar height in pixels, converts it to dp and
		// truncates it to int. The Context must be an Activity, or the cast throws
		// ClassCastException.
		return (int) DisplayUtil.pxToDp(context, DisplayUtil.getScreenHeight((Activity)context) - DisplayUtil.getStatusBarHeight((Activity)context)) ;
	}

	/**
	 * 获取当前时间戳
	 */
	@JavascriptInterface
	public String getCurrTimeStamp() {
		// Milliseconds since the epoch, returned as a decimal string.
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * 清除AccessCode数据
	 */
	@JavascriptInterface
	public void delAccessCodeData() {
		// Clears the shared access code that getClientInitData and getAccessCodeData read back.
		AccessCodeManager.setAccessInfo((AccessCodeInfo) null);
	}

	@JavascriptInterface
	public String getUserGUID() {
		return DeviceInfoUtil.getUserGUID(context);
	}

	@JavascriptInterface
	public String getDeviceData(){
		return  ClientDataEncoder.buildDeviceInfoJson(context);
	}

}
