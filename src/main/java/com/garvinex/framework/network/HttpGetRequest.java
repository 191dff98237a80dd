package com.garvinex.framework.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET request: the parameters go after the url as a query string.
 */
public class HttpGetRequest implements AbstractHttpRequest {
	private static final int TIMEOUT = 20 * 1000;
	private final HttpRequestParameters parameters;
	private final String url;

	public HttpGetRequest(HttpRequestParameters parameters, String url) {
		this.parameters = parameters == null ? new HttpRequestParameters() : parameters;
		this.url = url;
	}

	public String getRequestUrl() {
		return url;
	}

	/** The query string with its leading "?", so getRequestUrl() + getRequestBody() is the full address. */
	public String getRequestBody() {
		String query = parameters.getRequsetString();
		if (query.length() == 0) {
			return "";
		}
		return (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	@Override
	public HttpResponseResultModel getResponse(boolean isUrlEncode) {
		HttpResponseResultModel model = new HttpResponseResultModel();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(getRequestUrl() + getRequestBody()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			model.setStatusCode(conn.getResponseCode());
			if (model.getStatusCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + model.getStatusCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			model.setResult(out.toString("UTF-8"));
		} catch (Exception e) {
			model.setException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return model;
	}

	@Override
	public InputStream getResponseLongFile(int versionCode) {
		try {
			return new URL(getRequestUrl() + getRequestBody()).openStream();
		} catch (Exception e) {
			return null;
		}
	}
}
