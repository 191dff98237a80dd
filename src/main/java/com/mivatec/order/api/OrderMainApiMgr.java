/*
 * Builds and sends the order-flow requests: mode checks, SMS code requests, order placing and
 * confirming, order queries, cancellation and a service call. The request methods fill an
 * HttpRequestParameters with account fields and request values, pass it to addMd5TkkParma, and
 * turn it into an HttpGetRequest URL. That URL is either handed to HttpRequestHelper with
 * callbacks, or fetched inside a NetworkUtilities.runBackground Runnable whose result is posted
 * through mHandler. Replies are parsed by the one shared OrderDataParaseHelper. Many paths treat
 * code "0000" as the accepted case, using it to gate caching and to report "1" or "-1" with
 * elapsed milliseconds to uploadErrorLog.
 */
package com.mivatec.order.api;

import android.util.Log;

import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.order.bean.CancelOrderResponse;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.order.bean.OrderInfoResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.ry.test.TestEngine;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐订购相关API
 * 
 **/
public class OrderMainApiMgr extends BaseApi {
	/**
	 * Prefix of the cache key for a queried order's JSON; requestOrderInfoStatus appends the order
	 * number, so order "A1" is stored under "ORDER_STATUS_JSONA1".
	 */
	public static final String ORDER_STATUS_JSON = "ORDER_STATUS_JSON";
	/**
	 * Prefix of the matching time-stamp key for a cached order status; it is used together with
	 * ORDER_STATUS_JSON and the same order number.
	 */
	public static final String ORDER_STATUS_TIME = "ORDER_STATUS_time";
	public static final String TAG = "OrderMainApiMgr";
	/**
	 * Lazily created single instance returned by getInstance.
	 */
	private static OrderMainApiMgr instance;
	/**
	 * Parser shared by every callback and background task of this instance; it is set once in the
	 * constructor, so it is non-null whenever a request method runs.
	 */
	private OrderDataParaseHelper dataParseHelper = null;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private OrderMainApiMgr() {
		dataParseHelper = new OrderDataParaseHelper();
	}

	/**
	 * synchronized so two threads calling at once cannot both see null and create two managers;
	 * later calls return the same object.
	 */
	public static synchronized OrderMainApiMgr getInstance() {
		if (instance == null) {
			instance = new OrderMainApiMgr();
		}
		return instance;
	}
	
	/**
	 * 根据话费档次选择对应的套餐(批量)以及订购方式－新流程
	 * 
	 */
	
