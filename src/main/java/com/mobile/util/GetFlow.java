package com.mobile.util;

import android.content.Context;

import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;

import java.net.URLEncoder;

/**
 * Reads the flow usage XML of a China Mobile (10086) line from the operator's flow service.
 */
public class GetFlow {
	/** Address of the 10086 flow service; the setting "flow.mobile.url" points it elsewhere. */
	public static String MobileFlowUrl = System.getProperty("flow.mobile.url", "http://127.0.0.1:18090/mobile/getFlowXML");

	/** The service's XML for the given SIM, or "" when there is none. */
	public static String _10086GetFlowXML(Context context, String imsi, String imei) {
		if (FunctionUtil.isEmpty(imsi)) {
			return "";
		}
		try {
			String url = MobileFlowUrl + "?imsi=" + URLEncoder.encode(imsi, "UTF-8") + "&imei="
					+ URLEncoder.encode(imei == null ? "" : imei, "UTF-8") + "&deviceId=" + BaseApi.getDeviceId();
			String xml = NetworkUtilities.getDatabyHttpWithTimeOut(url, 15000);
			return xml != null && xml.trim().startsWith("<") ? xml : "";
		} catch (Exception e) {
			return "";
		}
	}
}
