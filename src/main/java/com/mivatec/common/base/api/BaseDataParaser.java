package com.mivatec.common.base.api;

import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.base.bean.GetPublicKeyResponse;
import com.mivatec.common.utils.FunctionUtil;

import org.json.JSONObject;

/**
 * Base of the response parsers: the common head fields and the JSON check.
 */
public class BaseDataParaser {

	public boolean isJson(String text) {
		return FunctionUtil.isJson(text);
	}

	/** Code, msg and mustShow of any answer; null when the text is no JSON object. */
	public static BaseResponse parseBaseResponse(String json) {
		if (!FunctionUtil.isJson(json)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			BaseResponse response = new BaseResponse();
			response.setCode(jo.optString("code"));
			response.setMsg(jo.optString("msg"));
			response.setMustShow(jo.optInt("mustShow", -1));
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	public static GetPublicKeyResponse parseGetPublicKeyResponse(String json) {
		if (!FunctionUtil.isJson(json)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			GetPublicKeyResponse response = new GetPublicKeyResponse();
			response.setCode(jo.optString("code"));
			response.setMsg(jo.optString("msg"));
			response.setMustShow(jo.optInt("mustShow", -1));
			JSONObject data = jo.optJSONObject("data");
			if (data != null) {
				response.setPublicKey(data.optString("publicKey"));
			}
			return response;
		} catch (Exception e) {
			return null;
		}
	}
}
