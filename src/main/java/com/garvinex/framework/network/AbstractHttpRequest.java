/*
 * Request contract returning a result model, or a raw stream for a given version code.
 */
package com.garvinex.framework.network;

import java.io.InputStream;

/**
 * 网络请求接口
 * 
 */
public interface AbstractHttpRequest{
	public HttpResponseResultModel getResponse(boolean isUrlEncode);
	public InputStream getResponseLongFile(int versionCode);
}
