/*
 * Plain holder of returned data: public string fields for error code, status, request address and
 * values such as token and phone number, with no logic.
 */
package com.mobile.bll;

/**
 * 返回的数据
 * 
 */
public class PhoneModel {
	/** 错误代码 */
	public String Code;
	/** 错误描述 */
	public String message;
	/** 状态 */
	public String status;
	public String takeType;
	public String params;
	public String content;
	public String sucType;
	/** 请求地址 */
	public String url;
	public String userAgent;
	public String authCode;
	public String token;
	public String imsiType;
	public String phoneNo;

}
