package com.mivatec.pay.api;

import android.app.Activity;
import android.content.Intent;

import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.NetworkUtilities;
import com.mivatec.pay.model.GoodRSA;
import com.mivatec.pay.model.QueryOrderInfoResponse;
import com.mivatec.pay.thirdpay.ThirdPayStandIn;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Paid (after-payment) flow orders: creating the signed pay order, handing it to the payment app,
 * reporting the pay result and asking for an order's state. Answers arrive as EventBus events:
 * GoodRSA for a pay order, the pay result Intent, QueryOrderInfoResponse for an order's state.
 */
public class PayMgr extends BaseApi {
	private static PayMgr instance;

	public static synchronized PayMgr getInstance() {
		if (instance == null) {
			instance = new PayMgr();
		}
		return instance;
	}

	private static void addAccount(HttpRequestParameters params, String accessToken, String casId) {
		if (!FunctionUtil.isEmpty(accessToken)) {
			params.addParameters("accessToken", accessToken);
		}
		if (!FunctionUtil.isEmpty(casId)) {
			params.addParameters("casId", casId);
		}
	}

	/** Asks for the state of an order; posts a QueryOrderInfoResponse (error set when the call failed). */
	public void queryOrderInfo(String accessToken, String casId, final String orderNo) {
		HttpRequestParameters params = new HttpRequestParameters();
		addAccount(params, accessToken, casId);
		params.addParameters("orderNo", orderNo);
		addMd5TkkParma(params);
		HttpRequestHelper helper = new HttpRequestHelper(
				new HttpGetRequest(params, KKServerUrl + "v6/private/" + getDeviceId() + "/pay/queryOrderInfo"));
		helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
			@Override
			public void httprequestCompleted(HttpResponseResultModel result, boolean cacheFile) {
				EventBus.getDefault().post(parseQueryOrderInfo(result.getResult(), orderNo));
			}

			@Override
			public void httprequestException(HttpResponseResultModel result) {
				EventBus.getDefault().post(parseQueryOrderInfo(null, orderNo));
			}
		});
		helper.startHttpRequest(false);
	}

	/** An order's state; error set unless the answer has code "0000". */
	public static QueryOrderInfoResponse parseQueryOrderInfo(String json, String orderNo) {
		QueryOrderInfoResponse response = new QueryOrderInfoResponse();
		response.sendedOrderNo = orderNo;
		response.setError(true);
		if (!FunctionUtil.isJson(json)) {
			return response;
		}
		try {
			JSONObject jo = new JSONObject(json);
			response.setCode(jo.optString("code"));
			response.setMsg(jo.optString("msg"));
			response.setMustShow(jo.optInt("mustShow", -1));
			JSONObject data = jo.optJSONObject("data");
			if ("0000".equals(response.getCode()) && data != null) {
				response.setOrderNo(data.optString("orderNo"));
				response.setStatus(data.optString("status"));
				response.setNoticeMsg(data.optString("noticeMsg"));
				response.setFlowSizeInfo(data.optString("flowSizeInfo"));
				response.setError(false);
			}
		} catch (Exception e) {
			// stays an error answer
		}
		return response;
	}

	/** Creates the signed pay order of a product; posts a GoodRSA (error set when the call failed). */
	public void makePayOrderNew(AccountInfo account, String productId, String payType, int orderType, int buyCount,
			String debris, int payPoints, String priceFloat, String phone) {
		HttpRequestParameters params = new HttpRequestParameters();
		addAccount(params, account == null ? null : account.getAccessToken(), account == null ? null : account.getCasId());
		params.addParameters("productId", productId);
		params.addParameters("payment", payType);
		params.addParameters("newSourceType", orderType + "");
		params.addParameters("buyCount", buyCount + "");
		params.addParameters("useDebrisFee", debris);
		params.addParameters("orderType", payPoints + "");
		if (!FunctionUtil.isEmpty(phone)) {
			params.addParameters("recNo", phone);
		}
		addMd5TkkParma(params);
		HttpRequestHelper helper = new HttpRequestHelper(
				new HttpGetRequest(params, KKServerUrl + "v6/private/" + getDeviceId() + "/pay/makePayOrder"));
		helper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
			@Override
			public void httprequestCompleted(HttpResponseResultModel result, boolean cacheFile) {
				EventBus.getDefault().post(parseGoodRSA(result.getResult()));
			}

			@Override
			public void httprequestException(HttpResponseResultModel result) {
				EventBus.getDefault().post(parseGoodRSA(null));
			}
		});
		helper.startHttpRequest(false);
	}

	/** The signed pay order; error set when the text is no answer. */
	public static GoodRSA parseGoodRSA(String json) {
		GoodRSA good = new GoodRSA();
		if (!FunctionUtil.isJson(json)) {
			good.setError(true);
			return good;
		}
		try {
			JSONObject jo = new JSONObject(json);
			good.setCode(jo.optString("code"));
			good.setMsg(jo.optString("msg"));
			good.setMustShow(jo.optInt("mustShow", -1));
			JSONObject data = jo.optJSONObject("data");
			if (data != null) {
				good.partner = data.optString("partner");
				good.partnerOrderNo = data.optString("partnerOrderNo");
				good.totalFee = data.optString("totalFee");
				good.notifyUrl = data.optString("notifyUrl");
				good.subject = data.optString("subject");
				good.body = data.optString("body");
				good.sign_type = data.optString("sign_type");
				good.sign = data.optString("sign");
				good.payment = data.optString("payment");
				good.zeroPay = data.optBoolean("zeroPay");
				good.zeroPayMsg = data.optString("zeroPayMsg");
			}
		} catch (Exception e) {
			good.setError(true);
		}
		return good;
	}

	/**
	 * Hands the signed order to the payment app of payFun (alipay, wxpay, icbcWAP) and posts its
	 * answer as the pay result Intent ("result": {"code", "message"}).
	 */
	public void startPayFunction(Activity activity, GoodRSA goodRSA, String payFun) {
		String result = ThirdPayStandIn.pay(payFun, goodRSA.partnerOrderNo, goodRSA.totalFee);
		Intent data = new Intent();
		data.putExtra("result", result);
		EventBus.getDefault().post(data);
	}

	/** Tells the server how the payment of an order ended (background call). */
	public void syncPayNotify(AccountInfo account, String partnerOrderNo, String tradeNo, String code,
			String debrisGetCount, String debrisUseFee, String debris) {
		HttpRequestParameters params = new HttpRequestParameters();
		addAccount(params, account == null ? null : account.getAccessToken(), account == null ? null : account.getCasId());
		params.addParameters("partnerOrderNo", partnerOrderNo);
		if (!FunctionUtil.isEmpty(tradeNo)) {
			params.addParameters("tradeNo", tradeNo);
		}
		params.addParameters("payCode", code);
		params.addParameters("debrisGetCount", debrisGetCount);
		params.addParameters("debrisUseFee", debrisUseFee);
		params.addParameters("useDebrisFee", debris);
		addMd5TkkParma(params);
		final HttpGetRequest request = new HttpGetRequest(params,
				KKServerUrl + "v6/private/" + getDeviceId() + "/pay/syncPayNotify");
		NetworkUtilities.runBackground(new Runnable() {
			@Override
			public void run() {
				NetworkUtilities.getDatabyHttpWithTimeOut(request.getRequestUrl() + request.getRequestBody(), 15000);
			}
		});
	}
}
