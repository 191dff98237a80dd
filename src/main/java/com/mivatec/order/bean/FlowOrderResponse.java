package com.mivatec.order.bean;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * Answer to placing or confirming an order: the order number and what to show after it.
 */
public class FlowOrderResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private String orderNo;
	private String bgImg;
	private String type;
	private String params;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getBgImg() {
		return bgImg;
	}

	public void setBgImg(String bgImg) {
		this.bgImg = bgImg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
