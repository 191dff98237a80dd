/*
 * Base for server result beans, holding the numeric result code and message. Subclasses call
 * setBaseResult in parse and start toJSONObject from getBaseResult, then add their own keys.
 * toString prints whatever toJSONObject builds.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果类的基类，包含结果码和消息;
 * 子类实现parse(json到bean的转换)和toJSONObject(bean到json的转换)。
 */
public abstract class BaseResultSerializable implements Serializable{
	private static final long serialVersionUID = 8745875017857399817L;
	/**
	 * 请求返回的结果码
	 */
	public int result;
	/**
	 * 返回消息
	 */
	public String msg;
	
	public abstract Object parse(JSONObject strResult);

	public abstract JSONObject toJSONObject();
	
	@Override
	public String toString() {
		return toJSONObject().toString();
	}
	
	/**
	 * A null object changes nothing. A missing result reads as 0 and a missing msg as an empty
	 * string.
	 */
	public void setBaseResult(JSONObject strResult){
		if(strResult!=null){
			this.result = strResult.optInt("result");
			this.msg = strResult.optString("msg");
		}
	}
	
	/**
	 * Returns a fresh object each call, so subclasses can add their keys to it without touching
	 * shared state.
	 */
	public JSONObject getBaseResult(){
		JSONObject jo=new JSONObject();
		try {
			jo.put("result", result);
			jo.put("msg", msg);
		} catch (JSONException e) {
			Logger.e("BaseResultSerializable", "JsonException", e);
		}
		return jo;
	}
}
