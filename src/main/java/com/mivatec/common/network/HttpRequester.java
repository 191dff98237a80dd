package com.mivatec.common.network;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Plain GET and form POST over HttpURLConnection, returning status and body together.
 */
public class HttpRequester {

	public static class HttpResponseData {
		public int code = -1;
		public String data = "";
		public Exception exception;

		public boolean isOk() {
			return code == HttpURLConnection.HTTP_OK;
		}
	}

	public static HttpResponseData DoHttpGet(String url, boolean useProxy) {
		return DoHttpGet(url, (Map<String, String>) null, useProxy);
	}

	public static HttpResponseData DoHttpGet(String url, String userAgent, boolean useProxy) {
		Map<String, String> headers = new java.util.HashMap<String, String>();
		headers.put("User-Agent", userAgent);
		return DoHttpGet(url, headers, useProxy);
	}

	public static HttpResponseData DoHttpGet(String url, Map<String, String> httpHeader, boolean useProxy) {
		return request("GET", url, httpHeader, null);
	}

	public static HttpResponseData DoHttpPost(String url, Map<String, String> httpHeader, List<NameValuePair> postData,
			boolean useProxy) {
		StringBuilder body = new StringBuilder();
		try {
			if (postData != null) {
				for (NameValuePair pair : postData) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			HttpResponseData failed = new HttpResponseData();
			failed.exception = e;
			return failed;
		}
		return request("POST", url, httpHeader, body.toString());
	}

	private static HttpResponseData request(String method, String url, Map<String, String> headers, String body) {
		HttpResponseData result = new HttpResponseData();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			result.code = conn.getResponseCode();
			InputStream in = result.isOk() ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				in.close();
				result.data = buf.toString("UTF-8");
			}
		} catch (Exception e) {
			result.exception = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
