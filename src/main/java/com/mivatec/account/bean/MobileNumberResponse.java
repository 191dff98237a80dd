package com.mivatec.account.bean;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * 
 * 文件描述：手机号解析实体类
 * 
 */
public class MobileNumberResponse extends BaseResponse {
	/**
	 * Filled only when the data object has a mobile key; otherwise it stays null.
	 */
	String mobileNumber;

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
}
