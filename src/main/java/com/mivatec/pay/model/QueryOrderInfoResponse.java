package com.mivatec.pay.model;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * State of an order as the payment side reports it; sendedOrderNo is the number that was asked about.
 */
public class QueryOrderInfoResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	/** The order number the query was sent for. */
	public String sendedOrderNo;
	private String orderNo;
	private String status;
	private String noticeMsg;
	private String flowSizeInfo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNoticeMsg() {
		return noticeMsg;
	}

	public void setNoticeMsg(String noticeMsg) {
		this.noticeMsg = noticeMsg;
	}

	public String getFlowSizeInfo() {
		return flowSizeInfo;
	}

	public void setFlowSizeInfo(String flowSizeInfo) {
		this.flowSizeInfo = flowSizeInfo;
	}
}
