package com.ry.zt.product.bean;

import com.mivatec.common.base.bean.BaseResponse;
import java.util.List;

/**
 * Products recommended to the user.
 */
public class RecommendProductModel extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<RecommendModel> data;

	public List<RecommendModel> getData() {
		return data;
	}

	public void setData(List<RecommendModel> data) {
		this.data = data;
	}
}