	public void checkOrderMode(final String accessToken,  final String casId, final String productIIds,
			final String imsi, final int sourceType, final String mobile, final int orderType, final OrderModuleMgr.OrderCheckModelistener listener) {
		// Asynchronous v6 mode check; unlike checkOrderModeSyncStr it also sends orderType and,
		// when given, the mobile number.
		final String serverUrl = KKServerUrl + "v6/private/" + getDeviceId() + "/order/checkOrderMode";
		// Null, empty and the value "0" all become an empty productIds; for example "12,15" is
		// sent unchanged while "0" is sent as an empty parameter.
		final String productIds = (FunctionUtil.isEmpty(productIIds) || productIIds.equals("0")) ? "" : productIIds;
		
		HttpRequestParameters requestParams = new HttpRequestParameters();
		requestParams.addParameters("accessToken", accessToken);
		requestParams.addParameters("casId", casId);
		requestParams.addParameters("productIds", productIds);
		// imsi+"" turns a null imsi into the text "null" rather than leaving the parameter out.
		requestParams.addParameters("imsi", imsi+"");
		requestParams.addParameters("sourceType", sourceType+"");
		requestParams.addParameters("orderType", orderType+"");
		// mobile is optional and is left out of the request when empty.
		if(!FunctionUtil.isEmpty(mobile)) {
			requestParams.addParameters("mobile", mobile+"");
		}
		// addMd5TkkParma is called only once the parameter set is complete, the same order every
		// request method here keeps.
		addMd5TkkParma(requestParams);
		
		HttpGetRequest httpRequest = new HttpGetRequest(requestParams,
				serverUrl);
		LogUtil.i(TAG, "request=" + httpRequest.getRequestUrl()
				+ httpRequest.getRequestBody());
		HttpRequestHelper requestHelper = new HttpRequestHelper(httpRequest);
		requestHelper
				.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
					@Override
					public void httprequestException(
							HttpResponseResultModel responseResultModel) {						
						// On network failure the listener gets null together with the caller's
						// original productIIds, not the normalized productIds the completed path
						// reports.
						listener.handlerCheckMode(productIIds, null);
						LogUtil.i(TAG, 
								"checkOrderMode,网络请求失败:"
										+ responseResultModel.getException());
					}

					@Override
					public void httprequestCompleted(
							HttpResponseResultModel responseResultModel,
							boolean isCache) {
						LogUtil.i(TAG, "checkOrderMode,响应内容:"
								+ responseResultModel.getResult());
						V3CheckOrderModeResponse response= null;
						if(responseResultModel!=null){
						String json = responseResultModel.getResult();
							response = dataParseHelper.parseV3CheckOrderMode(json);
							// The listener receives the parsed response only when its code is
							// "0000"; a null result model, a null parse result or any other code
							// all end in the null call below.
							if(response!= null && "0000".equals(response.getCode())){
								listener.handlerCheckMode(productIds, response);
								return;
							}
						}
						listener.handlerCheckMode(productIds, null);
					}
				});
		requestHelper.startHttpRequest(false);
	}
	
	
	
	/**
	 * 
	 * 根据话费档次选择对应的套餐(批量)以及订购方式－新流程 <b>同步</b>请求
	 **/
	public V3CheckOrderModeResponse checkOrderModeSync(final String accessToken,final String casId, String productIIds,
			final String imsi, final int sourceType)  {
		// serverUrl here holds the response body returned by checkOrderModeSyncStr, not a URL, and
		// that body is what gets parsed.
		String serverUrl = checkOrderModeSyncStr(accessToken, casId, productIIds, imsi, sourceType);
		LogUtil.i(TAG, "requestConfirmOrder,响应内容:" + serverUrl);
		V3CheckOrderModeResponse response = dataParseHelper.parseV3CheckOrderMode(serverUrl);
		return response;
	}
	
	/**
	 * Key prefixes for the mode-check cache; checkOrderModeWithCache appends the raw productIIds,
	 * so "12" maps to "checkmode_ts_12" and "checkmode_js_12".
	 */
	private final static String CHECKMODE_MAP_TIME = "checkmode_ts_";
	private final static String CHECKMODE_JSON = "checkmode_js_";
	
	/**
	 * Builds the v4 mode-check request and returns the raw response text from
	 * NetworkUtilities.getDatabyHttpWithTimeOut, with 32000 passed as its timeout; no orderType or
	 * mobile is sent, unlike the v6 checkOrderMode.
	 */
	public String checkOrderModeSyncStr(String accessToken, String casId, String productIIds,
			String imsi, int sourceType) {
		String serverUrl = KKServerUrl + "v4/private/" + getDeviceId() + "/order/checkOrderMode";				
		// Same normalization as checkOrderMode: null, empty or "0" become an empty productIds.
		String productIds = (FunctionUtil.isEmpty(productIIds) || productIIds.equals("0")) ? "" : productIIds;
		
		HttpRequestParameters requestParams = new HttpRequestParameters();
		requestParams.addParameters("accessToken", accessToken);
		requestParams.addParameters("casId", casId);
		requestParams.addParameters("productIds", productIds);
		requestParams.addParameters("imsi", imsi+"");
		requestParams.addParameters("sourceType", sourceType+"");
		addMd5TkkParma(requestParams);
		HttpGetRequest httpRequest = new HttpGetRequest(requestParams,
				serverUrl);
		LogUtil.i(TAG, "request=" + httpRequest.getRequestUrl()
				+ httpRequest.getRequestBody());

		// The fetched string is the request URL plus the encoded parameter body; the serverUrl
		// variable is reused to hold the response.
		serverUrl = NetworkUtilities.getDatabyHttpWithTimeOut(
				httpRequest.getRequestUrl() + httpRequest.getRequestBody(), 32000); 
		return serverUrl;
	}
	
	/**
	 * 获取套餐的订购方式以及套餐下所有的订购档次详情（带缓存）
	 */
	public void checkOrderModeWithCache(final AccountInfo acc,  final String productIIds,
			final float hour, final String imsi, final int sourceType, final OrderModuleMgr.OrderCheckModelistener cb) {		
		
		// The cache is looked up with the raw productIIds, not the normalized value, so null and
		// "0" give different keys ("checkmode_js_null" versus "checkmode_js_0").
		if(IsCacheDataAvailable(hour, CHECKMODE_MAP_TIME+productIIds, CHECKMODE_JSON+productIIds)){
			String jsonData = GetCacheData(CHECKMODE_JSON+productIIds);
			V3CheckOrderModeResponse response = dataParseHelper.parseV3CheckOrderMode(jsonData);
			
			// A cached entry is used only if cb is set and the stored JSON parses with code
			// "0000"; otherwise the method falls through to a fresh fetch.
			if(cb != null && response!= null && "0000".equals(response.getCode())){
				cb.handlerCheckMode(productIIds, response);
				return;
			}
		}
		
		 // acc must be non-null because its token and casId are read directly; the fetch runs on
		 // the calling thread, since checkOrderModeSyncStr returns the body directly.
		 String jsonData = checkOrderModeSyncStr(acc.getAccessToken(), acc.getCasId(), productIIds, 
				 										imsi, sourceType);
	     V3CheckOrderModeResponse response = dataParseHelper.parseV3CheckOrderMode(jsonData);
	     // The fresh reply is cached only after the callback has run and only for code "0000", so
	     // other replies never replace a stored entry; with cb null nothing is reported or cached.
	     if(cb != null && response!= null && "0000".equals(response.getCode())){
	    	 cb.handlerCheckMode(productIIds, response);
	    	 SetCacheData(CHECKMODE_MAP_TIME+productIIds, CHECKMODE_JSON+productIIds, jsonData);
	     }
	}
	
	/**
	 * 流量订单查询
	 * @param accessToken
	 * @param casId
	 * @param orderNo
	 * @param listener
	 * @param pageIndex
	 * @param pageSize
	 */
	public void requestHistoryOrderList(String accessToken, 
			  final String casId,final String orderNo,
			  final OrderModuleMgr.OrderPkgCommonListener listener,  final int pageIndex, final int pageSize) {
		// Paged v6 order list; accessToken, casId and orderNo are each omitted when empty, while
		// pageIndex and pageSize are always sent, e.g. page 1 of 20 as "1" and "20".
		String serverUrl = KKServerUrl + "v6/private/" + getDeviceId() + "/order/queryOrderList";
		HttpRequestParameters requestParams = new HttpRequestParameters();
		if(!FunctionUtil.isEmpty(accessToken)){
			requestParams.addParameters("accessToken", accessToken);
		}
		if(!FunctionUtil.isEmpty(casId)){
			requestParams.addParameters("casId", casId);
		}
		if(!FunctionUtil.isEmpty(orderNo)){
			requestParams.addParameters("orderNo", orderNo);
		}
		requestParams.addParameters("pageIndex", pageIndex+"");
		requestParams.addParameters("pageSize", pageSize+"");
		addMd5TkkParma(requestParams);

		HttpGetRequest httpRequest = new HttpGetRequest(requestParams,
				serverUrl);
		LogUtil.i(TAG, "request=" + httpRequest.getRequestUrl()
				+ httpRequest.getRequestBody());
		HttpRequestHelper requestHelper = new HttpRequestHelper(httpRequest);
		// Captured just before the request starts, so the reported time covers the request and
		// parsing for both callbacks.
		final long startTime = System.currentTimeMillis();
		requestHelper
				.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
					@Override
					public void httprequestException(
							HttpResponseResultModel responseResultModel) {
						// On failure the listener receives null, then the failure is logged and
						// reported to uploadErrorLog as "-1" with the elapsed milliseconds.
						listener.OnOrderCommon(null);
						LogUtil.i(TAG, 
								"queryOrderList,网络请求失败:"
										+ responseResultModel.getException());
						uploadErrorLog("FLOW_APP_queryOrderList", "-1", System.currentTimeMillis()-startTime);
					}

					@Override
					public void httprequestCompleted(
							HttpResponseResultModel responseResultModel,
							boolean isCache) {
						HistoryOrderListResponse response = null;
						LogUtil.i(TAG, "queryOrderList,响应内容:"
								+ responseResultModel.getResult());
						if(responseResultModel!=null){
							String json =responseResultModel.getResult();
							// The parsed object is passed on whatever its code, so unlike
							// checkOrderMode the listener must check the code itself.
							response = dataParseHelper.paraseHistoryOrders(json);
							
						
						}
						listener.OnOrderCommon(response);
						long used = System.currentTimeMillis()-startTime;
						// Reported as "1" only for a non-null response with code "0000"; a reply
						// with any other code that took 850 ms reports "-1" with 850.
						uploadErrorLog("FLOW_APP_queryOrderList", (response!= null && "0000".equals(response.getCode())) ? "1" : "-1", used);
					}
				});
		requestHelper.startHttpRequest(false);
	}
	/**
	 * 请求流量订购的验证码
	 * 
	 */
	public void requestFlowOrderSms(String accessToken, final String casId,
			String productId, int sourceType, int buyCount,
			final OrderModuleMgr.OrderPkgCommonListener listener) {

		// v5 create-order call that asks for the order SMS code; it sends plain fields with no
		// mobile number and records no timing.
		String serverUrl = KKServerUrl + "v5/private/" + getDeviceId() + "/order/createOrder";
		HttpRequestParameters requestParams = new HttpRequestParameters();
		requestParams.addParameters("accessToken", accessToken);
		requestParams.addParameters("casId", casId);
		requestParams.addParameters("productId", productId + "");
		// The source type goes out under the name newSourceType, the same name the later create
		// and confirm calls use.
		requestParams.addParameters("newSourceType", sourceType + "");																										
		requestParams.addParameters("buyCount", buyCount + "");
		addMd5TkkParma(requestParams);

		HttpGetRequest httpRequest = new HttpGetRequest(requestParams,
				serverUrl);
		LogUtil.i(TAG, "request=" + httpRequest.getRequestUrl()
				+ httpRequest.getRequestBody());
		HttpRequestHelper requestHelper = new HttpRequestHelper(httpRequest);
		requestHelper
				.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
					@Override
					public void httprequestException(
							HttpResponseResultModel responseResultModel) {
						// Failure passes null to the listener; this v5 path reports nothing to
						// uploadErrorLog.
						listener.OnOrderCommon(null);
						LogUtil.i(TAG, 
								"requestFlowOrderSms,网络请求失败:"
										+ responseResultModel.getException());
					}

					@Override
					public void httprequestCompleted(
							HttpResponseResultModel responseResultModel,
							boolean isCache) {
						SmsCodeResponse response = null;
						LogUtil.i(TAG, "requestFlowOrderSms,响应内容:"
								+ responseResultModel.getResult());
						if(responseResultModel!=null){
							String json =responseResultModel.getResult();
							response = dataParseHelper.parseSmsCodeResponse(json);
						}
						// The listener gets the parsed SmsCodeResponse, or null when the result
						// model is null; the code is not checked here.
						listener.OnOrderCommon(response);
					}
				});
		requestHelper.startHttpRequest(false);
	}
	
	/**
	 * 请求流量订购的验证码－新流程
	 */
	public void requestFlowOrderSmsNew(final String accessToken,
			final String casId, final String productId,final int sourceType, final int buyCount, 
			final int orderType, final String mobile, final OrderModuleMgr.OrderPkgCommonListener listener) {			
			
		// All work, including the public-key fetch and the HTTP call, happens inside the Runnable
		// given to NetworkUtilities.runBackground; results reach the listener only through
		// mHandler.post.
		NetworkUtilities.runBackground(new Runnable() {
			
			@Override
			public void run() {
				SmsCodeResponse response = null;
							
				// v6 variant of requestFlowOrderSms that adds orderType and an optional encrypted
				// mobile number.
				String serverUrl = KKServerUrl + "v6/private/" + getDeviceId() + "/order/createOrder";
				HttpRequestParameters requestParams = new HttpRequestParameters();
				if(!FunctionUtil.isEmpty(accessToken)){
					requestParams.addParameters("accessToken", accessToken);
				}
				
				if(!FunctionUtil.isEmpty(casId)){
					requestParams.addParameters("casId", casId);
				}
				requestParams.addParameters("productId", productId+"");
				requestParams.addParameters("newSourceType", sourceType+"");
				requestParams.addParameters("buyCount", buyCount+"");		
				requestParams.addParameters("orderType", orderType+"");
				
				// The mobile number is sent only RSA-encrypted with a freshly fetched public key.
				// If the key fetch or the encryption throws, no request is sent and the listener
				// receives null.
				if(!FunctionUtil.isEmpty(mobile)){
					try {
						String publicKey = requestPublickey();
						requestParams.addParameters("mobile", RSAUtil.encryptByCertificate(mobile, publicKey));
					} catch (Exception e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.OnOrderCommon(null);
							}
						});
						return;
					}
				}
				
				
				// Called only after the optional encrypted mobile has been added to the
				// parameters.
				addMd5TkkParma(requestParams);	
				
				HttpGetRequest httpRequest = new HttpGetRequest(
						requestParams, serverUrl);
				String requestUrl = httpRequest.getRequestUrl()
						+ httpRequest.getRequestBody();

				// The timer starts after key fetch and encryption, so the reported time covers
				// only the request and parsing.
				final long startTime = System.currentTimeMillis();
				String responseResult = NetworkUtilities
						.getDatabyHttpWithTimeOut(requestUrl, 32000);

				response = dataParseHelper.parseSmsCodeResponse(responseResult);
				
				// Copied into a final local so the posted Runnable can read it.
				final SmsCodeResponse msg = response;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnOrderCommon(msg);
						long used = System.currentTimeMillis()-startTime;
						// uploadErrorLog runs inside the posted Runnable after the listener, so
						// its elapsed time also includes the wait before mHandler ran the
						// Runnable.
						uploadErrorLog("FLOW_APP_smsAuthCode", (msg!= null && "0000".equals(msg.getCode())) ? "1" : "-1", used);
					}
				});
			}
		});
	}
	
	/**
	 * 流量确认订购
	 */
	public void requestConfirmOrder(final String accessToken,
			final String casId, final String productId, final String verifyCode,final String verifyId,
			final int buyCount,final String useDebrisCount,final String useDebrisFee, final String giftDebrisCount,
			final int sourceType, final OrderModuleMgr.OrderPkgCommonListener listener) {
		// v5 confirm that carries the SMS verifyId and code plus optional debris fields;
		// everything runs inside the background Runnable, and the result is posted through
		// mHandler.
		NetworkUtilities.runBackground(new Runnable() {

			@Override
			public void run() {

				String serverUrl = KKServerUrl +"v5/private/" + getDeviceId() + "/order/confirmOrder";
				HttpRequestParameters requestParams = new HttpRequestParameters();
				requestParams.addParameters("accessToken", accessToken);
				requestParams.addParameters("casId", casId);
				requestParams.addParameters("productId", productId);	
				requestParams.addParameters("verifyId", verifyId);
				requestParams.addParameters("buyCount", buyCount+"");		
				
				requestParams.addParameters("newSourceType", sourceType+"");
				// The three debris values are sent only when non-empty, so an empty string and
				// null both leave the parameter out.
				if(!FunctionUtil.isEmpty(useDebrisCount)){
					requestParams.addParameters("useDebrisCount", useDebrisCount+"");
				}
				if(!FunctionUtil.isEmpty(useDebrisFee)){
					requestParams.addParameters("useDebrisFee", useDebrisFee+"");
				}
				if(!FunctionUtil.isEmpty(giftDebrisCount)){
					requestParams.addParameters("giftDebrisCount", giftDebrisCount+"");
				}
				
				// verifyCode is sent only in RSA-encrypted form. If encryption fails, no
				// request is sent and the listener receives null.
				try {
					String publicKey = requestPublickey();
					requestParams.addParameters("verifyCode", RSAUtil.encryptByCertificate(verifyCode, publicKey));
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.OnOrderCommon(null);
						}
					});
					return;
				}		
				
				
				
				// Called after verifyCode is added, so the encrypted code is part of the parameter
				// set passed to it.
				addMd5TkkParma(requestParams);
				HttpGetRequest httpRequest = new HttpGetRequest(
						requestParams, serverUrl);
				String requestUrl = httpRequest.getRequestUrl()
						+ httpRequest.getRequestBody();
				LogUtil.i(TAG, "requestConfirmOrder request=" + requestUrl);
				
				// Fetched with 32000 as the timeout, the same value the other direct fetches use.
				String responseResult = NetworkUtilities
						.getDatabyHttpWithTimeOut(requestUrl, 32000);

				LogUtil.i(TAG, "requestConfirmOrder,响应内容:" + responseResult);
				// Final so the posted Runnable can read it; the listener gets the parsed object
				// without a code check, and this path reports nothing to uploadErrorLog.
				final FlowOrderResponse response = dataParseHelper
						.parseFlowOrderResponse(responseResult);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnOrderCommon(response);
					}
				});
			}
		});
	}
	
	/**
	 * 确认订购－新流程
	 */
	public void requestConfirmOrderNew(final String accessToken,
			final String casId, final String productId,final String verifyCode,final String verifyId,
			final int buyCount,final int sourceType, final int orderType, final String mobile,final String recNo,
			final OrderModuleMgr.OrderPkgCommonListener listener) {
		// v6 confirm: adds orderType, an optional recNo and an optional encrypted mobile to the v5
		// fields, and drops the debris values.
		NetworkUtilities.runBackground(new Runnable() {

			@Override
			public void run() {

				String serverUrl = KKServerUrl +"v6/private/" + getDeviceId() + "/order/confirmOrder";
				HttpRequestParameters requestParams = new HttpRequestParameters();
				requestParams.addParameters("accessToken", accessToken);
				requestParams.addParameters("casId", casId);
				requestParams.addParameters("productId", productId);	
				requestParams.addParameters("verifyId", verifyId);
				requestParams.addParameters("buyCount", buyCount+"");		
				requestParams.addParameters("newSourceType", sourceType+"");
				requestParams.addParameters("orderType", orderType+"");
				// recNo is sent only when non-empty.
				if(!FunctionUtil.isEmpty(recNo)){
					requestParams.addParameters("recNo", recNo+"");
				}
				// The same public key encrypts both mobile and verifyCode. If the key fetch or an
				// encryption throws, no request is sent and the listener receives null.
				try {
					String publicKey = requestPublickey();
					Log.w("XX", "publicKey="+publicKey);
					// mobile is encrypted only when non-empty, while verifyCode is encrypted every
					// time, so even without a mobile the key fetch must succeed.
					if(!FunctionUtil.isEmpty(mobile)){
						requestParams.addParameters("mobile", ""+RSAUtil.encryptByCertificate(mobile, publicKey));
					}
					Log.w("XX", "publicKey="+publicKey);
					requestParams.addParameters("verifyCode", RSAUtil.encryptByCertificate(verifyCode, publicKey));
				} catch (Exception e) {
					Log.w("XX", "verifyCode", e);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.OnOrderCommon(null);
						}
					});
					return;
				}		
				
				addMd5TkkParma(requestParams);
				// Timing starts after signing, so key fetch and encryption are excluded from the
				// reported time.
				final long startTime = System.currentTimeMillis();
				HttpGetRequest httpRequest = new HttpGetRequest(
						requestParams, serverUrl);
				String requestUrl = httpRequest.getRequestUrl()
						+ httpRequest.getRequestBody();
				LogUtil.i(TAG, "requestConfirmOrder request=" + requestUrl);
				
				String responseResult = NetworkUtilities
						.getDatabyHttpWithTimeOut(requestUrl, 32000);

				LogUtil.i(TAG, "requestConfirmOrder,响应内容:" + responseResult);
				final FlowOrderResponse response = dataParseHelper
						.parseFlowOrderResponse(responseResult);
				// The listener is posted first; the elapsed time below is taken on this thread
				// right after posting, not after the listener has run.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnOrderCommon(response);
					}
				});
				long used = System.currentTimeMillis()-startTime;
				// Nothing is reported when response is null, unlike requestFreeCheckOrder, which
				// reports "-1" in that case.
				if(response !=null){
					uploadErrorLog("FLOW_APP_buyForwardPackage", (response!= null && "0000".equals(response.getCode())) ? "1" : "-1", used);
				}
			}
		});
	}

	/**
	 * 获取订购状态
	 */
	public void requestOrderInfoStatus(String accessToken, String casId,
			final String orderNo, boolean isCache, OrderModuleMgr.OrderInfoListener listener_) {
		// Copied into a final local so the anonymous callbacks can use it.
		final 	OrderModuleMgr.OrderInfoListener listener = listener_;
		if(isCache){
			// The cache lookup uses a fixed window of 0.05 rather than a caller value; a hit is
			// returned only when listener is set and the cached JSON parses with code "0000".
			if(IsCacheDataAvailable(0.05f, ORDER_STATUS_TIME+orderNo, ORDER_STATUS_JSON+orderNo)){
				String jsonData = GetCacheData(ORDER_STATUS_JSON+orderNo);
				
				OrderInfoResponse response = dataParseHelper.parseOrderInfoResponse(jsonData);
				
				if(listener != null && response!= null && "0000".equals(response.getCode())){
					listener.onOrderInfo(response);
					return;
				}
			}
		}
		
		// On a disabled cache, a miss or an unusable entry, the v5 order-info query is sent.
		String serverUrl = KKServerUrl + "v5/private/" + getDeviceId() + "/order/queryOrderInfo";
		HttpRequestParameters requestParams = new HttpRequestParameters();
		requestParams.addParameters("accessToken", accessToken);
		requestParams.addParameters("casId", casId);
		requestParams.addParameters("orderNo", orderNo);
		addMd5TkkParma(requestParams);

		HttpGetRequest httpRequest = new HttpGetRequest(requestParams,
				serverUrl);
		LogUtil.i(TAG, "request=" + httpRequest.getRequestUrl()
				+ httpRequest.getRequestBody());
		HttpRequestHelper requestHelper = new HttpRequestHelper(httpRequest);
		final long startTime = System.currentTimeMillis();
		requestHelper
				.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
					@Override
					public void httprequestException(
							HttpResponseResultModel responseResultModel) {
						// On failure the listener receives null, and "-1" is reported with the
						// elapsed time.
						listener.onOrderInfo(null);
						LogUtil.i(TAG, 
								"requestFreeCheckOrder,网络请求失败:"
										+ responseResultModel.getException());
						uploadErrorLog("FLOW_APP_queryOrderInfo", "-1", System.currentTimeMillis()-startTime);
					}

					// The callback's own isCache parameter hides the method's isCache and is not
					// read inside.
					@Override
					public void httprequestCompleted(
							HttpResponseResultModel responseResultModel,
							boolean isCache) {
						OrderInfoResponse response = null;
						LogUtil.i(TAG, "requestFreeCheckOrder,响应内容:"
								+ responseResultModel.getResult());
						if(responseResultModel!=null){
							String json =responseResultModel.getResult();
							response = dataParseHelper.parseOrderInfoResponse(json);
							// Only replies with code "0000" are written, under the same orderNo
							// keys the lookup above reads, so other replies never become the next
							// cached answer.
							if(response!= null && "0000".equals(response.getCode())){
								 SetCacheData(ORDER_STATUS_TIME+orderNo, ORDER_STATUS_JSON+orderNo, json);
							}
						}
						listener.onOrderInfo(response);
						long used = System.currentTimeMillis()-startTime;
						uploadErrorLog("FLOW_APP_queryOrderInfo", (response!= null && "0000".equals(response.getCode())) ? "1" : "-1", used);
					}
				});
		requestHelper.startHttpRequest(false);
	}

	/**
	 * 订购下单
	 * 
	 */
	public void requestFreeCheckOrder(String accessToken, String casId,
			String productId, int sourceType, String useDebrisCount,String useDebrisFee, String giftDebrisCount,  int buyCount, String recNo,
			final OrderModuleMgr.OrderPkgCommonListener listener) {

		// v6 make-order call; in test mode the product and debris values are replaced, while
		// token, casId, buyCount, sourceType and recNo still come from the caller.
		String serverUrl = KKServerUrl + "v6/private/" + getDeviceId() + "/order/makeOrder";
		HttpRequestParameters requestParams = new HttpRequestParameters();
		requestParams.addParameters("accessToken", accessToken);
		requestParams.addParameters("casId", casId);
		// TestEngine.isTestMode() swaps in productId "-1" and zero debris values instead of the
		// caller's.
		if (TestEngine.isTestMode()) {
			requestParams.addParameters("productId", "-1");
			requestParams.addParameters("useDebrisCount", "0");
			requestParams.addParameters("useDebrisFee", "0");
			requestParams.addParameters("giftDebrisCount", "0");	
		} else {
			requestParams.addParameters("productId", productId + "");
			// Outside test mode the debris values are optional and omitted when empty.
			if(!FunctionUtil.isEmpty(useDebrisCount)){
				requestParams.addParameters("useDebrisCount", useDebrisCount+"");
			}
			if(!FunctionUtil.isEmpty(useDebrisFee)){
				requestParams.addParameters("useDebrisFee", useDebrisFee+"");
			}
			if(!FunctionUtil.isEmpty(giftDebrisCount)){
				requestParams.addParameters("giftDebrisCount", giftDebrisCount+"");
			}
			
			
		}
		requestParams.addParameters("buyCount", buyCount + "");
		requestParams.addParameters("newSourceType", sourceType + "");
		
		if(!FunctionUtil.isEmpty(recNo)){
			requestParams.addParameters("recNo", recNo+"");
		}
		addMd5TkkParma(requestParams);

		HttpGetRequest httpRequest = new HttpGetRequest(requestParams,
				serverUrl);
		LogUtil.i(TAG, "request=" + httpRequest.getRequestUrl()
				+ httpRequest.getRequestBody());
		HttpRequestHelper requestHelper = new HttpRequestHelper(httpRequest);
		final long startTime = System.currentTimeMillis();
		requestHelper
				.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
					@Override
					public void httprequestException(
							HttpResponseResultModel responseResultModel) {
						// A failed request gives the listener null but, unlike the completed path,
						// is not reported to uploadErrorLog.
						listener.OnOrderCommon(null);
						LogUtil.i(TAG, 
								"requestFreeCheckOrder,网络请求失败:"
										+ responseResultModel.getException());
					}

					@Override
					public void httprequestCompleted(
							HttpResponseResultModel responseResultModel,
							boolean isCache) {
						FlowOrderResponse response = null;
						LogUtil.i(TAG, "requestFreeCheckOrder,响应内容:"
								+ responseResultModel.getResult());
						if(responseResultModel!=null){
							String json =responseResultModel.getResult();
							response = dataParseHelper.parseFlowOrderResponse(json);
						}
						listener.OnOrderCommon(response);
						long used = System.currentTimeMillis()-startTime;
						// Reported under "FLOW_APP_buyForwardPackage", the same name
						// requestConfirmOrderNew uses, so both order paths report under one name.
						uploadErrorLog("FLOW_APP_buyForwardPackage", (response!= null && "0000".equals(response.getCode())) ? "1" : "-1", used);
					}
				});
		requestHelper.startHttpRequest(false);
	}
	
	/**
	 * 取消订购
	 */
	public void cancelOrder(AccountInfo acc, String orderId) {
		// acc must be non-null because token and casId are read from it at once; the result goes
		// out through EventBus rather than a listener, so only CancelOrderResponse subscribers see
		// it.
		String accessToken = acc.getAccessToken();
		String casId = acc.getCasId();
		String serverUrl = KKServerUrl + "v5/private/" + getDeviceId() + "/order/cancelOrder";
		HttpRequestParameters requestParams = new HttpRequestParameters();
		requestParams.addParameters("accessToken", accessToken);
		requestParams.addParameters("casId", casId);
		requestParams.addParameters("orderId", orderId);
		addMd5TkkParma(requestParams);

		HttpGetRequest httpRequest = new HttpGetRequest(requestParams,
				serverUrl);
		LogUtil.i(TAG, "request=" + httpRequest.getRequestUrl()
				+ httpRequest.getRequestBody());
		HttpRequestHelper requestHelper = new HttpRequestHelper(httpRequest);
		final long startTime = System.currentTimeMillis();
		requestHelper
				.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
					@Override
					public void httprequestException(
						HttpResponseResultModel responseResultModel) {
						// A network failure posts a CancelOrderResponse with the error flag set
						// and reports nothing to uploadErrorLog.
						CancelOrderResponse response = new CancelOrderResponse();
						response.setError(true);
						EventBus.getDefault().post(response);
					}

					@Override
					public void httprequestCompleted(
							HttpResponseResultModel responseResultModel,
							boolean isCache) {
						CancelOrderResponse response = new CancelOrderResponse();
						String json = responseResultModel.getResult();
						boolean ok = false;
						// The error flag is set for a body that is not JSON, JSON that fails to
						// parse, or any code other than "0000"; {"code":"0000"} gives no error and
						// ok true.
						if(FunctionUtil.isJson(json)){
							try {
								JSONObject object = new JSONObject(json);
								String code = object.optString("code");
								ok = "0000".equals(code);
								if(!"0000".equals(code)){
									response.setError(true);
								}
							} catch (JSONException e) {
								response.setError(true);
							}
						}else{
							response.setError(true);
						}
						EventBus.getDefault().post(response);
						long used = System.currentTimeMillis()-startTime;
						// response is created at the top of this callback, so this check always
						// passes and every completed reply is reported, as "1" only when ok.
						if(response !=null){
							uploadErrorLog("FLOW_APP_cancelOrder", (response!= null && ok) ? "1" : "-1", used);
						}
					}
				});
		requestHelper.startHttpRequest(false);
	}
	/**
	 * 调用服务接口
	 */
	public void orderCallService(AccountInfo acc, String page_,
			String data_) {
		// Copied to final locals; the callbacks below do not read them.
		final String page = page_;
		final String data = data_;
		String accessToken = acc.getAccessToken();
		String casId = acc.getCasId();
		// v4 service call with free-form page and data fields; both callbacks are empty, so the
		// caller gets no result or error and nothing is reported.
		String serverUrl = KKServerUrl + "v4/private/" + getDeviceId() + "/service/callService";
		HttpRequestParameters requestParams = new HttpRequestParameters();
		requestParams.addParameters("accessToken", accessToken);
		requestParams.addParameters("casId", casId);
		requestParams.addParameters("page", page);
		requestParams.addParameters("data", data );
		addMd5TkkParma(requestParams);

		HttpGetRequest httpRequest = new HttpGetRequest(requestParams,
				serverUrl);
		LogUtil.i(TAG, "request=" + httpRequest.getRequestUrl()
				+ httpRequest.getRequestBody());
		HttpRequestHelper requestHelper = new HttpRequestHelper(httpRequest);
		requestHelper
				.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
					@Override
					public void httprequestException(
						HttpResponseResultModel responseResultModel) {
		
					}

					@Override
					public void httprequestCompleted(
							HttpResponseResultModel responseResultModel,
							boolean isCache) {				
							
					}
				});
		requestHelper.startHttpRequest(false);
	}
	
	
}
