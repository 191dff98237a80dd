/*
 * Turns JSON reply strings from account requests into response beans. Each parse method returns
 * null when the text fails the inherited isJson check or when any read throws. Otherwise it fills
 * code, msg and mustShow, using "" and -1 when a key is absent, and reads the data payload only
 * when its text is at least six characters long. parseUserBindingInfo chooses what to read from
 * data by the reply code, and parseAndSaveUserInfo runs it and then stores a successful result in
 * AccountCenterMgr.
 */
package com.mivatec.account.api;

import android.text.TextUtils;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.bean.MobileNumberResponse;
import com.mivatec.account.bean.RegistStep;
import com.mivatec.account.bean.RegisterInfoResponse;
import com.mivatec.common.base.api.BaseDataParaser;
import com.mivatec.common.base.bean.SmsCodeResponse;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.PhoneUtil;
import com.mivatec.main.FlowCenterMgr;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function: 文件描述：账户模块解析帮助类
 * 
 */
public class AccountParaseHelper extends BaseDataParaser {
	public MobileNumberResponse parseMobileNumberResponse(String response) {
		MobileNumberResponse mobileNumberResponse = null;
		if (isJson(response)) {
			try {
				mobileNumberResponse = new MobileNumberResponse();
				JSONObject jsonObject = new JSONObject(response);
				mobileNumberResponse
						.setCode(!jsonObject.has("code") ? "" : jsonObject
								.getString("code"));
				mobileNumberResponse
						.setMsg(!jsonObject.has("msg") ? "" : jsonObject
								.getString("msg"));
				mobileNumberResponse
						.setMustShow(!jsonObject.has("mustShow") ? -1
								: jsonObject.getInt("mustShow"));

				String data = "";
				data = jsonObject.has("data") ? jsonObject.getString("data")
						: "";
				// A data value shorter than six characters, such as "{}" or "null", is skipped.
				// optJSONObject returns null when data is not an object, so the mobile number then
				// stays unset.
				if (!TextUtils.isEmpty(data) && data.length() >= 6) {
					JSONObject dataObj = jsonObject.optJSONObject("data");
					if (dataObj != null) {
						mobileNumberResponse
								.setMobileNumber(!dataObj.has("mobile") ? ""
										: dataObj.getString("mobile"));
					}
				}
			} catch (Exception e) {
				// getInt throws when mustShow is not numeric, for example "abc". The half-filled
				// bean is then dropped, so callers see null rather than partial fields.
				mobileNumberResponse = null;
			}

		}

		return mobileNumberResponse;
	}

