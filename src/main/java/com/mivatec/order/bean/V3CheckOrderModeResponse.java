package com.mivatec.order.bean;

import com.mivatec.common.base.bean.BaseResponse;
import java.util.Map;

/**
 * Order modes of several products, by product id.
 */
public class V3CheckOrderModeResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Map<String, CheckOrderModeResponse> map;

	public Map<String, CheckOrderModeResponse> getMap() {
		return map;
	}

	public void setMap(Map<String, CheckOrderModeResponse> map) {
		this.map = map;
	}
}
