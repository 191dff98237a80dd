package com.mivatec.order.bean;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * State of one order: status and the message to show.
 */
public class OrderInfoResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private String status;
	private String noticeMsg;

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
}
