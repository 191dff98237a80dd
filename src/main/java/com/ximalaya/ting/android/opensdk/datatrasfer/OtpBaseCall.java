/*
 * Wraps HTTP calls so that when the server reports error number 300, the code fetches a new access
 * token, stores it through AccessTokenManager, rebuilds the original call as a GET from url,
 * specificParams and appsecret, and sends it once more. doSync returns the body or throws
 * XimalayaException; doAsync reports the same outcomes through the callback. Error codes are 601
 * for signature building, 603 for unparsable errors or data, and 604 for transport failures. No
 * second retry is made if the retried call fails again.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ximalaya.ting.android.opensdk.httputil.BaseBuilder;
import com.ximalaya.ting.android.opensdk.httputil.BaseCall;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.httputil.IHttpCallBack;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 包装网络请求，错误码为300时重新获取access token后重试
 * 
 */
public class OtpBaseCall {

	public static String doSync(Request request,Map<String,String> specificParams,final String appsecret,final String url) throws XimalayaException {

		try {
			Response response = BaseCall.doSync(request);
			BaseResponse baseResponse = new BaseResponse(response);
			String responseBody = null;

			// The body can be read only once, so it is read here and not again.
			if (response.code() == 200) {
				responseBody = response.body().string();

			} else {
				DataErrorCategory error = CommonRequest.getInstanse().parseResponseHandler(baseResponse);
				// A non-200 reply with no parsable error description becomes 603.
				if(null == error || TextUtils.isEmpty(error.getErrorDesc())){
					throw new XimalayaException(603,"parse data error");
				}

				// 其他错误码时返回null
				if (error.getErrorNo() == 300) {

					Request.Builder requestBuilder;
					try {
						// The token request is signed with CommonRequest's own common parameters
						// and appsecret, not the caller's.
						requestBuilder = BaseBuilder.urlPost(
								"https://api.ximalaya.com/openapi-platformcoorp-authenticate-app/platformcoorp/generate_otp", CommonRequest
										.getInstanse().assembleCommonParams(),
								CommonRequest.getInstanse().getAppsecret());
					} catch (Exception e2) {
						throw new XimalayaException(601,
								"exception occurs when caculate signature");
					}
					Request okRequest = requestBuilder.build();

					response = BaseCall.doSync(okRequest);
					baseResponse = new BaseResponse(response);
					// A failed token request is rethrown with the server's error number and
					// description.
					if(baseResponse.getStatusCode() != 200){
						error = CommonRequest.getInstanse().parseResponseHandler(baseResponse);
						if(null == error || TextUtils.isEmpty(error.getErrorDesc())){
							throw new XimalayaException(603,"parse data error");
						}
						throw new XimalayaException(error.getErrorNo(),error.getErrorDesc());

					}
					
					try {
						responseBody = response.body().string();
						// If access_token or expire_in is missing, optString gives "" and optLong
						// gives 0, and those values are stored as they are.
						JSONObject dataObject = new JSONObject(responseBody); 
						String mToken = dataObject.optString("access_token");
						long expiredIn = dataObject.optLong("expire_in");
						AccessTokenManager.getInstanse().setAccessToken(mToken,expiredIn);
					} catch (Exception e) {
						throw new XimalayaException(603,"parse data error");
					}
					try {
						// The first request object is not reused; the retry is always a GET built
						// from these arguments, so they must describe the same call as request.
						requestBuilder = BaseBuilder.urlGet(url, CommonRequest.CommonParams(specificParams), appsecret);
						okRequest = requestBuilder.build();
					} catch (Exception e) {
						throw new XimalayaException(603,"parse data error");
					}
					response = BaseCall.doSync(okRequest);
		            baseResponse = new BaseResponse(response);
					if (baseResponse.getStatusCode() == 200) {
						responseBody = baseResponse.getResponseBodyToString();

					} else{
						error = CommonRequest.getInstanse().parseResponseHandler(baseResponse);
						if(null == error || TextUtils.isEmpty(error.getErrorDesc())){
							throw new XimalayaException(603,"parse data error");
						}
						throw new XimalayaException(error.getErrorNo(),error.getErrorDesc());

					}
				}
			}

			return responseBody;

		} catch (IOException e) {
			// Transport errors become 604, with the exception's message when it has one.
			if (TextUtils.isEmpty(e.getMessage())) {
				throw new XimalayaException(604, "http error");
			} else {
				throw new XimalayaException(604, e.getMessage());
			}

		}
	}

