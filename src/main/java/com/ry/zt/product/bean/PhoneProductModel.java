package com.ry.zt.product.bean;

import com.mivatec.common.base.bean.BaseResponse;
import java.util.List;

/**
 * Products on sale for one phone number, with its city and operator.
 */
public class PhoneProductModel extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private String cityName;
	private String optName;
	private List<ProductModel> data;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public List<ProductModel> getData() {
		return data;
	}

	public void setData(List<ProductModel> data) {
		this.data = data;
	}
}
