package com.ry.zt.product.bean;

import com.mivatec.common.base.bean.BaseResponse;
import java.util.List;

/**
 * Products the user can buy, with the debris (flow coin) they may use.
 */
public class DebrisProductModel extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<ProductModel> data;

	public List<ProductModel> getData() {
		return data;
	}

	public void setData(List<ProductModel> data) {
		this.data = data;
	}
}
