/*
 * Turns JSON reply bodies from the query service into response beans: one for the remaining flow
 * balance with its package items and tags, one for the list of SMS-based query commands. Both
 * methods return null when the body fails isJson or any parsing step throws. Otherwise the bean's
 * code, msg and mustShow come from the root object. A "data" value shorter than six characters,
 * such as "{}" or "[]", counts as absent and yields a bean with only those header fields.
 */
package com.mivatec.query.api;

import android.text.TextUtils;

import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CumulPkgTag;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;
import com.mivatec.sms.bean.QueryFlowMethodListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 流量数据解析器
 * 
 * 
 */
public class QueryDataParaseHelper extends BaseDataParaser {

	/**
	 * 获取剩余流量信息
	 */
	public CurrAcuResponse paraseFlowData(String responseBody) {
		// Stays null unless the body passes isJson, so a non-JSON body returns null, not an empty
		// bean.
		CurrAcuResponse response = null;

		if (isJson(responseBody)) {

			try {
				response = new CurrAcuResponse();

				JSONObject root = new JSONObject(responseBody);
				// Missing keys fall back to the given defaults; mustShow -1 and time 0 mark
				// absence.
				response.setCode(root.optString("code", ""));
				response.setMsg(root.optString("msg", ""));
				response.setMustShow(root.optInt("mustShow", -1));
				response.setTime(root.optLong("time", 0));
				// Code "0002" returns early with only the header fields, even when data is
				// present.
				if ("0002".equals(response.getCode())) {
					return response;
				} else {
					String data = root.optString("data", "");
					// optString renders an object or array as its JSON text, so the length test
					// applies to the serialized data; "{}" (2 characters) is treated as empty.
					if (TextUtils.isEmpty(data) || data.length() < 6) {
						return response;
					} else {

						// If data is long enough but not an object, optJSONObject returns null and
						// the next line throws, which the catch turns into a null result.
						JSONObject flowObj = root.optJSONObject("data");
						response.setQueryTime(flowObj.optLong("queryTime", 0));
						response.setAlreadyAll(flowObj.optDouble(
								"flowSizeUsed", 0));
						response.setLeftAll(flowObj.optDouble("flowSizeLeft", 0));
						response.setTotalAll(flowObj.optDouble("flowSize", 0));
						// newLevel defaults to "A", unitTime to "MB" and needCount to 1; other
						// numbers default to 0 and strings to empty.
						response.setNewlevel(flowObj
								.optString("newLevel", "A"));
						response.setNewNotice(flowObj.optString("newNotice", ""));
						response.setDailyUsed(flowObj.optDouble("dailyUsed", 0));
						response.setOverFlow(flowObj.optDouble("overFlow", 0));
						response.setOverCost(flowObj.optDouble("overCost", 0));
						response.setHasDetail(flowObj.optInt("hasDetail", 0));
						response.setFlowSizeLeftStr(flowObj.optString(
								"flowSizeLeftStr", ""));
						response.setFlowSizeStr(flowObj.optString("flowSizeStr",
								""));
						response.setFlowSizeUsedStr(flowObj.optString(
								"flowSizeUsedStr", ""));
						response.setDailyUsedStr(flowObj.optString(
								"dailyUsedStr", ""));
						response.setOverCostStr(flowObj.optString("overCostStr",
								""));
						response.setOverFlowStr(flowObj.optString("overFlowStr",
								""));
						response.setMemo(flowObj.optString("memo", ""));
						response.setSecondLeft(flowObj.optLong("secondLeft", 0));

						// setCumulItems is called only when flowItemList is a non-empty array.
						JSONArray flowItems = flowObj.optJSONArray("flowItemList");
						if (flowItems != null && flowItems.length() > 0) {
							ArrayList<CumulPkgItem> flowItemList = new ArrayList<CumulPkgItem>();
							for (int i = 0; i < flowItems.length(); i++) {
								// getJSONObject throws if an element is not an object, which
								// discards the whole response, not just that item.
								JSONObject cumulPkg = flowItems.getJSONObject(i);
								CumulPkgItem pkgItem = new CumulPkgItem();
								pkgItem.setCumul_aready(cumulPkg.optDouble(
										"cumulactionAlready", 0));
								pkgItem.setCumul_left(cumulPkg.optDouble(
										"cumulactionLeft", 0));
								pkgItem.setCumul_total(cumulPkg.optDouble(
										"cumulationTotal", 0));
								pkgItem.setAccu_name(cumulPkg.optString(
										"accuName", ""));
								pkgItem.setOffer_name(cumulPkg.optString(
										"offerName", ""));
								pkgItem.setStartTs(cumulPkg.optString("startTime",
										""));
								pkgItem.setEndTs(cumulPkg.optString("endTime",
										""));
								pkgItem.setValid_month(cumulPkg.optInt(
										"validMonth", 0));
								pkgItem.setNeed_count(cumulPkg.optInt(
										"needCount", 1));
								pkgItem.setItem_type(cumulPkg.optInt("itemType", 0));
								pkgItem.setUnit_time(cumulPkg.optString(
										"unitTime", "MB"));
								pkgItem.setFlag1(cumulPkg.optInt("flag1", 0));

								// Tags are attached only for a non-empty array; the one-argument
								// optString and optInt default to an empty string and 0.
								JSONArray flowTagList = cumulPkg.optJSONArray("flowTagList");
								if (flowTagList != null && flowTagList.length() > 0) {
									ArrayList<CumulPkgTag> tagList = new ArrayList<CumulPkgTag>();
									for (int j = 0; j < flowTagList.length(); j++) {
										CumulPkgTag tag = new CumulPkgTag();
										JSONObject tagData = flowTagList
												.getJSONObject(j);
										tag.memo = tagData.optString("memo");
										tag.name = tagData.optString("name");
										tag.type = tagData.optInt("type");
										tagList.add(tag);
									}
									pkgItem.setFlowTagList(tagList);
								}
								pkgItem.setIsMaster(cumulPkg.optInt("isMaster", 0));
								pkgItem.setRangeType(cumulPkg.optInt(
										"rangeType", 0));
								flowItemList.add(pkgItem);
							}
							response.setCumulItems(flowItemList);
						}
					}
				}
			} catch (Exception e) {
				// Any parse error is logged under tag ZZZ and the partly filled bean is discarded.
				LogUtil.e("ZZZ", "paraseFlowData", e);
				response = null;
			}
		}
		return response;
	}

