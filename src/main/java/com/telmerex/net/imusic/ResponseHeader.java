/*
 * Holds the result fields shared by every response: a code, an info text, a next HTML page and a
 * next command. headerToJSON writes them into a given or new JSON object and headerFromJSON reads
 * them back, each first offering the call to PatchProxy.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.util.JSONUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHeader {
	public static ChangeQuickRedirect changeQuickRedirect;
	/** 代码 */
	public String resCode;
	/** 资源描述 */
	public String resInfo;
	/** 下一个切换跳转的HTML */
	public String nextHtml;
	/** 下一个接口 */
	public String nextCommand;

	/**
	 * 填充header对象
	 */
	public JSONObject headerToJSON(JSONObject value) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, 21533,
				new Class[] { JSONObject.class }, JSONObject.class);
		if (proxyResult.isSupported) {
			return (JSONObject) proxyResult.result;
		}
		// Keys are added to the caller's object when one is passed, so subclasses can write their
		// own fields into the same object.
		if (value == null)
			value = new JSONObject();
		try {
			value.put("resCode", this.resCode);
			value.put("resInfo", this.resInfo);
			value.put("nextHtml", this.nextHtml);
			value.put("nextCommand", this.nextCommand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 从对象读取头
	 */
	public void headerFromJSON(JSONObject value) {
		if (PatchProxy.proxy(new Object[] { value }, this, changeQuickRedirect, false, 21534,
				new Class[] { JSONObject.class }, void.class).isSupported) {
			return;
		}
		if (value == null)
			return;
		// A missing resCode reads as "0" while the other three become null; CmdUserResetPassword's
		// response then overwrites resCode with its own "-1" fallback.
		this.resCode = JSONUtil.getString(value, "resCode", "0");
		this.resInfo = JSONUtil.getString(value, "resInfo", null);
		this.nextHtml = JSONUtil.getString(value, "nextHtml", null);
		this.nextCommand = JSONUtil.getString(value, "nextCommand", null);
	}
}