	public RegisterInfoResponse parseUserBindingInfo(String response) {
		RegisterInfoResponse bindingInfoResponse = null;
		if (isJson(response)) {
			try {
				bindingInfoResponse = new RegisterInfoResponse();
				JSONObject jsonObject = new JSONObject(response);
				bindingInfoResponse
						.setCode(!jsonObject.has("code") ? "" : jsonObject
								.getString("code"));
				bindingInfoResponse
						.setMsg(!jsonObject.has("msg") ? "" : jsonObject
								.getString("msg"));
				bindingInfoResponse
						.setMustShow(!jsonObject.has("mustShow") ? -1
								: jsonObject.getInt("mustShow"));

				String data = "";
				// optString also accepts an array here, so the six-character length check works
				// for both the step list and the account object.
				data = jsonObject.has("data") ? jsonObject.optString("data")
						: "";
				if (!TextUtils.isEmpty(data) && data.length() >= 6) {
					// With "0002", data is read as an array of steps. If data is an object
					// instead, optJSONArray gives null and steps stays null.
					if ("0002".equals(bindingInfoResponse.getCode())) {
						JSONArray jsonArray = jsonObject.optJSONArray("data");
						if (jsonArray != null) {
							ArrayList<RegistStep> steps = new ArrayList<RegistStep>();
							int index = 0;
							for (index = 0; index < jsonArray.length(); index++) {
								RegistStep step = new RegistStep();
								JSONObject itemObject = jsonArray
										.optJSONObject(index);
								String stepcode = itemObject.optString("code");
								step.setCode(stepcode);
								// 这些步骤附带短信参数
								if("80002".equals(stepcode) || "90002".equals(stepcode) || "70002".equals(stepcode)){
									JSONObject testObject = itemObject.optJSONObject("params");
									if(testObject != null){
										String smsTo = testObject.optString("smsTo");
										// Params are attached only when smsTo is non-empty. delay
										// and notice fall back to "" through optString, so a step
										// without smsTo keeps null params.
										if(!FunctionUtil.isEmpty(smsTo)){
											String delay = testObject.optString("delay");
											String notice = testObject.optString("notice");
											HashMap<String, String> testData = new HashMap<String, String>();
											testData.put("smsTo", smsTo);
											testData.put("delay", delay);
											testData.put("notice", notice);
											step.setParams(testData);
										}
									}
								}
								steps.add(step);
							}
							bindingInfoResponse.setSteps(steps);
						}
					} else if ("0000"
							.equals(bindingInfoResponse.getCode())) {
						// Absent keys come back as "" or 0 from the opt calls. A missing operators
						// key therefore becomes 0 rather than the bean's default of -1. Codes
						// other than "0000" and "0002" leave both steps and the account fields
						// unset.
						JSONObject dataObject = jsonObject.optJSONObject("data");
						if (dataObject != null) {
							bindingInfoResponse.setAccessToken(dataObject
									.optString("accessToken"));
							bindingInfoResponse.setCasId(dataObject
									.optString("casId"));
							bindingInfoResponse.setNickName(dataObject
									.optString("nickName"));
							bindingInfoResponse.setBelong(dataObject
									.optLong("belong"));
							bindingInfoResponse.setOperators(dataObject
									.optInt("operators"));
							bindingInfoResponse.setUserLevel(dataObject
									.optInt("userLevel"));
							bindingInfoResponse
									.setProvinceShortName(dataObject
											.optString("provinceShortName"));
						}
					}
				}
			} catch (Exception e) {
				bindingInfoResponse = null;
				LogUtil.e("ZZZ", "parseUserBindingInfo", e);
			}

		}
		return bindingInfoResponse;
	}

	public RegisterInfoResponse parseAndSaveUserInfo(String response) {
		RegisterInfoResponse bindingInfoResponse = parseUserBindingInfo(response);
		if (bindingInfoResponse != null
				&& "0000".equals(bindingInfoResponse.getCode())) {
			// Only "0000" replies are stored. The account fields go to AccountCenterMgr, and the
			// IMSI read from the app context is saved through AccountApi.
			AccountCenterMgr.getInstance().setAccountInfo(
					bindingInfoResponse.getCasId(),
					bindingInfoResponse.getAccessToken(),
					bindingInfoResponse.getBelong(),
					bindingInfoResponse.getNickName(),
					bindingInfoResponse.getOperators(),
					bindingInfoResponse.getUserLevel(),
					bindingInfoResponse.getProvinceShortName());
			String imsi = PhoneUtil.getImsi(FlowCenterMgr.getAppContext());
			AccountApi.saveImsi(imsi);
		}
		return bindingInfoResponse;
	}

	public SmsCodeResponse parseSmsCodeResponse(String response) {
		SmsCodeResponse mode = null;
		if (isJson(response)) {
			try {
				mode = new SmsCodeResponse();
				JSONObject jsonObject = new JSONObject(response);
				mode.setCode(!jsonObject.has("code") ? "" : jsonObject
						.getString("code"));
				mode.setMsg(!jsonObject.has("msg") ? "" : jsonObject
						.getString("msg"));
				mode.setMustShow(!jsonObject.has("mustShow") ? -1 : jsonObject
						.getInt("mustShow"));

				String data = "";
				// optString with a default returns "" when data is missing, which matches the
				// has-check used in the other parsers.
				data = jsonObject.optString("data", "");
				if (!TextUtils.isEmpty(data) && data.length() >= 6) {
					JSONObject dataObj = jsonObject.optJSONObject("data");
					if (dataObj != null) {
						mode.setVerifyId(!dataObj.has("verifyId") ? ""
								: dataObj.getString("verifyId"));
					}
				}
			} catch (Exception e) {
				mode = null;
			}
		}

		return mode;
	}
}
