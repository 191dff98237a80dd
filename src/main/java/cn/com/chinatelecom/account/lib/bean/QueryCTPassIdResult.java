/*
 * Result of a CTPassId query: the shared code and message plus simAppId, simAppKey, seqId and
 * random, read by parse and written back by toJSONObject.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 查询CTPassId结果参数<br>
 * 
 */
public class QueryCTPassIdResult extends BaseResultSerializable {
	private static final long serialVersionUID = 8732208579535993852L;
	public String simAppId;
	public String simAppKey;
	public String seqId;
	public String random;

	/**
	 * Log tag taken from the class's simple name, used only by toJSONObject.
	 */
	private String tag = QueryCTPassIdResult.class.getSimpleName();

	@Override
	public QueryCTPassIdResult parse(JSONObject strResult) {
		// Safe to call before the null check, because setBaseResult ignores a null object itself.
		setBaseResult(strResult);
		if (strResult != null) {
			this.simAppId = strResult.optString("simAppId");
			this.simAppKey = strResult.optString("simAppKey");
			this.seqId = strResult.optString("seqId");
			this.random = strResult.optString("random");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jo = getBaseResult();
		try {
			jo.put("simAppId", simAppId);
			jo.put("simAppKey", simAppKey);
			jo.put("seqId", seqId);
			jo.put("random", random);
		} catch (JSONException e) {
			Logger.w(tag, "toJSONObject throw Exception", e);
		}
		return jo;
	}
}
