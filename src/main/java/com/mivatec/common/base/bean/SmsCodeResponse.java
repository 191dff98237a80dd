package com.mivatec.common.base.bean;

/**
 * Answer to a request for an SMS verification code: the id to send back with the code, and the
 * order it belongs to when it was asked for an order.
 */
public class SmsCodeResponse extends BaseResponse {
	private String verifyId;
	private String orderNo;

	public String getVerifyId() {
		return verifyId;
	}

	public void setVerifyId(String verifyId) {
		this.verifyId = verifyId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
