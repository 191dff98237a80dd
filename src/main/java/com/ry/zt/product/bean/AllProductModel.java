package com.ry.zt.product.bean;

import com.mivatec.common.base.bean.BaseResponse;
import java.util.List;

/**
 * The full product catalogue and its data version.
 */
public class AllProductModel extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private long dataVersion;
	private List<ProductModel> list;

	public long getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(long dataVersion) {
		this.dataVersion = dataVersion;
	}

	public List<ProductModel> getList() {
		return list;
	}

	public void setList(List<ProductModel> list) {
		this.list = list;
	}
}
