/*
 * Fetches the notice list for an account with an HTTP GET, turns the JSON reply into a
 * NoticeListResponse, and acts on a tapped notice by its type. Both success and failure results
 * are posted on the default EventBus rather than returned, so subscribers get a response with its
 * error flag set when the request fails or the body is not JSON. NoticeMgr is a single instance,
 * created lazily on the first getInstance call. handleNoticeClick opens an order-package screen
 * for type 2 items and starts a module intent for type 10 items; other types do nothing.
 */
package com.mivatec.noticelist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.account.api.AccountApi;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.noticelist.NoticeListResponse.NoticeResponse;
import com.mivatec.order.api.OrderModuleMgr;
import com.garvinex.framework.network.HttpGetRequest;
import com.garvinex.framework.network.HttpRequestCompletedListener;
import com.garvinex.framework.network.HttpRequestHelper;
import com.garvinex.framework.network.HttpRequestParameters;
import com.garvinex.framework.network.HttpResponseResultModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeMgr extends BaseApi{
	private static NoticeMgr instance = null;
	
	private NoticeMgr(){
		
	}
	
	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static NoticeMgr getInstance(){
		if(instance == null)
			instance = new NoticeMgr();
		return instance;
	}
	
	/**
	 * 获取公告列表
	 * @param linfo
	 */
	public void requestNoticeList(AccountInfo linfo){
		// A null account makes this a no-op: no request is sent and no event is posted, so
		// subscribers hear nothing.
		if(linfo != null){
			String casId = linfo.getCasId();
			String accessToken = linfo.getAccessToken();
			long belong = linfo.getBelong();
			int operator = linfo.getOperators();
			
			// The path embeds the device id, and KKServerUrl comes from BaseApi; the account
			// fields travel as query parameters.
			String requestUrl = KKServerUrl+"v2/private/"+AccountApi.getDeviceId()+"/activity/getNoticeList";
			HttpRequestParameters params = new HttpRequestParameters();
			params.addParameters("casId", casId);
			params.addParameters("accessToken", accessToken);
			params.addParameters("belong",belong+"");
			params.addParameters("operator", operator+"");
			addMd5TkkParma(params);
			
			HttpGetRequest get = new HttpGetRequest(params, requestUrl);
			HttpRequestHelper requestHelper = new HttpRequestHelper(get);
			requestHelper.setHttpRequestCompletedListener(new HttpRequestCompletedListener() {
				
				@Override
				public void httprequestException(HttpResponseResultModel result) {
					// A transport failure still posts an event, an empty response with the error
					// flag set, so subscribers are not left waiting.
					NoticeListResponse resp = new NoticeListResponse();
					resp.setError(true);
					EventBus.getDefault().post(resp);
				}
				
				@Override
				public void httprequestCompleted(HttpResponseResultModel result, boolean iscache) {
					// The iscache flag is ignored, so cached and fresh bodies are parsed and
					// posted the same way.
					NoticeListResponse resp =	parseNoticeResponse(result.getResult());
					EventBus.getDefault().post(resp);
				}
			});
			requestHelper.startHttpRequest(false);
		}
		
	}
	
	/**
	 * 解析返回的响应
	 * @param response
	 * @return
	 */
	public NoticeListResponse parseNoticeResponse(String response){
		NoticeListResponse result = new NoticeListResponse();
		// Non-JSON input returns an empty result with error true, so callers see a failure flag
		// for it.
		if(FunctionUtil.isJson(response)){
			try {
				JSONObject jsonObj = new JSONObject(response);
				// optString and optInt return defaults instead of throwing when a key is absent;
				// mustShow falls back to -1.
				result.setCode(jsonObj.optString("code"));
				result.setMsg(jsonObj.optString("msg"));
				result.setMustShow(jsonObj.optInt("mustShow",-1));
				String rdata = jsonObj.optString("data");
				// Items are read only when the data field's text has at least 6 characters; for
				// example "[]" is 2 characters, so data stays the initial empty list and time
				// stays null.
				if(!TextUtils.isEmpty(rdata) && rdata.length() >= 6){
					result.time = jsonObj.optString("time");
					// optJSONArray gives null when data is an object or a string, and in that case
					// the list is not replaced.
					JSONArray dataArray = jsonObj.optJSONArray("data");
					List<NoticeResponse> dataList = new ArrayList<NoticeResponse>();
					if(dataArray != null ){
						for(int i =0;i<dataArray.length();i++){
							// getJSONObject throws when an element is not an object. The catch
							// below then sets the error flag, and items already parsed are lost
							// because the list is only assigned after the loop.
							JSONObject noticeObj = dataArray.getJSONObject(i);
							
							NoticeResponse notice = new NoticeResponse();
							notice.title = noticeObj.optString("title");
							notice.params = noticeObj.optString("params");
							notice.type = noticeObj.optInt("type");
							notice.url = noticeObj.optString("url");
							notice.canShare = noticeObj.optInt("canShare");
							notice.appCode = noticeObj.optString("appCode");
							// The item's "id" key fills exerciseId.
							notice.exerciseId = noticeObj.optInt("id");
							notice.cityId = noticeObj.optString("cityName");
							notice.endTime = noticeObj.optLong("endTime");
							notice.startTime = noticeObj.optLong("startTime");
							notice.isHomePage = noticeObj.optInt("isHomePage");
							notice.isNotice = noticeObj.optInt("isNotice");
							notice.limitType = noticeObj.optInt("limitType");
							notice.icon = noticeObj.optString("icon");
							
							dataList.add(notice);
						}
						result.data = dataList;						
					}
				}
				
			} catch (Exception e) {
				result.setError(true);
				result.setError(true);
			}
		}else{
			result.setError(true);
		}
		return result;
	}
	
	/**
	 * 处理栏目点击：类型2打开充值页面，类型10分发到对应模块
	 * @param context
	 * @param item
	 */
	public void handleNoticeClick(final Context context, NoticeListResponse.NoticeResponse item) {
		// A null item or a type 1 item is ignored; types other than 2 and 10 also fall through and
		// do nothing.
		if (item == null || 1 == item.type) {
			return;
		}
		if (2 == item.type) {
			String pid = null;
			String orderNo = null;
			String params = item.params;
			// Empty params open nothing for a type 2 item.
			if ( !FunctionUtil.isEmpty(params)) {
				try {
					// params也可能直接是pid字符串
					if (FunctionUtil.isJson(params)) {
						JSONObject json = new JSONObject(params);
						pid = json.optString("productId");
						orderNo = json.optString("classId");
						// With both productId and classId present, the two-value overload is used.
						// With only productId, the single-value one is used. With no productId,
						// nothing opens.
						if (FunctionUtil.isEmpty(orderNo) || FunctionUtil.isEmpty(pid)) {
							if ( !FunctionUtil.isEmpty(pid)) {
								OrderModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo()).showOrderPkgActivity(context, pid , 14);
							}							
						} else {
							OrderModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo()).showOrderPkgActivity(context, pid, orderNo , 14);
						}
					} else {
						// Params that are not JSON are passed through whole as the product id.
						OrderModuleMgr.instance(AccountCenterMgr.getInstance().getAccountInfo()).showOrderPkgActivity(context, item.params, 14);
					}
				} catch (Exception e) {}
			}
		} else if(10 == item.type){
			String key = "";
			String param = "";
			String itemparam = item.params;
			if(FunctionUtil.isJson(itemparam)){
				try {
					JSONObject json = new JSONObject(itemparam);
					key = json.optString("key", "");
					param = json.optString("param", "");
				} catch (Exception e) {
				}
			}
			// When key is missing, param doubles as the key; for example {"param":"abc"} gives key
			// "abc" and param "abc". Non-JSON params leave both empty.
			if(FunctionUtil.isEmpty(key)){
				key = param;
			}
			Intent intent = DistributeCenterMgr.getInstance().filterModuleActionIntent(context, key, param, 10);
			// DistributeCenterMgr may give no intent for a key, and then nothing is started.
			if(intent != null){
				context.startActivity(intent);
			}
		}

	}
}
