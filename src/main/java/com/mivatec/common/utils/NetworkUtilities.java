/*
 * Wraps HttpURLConnection for blocking GET and POST calls that return the response body as a
 * string, plus thin delegates to HttpRequester and a runner for tasks on a shared thread pool. The
 * two GET readers and doPost share one pattern: open a connection, send, and read the whole body
 * in 1024-char chunks only on status 200. Any other status or any exception yields an empty string
 * instead of an error. Each GET calls disableConnectionReuseIfNecessary before opening its
 * connection.
 */
package com.mivatec.common.utils;

import android.os.Build;

import com.mivatec.common.network.HttpRequester;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class NetworkUtilities {

	/**
	 * Hands the task to the pool from ThreadFactory.getThreadPool() and returns at once, so any
	 * result has to be delivered from inside the runnable.
	 */
	public static void runBackground(Runnable runnable) {

		ThreadFactory.getThreadPool().execute(runnable);

	}

	/**
	 * A null proxy means a direct connection; timeout sets only the connect timeout, while the
	 * read timeout is fixed at 8000 ms. Returns "" on a non-200 status or any failure, so callers
	 * cannot tell an empty body from an error.
	 */
	public static String getDatabyHttpWithProxy(String url, Proxy proxy, int timeout) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			// Runs before the URL is opened so the keep-alive setting is already in place for this
			// connection.
			disableConnectionReuseIfNecessary();

			if (proxy != null) {
				// Surrounding whitespace in the URL is trimmed; a null url throws inside the try
				// and ends in the catch, giving "".
				URL url1 = new URL(url.trim());
				conn = (HttpURLConnection) url1.openConnection(proxy);
			} else {
				URL url1 = new URL(url.trim());
				conn = (HttpURLConnection) url1.openConnection();
			}
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(8000);
			conn.setRequestMethod("GET");
			conn.connect();
			int resCode = conn.getResponseCode();
			if (resCode == 200) {
				InputStream in = null;
				in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer buffer = new StringBuffer();
				int rc = 0;
				char[] chars = new char[1024];
				// Loops until read returns -1; a read of 0 chars appends nothing and reads again.
				// The reader decodes with the platform default charset, not one taken from the
				// response headers.
				do {
					rc = reader.read(chars, 0, chars.length);
					if (rc > 0) {
						buffer.append(new String(chars, 0, rc));
					}
				} while (rc != -1);
				result = buffer.toString();
				if (in != null)
					in.close();
			} else {
				conn.disconnect();
			}
		} catch (Exception ex) {
			LogUtil.e("WXCS", "getDatabyHttp1", ex);
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Uses a 15000 ms read timeout, unlike the fixed 8000 ms in the proxy variant.
	 */
	public static String getDatabyHttpWithTimeOut(String url, int timeout) {
		return getDatabyHttpWithTimeOut(url, timeout, 15000);
	}

	/**
	 * Same flow as getDatabyHttpWithProxy but always direct, with both timeouts in milliseconds
	 * chosen by the caller.
	 */
	public static String getDatabyHttpWithTimeOut(String url, int timeout, int readTimeout) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			disableConnectionReuseIfNecessary();

			URL url1 = new URL(url.trim());
			conn = (HttpURLConnection) url1.openConnection();

			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("GET");
			conn.connect();
			int resCode = conn.getResponseCode();
			if (resCode == 200) {
				InputStream in = null;
				in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer buffer = new StringBuffer();
				int rc = 0;
				char[] chars = new char[1024];
				do {
					rc = reader.read(chars, 0, chars.length);
					if (rc > 0) {
						buffer.append(new String(chars, 0, rc));
					}
				} while (rc != -1);
				result = buffer.toString();
				if (in != null)
					in.close();
			} else {
				conn.disconnect();
			}
		} catch (Exception ex) {
			LogUtil.e("WXCS", "getDatabyHttp1", ex);
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	/**
	 * Sends str as the request body with an 8000 ms connect timeout and no read timeout set;
	 * returns "" on a non-200 status or any exception.
	 */
	public static String doPost(String url, String str) {
		String result = "";
		HttpURLConnection sin = null;
		try {
			String sw = str;
			byte[] soReq = sw.getBytes();
			URL urlAddr = new URL(url);
			sin = (HttpURLConnection) urlAddr.openConnection();
			sin.setConnectTimeout(8000);
			sin.setRequestMethod("POST");
			sin.setUseCaches(false);
			sin.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// Content-Length is the byte length of the encoded body, not the char count of str; a
			// 10-char ASCII string gives 10.
			sin.setRequestProperty("Content-Length", soReq.length + "");
			sin.setRequestProperty("Accept-Language",
					"zh-Hans, en, fr, de, ja, nl, it, es, pt, pt-PT, da, fi, nb, sv, ko, zh-Hant, ru, pl, tr, uk, ar, hr, cs, el, he, ro, sk, th, id, ms, en-GB, ca, hu, vi, en-us");
			sin.setRequestProperty("User-Agent", "CTPocketV4/224 CFNetwork/609 Darwin/13.0.0");
			sin.setDoOutput(true);
			sin.setDoInput(true);
			// Writing and closing the output stream before getResponseCode is what sends the
			// request body.
			DataOutputStream printout = new DataOutputStream(sin.getOutputStream());
			printout.write(soReq);
			printout.flush();
			printout.close();
			int resCode = sin.getResponseCode();
			if (resCode == 200) {
				InputStream is = null;
				BufferedReader reader = null;
				is = sin.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer strBuffer = new StringBuffer();
				int rc = 0;
				char[] chars = new char[1024];
				do {
					rc = reader.read(chars, 0, chars.length);
					if (rc > 0) {
						strBuffer.append(new String(chars, 0, rc));
					}
				} while (rc != -1);
				result = strBuffer.toString();

				if (is != null)
					is.close();
			} else {
				sin.disconnect();
			}
		} catch (Exception ex_1) {
			LogUtil.i("ZZZ", "doPost=" + result);
			if (sin != null)
				sin.disconnect();
		}
		return result;
	}

	/**
	 * Acts only below API level FROYO. It sets the process-wide http.keepAlive system property to
	 * false, so every later connection in the process is affected, not just the caller's.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * These overloads forward to HttpRequester and always pass false as the last argument; what
	 * that flag does is decided inside HttpRequester.
	 */
	public static HttpRequester.HttpResponseData DoHttpGet(String url) {
		return HttpRequester.DoHttpGet(url, false);
	}

	public static HttpRequester.HttpResponseData DoHttpGet(String url, Map<String, String> httpHeader) {

		return HttpRequester.DoHttpGet(url, httpHeader, false);
	}

	public static HttpRequester.HttpResponseData DoHttpGet(String url, String userAgent) {
		return HttpRequester.DoHttpGet(url, userAgent, false);
	}

	/**
	 * Passes null headers to the three-argument overload.
	 */
	public static HttpRequester.HttpResponseData DoHttpPost(String url, List<NameValuePair> postData) {
		return DoHttpPost(url, null, postData);
	}

	public static HttpRequester.HttpResponseData DoHttpPost(String url, Map<String, String> httpHeader, List<NameValuePair> postData) {
		return HttpRequester.DoHttpPost(url, httpHeader, postData, false);
	}
}
