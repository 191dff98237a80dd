/*
 * Balance query result: the shared code and message, three summary strings and the raw items
 * array. parse keeps that array as is and builds BalanceInfo objects from it. toJSONObject writes
 * the raw array back rather than the parsed objects.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  查询余额返回结果
 */
public class QueryCTUserCurrentBalanceResult extends BaseResultSerializable {

	private static final long serialVersionUID = 8074449972638095703L;

	public String paraFieldResult;
	public String serviceResultCode;
	public String totalBalanceAvailable;
	public JSONArray items;

	private List list;

	@Override
	public QueryCTUserCurrentBalanceResult parse(JSONObject strResult) {
		if (strResult != null) {
			setBaseResult(strResult);
			this.paraFieldResult = strResult.optString("paraFieldResult");
			// optString turns a numeric code into its text form, so 0 is stored as "0".
			this.serviceResultCode = strResult.optString("serviceResultCode");
			this.totalBalanceAvailable = strResult.optString("totalBalanceAvailable");
			this.items = strResult.optJSONArray("items");
			list = getBalanceInfos();
		}
		return this;
	}

	/**
	 * Builds a new list from items on each call, so it reflects the current array. A null or empty
	 * array gives an empty list, and a non-object element is logged and skipped.
	 */
	public List getBalanceInfos() {
		List list = new ArrayList();
		if (items != null && items.length() > 0) {
			for (int i = 0; i < items.length(); i++) {
				try {
					BalanceInfo balanceInfo = new BalanceInfo();
					balanceInfo.parse(items.getJSONObject(i));
					list.add(balanceInfo);
				} catch (JSONException e) {
					Logger.e("QueryCTUserCurrentBalanceResult", "JSONException", e);
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jo = getBaseResult();
		try {
			jo.put("paraFieldResult", paraFieldResult);
			jo.put("serviceResultCode", serviceResultCode);
			jo.put("totalBalanceAvailable", totalBalanceAvailable);
			jo.put("items", items);
		} catch (JSONException e) {
			Logger.e("QueryCTUserCurrentBalanceResult", "JSONException", e);
			e.printStackTrace();
		}
		return jo;
	}
}
