package com.mivatec.flowAlert;

import com.mivatec.common.base.bean.BaseResponse;

/**
 * Answer holding one smart recommendation.
 */
public class SmartRecommendProductResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private SmartRecommendProduct data;

	public SmartRecommendProduct getData() {
		return data;
	}

	public void setData(SmartRecommendProduct data) {
		this.data = data;
	}
}
