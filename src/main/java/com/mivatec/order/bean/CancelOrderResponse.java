package com.mivatec.order.bean;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * Answer to cancelling an order.
 */
public class CancelOrderResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
}
