/*
 * Collects request name/value pairs twice over: as a list of pair objects, and as a URL-encoded
 * query string built up as each pair is added.
 */
package com.garvinex.framework.network;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP 请求参数
 */
public class HttpRequestParameters implements Serializable{
	private static final long serialVersionUID = 1L;
	private String methodName;
	private List<ParametersNameValuePair> parameters = new ArrayList<ParametersNameValuePair>();
	private StringBuilder requsetString = new StringBuilder();

	public HttpRequestParameters() {
	}
	
	/**
	 * 添加请求参数
	 */
	public void addParameters(String key, String value) {
		ParametersNameValuePair keyvalue = new ParametersNameValuePair(key, value);
		parameters.add(keyvalue);
		// Each pair adds a leading '&' and encodes both key and value; for example, ("a","b c")
		// appends "&a=b%20c".
		requsetString.append("&" + Uri.encode(key)+ "=" + Uri.encode(value));
	}

	/**
	 * 获取请求字符窜
	 */
	public String getRequsetString() {
		if (requsetString != null && requsetString.length() != 0) {
			// Drops the leading '&' of the first pair, so "&a=1&b=2" becomes "a=1&b=2"; with no
			// pairs added the result is "".
			return requsetString.toString().substring(1);
		} else {
			return "";
		}
	}

	public String getMethodName() {
		return methodName;
	}

	public List<ParametersNameValuePair> getParameters() {
		return parameters;
	}
}
