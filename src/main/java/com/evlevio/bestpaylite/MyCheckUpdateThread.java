/*
 * Checks the update server for a newer client version on a worker thread and reports the outcome
 * to a Handler. run builds a fixed list of form parameters from build info, the channel, the IMSI
 * and the current version, then posts them through HttpRequest.httpRequest to
 * HttpRequest.updateUrl. It sends one Message whose what code tells a parsed reply, an empty
 * reply, a protocol error and an I/O error apart. For a reply, dexJsonResult parses it with
 * decJson and copies every field named by XmlMessageField.getFields into the message Bundle
 * through getJsonString.
 */
package com.evlevio.bestpaylite;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验更新
 */
class MyCheckUpdateThread implements Runnable {

	/**
	 * Receives the result Message from run, which is posted from the worker thread.
	 */
	private Handler handler;
	private String currentVersion;
	private Context context;

	public MyCheckUpdateThread(Context context, Handler handler, String currentVersion) {
		this.context = context;
		this.handler = handler;
		this.currentVersion = currentVersion;
	}

	public void run() {
		// The release string is sent as SYSVERSION and the model as PHONE.
		String danwei = Build.VERSION.RELEASE;
		String prodcut = Build.MODEL;
		String chanel = Util.getChanel(context);

		String imsi = CommonUtil.getImsi(context);

		String result = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CHANNELID", chanel));
		params.add(new BasicNameValuePair("TYPE", "01"));
		params.add(new BasicNameValuePair("IMSI", imsi));
		params.add(new BasicNameValuePair("CURRENTVERSION", currentVersion));
		params.add(new BasicNameValuePair("SYSTEM", "android"));
		params.add(new BasicNameValuePair("SYSVERSION", danwei));
		params.add(new BasicNameValuePair("PHONE", prodcut));
		// These fields are sent empty or as fixed constant strings; only the values read above
		// vary per device.
		params.add(new BasicNameValuePair("PRODUCTNO", ""));
		params.add(new BasicNameValuePair("LOCATION", ""));

		params.add(new BasicNameValuePair("method", "clientupdate.v2"));

		params.add(new BasicNameValuePair("ENCRYPT", ""));
		params.add(new BasicNameValuePair("TIMESTAMP", "000004"));
		params.add(new BasicNameValuePair("SESSIONKEY", ""));
		params.add(new BasicNameValuePair("V", "000001"));
		params.add(new BasicNameValuePair("SIG", ""));

		Log.d("bestpay", "params = " + params);
		try {
			// 发送请求
			Message msg = new Message();
			result = HttpRequest.httpRequest(HttpRequest.updateUrl, params, context);
			if (result == null) {
				msg.what = 11027;
			} else {
				msg.setData(dexJsonResult(result));
				msg.what = 11026;
			}
			handler.sendMessage(msg);
		} catch (ClientProtocolException e) {
			Message msg = new Message();
			msg.what = 11029;
			handler.sendMessage(msg);
			e.printStackTrace();
		} catch (IOException e) {
			Message msg = new Message();
			msg.what = 11028;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
		// Logs "null" when the request failed or returned nothing.
		Log.d("bestpay", String.valueOf(result));
	}

	// 解析Json结果

	/**
	 * 处理返回报文
	 * 
	 */
	public Bundle dexJsonResult(String result) {
		// Every field name from XmlMessageField gets a key, even when the reply lacks it. A
		// missing field maps to an empty string, and a non-JSON reply yields only the ERRORCODE
		// and ERRORMSG set by decJson.
		Bundle mBundle = new Bundle();
		JSONObject JSONObject = decJson(result);
		String[] sfields = XmlMessageField.getFields();
		System.out.println("length==" + sfields.length);
		for (int i = 0; i < sfields.length; i++) {
			mBundle.putString(sfields[i], getJsonString(JSONObject, sfields[i]));
		}

		return mBundle;
	}

	public String getJsonString(JSONObject jsonobject, String tag) {
		// Stays empty when the object is null or the tag is absent, because the JSONException is
		// swallowed.
		String BACK = "";
		if (jsonobject != null) {

			try {
				BACK = jsonobject.getString(tag);
			} catch (JSONException e) {
			}
		}

		return BACK;
	}

	/**
	 * 处理返回文本报文
	 * 
	 */
	public JSONObject decJson(String xml) {
		JSONObject JSONObject;

		try {
			// A reply that is not valid JSON is replaced by an object holding an error code and
			// message, so callers never receive null.
			JSONObject = new JSONObject(xml);
		} catch (JSONException e) {

			JSONObject = new JSONObject();
			try {

				JSONObject.put("ERRORCODE", "090004");
				JSONObject.put("ERRORMSG", "解析数据错误");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return JSONObject;
	}
}
