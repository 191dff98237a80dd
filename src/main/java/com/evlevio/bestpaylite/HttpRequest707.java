/*
 * Fallback form POST used by HttpRequest after a non-200 reply over a proxy. It always posts to
 * one fixed endpoint, ignoring the URL it receives, and sends without any proxy. When it also gets
 * a non-200 reply in network state 1 with a system default proxy present, it returns an error with
 * code "707" instead of calling further, so the chain of retries ends here.
 */
package com.evlevio.bestpaylite;

import android.content.Context;
import android.net.Proxy;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpRequest707 {
	public static List<NameValuePair> oldParams;
	public static String ERRORCODE_CTNET = "990001";
	public static String ERRORCODE_NOMATCH = "990002";
	public static String ERRORCODE_NULL = "990003";
	public static final String SUCCESS = "000000";
	public static final String SESSIONKEY_FAIL = "010040";
	public static String ERRORCODE_707="707";
	public static boolean sessionkey_fail = false;

	public static String httpRequest(String httpUrl, List<NameValuePair> params, Context ctx) throws ClientProtocolException, IOException{
		String result = "";
		if(NetworkState.getState_Bestpay(ctx)!=2&&NetworkState.getState_Bestpay(ctx)!=1){
			result = "{\"ERRORCODE\":\""+ERRORCODE_NOMATCH+"\",\"ERRORMSG\":\"无网路连接，请设置网络。\"}";
		}else{
			Log.d("bestpay", "bestpay_request: " + params.size() + " params");
			// The argument is overwritten, so both callers' URLs lead to this single endpoint.
			httpUrl = "https://client.paygate.example:8091/MEPF_INF2/httppost";
			Log.d("bestpay", "bestpay_url:" + httpUrl);
			HttpPost httpPost = new HttpPost(httpUrl);
			DefaultHttpClient httpClient = new MyHttpClient_New(ctx);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					new Integer(60000));
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					new Integer(40000));
			try {
			// Encoding happens inside the try, so an encoding failure still reaches the shutdown
			// in finally.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(entity);
				Log.d("bestpay", "bestpay_response:"+result);
				httpClient.getConnectionManager().shutdown();
			} else {
				if(NetworkState.getState_Bestpay(ctx)==1){
					// A 502 reply here yields {"ERRORCODE":"707","ERRORMSG":"(502)"}, a marker
					// that this fallback also failed.
					if(getProxy(ctx)!=null){
						result = "{\"ERRORCODE\":\""+ERRORCODE_707+"\",\"ERRORMSG\":\""
								+"("+response.getStatusLine().getStatusCode()+")"+"\"}";
					}else{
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
	 * Reads the platform's default proxy only in network state 1 and returns null when no host is
	 * set or in any other state.
	 */
	public static HttpHost getProxy(Context ctx) {
		HttpHost proxy = null;
		if(NetworkState.getState_Bestpay(ctx)==1){
			String hostName = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			if(hostName!=null){
				Log.d("lmn_proxy", "lmn_proxy:"+hostName+"|"+port);
				proxy = new HttpHost(hostName, port);
			}
		}
		return proxy;
	}
}