	/**
	 * 解析查询流量的命令
	 */
	public QueryFlowMethodListBean paraseQueryFlowInfoMethod(String responseBody) {
		QueryFlowMethodListBean response = null;
		if (isJson(responseBody)) {
			try {
				response = new QueryFlowMethodListBean();
				JSONObject root = new JSONObject(responseBody);
				// Header fields use has/get here, so a present mustShow that cannot be read as an
				// int throws, and the whole result becomes null.
				response.setCode(root.has("code") ? root.getString("code") : "");
				response.setMsg(root.has("msg") ? root.getString("msg") : "");
				response.setMustShow(root.has("mustShow") ? root
						.getInt("mustShow") : -1);
				String data = root.optString("data", "");
				if (TextUtils.isEmpty(data) || data.length() < 6) {
					return response;
				} else {
					// A data value that is long enough but not an array leaves the command list
					// unset while the bean is still returned.
					JSONArray dataList = root.optJSONArray("data");
					ArrayList<QueryFlowMethodBean> resultList = null;
					if (dataList != null && dataList.length() > 0) {
						resultList = new ArrayList<QueryFlowMethodBean>();
						for (int i = 0; i < dataList.length(); i++) {
							JSONObject jobj = dataList.getJSONObject(i);
							QueryFlowMethodBean queryBean = new QueryFlowMethodBean();
							queryBean.setQueryCode(jobj.optString("code"));
							String params = jobj.optString("params");
							// params may arrive as a string or a nested object, since optString
							// serializes either. If it is not valid JSON, the bean keeps only its
							// code, with SMS destination, content, timeout, listener and regex
							// unset.
							if (isJson(params)) {
								JSONObject jparams = new JSONObject(params);
								queryBean.setQuerySmsTo(jparams
										.optString("smsTo"));
								queryBean.setQueryCommand(jparams
										.optString("smsContent"));
								queryBean.setQueryTimeOut(jparams
										.optString("timeout"));
								queryBean.setQuerySmsListener(jparams
										.optString("smsListen"));
								queryBean.setQuerySmsRegex(jparams
										.optString("smsRegex"));
							}
							// Each array element yields one bean in order, so the list matches
							// data one to one.
							resultList.add(queryBean);
						}
						response.setQueryFlowSmsCmdList(resultList);
					}
				}
			} catch (Exception e) {
				// As in paraseFlowData, a parse error is logged and the partial bean is dropped.
				LogUtil.e("ZZZ", "QueryFlowMethodListBean", e);
				response = null;
			}
		}
		return response;
	}
}
