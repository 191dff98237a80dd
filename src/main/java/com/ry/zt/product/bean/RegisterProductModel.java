package com.ry.zt.product.bean;

import com.mivatec.common.base.bean.BaseResponse;
import java.util.List;

/**
 * Products offered to a user who has not bound a number.
 */
public class RegisterProductModel extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private List<ProductModel> data;

	public List<ProductModel> getData() {
		return data;
	}

	public void setData(List<ProductModel> data) {
		this.data = data;
	}
}
