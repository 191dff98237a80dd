/*
 * Callback pair for a request: one on completion with a cache flag, one on failure.
 */
package com.garvinex.framework.network;

/**
 * http请求回调函数
 * 
 * 
 */
public interface HttpRequestCompletedListener {
	public void httprequestCompleted(HttpResponseResultModel result,boolean cacheFile);
	public void httprequestException(HttpResponseResultModel result);
}
