/*
 * Turns server JSON strings into order-module response beans. Every parser reads the top-level
 * code and msg, and most also read mustShow, which becomes -1 when absent. Bean fields are filled
 * from the data member only when its text is present and, in most parsers, at least six characters
 * long. Parse failures are caught, the method returns null, and most parsers log under the ZZZ
 * tag, so callers must treat null as an unreadable or failed reply.
 */
package com.mivatec.order.api;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.order.bean.CheckOrderModeResponse;
import com.mivatec.order.bean.FlowOrderResponse;
import com.mivatec.order.bean.HistoryOrderBean;
import com.mivatec.order.bean.HistoryOrderListResponse;
import com.mivatec.order.bean.OrderInfoResponse;
import com.mivatec.order.bean.V3CheckOrderModeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDataParaseHelper extends BaseDataParaser {
	// 订购模式检查相关数据解析
	public V3CheckOrderModeResponse parseV3CheckOrderMode(String jsonStr) {
		V3CheckOrderModeResponse response = null;
		try {
			response = new V3CheckOrderModeResponse();
			// There is no isJson pre-check here; malformed input makes the JSONObject constructor
			// throw, which lands in the catch and yields null.
			JSONObject jo = new JSONObject(jsonStr);
			response.setCode(jo.has("code") ? jo.getString("code") : "");
			response.setMsg(jo.has("msg") ? jo.getString("msg") : "");
			// getInt throws when mustShow exists but is not numeric, and the catch then discards
			// the whole response instead of defaulting.
			response.setMustShow(jo.has("mustShow") ? jo.getInt("mustShow")
					: -1);
			String data = jo.optString("data", "");
			// optString returns the raw text of data, so an empty object "{}" (2 characters) fails
			// this test and the map is never set.
			if (!TextUtils.isEmpty(data) && data.length() >= 6) {
				JSONObject dataObject = jo.optJSONObject("data");
				if (dataObject != null) {
					// Each key of the data object becomes a map key, and its value must itself be
					// an object or getJSONObject throws.
					Iterator<String> keys = dataObject.keys();
					Map<String, CheckOrderModeResponse> map = new HashMap<String, CheckOrderModeResponse>();
					while (keys.hasNext()) {
						String key = keys.next();
						CheckOrderModeResponse item = new CheckOrderModeResponse();
						JSONObject obj = dataObject.getJSONObject(key);
						item.setInventoryNotice(obj
								.optString("inventoryNotice"));
						item.setMode(obj.optString("mode"));
						// notice is read with getString, so an entry without it aborts parsing and
						// the method returns null; the other three fields fall back to an empty
						// string or 0.
						item.setNotice(obj.getString("notice"));
						item.setRealInventoryCount(obj
								.optInt("realInventoryCount"));
						map.put(key, item);
					}

					response.setMap(map);
				}
			}
		} catch (Exception e) {
			LogUtil.e("ZZZ", "parseV3CheckOrderMode", e);
			response = null;
		}

		return response;
	}

	// paraseHistoryOrders 历史订单相关数据解析
	public HistoryOrderListResponse paraseHistoryOrders(String jsonStr) {
		// isJson comes from BaseDataParaser; input it rejects returns null before any bean is
		// built.
		if (!isJson(jsonStr))
			return null;
		try {

			HistoryOrderListResponse response = new HistoryOrderListResponse();

			JSONObject jo = new JSONObject(jsonStr);
			response.setCode(jo.optString("code"));
			response.setMsg(jo.optString("msg"));
			response.setMustShow(jo.has("mustShow") ? jo.getInt("mustShow")
					: -1);
			String data = jo.optString("data", "");
			if (!TextUtils.isEmpty(data) && data.length() >= 6) {
				// Data that passes the length test but is not an array, such as an object, reaches
				// the null return below instead of the header-only response.
				JSONArray ja = jo.optJSONArray("data");
				if (ja != null && ja.length() > 0) {
					ArrayList<HistoryOrderBean> beans = new ArrayList<HistoryOrderBean>();
					for (int i = 0; i < ja.length(); i++) {

						JSONObject obj = ja.getJSONObject(i);

						HistoryOrderBean bean = new HistoryOrderBean();

						bean.setOrderId(obj
								.optString("orderId"));
						bean.setOrderNo(obj
								.optString("orderNo"));
						bean.setProductName(obj
								.optString("productName"));
						bean.setDisplayName(obj
								.optString("displayName"));
						bean.setDescribe(obj
								.optString("describe"));
						bean.setFee(obj.optDouble("fee"));
						bean.setStatus(obj.optInt("status"));
						bean.setStatusName(obj
								.optString("statusName"));
						bean.setCreateTime(obj
								.optString("createTime"));
						bean.setTotalFee(obj.optDouble("totalFee"));
						bean.setCount(obj.optInt("count"));
						bean.setImg(obj.optString("img"));
						bean.setToAccountDes(obj
								.optString("toAccountDes"));
						bean.setClassName(obj
								.optString("className"));
						
						// The debris counts are set only when their keys exist, so absent keys
						// leave the bean's own defaults instead of writing empty strings.
						if (obj.has("useDebrisCount")) {
							bean.setUseDebrisCount(obj
									.optString("useDebrisCount"));
						}

						if (obj.has("giftDebrisCount")) {
							bean.setGiftDebrisCount(obj
									.optString("giftDebrisCount"));
						}
						bean.setMobile(obj
								.optString("mobile"));
						
						// Entries that FunctionUtil.isEmpty rejects are dropped, and a missing or
						// zero-length array leaves statusDesc unset rather than an empty list.
						JSONArray statusArray=obj
								.optJSONArray("statusDesc");
						if (statusArray!=null) {
							// 解析状态描述数组
							if (statusArray.length()>0) {
								List<String> statusDescList = new ArrayList<String>();
								for (int j=0;j<statusArray.length();j++) {
									if (!FunctionUtil.isEmpty(statusArray.optString(j))) {
										statusDescList.add(statusArray.optString(j));
									}
								}
								bean.setStatusDesc(statusDescList);
							}
						}
						
						bean.setStatusIndex(obj
								.optInt("statusIndex"));
						bean.setRegionType(obj
								.optString("regionType"));
						bean.setTagType(obj
								.optInt("tagType"));
						beans.add(bean);
					}
					response.setBeans(beans);
					return response;
				}
				// data 不是非空数组时不返回结果
				return null;
			}

			// Reached when data is absent or shorter than six characters: the caller still gets
			// code, msg and mustShow, but no bean list.
			return response;

		} catch (Exception e) {
			LogUtil.e("ZZZ", "paraseHistoryOrders", e);
		}
		return null;
	}

	// parseSmsCodeResponse请求短信验证码相关数据解析
		public SmsCodeResponse parseSmsCodeResponse(String jsonStr) {
			if (!isJson(jsonStr))
				return null;
			try {

				SmsCodeResponse response = new SmsCodeResponse();
				JSONObject jo = new JSONObject(jsonStr);
				response.setCode(jo.has("code") ? jo.getString("code") : "");
				response.setMsg(jo.has("msg") ? jo.getString("msg") : "");
				response.setMustShow(jo.has("mustShow") ? jo.getInt("mustShow")
						: -1);
				String data = jo.optString("data", "");
				if (!TextUtils.isEmpty(data) && data.length() >= 6) {
					JSONObject dataObject = jo.optJSONObject("data");
					if (dataObject != null) {
						// verifyId falls back to an empty string when missing, and orderNo, read
						// through optString, also falls back to an empty string.
						response.setVerifyId(dataObject.has("verifyId") ? dataObject
										.getString("verifyId") : "");
						
						response.setOrderNo(dataObject.optString("orderNo"));
					}
				}
				return response;
			} catch (Exception e) {
				LogUtil.e("ZZZ", "parseSmsCodeResponse", e);
			}
			
			return null;
		}

	// 流量订购相关数据解析
		public FlowOrderResponse parseFlowOrderResponse(String jsonStr) {
			if (!isJson(jsonStr))
				return null;
			try {

				FlowOrderResponse response = new FlowOrderResponse();
				JSONObject jo = new JSONObject(jsonStr);
				response.setCode(jo.optString("code"));
				response.setMsg(jo.optString("msg"));
				response.setMustShow(jo.has("mustShow") ? jo.getInt("mustShow")
						: -1);
				String data = jo.optString("data", "");
				if (!TextUtils.isEmpty(data) && data.length() >= 6) {
					JSONObject dataObject = jo.optJSONObject("data");
					if (dataObject != null) {
						response.setBgImg(dataObject
								.optString("bgImg"));
						response.setType(dataObject
								.optString("type"));
						response.setParams(dataObject
								.optString("params"));
						response.setOrderNo(dataObject
								.optString("orderNo"));
					}
				}

				// Returned even when data was absent, so a non-null result does not mean bgImg,
				// type, params or orderNo were filled.
				return response;
			} catch (Exception e) {
				LogUtil.e("ZZZ", "parseFlowOrderResponse", e);
			}
			
			return null;
		}

	// 查询订单状态返回的消息数据解析
		public OrderInfoResponse parseOrderInfoResponse(String jsonStr) {
			if (!isJson(jsonStr))
				return null;
			try {

				OrderInfoResponse response = new OrderInfoResponse();

				JSONObject jo = new JSONObject(jsonStr);
				response.setCode(jo.optString("code"));
				response.setMsg(jo.optString("msg"));

				String data = jo.optString("data", "");
				// Unlike the other parsers, this one has no six-character minimum and reads no
				// mustShow, so any non-empty data text is tried as an object.
				if (!TextUtils.isEmpty(data)) {
					JSONObject dataObject = jo.optJSONObject("data");
					if (dataObject != null) {
						response.setStatus(dataObject
								.optString("status"));
						response.setNoticeMsg(dataObject
								.optString("noticeMsg"));
					}
				}
				return response;
			} catch (Exception e) {
			}
		// Exceptions in this parser are swallowed without logging, so a null result here leaves no
		// trace in the log.
		return null;
		}
}
