/*
 * Posts form parameters to the payment server and returns either the response body or a locally
 * built JSON-style error string. A request is sent only when NetworkState.getState_Bestpay reports
 * 1 or 2. It goes through a fixed proxy when getProxy finds a matching network type. On a non-200
 * reply, state 1 and a proxy present, the same parameters are handed to HttpRequest707. Any
 * IOException from sending the request propagates to the caller, and the client's connection
 * manager is shut down in the finally block.
 */
package com.evlevio.bestpaylite;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
	/**
	 * Error codes placed in the ERRORCODE field of locally built replies; only ERRORCODE_NOMATCH
	 * is used in this class.
	 */
	public static String ERRORCODE_CTNET = "990001";
	public static String ERRORCODE_NOMATCH = "990002";
	public static String ERRORCODE_NULL = "990003";
	public static final String SUCCESS = "000000";
	public static final String RESULT_VIEW_ERROR = "090004";
	public static final String SESSIONKEY_FAIL = "010040";
	public static String ERRORCODE_707="707";
	/** Address of the update check; a setting, so runs and tests can point it at a local server. */
	public static String updateUrl = System.getProperty("bestpay.update.url", "https://client.walletapp.example/MEPF_INF2/httppost");
	public static String httpRequest(String httpUrl,List<NameValuePair> params,Context ctx) throws ClientProtocolException, IOException{
		String result = "";
		// Any network state other than 1 or 2 returns the no-network error without creating a
		// client.
		if(NetworkState.getState_Bestpay(ctx)!=2&&NetworkState.getState_Bestpay(ctx)!=1){
			result = "{\"ERRORCODE\":\""+ERRORCODE_NOMATCH+"\",\"ERRORMSG\":\"无网路连接，请设置网络。\"}";
		}else{
			Log.d("bestpay", "bestpay_request: " + params.size() + " params");
			if(httpUrl == null || httpUrl.equals("")){
				// A null or empty URL falls back to this fixed endpoint; updateUrl above is not
				// consulted here.
				httpUrl = "https://client.paygate.example:8091/MEPF_INF2/httppost";
			}
			Log.d("bestpay", "bestpay_url:" + httpUrl);
			HttpPost httpPost = new HttpPost(httpUrl);
			DefaultHttpClient httpClient = new MyHttpClient_New(ctx);
			// The connect timeout is 60000 ms and the socket read timeout is 40000 ms.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					new Integer(60000));
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					new Integer(40000));
			// Parameters are form-encoded as UTF-8 in the POST body.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			try {
			HttpResponse response = null;
			// The proxy is both set as the default route and passed as the target host of execute.
			HttpHost proxy = getProxy(ctx);
			if(proxy!=null){
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
				response = httpClient.execute(proxy, httpPost);
			}else{
				response = httpClient.execute(httpPost);
			}
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(entity);
				Log.d("bestpay", "bestpay_response:"+result);
				httpClient.getConnectionManager().shutdown();
			} else {
				if(NetworkState.getState_Bestpay(ctx)==1){
					if(getProxy(ctx)!=null){
						result = HttpRequest707.httpRequest(httpUrl, params, ctx);
					}else{
						// The error carries the HTTP status itself as ERRORCODE, for example "500"
						// for a 500 reply.
						result = "{\"ERRORCODE\":\""+response.getStatusLine().getStatusCode()+"\",\"ERRORMSG\":\"返回的数据位空，请重试。\"}";
					}
				} else {
					result = "{\"ERRORCODE\":\""+response.getStatusLine().getStatusCode()+"\",\"ERRORMSG\":\"返回的数据位空，请重试。\"}";
				}
			}		
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
	
	/**
	 * Network type 5 and type 4 each map to a fixed proxy host on port 80; any other type returns
	 * null, which means a direct connection.
	 */
	public static HttpHost getProxy(Context ctx) {
		HttpHost proxy = null;
		if (5 == NetworkState.checkNetworkType(ctx))
			proxy = new HttpHost("10.0.0.200", 80);
		else if (4 == NetworkState.checkNetworkType(ctx))
			proxy = new HttpHost("10.0.0.172", 80);
		return proxy;
	}
}
