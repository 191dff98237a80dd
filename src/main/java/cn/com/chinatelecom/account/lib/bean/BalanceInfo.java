/*
 * Holds one balance entry as eight string fields. parse fills them from a JSON object, and
 * toJSONObject writes them back under the same keys, which toString reuses. The getters and
 * setters touch the same public fields, so either route reads and changes the same state.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 用户余额信息
 * </p>
 * 
 */
public class BalanceInfo implements Serializable {

	private static final long serialVersionUID = 1711096215853425429L;
	public String balanceAmount;//余额
	public String balanceAvailable;//可用余额
	public String balanceItemTypeDetail;//指帐户类型
	public String balanceReserved;//预留金额
	public String balanceUsed;//已使用
	public String effDate;//生效时间
	public String expDate;//到期时间
	public String unitTypeId;//余额单位
	
	
	
	public String getBalanceAmount() {
		return balanceAmount;
	}


	public void setBalanceAmount(String balanceAmount) {
		this.balanceAmount = balanceAmount;
	}


	public String getBalanceAvailable() {
		return balanceAvailable;
	}


	public void setBalanceAvailable(String balanceAvailable) {
		this.balanceAvailable = balanceAvailable;
	}


	public String getBalanceItemTypeDetail() {
		return balanceItemTypeDetail;
	}


	public void setBalanceItemTypeDetail(String balanceItemTypeDetail) {
		this.balanceItemTypeDetail = balanceItemTypeDetail;
	}


	public String getBalanceReserved() {
		return balanceReserved;
	}


	public void setBalanceReserved(String balanceReserved) {
		this.balanceReserved = balanceReserved;
	}


	public String getBalanceUsed() {
		return balanceUsed;
	}


	public void setBalanceUsed(String balanceUsed) {
		this.balanceUsed = balanceUsed;
	}


	public String getEffDate() {
		return effDate;
	}


	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}


	public String getExpDate() {
		return expDate;
	}


	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}


	public String getUnitTypeId() {
		return unitTypeId;
	}


	public void setUnitTypeId(String unitTypeId) {
		this.unitTypeId = unitTypeId;
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	/**
	 * Copies each key into its field. A missing key becomes an empty string, since optString falls
	 * back to "", and numbers in the JSON also arrive as text. A null argument leaves every field
	 * as it was and still returns this, so callers can chain new BalanceInfo().parse(obj).
	 */
	public BalanceInfo parse(JSONObject json){
		if(json != null){
			this.balanceAmount = json.optString("balanceAmount");
			this.balanceAvailable = json.optString("balanceAvailable");
			this.balanceItemTypeDetail = json.optString("balanceItemTypeDetail");
			this.balanceReserved = json.optString("balanceReserved");
			this.balanceUsed = json.optString("balanceUsed");
			this.effDate = json.optString("effDate");
			this.expDate = json.optString("expDate");
			this.unitTypeId = json.optString("unitTypeId");
		}
		return this;
	}
	
	/**
	 * Builds a new object on each call. A field that is still null drops its key from the output
	 * instead of writing null, so an unparsed instance gives an empty object.
	 */
	public JSONObject toJSONObject(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("balanceAmount", balanceAmount);
			jo.put("balanceAvailable", balanceAvailable);
			jo.put("balanceItemTypeDetail", balanceItemTypeDetail);
			jo.put("balanceReserved", balanceReserved);
			jo.put("balanceUsed", balanceUsed);
			jo.put("effDate", effDate);
			jo.put("expDate", expDate);
			jo.put("unitTypeId", unitTypeId);
		} catch (JSONException e) {
			Logger.e("BalanceInfo", "JsonException", e);
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Serializes through toJSONObject, so the text always matches the keys written there.
	 */
	@Override
	public String toString() {
		return toJSONObject().toString();
	}
}