	/**
	 * 异步执行
	 * @param request
	 * @param callback
	 */
	public static void doAsync(Request request, final IHttpCallBack callback,final Map<String,String> specificParams,final String appsecret,final String url) {
		// The token refresh and retry run synchronously inside onResponse, on whichever thread
		// BaseCall delivers the callback.
		BaseCall.doAsync(request, new IHttpCallBack() {

			@Override
			public void onResponse(Response response) {
				BaseResponse baseResponse = new BaseResponse(response);

				if (baseResponse.getStatusCode() == 200){
					// The raw response is passed on, and the callback reads its body.
					callback.onResponse(response);
				} else {
					DataErrorCategory error = CommonRequest.getInstanse().parseResponseHandler(baseResponse);
					if(null == error || TextUtils.isEmpty(error.getErrorDesc())){
						callback.onFailure(603, "parse data error");
						return;
					}

					if (error.getErrorNo() == 300) {

						Request.Builder requestBuilder;
						try {
							requestBuilder = BaseBuilder.urlPost(
									"https://api.ximalaya.com/openapi-platformcoorp-authenticate-app/platformcoorp/generate_otp", CommonRequest
											.getInstanse().assembleCommonParams(),
									CommonRequest.getInstanse().getAppsecret());
						} catch (Exception e2) {
							callback.onFailure(601, "exception occurs when caculate signature");
							return;
						}
						Request okRequest = requestBuilder.build();

						try {
							// A blocking call made from within the callback.
							response = BaseCall.doSync(okRequest);
							baseResponse = new BaseResponse(response);
							// Unlike doSync, the token is parsed only inside this success branch;
							// a failure is reported and returns without a retry.
							if(baseResponse.getStatusCode() == 200){
								try {
									String responseBody = response.body().string();
									JSONObject dataObject = new JSONObject(responseBody); 
									String mToken = dataObject.optString("access_token");
									long expiredIn = dataObject.optLong("expire_in");
									AccessTokenManager.getInstanse().setAccessToken(mToken,expiredIn);
								} catch (Exception e) {
									callback.onFailure(603,"parse data error");
									return;
								}
							}else{
								error = CommonRequest.getInstanse().parseResponseHandler(baseResponse);
								if(null == error || TextUtils.isEmpty(error.getErrorDesc())){
									callback.onFailure(603, "parse data error");
									return;
								}
								callback.onFailure(error.getErrorNo(), error.getErrorDesc());
								return;

							}
							try {
								requestBuilder = BaseBuilder.urlGet(url, CommonRequest.CommonParams(specificParams), appsecret);
								okRequest = requestBuilder.build();
							} catch (Exception e) {
								// A failure to build the retry is reported as 601 here, where
								// doSync throws 603.
								callback.onFailure(601,"exception occurs when caculate signature");
								return;
							}
							response = BaseCall.doSync(okRequest);
							baseResponse = new BaseResponse(response);
							if (baseResponse.getStatusCode() == 200) {
								// The callback receives the retried response, not the first one.
								callback.onResponse(response);

							} else{
								error = CommonRequest.getInstanse().parseResponseHandler(baseResponse);
								if(null == error || TextUtils.isEmpty(error.getErrorDesc())){
									callback.onFailure(603, "parse data error");
									return;
								}
								callback.onFailure(error.getErrorNo(), error.getErrorDesc());

							}
						} catch (IOException e) {
							// Covers IO failures of both the token request and the retry.
							if (TextUtils.isEmpty(e.getMessage())) {
								callback.onFailure(604, "http error");
							} else {
								callback.onFailure(604, e.getMessage());
							}
							return;
						}
					} else {
						// Error numbers other than 300 are passed on unchanged.
						callback.onFailure(error.getErrorNo(), error.getErrorDesc());
					}

				}
			}

			@Override
			public void onFailure(int errCode, String msg) {
				// Transport failures of the first request are passed through unchanged.
				callback.onFailure(errCode, msg);
			}
		});
	}
}
