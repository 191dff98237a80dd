/*
 * Volley request that parses a JSON response body, first gunzipping it when Content-Encoding says
 * gzip, and, when built with a command object, hands the parsed JSON to that command and reports
 * the outcome to a Handler. The request asks for gzip through getHeaders. On a 304,
 * parseNetworkResponse restores the encoding from the cached entry so a cached compressed body is
 * still decoded. The command, handler and context are set only by the cache-key constructor; the
 * other two constructors leave them null, and the request then behaves as a plain JSON request.
 */
package com.telmerex.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.telmerex.net.util.GZipDecoder;
import com.telmerex.net.util.NetInfoSharePrefer;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest<JSONObject> {
	/**
	 * State for the command path; all of it stays null unless the cache-key constructor is used,
	 * and cmdkey also serves as the Volley cache key.
	 */
	String cmdkey;
	ICommand dataCmd;
	Handler dataHandler;
	Object dataCommand;
	Context dataContext;
	private RetryPolicy retryPolicy;

	/**
	 * 带缓存键的请求</br>
	 */
	public JsonObjectRequest(Context context, ICommand cmd,
							 Handler handler, Object command, int method, String url, String cacheKey,
							 String requestBody, Response.Listener<JSONObject> listener,
							 Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
		cmdkey = cacheKey;
		dataContext = context;
		dataCmd = cmd;
		dataHandler = handler;
		dataCommand = command;
	}

	/**
	 * The JSON object, if any, is serialized once here and sent as the request body.
	 */
	public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
							 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url,
				(jsonRequest == null) ? null : jsonRequest.toString(), listener,
				errorListener);
	}

	public JsonObjectRequest(String url, JSONObject jsonRequest,
							 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The method follows the body: a null jsonRequest gives a GET, any object gives a POST.
		this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest,
				listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = null;
			String encoding = null;
			encoding = response.headers.get("Content-Encoding");

			/* 304 设置headersMap */
			if (response.notModified) {
				// On a 304 the new headers may lack Content-Encoding. Only when the server's ETag
				// equals the cached one are the cached encoding and a default JSON Content-Type
				// copied in, so the decode step below reads the cached body correctly.
				String newEtag = response.headers.get("ETag");
				boolean same = false;
				Cache.Entry entry = getCacheEntry();
				if (entry != null) {
					if (entry.etag != null) {
						if (newEtag != null && newEtag.equals(entry.etag)) {
							same = true;
						}
					}
					if (same) {
						Log.debug("<<<<<<<-=-=-=-=- response headers etag:"
								+ entry.etag);

						if (encoding == null) {
							encoding = entry.responseHeaders
									.get("Content-Encoding");
							response.headers.put("Content-Encoding",
									entry.responseHeaders
											.get("Content-Encoding"));
						}
						if (response.headers.get("Content-Type") == null) {
							response.headers.put("Content-Type",
									"application/json;charset=UTF-8");
						}
					}
				}
			}
			// 是否是gzip解压
			if (encoding != null && encoding.toLowerCase().equals("gzip")) {
				// The gzip check lowercases the header first, so "GZIP" also takes this branch.
				jsonString = GZipDecoder.getRealString(response.data);
				Log.debug("<<<<<<<-=-=-=-=- response jsonString（gzip）:" + jsonString);
			} else {
				// Non-gzip bodies are decoded with the charset from Content-Type, falling back to
				// Volley's default when none is given.
				byte[] deepCopy = response.data.clone();
				jsonString = new String(deepCopy, HttpHeaderParser.parseCharset(response.headers));
				Log.debug("<<<<<<<-=-=-=-=- response jsonString:" + jsonString);
			}
			// Without a command the JSON is returned directly and no Handler message is sent.
			if (dataCmd == null) {
				return Response.success(new JSONObject(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));
			}
			Log.info("<<<<<< response " + dataCmd.getCmdId() + " start");
			JSONObject json = new JSONObject(jsonString);
			boolean isResError = false;
			// A failure inside setResResult is caught and treated as an error response rather than
			// failing the parse.
			try {
				dataCmd.setResResult(json);
			} catch (Exception e) {
				e.printStackTrace();
				isResError = true;
			}
			// Whatever the outcome, a successful JSON parse returns success to Volley below.
			// Command-level errors reach the caller only as a MSG_ERROR message, with resCode and
			// resInfo in the Bundle and dataCommand as msg.obj.
			if (dataCmd.isError() || isResError) {
				Log.info("<<<<<< response  Error!!");
				Bundle b = new Bundle();
				b.putString("resCode", dataCmd.getResCode());
				b.putString("resInfo", dataCmd.getResInfo());
				if (dataHandler != null) {
					Message msg = dataHandler.obtainMessage(NetworkHandler.MSG_ERROR);
					msg.obj = dataCommand;
					msg.setData(b);
					msg.sendToTarget();
				}
			} else if (dataCmd.isO2tingError() || isResError) {
				// 处理增值业务订购错误
				Bundle b = new Bundle();
				// This second error kind uses its own code and info pair in the same message
				// format.
				b.putString("resCode", dataCmd.getO2tingResCode());
				b.putString("resInfo", dataCmd.getO2tingResInfo());
				if (dataHandler != null) {
					Message msg = dataHandler.obtainMessage(NetworkHandler.MSG_ERROR);
					msg.obj = dataCommand;
					msg.setData(b);
					msg.sendToTarget();
				}
			} else {
				// After a successful authorize call, the IMSI is saved and the server time from
				// the Date header is recorded. A DateParseException or NullPointerException here
				// falls back to the device clock.
				if (dataCmd.getCmdId().equalsIgnoreCase("user_authorize")) {
					NetInfoSharePrefer.put(dataContext,"imsi", NetConfig.getIMSI(dataContext));
					Date responseDate;
					try {
						responseDate = DateUtils.parseDate(response.headers.get("Date"));
						NetworkManager.iTingServer_authorizetime = responseDate.getTime();
					} catch (DateParseException e) {
						NetworkManager.iTingServer_authorizetime = System.currentTimeMillis();
					}catch(NullPointerException e){
						NetworkManager.iTingServer_authorizetime = System.currentTimeMillis();
					}
				}
				if (dataHandler != null) {
					dataHandler.obtainMessage(NetworkHandler.MSG_END, dataCommand).sendToTarget();
				}
			}
			Log.info("<<<<<< response " + dataCmd.getCmdId() + " end");
			return Response.success(json,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	/**
	 * Returns null for a null map. putOpt leaves out any entry whose value is null, and a value
	 * JSONObject rejects is only logged.
	 */
	private String toJson(Map<String, ?> params) {
		if (params == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			try {
				jsonObject.putOpt(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject.toString();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> heads = null;
		// With isEncrypt on (the default when unset), the headers are replaced by a new map asking
		// only for gzip or deflate, which is why parseNetworkResponse handles gzip; otherwise the
		// parent's headers are used.
		if (NetConfig.getBooleanConfig("isEncrypt", true)) {
			heads = new HashMap<String, String>();
			heads.put("Accept-Encoding", "gzip,deflate");
		} else {
			heads = super.getHeaders();
		}
		return heads;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// One retry with backoff multiplier 1.0; the policy is kept, so its retry count grows and
		// a request that keeps timing out fails after that retry. The connection's timeout is
		// the request's own policy's (Volley's 2500 ms), not socketTimeout.
		if (retryPolicy == null) {
			retryPolicy = new DefaultRetryPolicy(NetConfig.getIntConfig("socketTimeout",
					20000), 1,
					1.0F);
		}
		return retryPolicy;
	}

	@Override
	public String getCacheKey() {
		// This is null for requests built with the constructors that take no cache key.
		return cmdkey;
	}

	@Override
	public void addMarker(String tag) {
		super.addMarker(tag);
		// Logs the cached entry's ETag alongside each Volley marker, for tracing conditional
		// requests.
		if (getCacheEntry() != null) {
			if (getCacheEntry().etag != null) {
				Log.debug("<<<<<<<-=-=-=-=- addMarker :" + tag
						+ ",tag=" + getCacheEntry().etag);
			}
		}
	}
}
