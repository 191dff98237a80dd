/*
 * Builds encrypted XML request parameters for a phone-number query and a flow-info query, and
 * pulls the phone number and token out of an XML reply. Both builders stamp the current time in
 * milliseconds into the header and pass the whole XML through TelecomDesUtils.encrypt. They return
 * "" when their input checks fail.
 */
package com.mivatec.account.api;

import android.text.TextUtils;

import com.mivatec.account.bean.TelePhoneBean;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.TelecomDesUtils;

import java.util.Date;

public class TelecomUtil {

	/**
	 * 获取电信手机号
	 */
	public static String getPhoneNoRequestParams(String imsi) {
		String param = "";

		// Any IMSI that is empty or has another prefix yields "", and nothing is encrypted.
		if (!FunctionUtil.isEmpty(imsi) && imsi.startsWith("46003")) {
			Date date = new Date();
			param = TelecomDesUtils
					.encrypt("<Request><HeaderInfos><ClientType>#4.4.0#channel11#samsung SCH-710#</ClientType><Source>YOUR_SOURCE_ID</Source><SourcePassword>YOUR_SOURCE_PASSWORD</SourcePassword><Token></Token><UserLoginName></UserLoginName><Code>imsiInfo</Code><Timestamp>"
							+ date.getTime()
							+ "</Timestamp></HeaderInfos><Content><Attach>test</Attach><FieldData><ImsiNbr>"
							+ imsi
							+ "</ImsiNbr></FieldData></Content></Request>");

		}
		return param;
	}

	/**
	 * Both token and phoneNbr must be non-empty. The number is written into both UserLoginName and
	 * PhoneNum.
	 */
	public static String getPhoneFlowInfoParams(String token, String phoneNbr) {
		String param = "";
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(phoneNbr)) {
			Date date = new Date();
			param = TelecomDesUtils
					.encrypt("<Request><HeaderInfos><Code>queryFlowInfo</Code><Source>YOUR_SOURCE_ID</Source><SourcePassword>YOUR_SOURCE_PASSWORD</SourcePassword><UserLoginName>"
							+ phoneNbr
							+ "</UserLoginName><ClientType>#4.4.0#channel11#samsung SCH-710#</ClientType><Token>"
							+ token
							+ "</Token><Timestamp>"
							+ date.getTime()
							+ "</Timestamp></HeaderInfos><Content><Attach>test</Attach><FieldData><PhoneNum>"
							+ phoneNbr
							+ "</PhoneNum></FieldData></Content></Request>");
		}
		return param;
	}

	public static TelePhoneBean getTelecomPhoneNo(String xml) {
		TelePhoneBean bean = null;
		// Only null xml gives a null bean. If an opening tag has no closing tag, substring gets -1
		// and throws; the empty catch then returns the bean with its fields still null.
		if (xml != null) {
			try {
				bean = new TelePhoneBean();
				String phone = null;
				int indexStart = xml.indexOf("<PhoneNbr>");
				if (indexStart != -1) {
					phone = xml.substring(indexStart + "<PhoneNbr>".length(),
							xml.indexOf("</PhoneNbr>"));
				}
				String token = "";
				int tokenstart = xml.indexOf("<Token>");
				if (tokenstart != -1) {
					token = xml.substring(tokenstart + "<Token>".length(),
							xml.indexOf("</Token>"));
				}
				// Without a PhoneNbr tag, phone is null and the stored number is "".
				// A missing Token gives "".
				bean.setPhoneNbr(phone == null ? "" : phone.trim());
				bean.setToken(("" + token).trim());
			} catch (Exception e) {

			}
		}
		return bean;
	}

}
